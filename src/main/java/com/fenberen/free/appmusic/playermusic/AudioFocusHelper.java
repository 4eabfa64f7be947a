/*
 * Wraps the system AudioManager to request and abandon music-stream audio focus with itself as the
 * listener, and turns the system's focus change codes into calls on an AudioFocusCallback. A
 * transient loss that allows ducking becomes onFocusLost(true), and a transient or permanent loss
 * becomes onFocusLost(false). A gain becomes onFocusGained, and other codes are dropped.
 */
package com.fenberen.free.appmusic.playermusic;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	AudioManager audioManager;
	AudioFocusCallback listener;

	public AudioFocusHelper(Context context, AudioFocusCallback listener) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}

	/**
	 * True only when the system grants focus at once; any other result leaves the caller without
	 * focus.
	 */
	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

		// With a null listener, focus changes are received but ignored.
		if (listener != null) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					listener.onFocusLost(true);
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				case AudioManager.AUDIOFOCUS_LOSS:
					listener.onFocusLost(false);
					break;
				case AudioManager.AUDIOFOCUS_GAIN:
					listener.onFocusGained();
					break;
				default:
					break;
			}
		}
	}
}
