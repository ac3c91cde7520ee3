/*
 * Logs the current user out on a background thread by calling WebService.logout and keeping the
 * SimpleResult for getResult; the returned Boolean is the server's success flag, or false if the
 * call throws.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.SimpleResult;

public class LogoutTask extends NetworkTask {

    private SimpleResult result;

    public LogoutTask(Context context, NetworkTaskListener networkTaskListener, String progressMsg, boolean showProgressDialog) {

        super(context, progressMsg, networkTaskListener, showProgressDialog);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new WebService().logout();

            return result.isSuccess();

        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception.
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }
}
