/*
 * Requests a password reminder for the email or mobile number set with setEmailOrMobileNo, and
 * keeps the SimpleResult for getResult.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.SimpleResult;

/**
 * This is network task class for Forgot Password.
 * 
 *
 */
public class ForgotPasswordTask extends NetworkTask {
	private SimpleResult result;
	private String emailOrMobileNo;

	public ForgotPasswordTask(Context context, NetworkTaskListener listener, String message, boolean showProgress) {
		super(context, message, listener, showProgress);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params are ignored; the identifier must be set before execution, or null is sent.
		try {
			result = new WebService().remind(emailOrMobileNo);
			// A null result throws a NullPointerException here, which the Exception catch reports
			// as false.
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

	public String getEmailOrMobileNo() {
		return emailOrMobileNo;
	}

	public void setEmailOrMobileNo(String emailOrMobileNo) {
		this.emailOrMobileNo = emailOrMobileNo;
	}
}
