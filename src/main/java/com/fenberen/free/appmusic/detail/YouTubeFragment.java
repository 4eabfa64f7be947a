/*
 * Hosts an embedded YouTube player, drives it from broadcast commands and reports its state back
 * through broadcasts. onCreateView adds a YouTubePlayerSupportFragment and starts its
 * initialization. Once onInitializationSuccess stores the player and attaches the listeners,
 * commands reaching the two receivers registered in onViewCreated can load, play, pause or restyle
 * it; before that, most commands do nothing and play commands only log. The video comes from the
 * static SongDetailFragment.currentSong. The two listener classes update the static playbackState
 * and SharedCache.interstitialsHeld, and each newly stopped video is written to the database by a
 * ListenedTask whose listener reads stoppedSong.
 */
package com.fenberen.free.appmusic.detail;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.DragViewReceiver;
import com.fenberen.free.appmusic.broadbase.PlayingStatusReceiver;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.myactivities.SharedCache;
import com.fenberen.free.appmusic.util.Logger;

/**
 * The seek bar and click callbacks have empty bodies, so only the fullscreen and initialization
 * interfaces do any work.
 */
public class YouTubeFragment extends MusicLibraryFragment implements
		OnClickListener, OnSeekBarChangeListener, OnFullscreenListener,
		OnInitializedListener {

	private View contentView;

	/**
	 * Replaced with a new task for each newly stopped video, because an AsyncTask instance can be
	 * executed only once.
	 */
	private ListenedTask fetchTask;

	/**
	 * Static, so all instances and other classes share one value. It is written by
	 * playCurrentVideo and PlaybackListener.
	 */
	public static int playbackState = AppConfig.stateStopped;
	public static int pendingState = 0;

	/**
	 * Child fragment that owns the player view. It is placed into playerContainer by the
	 * transaction in onCreateView.
	 */
	private YouTubePlayerSupportFragment playerFragment;
	private LinearLayout playerContainer;
	/**
	 * Stays null until onInitializationSuccess runs, and stays null if initialization fails. Every
	 * command path checks it before use.
	 */
	private YouTubePlayer youTubePlayer;
	private PlayerStateListener stateListener;
	private PlaybackListener playbackListener;

	private boolean initialized = false;
	private boolean playerError = false;
	/**
	 * Id of the last video passed to loadVideo. A play command for the same id resumes instead of
	 * reloading, so the video does not restart from the start.
	 */
	private String currentVideo = "";
	/**
	 * Id of the last video recorded as stopped. It keeps repeated onStopped events for one video
	 * from inserting it into history more than once.
	 */
	private String lastStoppedVideo = "";
	/**
	 * The song that stopped, taken on the main thread: the queue may move currentSong on to the
	 * next song before the history task runs.
	 */
	private Song2 stoppedSong;

	/**
	 * Broadcast receiver data
	 */

	private PlayingStatusReceiver statusReceiver;
	private DragViewReceiver dragReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		layoutInflater = inflater;

		// initView
		contentView = inflater.inflate(
				R.layout.i83q2teyioft7ffi6tx4o_wrn5hssnbl6dwcjub97, container,
				false);

		playerContainer = (LinearLayout) contentView
				.findViewById(R.id.youtubeLayout);

		// The player fragment replaces whatever is in the youtubeLayout container, so the layout's
		// own children there are not kept.
		playerFragment = new YouTubePlayerSupportFragment();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.youtubeLayout, playerFragment);
		transaction.commit();

		// Initialization completes through one of the two OnInitializedListener callbacks on this
		// fragment. Commands that arrive before it succeeds find youTubePlayer null.
		playerFragment.initialize(AdKeys.apiKey, this);

		// Both listeners are only stored here; onInitializationSuccess attaches them to the
		// player.
		stateListener = new PlayerStateListener();
		playbackListener = new PlaybackListener();

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Receivers are registered only after the view exists, so a command never reaches a
		// fragment without a player container.
		registerReceivers();

	}

	/**
	 * Registers the YouTube status and drag view receivers
	 */

	private void registerReceivers() {

		statusReceiver = new PlayingStatusReceiver(new DisplayAdsListener() {
			@Override
			public void onDisplayAdsValue(String value) {
				if (value != null) {

					handlePlayCommand(value);

				}
			}
		});

		dragReceiver = new DragViewReceiver(new DisplayAdsListener() {
			@Override
			public void onDisplayAdsValue(String value) {

				handleStyleCommand(value);

			}
		});

		// If registering fails, both receivers are unregistered and registered again. A failure on
		// that second attempt shows a toast and leaves both unregistered.
		if (activity != null) {
			try {

				activity.registerReceiver(statusReceiver, new IntentFilter(
						"com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_APPMUSIC"));

				activity.registerReceiver(dragReceiver, new IntentFilter(
						"com.fenberen.free.appmusic.ACTION_VIEW_DRAG_PLAY_TUBE_APPMUSIC"));

			} catch (Exception e) {
				// Unregistering a receiver that was never registered throws, which ends the retry
				// at the toast.
				try {
					activity.unregisterReceiver(statusReceiver);

					activity.unregisterReceiver(dragReceiver);

					activity.registerReceiver(statusReceiver, new IntentFilter(
							"com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_APPMUSIC"));

					activity.registerReceiver(dragReceiver, new IntentFilter(
							"com.fenberen.free.appmusic.ACTION_VIEW_DRAG_PLAY_TUBE_APPMUSIC"));

				} catch (Exception e1) {
					ToastUtils.showCustomToast(activity,
							"UnregisterReceiver fail");
				}
			}

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the flag whenever the fragment pauses, so it does not stay set while the screen
		// is hidden.
		SharedCache.interstitialsHeld = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {

		super.onResume();

	}

	/**
	 * Broadcast receiver
	 */

	@Override
	public void onDestroy() {

		// Each receiver is unregistered only when it was created, which matches the registration
		// done in onViewCreated.
		if (activity != null && statusReceiver != null) {
			activity.unregisterReceiver(statusReceiver);
		}

		if (activity != null && dragReceiver != null) {
			activity.unregisterReceiver(dragReceiver);
		}

		SharedCache.interstitialsHeld = false;

		super.onDestroy();
	}

	/**
	 * Handle play command
	 */

	private void handlePlayCommand(String value) {

		// Values must match exactly, and unknown values do nothing. PLAY, COMPLETE, NEXT and PREV
		// all call playCurrentVideo, which plays whatever SongDetailFragment.currentSong
		// holds.
		if (value.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC")) {
			playCurrentVideo();
		}

		// RESUME and PAUSE, like STOP, do nothing until the player exists.
		else if (value.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_RESUME_APPMUSIC")) {
			// RESUME continues the loaded video without reading currentSong, unlike PLAY.
			if (youTubePlayer != null)
				youTubePlayer.play();
		}

		else if (value.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_PAUSE_APPMUSIC")) {
			if (youTubePlayer != null)
				youTubePlayer.pause();
		}

		else if (value.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_COMPLETE_APPMUSIC")) {
			playCurrentVideo();
		}

		else if (value.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_NEXT_APPMUSIC")) {
			playCurrentVideo();
		}

		else if (value.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_PREV_APPMUSIC")) {
			playCurrentVideo();
		}

		else if (value.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_STOP_APPMUSIC")) {

			// STOP pauses rather than stops, and only when the player reports it is playing, so
			// the loaded video stays in the player.
			if (youTubePlayer != null && youTubePlayer.isPlaying())
				youTubePlayer.pause();
		}

		else if (value.equals("com.fenberen.free.appmusic.DATA_DATA_YOUTUBE_STOP_QUIT_APPMUSIC")) {

			if (youTubePlayer != null && youTubePlayer.isPlaying())
				youTubePlayer.pause();

			// The activity is finished whether or not the player existed.
			activity.finish();
		}

		else if (value.equals("com.fenberen.free.appmusic.DATA_UPDATE_QUEUE_APPMUSIC")) {
			
		}

	}

	/**
	 * Handle style command
	 */

	private void handleStyleCommand(String value) {

		// Maximize restores the full player controls and minimize hides them. Both are ignored
		// until the player exists.
		if (youTubePlayer != null) {

			if (value.equals("com.fenberen.free.appmusic.DATA_VIEW_MAXIMIZE_APPMUSIC")) {
				youTubePlayer.setPlayerStyle(PlayerStyle.DEFAULT);
			}

			else if (value.equals("com.fenberen.free.appmusic.DATA_VIEW_MINIMIZE_APPMUSIC")) {
				youTubePlayer.setPlayerStyle(PlayerStyle.CHROMELESS);
			}

		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Leaves youTubePlayer null, so later play commands take the null-player branch and only log.
	 */
	@Override
	public void onInitializationFailure(Provider arg0,
			YouTubeInitializationResult youTubeInitializationResult) {

	}

	@Override
	public void onInitializationSuccess(Provider arg0,
			YouTubePlayer youTubePlayer, boolean wasRestored) {

		// The parameter shadows the field, so the field is set through this before the listeners
		// are attached.
		this.youTubePlayer = youTubePlayer;
		youTubePlayer.setOnFullscreenListener(this);
		youTubePlayer.setPlayerStateChangeListener(stateListener);
		youTubePlayer.setPlaybackEventListener(playbackListener);

	}

	/**
	 * Play current video
	 * */

	private void playCurrentVideo() {

		// A null currentSong or video id throws inside the try and ends in the error toast.
		try {

			if (youTubePlayer != null) {

				// An empty video id leaves the player and playbackState unchanged.
				if (SongDetailFragment.currentSong.getVideoId().length() > 0) {

					String videoId = SongDetailFragment.currentSong.getVideoId();

					// The comparison ignores case. For example, currentVideo "Ab1" and a new id
					// "ab1" count as the same video and only resume it.
					if (!currentVideo.equalsIgnoreCase(videoId)) {
						youTubePlayer.loadVideo(videoId);
						currentVideo = videoId;
					}

					else {

						if (youTubePlayer != null) {
							youTubePlayer.play();
						}

					}

					// Set at once after the call, before any playback event arrives;
					// PlaybackListener later overwrites it with the player's real state.
					playbackState = AppConfig.stateRunning;
				}

			}

			else {

				// Reached only when the player is not initialized.
				playerError = true;
				Logger.warn("Error play youtube  Player is null");
			}

		} catch (Exception e) {
			// Any exception, including one thrown by the player, is reported with a long toast
			// instead of being thrown out of the receiver.
			ToastUtils.showLongCustomToastRes(activity,
					R.string.hxgn6l9jnck0sqaf8v6blyuz8b5rkbwq6e1dijgk0);
		}

	}

	@Override
	public void onFullscreen(boolean isFullscreen) {

		// The player's own fullscreen toggle and a rotation of the device both end in the same two
		// broadcasts.
		if (isFullscreen) {
			enterFullscreen();
		}

		else {
			exitFullscreen();
		}

	}

	private void enterFullscreen() {
		broadcastScreenMode("com.fenberen.free.appmusic.DATA_FULL_SCREEN_APPMUSIC");
	}

	private void exitFullscreen() {
		broadcastScreenMode("com.fenberen.free.appmusic.DATA_MINIMIZE_SCREEN_APPMUSIC");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Other orientations, such as an undefined one, send neither broadcast.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullscreen();
		}

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			exitFullscreen();
		}

	}

	private final class PlayerStateListener implements PlayerStateChangeListener {

		@Override
		public void onAdStarted() {

		}

		@Override
		public void onError(ErrorReason errorReason) {

			// Overlay errors are ignored and playback is not reported as failed. Every other error
			// reason is broadcast as the ERROR value.
			if (!errorReason.equals(ErrorReason.UNAUTHORIZED_OVERLAY)) {
				broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_ERROR_APPMUSIC");
			}

		}

		@Override
		public void onLoaded(String arg0) {

		}

		@Override
		public void onLoading() {

		}

		@Override
		public void onVideoEnded() {

			// The end of a video is only broadcast; whichever receiver handles it decides what
			// plays next.
			broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_COMPLETE_APPMUSIC");

		}

		@Override
		public void onVideoStarted() {

			// Resets the shared retry counter once a video really starts.
			SongDetailFragment.retryIndex = 0;

		}
	}

	private final class PlaybackListener implements PlaybackEventListener {

		@Override
		public void onBuffering(boolean arg0) {

			// Set on any buffering event, whether buffering starts or ends.
			SharedCache.interstitialsHeld = true;

		}

		@Override
		public void onPaused() {

			playbackState = AppConfig.statePaused;

			// A pause broadcasts the PLAY value and playing broadcasts the PAUSE value, the
			// opposite of the event itself.
			broadcastPlaybackState("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");

		}

		@Override
		public void onPlaying() {

			playbackState = AppConfig.stateRunning;

			SharedCache.interstitialsHeld = true;

			broadcastPlaybackState("com.fenberen.free.appmusic.DATA_YOUTUBE_PAUSE_APPMUSIC");

		}

		@Override
		public void onSeekTo(int arg0) {

		}

		@Override
		public void onStopped() {
			// History is written only here, so a video that is only paused is not recorded.
			playbackState = AppConfig.stateStopped;

			// The song must exist and have a non-empty title; its video id is what the dedupe
			// check compares.
			if (SongDetailFragment.currentSong != null
					&& SongDetailFragment.currentSong.getTitle().length() > 0) {
				String videoId = SongDetailFragment.currentSong.getVideoId();

				// Example: stopping video X twice records it once, while X then Y then X records
				// three rows.
				if (!lastStoppedVideo.equalsIgnoreCase(videoId)) {

					lastStoppedVideo = SongDetailFragment.currentSong.getVideoId();
					stoppedSong = SongDetailFragment.currentSong;

					// The task's onBackground reads stoppedSong rather than currentSong, so the
					// record stays correct if currentSong moves on before the worker thread runs.
					fetchTask = new ListenedTask(taskListener);
					fetchTask.execute(new String[0]);

				}

			}

			// Cleared before the STOP broadcast is sent.
			SharedCache.interstitialsHeld = false;

			broadcastPlaybackState("com.fenberen.free.appmusic.DATA_YOUTUBE_STOP_APPMUSIC");

		}

	}

	/**
	 * onBackground runs on the AsyncTask background thread. It stamps stoppedSong with list code 0, the
	 * current time in milliseconds and type 105, then inserts it. A row id above 0 triggers the
	 * history broadcast.
	 */
	private TaskListener taskListener = new TaskListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onBackground() {

			stoppedSong.setMarkWatch(0);
			stoppedSong.setTime(String.valueOf(System
					.currentTimeMillis()));
			stoppedSong
					.setTypeYoutubeSong(105);

			// The insert runs on the worker thread through the singleton database. A row id of 0
			// or less sends no broadcast.
			long id = MusicDatabase2.getInstance(activity).insertVideo(
					stoppedSong);

			if (id > 0) {
				broadcastHistoryYoutubeUpdated();
			}

		}

		@Override
		public void onFinish() {

		}
	};

}
