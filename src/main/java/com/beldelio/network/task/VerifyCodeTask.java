/*
 * Submits a verification code on a background thread via WebService.verifyCode; the answer is
 * parsed as a LoginResult, kept for getResult, and its success flag is returned. Unlike LoginTask,
 * nothing is written to preferences here, so handling the result is left to the caller.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.LoginResult;

public class VerifyCodeTask extends NetworkTask {

    private LoginResult result;
    private String verificationCode;

    public VerifyCodeTask(Context context, NetworkTaskListener networkTaskListener, String progressMsg, boolean showProgressDialog) {
        super(context, progressMsg, networkTaskListener, showProgressDialog);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new WebService().verifyCode(verificationCode);

            return result.isSuccess();

        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public LoginResult getResult() {
        return result;
    }


    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
