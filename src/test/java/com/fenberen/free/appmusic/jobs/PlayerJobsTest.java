/*
 * Robolectric tests play songs in audio mode through MusicPlayerService and videos through
 * YouTubeFragment, then drive their controls, the switch between the two modes and the sleep
 * timer. setUp gives every media source a 240000 ms length, so no song ends while a test advances
 * the clock. runServices sends every player intent into one ServiceController kept in player, so
 * later commands reach the same service instance. await keeps running the services and the main
 * looper until the static playback state and current song match. switchMode reuses one checkable
 * item, so its checked state carries the current mode from one call to the next.
 */
package com.fenberen.free.appmusic.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.fenberen.free.appmusic.AppTestSupport;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.bgservice.SleepService;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.detail.PlayQueue;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.detail.YouTubeFragment;
import com.fenberen.free.appmusic.myactivities.MainActivity;
import com.fenberen.free.appmusic.playermusic.MusicPlayerService;
import com.fenberen.free.appmusic.playermusic.MusicPlayerService.PlaybackState;
import com.github.pedrovgs.DraggablePanel;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Issue 10, jobs 14-18 and 39 (screens.md section 7): playing audio and video, their controls, the mode switch, the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

	private MainActivity activity;
	private Application app;
	/**
	 * Null until the first player intent arrives, then reused for the rest of the test; JUnit
	 * makes a new test instance per method, so it starts null each time.
	 */
	private ServiceController<MusicPlayerService> player;
	/**
	 * Created by the first switchMode call and kept, so every later call flips the same check
	 * state.
	 */
	private RoboMenuItem modeItem;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		activity = AppTestSupport.startMain();
		app = RuntimeEnvironment.getApplication();
		// Streams as long as a real song, so no song ends while a test advances the clock.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Duration 240000 ms (four minutes) and a 10 ms preparation delay, which the 10 ms
				// looper step in await covers.
				return new ShadowMediaPlayer.MediaInfo(240000, 10);
			}
		});
	}

	/** Hands every player intent the app has started to the one running service, as the host would. */
	private void runServices() {
		Intent intent;
		while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
			ComponentName target = intent.getComponent();
			// An explicit intent is matched by the service class name; an implicit one by the
			// player action prefix.
			boolean toPlayer = target == null ? intent.getAction().startsWith("com.fenberen.free.appmusic.musicplayer.action.")
					: target.getClassName().equals(MusicPlayerService.class.getName());
			if (toPlayer) {
				// The first player intent creates the service; later ones go to it through
				// withIntent, so queue and player state persist.
				if (player == null) {
					player = Robolectric.buildService(MusicPlayerService.class, intent).create();
				}
				player.withIntent(intent).startCommand(0, 1);
			}
		}
	}

	/**
	 * Runs the services and the looper (with a little clock time for the media player) until the
	 * player is in the state with the queue song at the index.
	 */
	private void await(final PlaybackState state, final int index) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				runServices();
				// Advancing the clock 10 ms lets the media player finish its preparation and run
				// its posted callbacks.
				ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
				// currentSong is compared by identity with the queue entry, so the service must
				// hold the same object the queue holds.
				return MusicPlayerService.playbackState == state && MusicPlayerService.currentSong == PlayQueue.songList2.get(index);
			}
		});
	}

	private void drawer(int row) {
		ListView drawer = (ListView) activity.findViewById(R.id.listview_drawer);
		drawer.performItemClick(null, row, row);
	}

	/** The mode item starts checked (video), as in menu_lib; each choice flips it. */
	private void switchMode() {
		// First call: the item starts checked (video mode) and the selection flips it to audio; a
		// second call flips it back to video.
		if (modeItem == null) {
			modeItem = new RoboMenuItem(R.id.actionVideoCheckBox);
			modeItem.setCheckable(true);
			modeItem.setChecked(true);
		}
		activity.onOptionsItemSelected(new MenuItemWrapper(modeItem));
	}

	/** Opens the top songs (drawer row 2), waits for two or more, and taps the row. */
	private void tapTopSong(int row) {
		drawer(2);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The fragment's view is null until it is created, so the wait tolerates a null
				// view or grid.
				View v = MainActivity.savedTopSongsFragment.getView();
				AdapterView<?> grid = v == null ? null : (AdapterView<?>) v.findViewById(R.id.songGridView);
				return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() >= 2;
			}
		});
		// The grid is looked up again after the wait, from the same static fragment.
		AdapterView<?> grid = (AdapterView<?>) MainActivity.savedTopSongsFragment.getView().findViewById(R.id.songGridView);
		grid.performItemClick(null, row, row);
	}

	private View playQueueView(int id) {
		// The lookup is scoped to the audio player, because the video panel has buttons with the
		// same ids.
		return activity.findViewById(R.id.slidingLayout).findViewById(id);
	}

	private SlidingUpPanelLayout audioPanel() {
		return (SlidingUpPanelLayout) activity.findViewById(R.id.slidingUpPanelLayout);
	}

	/** A second of screen frames: the panel slides as it is drawn, which the host does not do. */
	private void frames() {
		// 60 frames of 16 ms, 960 ms in all; computeScroll on each frame advances the panel's
		// slide.
		for (int i = 0; i < 60; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			audioPanel().computeScroll();
		}
	}

	/** The mini player is in view at the bottom, and a drag opens the whole player. */
	private void assertMiniPlayerShows() {
		frames();
		assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, audioPanel().getPanelState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.slidingLayout).getVisibility());
		// Setting EXPANDED stands in for the drag; the next frames let the panel settle into that
		// state.
		audioPanel().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		frames();
		assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, audioPanel().getPanelState());
	}

	private DraggablePanel videoPanel() {
		return (DraggablePanel) activity.findViewById(R.id.draggable_panel);
	}

	private void awaitVideo(final String title) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return YouTubeFragment.playbackState == AppConfig.stateRunning && SongDetailFragment.currentSong != null
						&& SongDetailFragment.currentSong.getTitle().contains(title);
			}
		});
	}

	@Test
	public void playSongInAudioMode() {
		// Switches to audio mode before the tap, so the song goes to the player service and not to
		// the video view.
		switchMode();
		tapTopSong(1);
		await(PlaybackState.Playing, 1);

		assertTrue(PlayQueue.songList2.size() >= 2);
		String title = PlayQueue.songList2.get(1).getTitle();
		assertTrue(MusicPlayerService.mediaPlayer.isPlaying());
		String url = MusicPlayerService.currentSong.getUri();
		// The stream URL must point at the local test server's port and contain /stream; the
		// message argument shows the URL if it does not.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + AppTestSupport.server.getAddress().getPort()) && url.contains("/stream"));
		assertEquals(DataSource.toDataSource(url), Shadows.shadowOf(MusicPlayerService.mediaPlayer).getDataSource());
		assertEquals(title, ((TextView) playQueueView(R.id.nameSongTxt)).getText().toString());
		assertMiniPlayerShows();
	}

	@Test
	public void playVideoInVideoMode() {
		// No switchMode here, so the tap plays in the default video mode and the audio service
		// stays Stopped.
		tapTopSong(1);
		String title = SongDetailFragment.onlineSongs.get(1).getTitle();
		awaitVideo(title);

		assertTrue(SongDetailFragment.currentSong.getVideoId().length() > 0);
		assertEquals(View.VISIBLE, videoPanel().getVisibility());
		assertTrue(videoPanel().isMaximized());
		assertEquals(PlaybackState.Stopped, MusicPlayerService.playbackState);
	}

	@Test
	public void audioPlayerControls() {
		switchMode();
		// A harmless mistake: play with nothing queued only says so.
		playQueueView(R.id.playBtn).performClick();
		// Play with an empty queue only shows a toast.
		assertEquals(activity.getString(R.string.dicuwd3rpj_bn5xpwymdepqf3j60ivuvs6qkgwkf5), ShadowToast.getTextOfLatestToast());

		tapTopSong(0);
		await(PlaybackState.Playing, 0);
		// The same play button toggles: Playing goes to Paused and back to Playing, on song 0 each
		// time.
		playQueueView(R.id.playBtn).performClick();
		await(PlaybackState.Paused, 0);
		assertFalse(MusicPlayerService.mediaPlayer.isPlaying());
		playQueueView(R.id.playBtn).performClick();
		await(PlaybackState.Playing, 0);
		assertTrue(MusicPlayerService.mediaPlayer.isPlaying());

		playQueueView(R.id.nextBtn).performClick();
		await(PlaybackState.Playing, 1);
		assertEquals(PlayQueue.songList2.get(1).getTitle(), ((TextView) playQueueView(R.id.nameSongTxt)).getText().toString());
		playQueueView(R.id.prevBtn).performClick();
		await(PlaybackState.Playing, 0);
		assertEquals(PlayQueue.songList2.get(0).getTitle(), ((TextView) playQueueView(R.id.nameSongTxt)).getText().toString());

		SeekBar seek = (SeekBar) playQueueView(R.id.progressSeekBar);
		// Calls the listener directly with fromUser true at 60000 ms; the idle runs the seek that
		// it posts.
		Shadows.shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MusicPlayerService.mediaPlayer.getCurrentPosition() >= 60000);

		// One tap on repeat stores 1; one tap on shuffle turns shuffle on.
		playQueueView(R.id.repeatBtn).performClick();
		assertEquals(1, SettingsStore.getInstance(activity).getRepeat());
		playQueueView(R.id.shuffleBtn).performClick();
		assertTrue(SettingsStore.getInstance(activity).isShuffle());
	}

	@Test
	public void removeThePlayingLastSongFromTheQueue() {
		switchMode();
		tapTopSong(0);
		await(PlaybackState.Playing, 0);
		AdapterView<?> grid = (AdapterView<?>) MainActivity.savedTopSongsFragment.getView().findViewById(R.id.songGridView);
		// Tapping the last grid row plays it: with five songs, last is 4.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, last, last);
		await(PlaybackState.Playing, last);

		// The player's more menu: remove from list. The queue shows one song less, and the
		// current song is the new last one.
		playQueueView(R.id.moreFunctionBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteLayout).performClick();
		// After the removal, the queue size and the list count both equal the old last index (4 in
		// the example) and the current index moves back one (to 3).
		assertEquals(last, PlayQueue.songList2.size());
		assertEquals(last, ((ListView) playQueueView(R.id.songDragListView)).getCount());
		assertEquals(last - 1, PlayQueue.currentIndex2);
	}

	@Test
	public void videoPlayerControls() {
		tapTopSong(1);
		awaitVideo(SongDetailFragment.onlineSongs.get(1).getTitle());
		DraggablePanel panel = videoPanel();

		// The panel's own play button toggles the video between paused and running; each idle lets
		// the change take effect.
		panel.findViewById(R.id.playBtn).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppConfig.statePaused, YouTubeFragment.playbackState);
		panel.findViewById(R.id.playBtn).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppConfig.stateRunning, YouTubeFragment.playbackState);

		panel.findViewById(R.id.nextBtn).performClick();
		// Next moves to online index 2 and Prev back to 1, each followed by a wait for that title
		// to play.
		awaitVideo(SongDetailFragment.onlineSongs.get(2).getTitle());
		assertEquals(2, SongDetailFragment.onlineIndex);
		panel.findViewById(R.id.prevBtn).performClick();
		awaitVideo(SongDetailFragment.onlineSongs.get(1).getTitle());

		// Minimizing and maximizing the panel must update MainActivity.panelMaximized once the
		// looper runs.
		panel.minimize();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MainActivity.panelMaximized);
		panel.maximize();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainActivity.panelMaximized);
		panel.closeToLeft();
		// A full second lets the close animation finish; closing the panel pauses the video.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(AppConfig.statePaused, YouTubeFragment.playbackState);
	}

	/** A pause or resume that comes before the video player is ready does nothing. */
	@Test
	public void pauseAndResumeBeforeThePlayerIsReady() throws Exception {
		// The main screen started again: its player answers only when the looper next runs.
		AppTestSupport.freshApp();
		// A second MainActivity is built by hand on the freshly prepared app, so its player has
		// not yet answered when the broadcasts arrive.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		for (String value : new String[] { "PAUSE", "RESUME" }) {
			Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_APPMUSIC");
			intent.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_YOUTUBE_PLAYING_APPMUSIC",
					"com.fenberen.free.appmusic.DATA_YOUTUBE_" + value + "_APPMUSIC");
			// The broadcasts go straight to every registered receiver, with the new activity as
			// context, so both arrive before the looper runs.
			for (BroadcastReceiver receiver : Shadows.shadowOf(app).getReceiversForIntent(intent)) {
				receiver.onReceive(again, intent);
			}
		}
		// After the looper runs, the state must still be stopped: the early pause and resume
		// changed nothing.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppConfig.stateStopped, YouTubeFragment.playbackState);
	}

	/** The video queue's view made again (as on back-stack navigation) listens once, not twice. */
	@Test
	public void videoQueueViewMadeAgainListensOnce() {
		String status = "com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_UI_APPMUSIC";
		// Counts the receivers registered for the status action before the view is rebuilt.
		int listening = AppTestSupport.receivers(status);
		FragmentManager fragments = activity.getSupportFragmentManager();
		Fragment queue = fragments.findFragmentById(R.id.second_view);
		assertTrue(queue instanceof SongDetailFragment);
		// Detach and attach destroy and recreate the fragment's view; the receiver count must stay
		// the same.
		fragments.beginTransaction().detach(queue).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(queue).commit();
		fragments.executePendingTransactions();
		assertTrue(queue.getView() != null);
		assertEquals(listening, AppTestSupport.receivers(status));
	}

	@Test
	public void switchVideoAndAudioMode() {
		tapTopSong(1);
		String title = SongDetailFragment.onlineSongs.get(1).getTitle();
		awaitVideo(title);

		// Video to audio: the same title continues in the player service, the video panel is
		// hidden and the video is paused.
		switchMode();
		await(PlaybackState.Playing, 1);
		assertEquals(title, MusicPlayerService.currentSong.getTitle());
		assertEquals(View.GONE, videoPanel().getVisibility());
		assertEquals(AppConfig.statePaused, YouTubeFragment.playbackState);
		assertMiniPlayerShows();

		// Audio back to video: the service pauses on the same song and the video of that title
		// runs again.
		switchMode();
		await(PlaybackState.Paused, 1);
		awaitVideo(title);
		assertEquals(View.VISIBLE, videoPanel().getVisibility());
	}

	@Test
	public void sleepTimerPausesTheAudio() {
		// The dialog binds the sleep countdown; the host runs that one service.
		ServiceController<SleepService> sleep = Robolectric.buildService(SleepService.class).create();
		// Binding to this intent returns the binder of the service built above, so the timer
		// dialog talks to that instance.
		Intent sleepIntent = new Intent(activity, SleepService.class);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sleepIntent,
				new ComponentName(app, SleepService.class), sleep.get().onBind(sleepIntent));
		switchMode();
		tapTopSong(0);
		await(PlaybackState.Playing, 0);

		activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.actionSleepTime)));
		TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.sleepTimePicker);
		// A harmless mistake: no time set.
		picker.setCurrentHour(0);
		// A 0:00 time is refused with a toast and starts nothing.
		picker.setCurrentMinute(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.startTimerImg).performClick();
		assertEquals(activity.getString(R.string.hhxkznd1o7r8dz2xokxtdyzsnl9_y8ielybqmn9l4), ShadowToast.getTextOfLatestToast());

		picker.setCurrentMinute(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.startTimerImg).performClick();
		// With one minute set, the dialog starts SleepService; the test hands it the intent
		// itself.
		Intent started = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(SleepService.class.getName(), started.getComponent().getClassName());
		sleep.withIntent(started).startCommand(0, 1);
		// At 59 s the audio must still play; 2 s later, 61 s in all, the timer has paused it.
		// runServices delivers the player intent that the timer started.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		runServices();
		assertEquals(PlaybackState.Playing, MusicPlayerService.playbackState);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		runServices();
		assertEquals(PlaybackState.Paused, MusicPlayerService.playbackState);
		assertFalse(MusicPlayerService.mediaPlayer.isPlaying());
	}
}
