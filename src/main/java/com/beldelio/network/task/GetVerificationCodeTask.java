/*
 * Requests a verification code for the mobile number set through setMobileNo, stores the
 * SimpleResult and returns its isSuccess flag.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.SimpleResult;

/**
 * This is network task class for Get verification Code.
 * 
 *
 */
public class GetVerificationCodeTask extends NetworkTask {
	private SimpleResult result;
	private String mobileNo;

	public GetVerificationCodeTask(Context context, NetworkTaskListener listener, String message, boolean showProgress) {
		super(context, message, listener, showProgress);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params are ignored; an unset number is passed as null, and the NullPointerException from
		// a null result is caught and reported as false.
		try {
			result = new WebService().getVerificationCode(mobileNo);
			return result.isSuccess();
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public SimpleResult getResult() {
		return result;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

}
