// Stand-in for the YouTube Android Player API (not served here): only the types and members
// the app uses. The player behind it is in YouTubePlayerSupportFragment; it plays nothing.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void loadVideo(String videoId);

	void play();

	void pause();

	boolean isPlaying();

	void seekToMillis(int milliSeconds);

	void setPlayerStyle(PlayerStyle style);

	void setOnFullscreenListener(OnFullscreenListener listener);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	/**
	 * The real enum also has MINIMAL.
	 */
	enum PlayerStyle {
		DEFAULT, CHROMELESS
	}

	/**
	 * Only UNAUTHORIZED_OVERLAY here; the real enum has more reasons, such as NETWORK_ERROR.
	 */
	enum ErrorReason {
		UNAUTHORIZED_OVERLAY
	}
}
