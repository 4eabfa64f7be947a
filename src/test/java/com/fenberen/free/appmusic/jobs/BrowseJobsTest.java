/*
 * Drives the main screen through the browse jobs: the drawer and default page at start, the five
 * home tabs, the country's top songs and top videos, and a few other lists built from the same
 * fragments. Before each test, freshApp resets the app, and start() stores a country, when one is
 * given, before MainActivity is created, so the first loads already use it. Tests open pages by
 * drawer row position and then poll with AppTestSupport.waitFor, because the lists fill in the
 * background. Results are read from the views and from static fields such as
 * BaseMusicActivity.otherApps, SongDetailFragment.currentSong and
 * MusicPlayerService.playbackState.
 */
package com.fenberen.free.appmusic.jobs;

import static com.fenberen.free.appmusic.AppTestSupport.content;
import static com.fenberen.free.appmusic.AppTestSupport.drawerRow;
import static com.fenberen.free.appmusic.AppTestSupport.rowTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.fenberen.free.appmusic.AppTestSupport;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.artist.PlaylistLibraryFragment;
import com.fenberen.free.appmusic.artist.SongListFragment;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.MainPagerFragment;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.model.Country;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.myactivities.BaseMusicActivity;
import com.fenberen.free.appmusic.myactivities.MainActivity;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity;
import com.fenberen.free.appmusic.myactivities.SongListActivity;
import com.fenberen.free.appmusic.playermusic.MusicPlayerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** Issue 10, jobs 1-4 (screens.md section 7): start, home tabs, top songs and top videos of the country. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	/**
	 * Set by start(); every test calls start() before it touches the activity.
	 */
	private MainActivity activity;
	/**
	 * Created on the first player intent seen in the audio-mode poll and kept for later ones, so
	 * every intent reaches the same service instance.
	 */
	private ServiceController<MusicPlayerService> player;

	@Before
	public void freshApp() throws Exception {
		AppTestSupport.freshApp();
	}

	/**
	 * A null country leaves the one freshApp leaves stored; otherwise the code is passed as both
	 * of the Country's first two fields.
	 */
	private void start(String country) {
		if (country != null) {
			// The Top-100 country (top songs) and the YouTube country (top videos), as Settings stores them.
			SettingsStore settings = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
			settings.setCountryYoutube(new Country(country, country, "", "", true));
			settings.saveCountryYoutube(new Country(country, country, "", "", true));
		}
		activity = AppTestSupport.startMain();
	}

	@Test
	public void startShowsDrawerDefaultPageAndLoadsOtherApps() {
		start(null);
		ListView drawer = (ListView) activity.findViewById(R.id.listview_drawer);
		// drawerRow positions in these tests (0 home, 2 top songs, 3 top videos) index into this
		// adapter.
		assertEquals(13, drawer.getAdapter().getCount());
		assertTrue(content(activity) instanceof PlaylistLibraryFragment);
		// The other-apps list fills after the first screen is shown, so it is polled rather than
		// asserted at once.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BaseMusicActivity.otherApps.size() > 0;
			}
		});
		// The other apps of this app's group ("g1"), without this app's own entry.
		assertEquals(2, BaseMusicActivity.otherApps.size());
		assertEquals("Other App", BaseMusicActivity.otherApps.get(0).getName());
		assertEquals("Web Radio", BaseMusicActivity.otherApps.get(1).getName());
	}

	@Test
	public void homeTabsShowTheFivePages() {
		start(null);
		// Row 0 opens the pager that holds the home tabs.
		drawerRow(activity, 0);
		assertTrue(content(activity) instanceof MainPagerFragment);
		ViewPager pager = (ViewPager) content(activity).getView().findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		// Swiping shows each page in turn; the first two (top songs, top videos) fill from the stub's charts.
		HashSet<Class<?>> pages = new HashSet<Class<?>>();
		for (int i = 0; i < 5; i++) {
			// Passing false jumps straight to the page; idling the main looper lets the pager
			// adapter create and attach that page's fragment before it is looked up.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			// FragmentPagerAdapter tags each page it creates "android:switcher:<pager
			// id>:<position>", so this finds page i in the child fragment manager of the pager's
			// host.
			Fragment page = content(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
			assertNotNull(page.getView());
			pages.add(page.getClass());
			if (i < 2) {
				waitRows(page.getView(), 2);
			}
		}
		// Five distinct classes show that each position gives its own page fragment rather than
		// one page repeated.
		assertEquals(5, pages.size());
	}

	@Test
	public void homeTabsShownAgainListenForTheCountryOnce() {
		start(null);
		drawerRow(activity, 0);
		ViewPager pager = (ViewPager) content(activity).getView().findViewById(R.id.pager);
		String nation = "com.fenberen.free.appmusic.ACTION_UPDATE_NATION_SONG_APPMUSIC";
		showPage(pager, 2);
		// The baseline is taken after pages 0 and 2 have each been created once.
		int listening = AppTestSupport.receivers(nation);
		// Top songs (page 0) and top albums (page 2) lose their views and get new ones.
		showPage(pager, 0);
		showPage(pager, 2);
		assertEquals(listening, AppTestSupport.receivers(nation));
	}

	/**
	 * The genres tab must hold exactly as many rows as the genres array, so a genre already in the
	 * database is not listed a second time.
	 */
	@Test
	public void theGenresTabListsEachGenreOnceWhenSomeAreSaved() {
		// A genre saved with its thumbnail in an earlier session.
		MusicDatabase2.getInstance(RuntimeEnvironment.getApplication()).saveGenre(new GenreItem("21", "Rock", "http://127.0.0.1/rock.png"));
		start(null);
		drawerRow(activity, 0);
		ViewPager pager = (ViewPager) content(activity).getView().findViewById(R.id.pager);
		// Page 4 is the genres tab; its list is looked up once and read in the poll.
		final ListView list = (ListView) showPage(pager, 4).getView().findViewById(R.id.songListView);
		final int genres = activity.getResources().getStringArray(R.array.genres).length;
		// The wait uses >= so that an over-full list still ends the wait and then fails the exact
		// check below instead of timing out.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() >= genres;
			}
		});
		assertEquals(genres, list.getAdapter().getCount());
	}

	/**
	 * Same steps as the loop in homeTabsShowTheFivePages; returns null if the pager has not
	 * created a fragment for that position.
	 */
	private Fragment showPage(ViewPager pager, int position) {
		pager.setCurrentItem(position, false);
		shadowOf(Looper.getMainLooper()).idle();
		return content(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
	}

	@Test
	public void topSongsListTheChartAndTapPlays() {
		start(null);
		// Row 2 shows the top songs as the content fragment itself, not inside the pager.
		drawerRow(activity, 2);
		final AdapterView<?> grid = (AdapterView<?>) content(activity).getView().findViewById(R.id.songGridView);
		waitRows(grid, 2);
		// The US chart, in chart order.
		assertEquals("Song One", rowTitle(grid, 0));
		assertEquals("Summer Love", rowTitle(grid, 1));

		// Video mode (the default): the tap finds the song's video and opens the video panel.
		grid.performItemClick(null, 0, 0);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// All three must hold together: the tapped song was resolved to its video id and
				// the panel is shown.
				return SongDetailFragment.currentSong != null && "vA01x7Kq2Zp".equals(SongDetailFragment.currentSong.getVideoId())
						&& activity.findViewById(R.id.draggable_panel).getVisibility() == View.VISIBLE;
			}
		});

		// Audio mode (the video check box unticked): the tap plays the song's stream.
		RoboMenuItem video = new RoboMenuItem(R.id.actionVideoCheckBox);
		video.setCheckable(true);
		video.setChecked(true);
		activity.onOptionsItemSelected(new MenuItemWrapper(video));
		grid.performItemClick(null, 1, 1);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The host runs the player service intents the app starts, and the media player prepares in clock time.
				Intent intent;
				// Drains every service start queued so far; only intents with the player's action
				// prefix are handed to the service, and the rest are dropped.
				while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
					if (intent.getAction() != null && intent.getAction().startsWith("com.fenberen.free.appmusic.musicplayer.action.")) {
						player = player == null ? Robolectric.buildService(MusicPlayerService.class, intent).create() : player.withIntent(intent);
						// Delivers the intent to the service with flags 0 and start id 1.
						player.startCommand(0, 1);
					}
				}
				// Each poll moves the main looper on by 10 ms of clock time so that the prepare
				// step can finish.
				ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
				return MusicPlayerService.playbackState == MusicPlayerService.PlaybackState.Playing;
			}
		});
		// Row 1 was tapped, and "Summer Love" is row 1 in the chart order checked above.
		assertEquals("Summer Love", MusicPlayerService.currentSong.getTitle());
	}

	@Test
	public void aCountryWithNoChartShowsTheEmptyState() {
		start("KR");
		drawerRow(activity, 2);
		waitEmpty(R.id.songGridView, R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi);
		// rows() searches the whole page, so no list on it may hold any item.
		assertEquals(0, rows(content(activity).getView()));
		drawerRow(activity, 3);
		waitEmpty(R.id.songYoutubeTopListView, R.string.there_is_no_video);
		assertEquals(0, videoIds((AdapterView<?>) content(activity).getView().findViewById(R.id.songYoutubeTopListView)).size());
	}

	@Test
	public void topVideosListAndLoadMoreWithoutRepeats() {
		start(null);
		drawerRow(activity, 3);
		LoadMoreListView list = (LoadMoreListView) content(activity).getView().findViewById(R.id.songYoutubeTopListView);
		waitRows(list, 20);
		// Only Song2 items are counted, so the load-more footer row does not change the number.
		assertEquals(20, videoIds(list).size());

		// The user scrolls to the end: the next page (nextPageToken) is added.
		scrollToEnd(list);
		assertEquals(25, videoIds(list).size());
		// Past the last page there is no token, and the first page comes again: nothing is listed twice.
		scrollToEnd(list);
		assertEquals(25, videoIds(list).size());
		assertEquals(25, new HashSet<String>(videoIds(list)).size());
	}

	@Test
	public void topSongsKeepTheirOwnTypeBesideASongListOfAnotherType() {
		start(null);
		drawerRow(activity, 2);
		SongListFragment page = (SongListFragment) content(activity);
		AdapterView<?> grid = (AdapterView<?>) page.getView().findViewById(R.id.songGridView);
		waitRows(grid, 2);
		// A song list of the stored songs (type 22, the library tabs' first page) comes up beside it.
		activity.getSupportFragmentManager().beginTransaction().add(SongListFragment.newInstance(22), "songs").commit();
		AppTestSupport.settle(activity);
		// The top songs page still menus the chart's first song.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.moreFunctionLayout).performClick();
		assertEquals("Song One", page.selectedSongItem.getTitle());
	}

	@Test
	public void topSongsTurnedLeaveNoListenerBehind() {
		start(null);
		drawerRow(activity, 2);
		waitRows(content(activity).getView(), 2);
		String cache = "com.fenberen.free.appmusic.ACTION_UPDATE_CACHE_APPMUSIC";
		int listening = AppTestSupport.receivers(cache);
		// Turning the device rebuilds the screen; the kept page listens from its new view only.
		activity.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(listening, AppTestSupport.receivers(cache));
	}

	@Test
	public void aWatchHistorySongListShowsAndPlaysItsVideos() {
		start(null);
		Song2 watched = new Song2();
		watched.setId("vA01x7Kq2Zp");
		watched.setTitle("Song One");
		watched.setMarkWatch(0);
		// The watched video is stored before the page is created, so the type-14 list reads it on
		// its first load.
		MusicDatabase2.getInstance(activity).insertVideo(watched);
		// A song list of the watch history (type 14) lists the watched video, and a tap plays it.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, SongListFragment.newInstance(14)).commit();
		AppTestSupport.settle(activity);
		AdapterView<?> grid = (AdapterView<?>) content(activity).getView().findViewById(R.id.songGridView);
		waitRows(grid, 1);
		assertEquals("Song One", rowTitle(grid, 0));
		grid.performItemClick(null, 0, 0);
		// No wait here: the tap must set currentSong while the click is handled.
		assertEquals("vA01x7Kq2Zp", SongDetailFragment.currentSong.getVideoId());
	}

	@Test
	public void theTopSongScreensFetchTheChartWhenNoneIsKept() {
		start(null);
		// The extras of the country's top songs (type_lib 20); nothing of the chart is kept yet.
		for (Class<? extends BaseMusicActivity> type : Arrays.asList(SongListActivity.class, MusicDetailActivity.class)) {
			Intent intent = new Intent(activity, type);
			intent.putExtra("type_lib", 20);
			intent.putExtra("value_name_lib", "Top songs");
			final BaseMusicActivity screen = Robolectric.buildActivity(type, intent).setup().get();
			final ListView list = (ListView) screen.findViewById(R.id.songYoutubeTopListView);
			AppTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The cast assumes a list with header or footer rows, whose adapter is a
					// wrapper; the wrapped adapter counts the songs alone.
					return ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= 2
							&& screen.findViewById(R.id.noSongTxt).getVisibility() == View.GONE;
				}
			});
		}
	}

	/** Waits until the list shows its empty view, the no-items text. */
	private void waitEmpty(int listId, final int textId) {
		// The list and the text view are found once, on the content page as it stands when the
		// helper is called.
		final AdapterView<?> list = (AdapterView<?>) content(activity).getView().findViewById(listId);
		final TextView empty = (TextView) content(activity).getView().findViewById(R.id.noSongTxt);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The empty view must be this page's noSongTxt, shown, with exactly the expected
				// string.
				return list.getEmptyView() == empty && empty.getVisibility() == View.VISIBLE
						&& empty.getText().toString().equals(activity.getString(textId));
			}
		});
	}

	/** Scrolls the list to its last row and waits until the load-more footer is hidden again. */
	private static void scrollToEnd(LoadMoreListView list) {
		// The last adapter row is taken to be the load-more footer, and its first child the
		// progress view.
		ListAdapter adapter = list.getAdapter();
		final View progress = ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
		// The touch-scroll state comes first so the scroll that follows counts as one made by the
		// user.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// First visible is count - 6 with 6 rows visible, so first + visible equals the total: for
		// a count of 21, rows 15 to 20 are shown and the last row is in view.
		list.onScroll(list, adapter.getCount() - 6, 6, adapter.getCount());
		// The progress view must show as soon as the scroll is handled, before the next page
		// arrives.
		assertEquals(View.VISIBLE, progress.getVisibility());
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
	}

	/**
	 * Keeps the ids in adapter order and keeps duplicates, so putting them into a HashSet shows
	 * any repeat.
	 */
	private static List<String> videoIds(AdapterView<?> list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Song2) {
				ids.add(((Song2) list.getAdapter().getItem(i)).getId());
			}
		}
		return ids;
	}

	/** Waits until a list under root (or root itself) holds at least count rows. */
	private static void waitRows(final View root, final int count) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(root) >= count;
			}
		});
	}

	/**
	 * Searches depth first and returns the largest adapter count found, 0 when there is no adapter
	 * view; the maximum, not the sum, so a page with several lists reports its fullest one.
	 */
	private static int rows(View view) {
		int most = 0;
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			most = ((AdapterView<?>) view).getAdapter().getCount();
		}
		// An AdapterView is also a ViewGroup, so its row views are searched as well.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				most = Math.max(most, rows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return most;
	}

}
