/*
 * Answers whether a network is connected by asking the ConnectivityManager on each call.
 */
package com.fenberen.free.appmusic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state, read from the ConnectivityManager.
 */
public class NetworkUtils {
	/** isConnected always reads the current state, so there is nothing to refresh. */
	public static void refresh(Context context) {
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, which counts as not
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}
}
