/*
 * Forwards debug, verbose and error messages to Android's Log under one fixed tag, and drops them
 * unless UMApp.isDebug is set.
 */
package com.beldelio.utils;

import android.util.Log;

import com.beldelio.UMApp;

public class LogTag {
	public static void d(String mess) {
		if(UMApp.isDebug) Log.d("log_tag", mess);
	}
	public static void v(String mess) {
		if(UMApp.isDebug) Log.v("log_tag", mess);
	}
	public static void e(String mess, Exception ex) {
		if(UMApp.isDebug) Log.e("log_tag", mess, ex);
	}
	public static void e(String mess) {
		if(UMApp.isDebug) Log.e("log_tag", mess);
	}
}
