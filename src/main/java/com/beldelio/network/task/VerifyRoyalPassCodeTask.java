/*
 * Verifies a code together with a machine identifier on a background thread by calling
 * WebService.verifyRoyalPassCode. It follows the same flow as VerifyDCPassCodeTask: a fixed
 * please-wait progress dialog, setters for both inputs, and a result held for getResult.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.R;
import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.VerifyRoyalPassCodeResult;

public class VerifyRoyalPassCodeTask extends NetworkTask {

    private VerifyRoyalPassCodeResult result;

    /**
     * Both inputs are sent as they are, so leaving either unset sends null.
     */
    private String royalPassCode;


    private String machineID;

    public VerifyRoyalPassCodeTask(Context context, NetworkTaskListener networkTaskListener) {
        super(context, context.getResources().getString(R.string.msg_please_wait), networkTaskListener, true);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new WebService().verifyRoyalPassCode(royalPassCode , machineID);
            // Checks for null before isSuccess, so a null result yields false rather than an
            // exception reaching the catch blocks.
            return result != null && result.isSuccess();

        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public VerifyRoyalPassCodeResult getResult() {
        return result;
    }

    /**
     * Lets outside code overwrite the stored result, which getResult then returns.
     */
    public void setResult(VerifyRoyalPassCodeResult result) {
        this.result = result;
    }

    public String getRoyalPassCode() {
        return royalPassCode;
    }

    public void setRoyalPassCode(String royalPassCode) {
        this.royalPassCode = royalPassCode;
    }

    public String getMachineID() {
        return machineID;
    }

    public void setMachineID(String machineID) {
        this.machineID = machineID;
    }
}
