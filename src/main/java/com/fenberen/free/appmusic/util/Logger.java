/*
 * Thin static wrappers over android.util.Log at the debug, info, warn and error levels. Each turns
 * the message into text with String.valueOf, so a null message is logged as "null". The Throwable
 * forms log the exception's text as the message and pass it on for the stack trace.
 */
package com.fenberen.free.appmusic.util;

import android.util.Log;

/**
 * Debug logging over android.util.Log. The forms without a tag use a fixed tag.
 */
public class Logger {
	private static final String TAG = "AppMusic";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void log(String tag, Throwable e) {
		Log.d(tag, String.valueOf(e), e);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}

	public static void logException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
