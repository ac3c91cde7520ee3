/*
 * Posts one feedback entry through WebService.feedback on the background thread. The first three
 * params go in order, ahead of the four department fields held from the setters. Those setters
 * must be called before execute. The Boolean returned is the reply's success flag, and getResult
 * exposes the reply.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.SimpleResult;

/**
 * Sends feedback. params are the content, the email and the mobile number, in that order; the
 * department fields come from the setters and are sent only when a department id is set.
 */
public class WriteFeedbackTask extends NetworkTask {

    private SimpleResult result;

    private String departmentId;
    private String subDepartmentId;
    private String departmentName;
    private String subDepartmentName;

    public WriteFeedbackTask(Context context, NetworkTaskListener networkTaskListener, String progressMsg, boolean showProgressDialog) {
        super(context, progressMsg, networkTaskListener, showProgressDialog);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // params must hold at least three values. Otherwise params[2] throws
            // ArrayIndexOutOfBoundsException before any request, and the generic catch returns
            // false.
            result = new WebService().feedback(params[0], params[1], params[2], departmentId, subDepartmentId, departmentName, subDepartmentName);
            return result.isSuccess();
        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null when feedback threw before returning.
     */
    public SimpleResult getResult() {
        return result;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setSubDepartmentId(String subDepartmentId) {
        this.subDepartmentId = subDepartmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setSubDepartmentName(String subDepartmentName) {
        this.subDepartmentName = subDepartmentName;
    }
}
