/*
 * Receives audio focus changes; canDuck says whether quieter playback may continue.
 */
package com.fenberen.free.appmusic.playermusic;

public interface AudioFocusCallback {
	public void onFocusLost(boolean canDuck);

	public void onFocusGained();
}
