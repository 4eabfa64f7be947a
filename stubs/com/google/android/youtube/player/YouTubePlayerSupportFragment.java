// Stand-in for the YouTube Android Player API (not served here): a support Fragment with an
// empty view and a player that plays nothing. initialize answers on the main looper; loadVideo,
// play, pause and seekToMillis fire the state and playback listeners on the main looper, and a
// loaded video "ends" after a fixed stand-in length.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	/** Looper time after which a playing video ends. */
	static final long VIDEO_LENGTH_MILLIS = 30000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final StandInPlayer player = new StandInPlayer();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty FrameLayout, unlike the real fragment, whose view shows the video.
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Always reports success with wasRestored false and ignores the key; the real provider can
	 * report onInitializationFailure.
	 */
	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
			}
		});
	}

	private final class StandInPlayer implements YouTubePlayer {

		private PlayerStateChangeListener stateListener;
		private PlaybackEventListener playbackListener;
		private String videoId;
		private boolean playing;

		private final Runnable end = new Runnable() {
			@Override
			public void run() {
				playing = false;
				if (stateListener != null)
					stateListener.onVideoEnded();
				if (playbackListener != null)
					playbackListener.onStopped();
			}
		};

		@Override
		public void loadVideo(final String id) {
			handler.removeCallbacks(end);
			videoId = id;
			playing = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (stateListener != null) {
						stateListener.onLoading();
						stateListener.onLoaded(id);
						stateListener.onVideoStarted();
					}
					if (playbackListener != null)
						playbackListener.onPlaying();
				}
			});
			handler.postDelayed(end, VIDEO_LENGTH_MILLIS);
		}

		@Override
		public void play() {
			if (videoId == null || playing)
				return;
			playing = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (playbackListener != null)
						playbackListener.onPlaying();
				}
			});
			handler.postDelayed(end, VIDEO_LENGTH_MILLIS);
		}

		@Override
		public void pause() {
			if (!playing)
				return;
			playing = false;
			handler.removeCallbacks(end);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (playbackListener != null)
						playbackListener.onPaused();
				}
			});
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void seekToMillis(final int milliSeconds) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (playbackListener != null)
						playbackListener.onSeekTo(milliSeconds);
				}
			});
		}

		/**
		 * The style and the fullscreen listener are ignored here; the real player applies the
		 * style and reports fullscreen changes.
		 */
		@Override
		public void setPlayerStyle(PlayerStyle style) {
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}

		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackListener = listener;
		}
	}
}
