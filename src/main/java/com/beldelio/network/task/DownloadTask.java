/*
 * Downloads a URL with Transport and streams the response body into a local file, with both the
 * URL and the path taken from the execution parameters. doInBackground fetches the URL and checks
 * the response, then hands the stream to saveFile, which copies it and closes both streams.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.NetworkResult;
import com.beldelio.network.Transport;
import com.beldelio.utils.LogTag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is network task class for downloading a file.
 * 
 */
public class DownloadTask extends NetworkTask {
	private static final String TAG = "DownloadTask";

	public DownloadTask(Context context, String message, NetworkTaskListener listener) {
		super(context, message, listener, true);
	}

	/**
	 * Requires exactly two parameters, the URL and then the destination path. Any other count
	 * throws a RuntimeException outside the try, so it is not turned into false.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		// Check arguments
		if (params.length != 2)
			throw new RuntimeException("Required parameters <url> <path>");

		String url = params[0];
		String path = params[1];

		try {
			NetworkResult tpResult = new Transport(false).get(url);

			// A non-OK response or a missing body stream returns false before any file is opened.
			if (!tpResult.isOk() || tpResult.getInputStream() == null)
				return false;

			return saveFile(tpResult.getInputStream(), path);
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void onPreExecute() {
		onSuperPreExecute();
	}

	protected boolean saveFile(InputStream input, String path) {
		OutputStream output = null;
		try {
			output = new FileOutputStream(new File(path));
			// Copies 1024 bytes at a time, and read returns -1 at end of stream. Only the count
			// actually read is written, so a final chunk of 300 bytes writes just 300. Any I/O
			// error returns false after the finally block closes both streams.
			byte[] buffer = new byte[1024];
			int read;

			while ((read = input.read(buffer)) != -1)
				output.write(buffer, 0, read);

			return true;
		} catch (FileNotFoundException e) {
			LogTag.e(e.toString());
		} catch (IOException e) {
			LogTag.e(e.toString());
		} finally {
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}
