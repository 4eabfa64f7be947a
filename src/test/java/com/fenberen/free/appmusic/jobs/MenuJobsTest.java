/*
 * Robolectric tests drive the main screen's search view, Back key, Top-100 country choice and
 * app-menu rows, then check the dialogs, started intents, toasts and static state they leave
 * behind. setUp builds a fresh MainActivity for every test. The helpers stand in for the user:
 * menu hands a menu item to onOptionsItemSelected, drawer clicks a navigation row and flushes
 * fragment transactions, and rows and grid wait until an adapter holds enough entries. runServices
 * stands in for the platform by building MusicPlayerService for each queued player intent.
 * installHandler adds fake package-manager entries, and these decide which apps a chooser can
 * offer.
 */
package com.fenberen.free.appmusic.jobs;

import static com.fenberen.free.appmusic.AppTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.actionbarsherlock.widget.SearchView;
import com.fenberen.free.appmusic.AppTestSupport;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.detail.PlayQueue;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.detail.YouTubeFragment;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.myactivities.BaseMusicActivity;
import com.fenberen.free.appmusic.myactivities.MainActivity;
import com.fenberen.free.appmusic.myactivities.SettingsActivity;
import com.fenberen.free.appmusic.playermusic.MusicPlayerService;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10, jobs 33-38 and 40-42 (screens.md section 7): the search view, Back and the app menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Screen under test, made new in setUp so no test sees another's views or dialogs.
	 */
	private MainActivity activity;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Runs before startMain so the activity is created on the state this call prepares.
		AppTestSupport.freshApp();
		activity = AppTestSupport.startMain();
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the player-service intents the app has started, as the host would. */
	private void runServices() {
		Intent intent;
		// Each call removes one intent from the recorded queue, so the loop drains every service
		// start and stops on null.
		while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
			// Only player actions are run; any other started service is consumed here and dropped.
			if (intent.getAction() != null && intent.getAction().startsWith("com.fenberen.free.appmusic.musicplayer.action.")) {
				// A new service is built per intent, so only its static fields (playbackState,
				// currentSong) carry over between commands; flags 0 and startId 1 are fixed.
				Robolectric.buildService(MusicPlayerService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/** A tap on an app-menu row; ActionBarSherlock hands the screen its own item type. */
	private void menu(MenuItem item) {
		// The activity takes ActionBarSherlock's MenuItem type, so the Robolectric item is wrapped
		// before it is handed over.
		activity.onOptionsItemSelected(new MenuItemWrapper(item));
	}

	private void menu(int id) {
		// An item with only an id, not checkable, which is enough for plain command rows.
		menu(new RoboMenuItem(id));
	}

	private void drawer(int row) {
		ListView drawer = (ListView) activity.findViewById(R.id.listview_drawer);
		// No row view is passed; position and id are both the row index.
		drawer.performItemClick(null, row, row);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// executePendingTransactions returns true while it still ran something, so waiting
				// for false means the click's fragment changes have all been applied.
				return !activity.getSupportFragmentManager().executePendingTransactions();
			}
		});
	}

	/** The search view the menu put in the action bar. */
	private SearchView searchView() {
		// Searches the whole window, action bar included, because the search view is not under the
		// content view.
		return (SearchView) find(activity.getWindow().getDecorView(), SearchView.class);
	}

	/**
	 * Depth-first pre-order search: the view itself is tested before its children, and the first
	 * match wins; returns null if nothing in the tree matches.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list, once it shows at least min rows (a load-more footer is not a row). */
	private static ListView rows(final ListView list, final int min) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getCount includes footers, so they are subtracted: three songs plus a load-more
				// footer give 4 - 1 = 3 rows.
				return list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() >= min;
			}
		});
		return list;
	}

	private static AdapterView<?> grid(final View page, final int min) {
		final AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.songGridView);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The grid's adapter count is used as it is; no footer is subtracted here.
				return grid.getAdapter() != null && grid.getAdapter().getCount() >= min;
			}
		});
		return grid;
	}

	/** Lets the host offer an app for an intent of this action and type. */
	private void installHandler(String action, String type, String packageName) {
		// Builds the minimum ResolveInfo a chooser needs: package, activity name, application
		// package and a label to show.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.nonLocalizedLabel = packageName;
		Intent intent = new Intent(action);
		// With a null type the registered intent carries only the action, so it matches intents
		// that have no MIME type.
		if (type != null) {
			intent.setType(type);
		}
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	// ---- job 33: search ----

	@Test
	public void searchListsTheMatchingVideosPlaysTheTappedOneAndSuggestsTheKeyword() {
		SearchView search = searchView();
		// Remembers the latest dialog, so the next step can prove that no new one opened.
		Dialog before = ShadowDialog.getLatestDialog();
		// Submitting an empty query must not open the results dialog.
		search.setQuery("", true);
		assertSame(before, ShadowDialog.getLatestDialog());
		search.setQuery("zzz", true);
		final TextView none = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.noResultTxt);
		// Results load asynchronously, so the test waits for the no-result message before it
		// checks that it is visible.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return none.getText().toString().equals(activity.getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
			}
		});
		assertEquals(View.VISIBLE, none.getVisibility());

		search.setQuery("love", true);
		// Waits for at least two rows, then asserts exactly three, all ending in " Love", from the
		// test data.
		ListView list = rows((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.songOnlineVideoListView), 2);
		assertEquals(3, list.getCount() - list.getFooterViewsCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(((Song2) list.getItemAtPosition(i)).getTitle().endsWith(" Love"));
		}
		// The item is read before the tap, so the check below compares against what was on screen.
		Song2 tapped = (Song2) list.getItemAtPosition(1);
		list.performItemClick(null, 1, 1);
		// Playback starts asynchronously; the current song is compared only once YouTubeFragment
		// reports running.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return YouTubeFragment.playbackState == AppConfig.stateRunning;
			}
		});
		assertEquals(tapped.getTitle(), SongDetailFragment.currentSong.getTitle());

		// Submit false only types text. The earlier submitted "love" starts with "lo" and "zzz"
		// does not, so exactly one suggestion is expected.
		search.setQuery("lo", false);
		Cursor suggestions = search.getSuggestionsAdapter().getCursor();
		assertEquals(1, suggestions.getCount());
		suggestions.moveToFirst();
		assertEquals("love", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
	}

	/** In audio mode the search lists the iTunes songs and a tap queues them for the player service. */
	@Test
	public void searchInAudioModeQueuesTheChartSongsForThePlayer() {
		// A checkable item that starts checked, so the first selection flips the mode from video
		// to audio.
		RoboMenuItem video = new RoboMenuItem(R.id.actionVideoCheckBox);
		video.setCheckable(true);
		video.setChecked(true);
		menu(video);
		searchView().setQuery("night", true);
		// Audio mode shows its results in a different list view from the video search.
		ListView list = rows((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.songYoutubeTopListView), 2);
		list.performItemClick(null, 1, 1);
		// The whole result list, footer excluded, is copied into the queue, and the tapped row 1
		// becomes the current index.
		assertEquals(list.getCount() - list.getFooterViewsCount(), PlayQueue.songList2.size());
		assertEquals(1, PlayQueue.currentIndex2);
		assertEquals(37, PlayQueue.libType);
		// runServices sits inside the wait because the player intent may be started only after the
		// tap has been handled.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				runServices();
				return MusicPlayerService.playbackState == MusicPlayerService.PlaybackState.Playing;
			}
		});
		assertEquals(PlayQueue.songList2.get(1).getTitle(), MusicPlayerService.currentSong.getTitle());
	}

	// ---- job 34: Back ----

	@Test
	public void backPopsTheDetailScreenFirstThenAsksToExit() {
		// Drawer row 6 shows a grid; tapping its entry 1 opens the fragment tagged detail.
		drawer(6);
		AdapterView<?> genres = grid(activity.findViewById(R.id.content_frame), 2);
		genres.performItemClick(null, 1, 1);
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("detail").isVisible());
		Dialog before = ShadowDialog.getLatestDialog();

		// The first Back only removes the detail fragment; the unchanged latest dialog proves that
		// no exit prompt appeared.
		activity.onBackPressed();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("detail"));
		assertSame(before, ShadowDialog.getLatestDialog());

		// With nothing left to pop, Back shows the exit confirmation; its confirm button starts a
		// view intent for the app's store page.
		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(activity.getString(R.string.t7geieecb5r6g5f9k4pzt2glftijogdnuz5neluj3),
				((TextView) exit.findViewById(R.id.messageConfirmTxt)).getText().toString());
		exit.findViewById(R.id.confirmDeleteBtn).performClick();
		Intent rate = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.fenberen.free.appmusic", rate.getDataString());
	}

	// ---- job 35: Top-100 country ----

	@Test
	public void choosingTheTop100CountryChangesTheTopSongs() {
		// Drawer row 2 is the top-songs list; under the default country its first song is "Song
		// One".
		drawer(2);
		topSong("Song One");

		menu(R.id.actionSelectNationTop);
		// Country row 1 stores the code GB.
		pickCountry(1);
		assertEquals("GB", SettingsStore.getInstance(app).getCountryYoutube().getCode());
		// Leaving for row 9 and coming back makes the list load again under the new country.
		drawer(9);
		drawer(2);
		topSong("Highway Fire");

		// A country with no chart (Canada) leaves the list empty instead of failing.
		menu(R.id.actionSelectNationTop);
		// Country row 6 turns off the support flag, and the reloaded grid must end up with zero
		// entries.
		pickCountry(6);
		assertFalse(SettingsStore.getInstance(app).isYoutubeSupport());
		drawer(9);
		drawer(2);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return topSongs().getAdapter().getCount() == 0;
			}
		});
	}

	/**
	 * Looks up the fragment now in content_frame on every call, so after drawer navigation it
	 * finds the new fragment's grid.
	 */
	private AdapterView<?> topSongs() {
		return (AdapterView<?>) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(R.id.songGridView);
	}

	/** Waits until the top-songs grid starts with this title. */
	private void topSong(final String title) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> grid = topSongs();
				// Row 0 is built through the adapter rather than read from a laid-out child, so
				// the check does not depend on a layout pass.
				return grid.getAdapter() != null && grid.getAdapter().getCount() >= 2 && title.equals(
						((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.titleYoutubeTxt)).getText().toString());
			}
		});
	}

	private void pickCountry(int position) {
		ListView countries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.regionListView);
		// Clicks the row view that the adapter builds, so the country is chosen by that view's own
		// click listener and not by the list's item click.
		countries.getAdapter().getView(position, null, countries).performClick();
	}

	// ---- jobs 36-38, 40-42: the app menu ----

	@Test
	public void shareTheAppSendsTheLinkToTheChosenApp() {
		// Two text/plain send handlers are registered, so the chooser must list exactly two apps.
		installHandler(Intent.ACTION_SEND, "text/plain", "com.example.mail");
		installHandler(Intent.ACTION_SEND, "text/plain", "com.example.chat");
		menu(R.id.actionShare);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView apps = chooser.getListView();
		assertEquals(2, apps.getAdapter().getCount());
		apps.performItemClick(null, 1, 1);
		Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The expected package is read from the chooser's row 1, so the check does not depend on
		// the order in which the handlers were registered.
		assertEquals(((ResolveInfo) apps.getAdapter().getItem(1)).activityInfo.packageName, sent.getComponent().getPackageName());
		assertEquals(activity.getString(R.string.ytez2oalbw0vkmh3hycr4h45cdh_4puss5x2yuiy2), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheStorePageOrSaysThereIsNoStore() {
		menu(R.id.actionRate);
		// Without activity checking, the store intent is simply recorded as started.
		Intent rate = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + activity.getString(R.string.zgjy5460605rw6qfau2ei82fnwn43ma38si829un3), rate.getDataString());

		// With checkActivities on, starting an intent that no activity resolves fails, so the
		// second tap must end in the no-store toast.
		Shadows.shadowOf(app).checkActivities(true);
		menu(R.id.actionRate);
		assertEquals(activity.getString(R.string.q_pv1qzcec7m2els15jpydwk85_36oka702tq_l4x), toastText());
	}

	@Test
	public void otherAppsListsTheBackendsAppsAndOpensThem() {
		// The other-apps list fills asynchronously; the menu is opened only after it holds two
		// entries.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BaseMusicActivity.otherApps.size() == 2;
			}
		});
		menu(R.id.actionOtherApp);
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.freeAppListView);
		assertEquals(2, apps.getAdapter().getCount());
		apps.performItemClick(null, 0, 0);
		assertEquals("market://details?id=com.example.other", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
		apps.performItemClick(null, 1, 1);
		assertEquals("https://example.com/radio", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

		// a link that no installed app handles does nothing
		Shadows.shadowOf(app).checkActivities(true);
		apps.performItemClick(null, 1, 1);
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void autoCacheToggleFlipsTheFlagAndItsCheckMark() {
		assertTrue(AppConfig.autoCache);
		RoboMenu built = new RoboMenu(activity);
		// Builds the real options menu, so the item has the checkable state from the menu
		// resource, checked to match autoCache being true.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, built);
		MenuItem item = built.findItem(R.id.actionAutoCachePlaying);
		assertTrue(item.isChecked());
		// Each selection of the same item flips both the static flag and the item's check mark.
		menu(item);
		assertFalse(AppConfig.autoCache);
		assertFalse(item.isChecked());
		menu(item);
		assertTrue(AppConfig.autoCache);
		assertTrue(item.isChecked());
	}

	@Test
	public void feedbackOpensAMailChooser() {
		menu(R.id.actionFeedBack);
		Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent; its first EXTRA_EMAIL entry must equal the app's
		// string resource.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(activity.getString(R.string.jwjwvugn443tgwgrko0mue70xy5pzrbqbieg__2up), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void settingsOpensTheSettingsScreen() {
		menu(R.id.actionSettings);
		Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
		// Builds the settings screen from the started intent, as the platform would; its region
		// row shows "United States" by default.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		assertEquals("United States", ((TextView) settings.findViewById(R.id.nameRegionTxt)).getText().toString());
	}
}
