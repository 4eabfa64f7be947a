/*
 * Holds the ad, analytics and API settings as mutable static fields; none are final, so any class
 * can overwrite them and every reader sees the latest value.
 */
package com.fenberen.free.appmusic.config;

/**
 * Keys and switches for ads, analytics and the YouTube API. The remote settings entry may
 * replace the ids and the API key at start.
 */
public class AdKeys {
	/** true = audio mode (the player service), false = the YouTube player. */
	public static boolean audioMode = false;
	/** YouTube Data API key, sent as "key". */
	public static String apiKey = "YOUR_API_KEY";
	public static String analyticsId = "";
	public static String adUnitId = "";
	/** Notification id of the player notification. */
	public static int notificationId = 1;
}
