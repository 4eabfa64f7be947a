/*
 * Test helpers that bring MainActivity up under Robolectric and drive it. startMain prepares the
 * package info, the stub server and the bindable services before building the activity. freshApp
 * resets the app's static state between tests. drawerRow, settle and waitFor run the main looper
 * until drawer pages and background loads are done. The server field is shared by every test in
 * the JVM and started once, while startServer reapplies the base URL and the media info on every
 * call.
 */
package com.fenberen.free.appmusic;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.artist.FavoriteVideoFragment;
import com.fenberen.free.appmusic.artist.GenreFragment;
import com.fenberen.free.appmusic.artist.HistoryFragment;
import com.fenberen.free.appmusic.artist.PlaylistLibraryFragment;
import com.fenberen.free.appmusic.artist.SongListFragment;
import com.fenberen.free.appmusic.artist.TopArtistFragment;
import com.fenberen.free.appmusic.bgservice.BgService;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.bgservice.SleepService;
import com.fenberen.free.appmusic.database.MusicDatabase;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.MainPagerFragment;
import com.fenberen.free.appmusic.detail.PlayQueue;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.detail.YouTubeFragment;
import com.fenberen.free.appmusic.fragment.LibraryFragment2;
import com.fenberen.free.appmusic.fragment.TopMusicTubeFragment;
import com.fenberen.free.appmusic.model.MediaItem;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.myactivities.BaseMusicActivity;
import com.fenberen.free.appmusic.myactivities.MainActivity;
import com.fenberen.free.appmusic.playermusic.MusicPlayerService;

import com.fenberen.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as the Android host would: a signed package, bindable services, a media player that
 * knows the streams, and the web APIs answered by the stub server on 127.0.0.1.
 */
public class AppTestSupport {

	/**
	 * Started on the first startServer call and not stopped here, so later tests reuse the same
	 * port.
	 */
	public static HttpServer server;

	public static MainActivity startMain() {
		startServer();
		Application app = RuntimeEnvironment.getApplication();
		// The package info gets one fixed signature, so code reading the app's own signatures
		// finds one.
		PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature("00ff") };
		// Registers each service's binder, so a bindService call for that service connects in the
		// test.
		bindable(app, BgService.class);
		bindable(app, SleepService.class);
		// setup takes the activity through create to resume and makes it visible; window focus is
		// then delivered after that.
		return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
	}

	/**
	 * Statics of the app outlive one test's application (Robolectric keeps the classes loaded between
	 * the tests of a class): gives the next test the values a fresh process starts with.
	 */
	public static void freshApp() throws Exception {
		// Cleared so that the next getInstance builds a new store for the new application.
		SettingsStore.INSTANCE = null;
		// Each database keeps its singleton in a private field named instance, reached here by
		// reflection; a renamed field fails with NoSuchFieldException.
		for (Class<?> type : new Class<?>[] { MusicDatabase2.class, MusicDatabase.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		AdKeys.audioMode = false;
		AppConfig.sortMode = 0;
		BaseMusicActivity.otherApps = new ArrayList<MediaItem>();
		DialogHelper.hideConfirm();
		MainActivity.panelMaximized = false;
		// New fragment objects replace those still held from the previous test's activity.
		MainActivity.savedVideoPlaylistsFragment = PlaylistLibraryFragment.newInstance(2);
		MainActivity.savedFavoriteVideosFragment = FavoriteVideoFragment.newInstance(7);
		MainActivity.savedHistoryFragment = com.fenberen.free.appmusic.fragment.FavoriteVideoFragment.newInstance(14);
		MainActivity.savedFavoriteAlbumsFragment = LibraryFragment2.newInstance(26);
		MainActivity.savedFavoriteArtistsFragment = HistoryFragment.newInstance(18);
		MainActivity.savedTopVideosFragment = TopMusicTubeFragment.newInstance(11);
		MainActivity.savedTopSongsFragment = SongListFragment.newInstance(20);
		MainActivity.savedTopAlbumsFragment = LibraryFragment2.newInstance(25);
		MainActivity.savedTopArtistsFragment = TopArtistFragment.newInstance(15);
		MainActivity.savedGenreListFragment = GenreFragment.newInstance();
		MainActivity.defaultFragment = new MainPagerFragment();
		SongDetailFragment.currentSong = null;
		SongDetailFragment.onlineSongs = new ArrayList<Song>();
		SongDetailFragment.playlist = new ArrayList<Song2>();
		SongDetailFragment.onlineIndex = 0;
		SongDetailFragment.libraryType = 7;
		YouTubeFragment.playbackState = AppConfig.stateStopped;
		MusicPlayerService.instance = null;
		MusicPlayerService.mediaPlayer = null;
		MusicPlayerService.currentSong = null;
		MusicPlayerService.playbackState = MusicPlayerService.PlaybackState.Stopped;
		PlayQueue.songList2 = new ArrayList<Song>();
		PlayQueue.currentIndex2 = 0;
		PlayQueue.videoMode = false;
		PlayQueue.showSongList = true;
		PlayQueue.albumArtVisible = true;
	}

	/** A tap on a row of the drawer list, then waits until its page is in place. */
	public static void drawerRow(FragmentActivity activity, int row) {
		ListView drawer = (ListView) activity.findViewById(R.id.listview_drawer);
		// A fresh row view is built from the adapter and passed in, with the row used as both
		// position and id.
		drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
		settle(activity);
	}

	/** Runs the main looper until no fragment transaction is pending. */
	public static void settle(final FragmentActivity activity) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// executePendingTransactions returns true while it still ran something, so the
				// wait ends on the first pass that finds nothing to run.
				return !activity.getSupportFragmentManager().executePendingTransactions();
			}
		});
	}

	/** The page the drawer put in the content frame. */
	public static Fragment content(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The title a grid row shows. */
	public static String rowTitle(AdapterView<?> grid, int position) {
		// Builds a new row view with no convertView, so the title comes from the adapter's current
		// data.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.titleYoutubeTxt)).getText().toString();
	}

	/** How many registered receivers take the given broadcast action. */
	public static int receivers(String action) {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	/** The text of the app's own toast layout, latest toast. */
	public static String toastText() {
		// Throws NullPointerException when no toast was shown or when its view has no
		// contentToast.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.contentToast)).getText().toString();
	}

	/** Starts the stub web server once, points the app's API addresses at it, and lets media play. */
	public static void startServer() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port; the actual port is read back below.
				server = StubServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		ApiUrls.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
		// Every data source is known to the shadow player, with a 5000 ms duration and a 10 ms
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(5000, 10);
			}
		});
	}

	/**
	 * Runs the main looper until the condition holds: background loads (AsyncTasks against the stub
	 * server) take real time. Fails after thirty seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline uses the wall clock because the stub server answers on real threads.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					// AssertionError is an Error, so this timeout passes the catch below
					// unchanged; only exceptions from the condition or from sleep get wrapped.
					throw new AssertionError("condition not reached");
				}
				// Each round runs the posted main-thread work, then sleeps 20 ms so background
				// threads can make progress.
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void bindable(Application app, Class<? extends Service> type) {
		// The service is created once here, and its onBind binder is what every matching bind
		// receives.
		Service service = Robolectric.buildService(type).create().get();
		Intent intent = new Intent(app, type);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, type), service.onBind(intent));
	}
}
