/*
 * Takes the profile values through setters, then on the background thread sends them with
 * WebService.editProfile. It reports success only when a reply came back with its flag set. The
 * reply is a LoginResult, which getResult exposes once the task has completed.
 */
package com.beldelio.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.LoginResult;

import java.io.File;

/**
 * This is network task class for editing the user's profile; the avatar goes along when a path
 * to its cached file is set.
 */
public class EditProfileTask extends NetworkTask {

	private LoginResult result;
	private String name;
	private String surname;
	private String password;
	private String mobileNumber;
	private String gender;
	private String email;
	private String path;

	public EditProfileTask(Context context, NetworkTaskListener listener, String message, boolean showProgress) {
		super(context, message, listener, showProgress);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// TextUtils.isEmpty treats null and an empty string alike, so only a non-empty path
			// becomes a File. Whether that file exists is not checked here.
			File file = TextUtils.isEmpty(path) ? null : new File(path);
			// The argument order is not the field order: the file goes third, between surname and
			// password.
			result = new WebService().editProfile(name, surname, file, password, mobileNumber, gender, email);
			return (result != null && result.isSuccess());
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

	public void setName(String name) {
		this.name = name;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
