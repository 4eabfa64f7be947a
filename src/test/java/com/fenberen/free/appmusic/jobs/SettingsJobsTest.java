/*
 * Robolectric tests open Settings the way a user does, from the main screen's menu, and check that
 * each row stores its choice or runs its action. openSettings starts MainActivity once per test,
 * selects the settings item and builds SettingsActivity from the intent that selection started.
 * tap, pickRegion, confirm and text then act on that screen and its latest dialog. Results are
 * read back from SettingsStore, AppConfig, the two database helpers, toasts and recorded
 * broadcasts.
 */
package com.fenberen.free.appmusic.jobs;

import static com.fenberen.free.appmusic.AppTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.fenberen.free.appmusic.AppTestSupport;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.model.SearchKeyword;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.myactivities.MainActivity;
import com.fenberen.free.appmusic.myactivities.SettingsActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10, jobs 43-48 (screens.md section 7): the rows of the Settings screen, opened from the app menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private Application app;
	private MainActivity main;
	/**
	 * Replaced on every openSettings call, so the helpers always act on the newest settings
	 * screen.
	 */
	private SettingsActivity settings;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	/** Starts the app (if not yet) and opens Settings from its menu. */
	private void openSettings() {
		// A main screen the test has already started is reused, so loading songs before opening
		// Settings does not start a second one.
		if (main == null) {
			main = AppTestSupport.startMain();
		}
		main.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.actionSettings)));
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		// The started intent is consumed and handed to a built SettingsActivity, as the platform
		// would do.
		settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
	}

	private void tap(int row) {
		settings.findViewById(row).performClick();
	}

	private void pickRegion(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.regionListView);
		// Clicks the row view the adapter builds, so the choice goes through that view's own
		// listener.
		list.getAdapter().getView(position, null, list).performClick();
	}

	private void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the positive button lets work that the dialog posted, such as its toast,
		// run before the checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	@Test
	public void top100AndYoutubeCountriesAreChosenApart() {
		openSettings();
		tap(R.id.regionLayout);
		pickRegion(1);
		assertEquals("United Kingdom", text(R.id.nameRegionTxt));
		tap(R.id.regionYoutubeLayout);
		// The two region rows store separate choices: picking France for the second row leaves the
		// first row on United Kingdom.
		pickRegion(2);
		assertEquals("France", text(R.id.nameRegionYoutubeTxt));
		assertEquals("United Kingdom", text(R.id.nameRegionTxt));
		// getCountryYoutube returns the first row's choice (GB) and loadCountryYoutube the second
		// row's (FR).
		assertEquals("GB", SettingsStore.getInstance(app).getCountryYoutube().getCode());
		assertEquals("FR", SettingsStore.getInstance(app).loadCountryYoutube().getCode());
	}

	@Test
	public void soundEffectsOpenTheEqualizerOrSayThereIsNone() {
		openSettings();
		tap(R.id.soundEffectLayout);
		// With no equalizer installed, tapping the row only shows a toast.
		assertEquals(settings.getString(R.string.f5bhqtym0nxhvn5d6lwm971yzg33hnhmvx7landu8), toastText());

		ResolveInfo equalizer = new ResolveInfo();
		equalizer.activityInfo = new ActivityInfo();
		equalizer.activityInfo.packageName = "com.example.equalizer";
		equalizer.activityInfo.name = "com.example.equalizer.Panel";
		// Once an activity resolves the control-panel action, the same tap starts it for a result.
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL), equalizer);
		tap(R.id.soundEffectLayout);
		assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL,
				Shadows.shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void resetFavouriteScoresZeroesEverySong() {
		openSettings();
		// Two device songs with scores, as the library scan stores them.
		SQLiteDatabase db = MusicDatabase.getInstance(app).getWritableDatabase();
		// Raw inserts with points 5 and 9; after the reset, every song read through MusicDatabase2
		// must have 0.
		db.execSQL("INSERT INTO tb_song_imusic (song_id_imusic, song_title_imusic, song_point_imusic) VALUES (?, ?, ?)", new Object[] {"1", "One", 5});
		db.execSQL("INSERT INTO tb_song_imusic (song_id_imusic, song_title_imusic, song_point_imusic) VALUES (?, ?, ?)", new Object[] {"2", "Two", 9});
		tap(R.id.resetScoreFavorAllSongLayout);
		confirm();
		ArrayList<Song> songs = MusicDatabase2.getInstance(app).getAllSongs();
		assertEquals(2, songs.size());
		for (Song song : songs) {
			assertEquals(0, song.getPoint());
		}
		assertEquals(settings.getString(R.string.o_egx3g2hq_igp62p0llesklbn3z_0btt0wi_o334), toastText());
	}

	@Test
	public void clearSearchHistoryDropsTheKeywordsAndTellsTheScreens() {
		openSettings();
		// Both keywords start with "lo", so the prefix search finds 2 before the clear and 0
		// after.
		MusicDatabase2.getInstance(app).insertSearchKeyword(new SearchKeyword("love", "1", 0));
		MusicDatabase2.getInstance(app).insertSearchKeyword(new SearchKeyword("lonely", "2", 0));
		assertEquals(2, MusicDatabase2.getInstance(app).searchKeywords("lo").size());
		tap(R.id.cleanKeySearchLayout);
		confirm();
		assertEquals(0, MusicDatabase2.getInstance(app).searchKeywords("lo").size());
		// The last recorded broadcast must be the search-keyword update action, so open screens
		// can refresh their suggestions.
		assertEquals("com.fenberen.free.appmusic.ACTION_UPDATE_KEY_SEARCH_APPMUSIC",
				Shadows.shadowOf(app).getBroadcastIntents().get(Shadows.shadowOf(app).getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void clearSongCacheEmptiesTheCacheAndClosesSettings() {
		main = AppTestSupport.startMain();
		ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
		// Drawer row 2 loads the top songs, which fills the song cache with at least two entries.
		drawer.performItemClick(null, 2, 2);
		// The top-songs load caches the chart's songs.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MusicDatabase2.getInstance(app).getSongIdMap().size() >= 2;
			}
		});
		openSettings();
		tap(R.id.cleanCacheSongLayout);
		confirm();
		// Clearing the cache also closes Settings; the wait covers the asynchronous finish before
		// the empty map is checked.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return settings.isFinishing();
			}
		});
		assertEquals(0, MusicDatabase2.getInstance(app).getSongIdMap().size());
	}

	@Test
	public void autoCacheAndAutoPlayCheckboxesAreStored() {
		openSettings();
		CheckBox autoCache = (CheckBox) settings.findViewById(R.id.autoCacheSongCheckBox);
		CheckBox autoPlay = (CheckBox) settings.findViewById(R.id.autoPlaySongCheckBox);
		// Defaults: auto-cache on, auto-play off; one click each stores the opposite values, and
		// auto-cache also updates AppConfig.
		assertTrue(autoCache.isChecked());
		assertFalse(autoPlay.isChecked());
		autoCache.performClick();
		autoPlay.performClick();
		assertFalse(SettingsStore.getInstance(app).isAutoCacheSongTube());
		assertFalse(AppConfig.autoCache);
		assertTrue(SettingsStore.getInstance(app).isAutoPlaySongTube());
	}
}
