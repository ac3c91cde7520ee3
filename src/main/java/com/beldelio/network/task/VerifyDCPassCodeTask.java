/*
 * Checks a code and a machine identifier on a background thread through
 * WebService.verifyDCPassCode, always asking NetworkTask for a progress dialog with the app's
 * please-wait string. The result is kept for getResult and can also be replaced from outside
 * through setResult.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.R;
import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.VerifyDCPassCodeResult;

public class VerifyDCPassCodeTask extends NetworkTask {

    private VerifyDCPassCodeResult result;

    private String dcPassCode;

    private String machineID;

    public VerifyDCPassCodeTask(Context context, NetworkTaskListener networkTaskListener) {
        // The message is read from the context's resources, so the context must be non-null here.
        super(context, context.getResources().getString(R.string.msg_please_wait), networkTaskListener, true);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new WebService().verifyDCPassCode(dcPassCode, machineID);
            // Unlike the login-style tasks, a null result is tested for and yields false instead
            // of throwing.
            return result != null && result.isSuccess();

        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setDcPassCode(String dcPassCode) {
        this.dcPassCode = dcPassCode;
    }

    public void setMachineID(String machineID) {
        this.machineID = machineID;
    }

    public VerifyDCPassCodeResult getResult() {
        return result;
    }

    public void setResult(VerifyDCPassCodeResult result) {
        this.result = result;
    }
}
