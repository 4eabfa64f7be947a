// Stand-in for the YouTube Android Player API (not served here): only what the app uses.
package com.google.android.youtube.player;

/**
 * Only SUCCESS here; the real enum also lists failures such as SERVICE_MISSING.
 */
public enum YouTubeInitializationResult {
	SUCCESS
}
