/*
 * Drives the library pages of MainActivity under Robolectric the way a user would. Each test opens
 * a drawer row and waits until the page's list or grid shows the expected number of items. It then
 * clicks rows, item menus and dialogs, and checks toasts, the playing video, settings and the
 * database. All helpers share the one activity created fresh before every test. showing and picker
 * poll through AppTestSupport.waitFor because lists fill later, and most steps call settle so
 * posted work runs before the next check.
 */
package com.fenberen.free.appmusic.jobs;

import static com.fenberen.free.appmusic.AppTestSupport.content;
import static com.fenberen.free.appmusic.AppTestSupport.drawerRow;
import static com.fenberen.free.appmusic.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.etsy.android.grid.ExtendableListView;
import com.fenberen.free.appmusic.AppTestSupport;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.detail.YouTubeFragment;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.myactivities.MainActivity;
import com.fenberen.free.appmusic.myactivities.SongListActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9-13, 30 and 31 of screens.md section 7: the user's own lists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

	/**
	 * Recreated by freshApp before every test; every helper that reads the content page goes
	 * through it.
	 */
	private MainActivity activity;

	@Before
	public void freshApp() throws Exception {
		// Resetting first gives every test the same start, which counts such as the two playlists
		// on the default page rely on.
		AppTestSupport.freshApp();
		activity = AppTestSupport.startMain();
	}

	/** The list or grid of the content page, once it shows exactly count items (headers not counted). */
	private AdapterView<?> showing(int id, final int count) {
		return showing(id, count, count);
	}

	/**
	 * Blocks until the view with this id on the current content page has an adapter whose item
	 * count lies within min and max. The range form serves pages whose size can vary, such as an
	 * artist's videos (2 to 100). The view is looked up once, before waiting, so the page must
	 * already be showing when this is called.
	 */
	private AdapterView<?> showing(int id, final int min, final int max) {
		final AdapterView<?> list = (AdapterView<?>) content(activity).getView().findViewById(id);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Counts come from items, so header rows never add to the total: a grid with one
				// header and two items passes for count 2.
				return list.getAdapter() != null && items(list).getCount() >= min && items(list).getCount() <= max;
			}
		});
		return list;
	}

	/** The list's own adapter, without the header rows. */
	private static Adapter items(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// A ListView wraps its adapter once header views are added, so getAdapter then returns a
		// WrapperListAdapter. Unwrapping gives positions 0 to n-1 for real items only, and every
		// item index in these tests means that.
		return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Number of header rows before item 0, used to turn an item index into an adapter position;
	 * any other AdapterView counts as having none.
	 */
	private static int headers(AdapterView<?> list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount()
				: list instanceof ExtendableListView ? ((ExtendableListView) list).getHeaderViewsCount() : 0;
	}

	private static String title(AdapterView<?> list, int item) {
		// Builds a fresh row from the adapter instead of reading an on-screen child, so it also
		// works for items scrolled out of view.
		View row = items(list).getView(item, null, list);
		return ((TextView) row.findViewById(R.id.titleYoutubeTxt)).getText().toString();
	}

	private void tap(AdapterView<?> list, int item) {
		// performItemClick takes positions in the wrapping adapter, so item 1 under one header is
		// position 2; the view passed is built for that same position.
		int position = item + headers(list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle(activity);
	}

	/** A finger tap on the list's first row on screen, on a spot no button of the row takes; the list decides what it clicks. */
	private void touchFirstRow(AdapterView<?> list) {
		settle(activity);
		// Child 0 is the first row laid out, which on pages with a header is the header itself;
		// the tests use this to check that the header plays or opens nothing.
		View row = list.getChildAt(0);
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Moves the main looper clock on a second so any click the list posts after ACTION_UP runs
		// before the caller checks.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/** Opens the "more" menu of an item and taps one of its rows. */
	private static void more(AdapterView<?> list, int item, int menuRow) {
		// Relies on DialogHelper.contextMenuDialog being the menu this click just opened, so it
		// must run before any other menu opens.
		items(list).getView(item, null, list).findViewById(R.id.moreFunctionLayout).performClick();
		DialogHelper.contextMenuDialog.findViewById(menuRow).performClick();
	}

	/** Types a name into the open save-playlist dialog and presses save. */
	private static void savePlaylist(String name) {
		Dialog dialog = DialogHelper.savePlaylistDialog;
		((EditText) dialog.findViewById(R.id.namePlaylistTxt)).setText(name);
		dialog.findViewById(R.id.savePlaylistBtn).performClick();
	}

	/**
	 * Waits until the add-to-playlist dialog is showing exactly count playlists, then returns its
	 * list. Waiting on the count means a playlist just created from the dialog has appeared before
	 * a row is picked.
	 */
	private static ListView picker(final int count) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = DialogHelper.addToPlaylistDialog;
				return d != null && d.isShowing()
						&& ((ListView) d.findViewById(R.id.songListView)).getAdapter().getCount() == count;
			}
		});
		return (ListView) DialogHelper.addToPlaylistDialog.findViewById(R.id.songListView);
	}

	/**
	 * Returns the item index (headers excluded) of the first row with this title. It fails the
	 * test when none matches, so some tests call it only to assert that a row exists.
	 */
	private static int position(AdapterView<?> list, String title) {
		for (int i = 0; i < items(list).getCount(); i++) {
			if (title.equals(title(list, i))) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Video mode: the YouTube player is playing the given video (any video when null). */
	private void assertVideoPlays(final String videoId) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A null videoId accepts any song, as long as one is current and the player
				// reports running.
				return SongDetailFragment.currentSong != null && YouTubeFragment.playbackState == AppConfig.stateRunning
						&& (videoId == null || videoId.equals(SongDetailFragment.currentSong.getVideoId()));
			}
		});
		// The panel holding the player must be visible too, not only the playback state set.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.draggable_panel).getVisibility());
	}

	/** The top videos page (drawer row 3) with its first page loaded. */
	private AdapterView<?> topVideos() {
		drawerRow(activity, 3);
		// A first page of top videos holds exactly 20 items.
		return showing(R.id.songYoutubeTopListView, 20);
	}

	/** Saves the first two top videos to the favourites, from their menus, one after the other. */
	private AdapterView<?> favouriteTwoTopVideos() throws InterruptedException {
		AdapterView<?> videos = topVideos();
		more(videos, 0, R.id.favoriteLayout);
		// Keeps the two saves a few milliseconds apart; the newest-first checks expect the later
		// save first, so the two need distinct save times.
		Thread.sleep(5);
		more(videos, 1, R.id.favoriteLayout);
		return videos;
	}

	/** Follows the given top artists (drawer row 5) from their menus, in this order. */
	private void follow(int... artists) throws InterruptedException {
		drawerRow(activity, 5);
		AdapterView<?> grid = showing(R.id.artistGridView, 3);
		for (int artist : artists) {
			more(grid, artist, R.id.addToSubscribeLayout);
			Thread.sleep(5);
		}
	}

	/** Back twice: the first minimises the video player, the second leaves the detail page. */
	private void backFromPlayingDetail() {
		activity.onBackPressed();
		activity.onBackPressed();
		// Lets the detail page's removal finish before the caller waits on the list again.
		settle(activity);
	}

	private static void confirmDialog() {
		// Takes the latest dialog, so it must come straight after the click that opened the delete
		// confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmDeleteBtn).performClick();
	}

	@Test
	public void createPlaylistFromTheHeaderAndThePickerThenAddTwoVideos() {
		// Video playlists (drawer row 8, the default page): two seeded playlists, then a new one.
		AdapterView<?> grid = showing(R.id.playlistGridView, 2);
		activity.findViewById(R.id.addNewPlaylistLayout).performClick();
		// An empty name is refused with a toast; the grid only reaches three after the named save.
		savePlaylist("");
		assertEquals(activity.getString(R.string.wzabf91mzf8qt29uwrygpoqehmbscnkp9225aet5r), ShadowToast.getTextOfLatestToast());
		savePlaylist("Road trip");
		showing(R.id.playlistGridView, 3);

		// The add-to-playlist picker of two top videos: "new" makes "Mix", then both go into it.
		AdapterView<?> videos = topVideos();
		String first = ((Song2) items(videos).getItem(0)).getTitle();
		String second = ((Song2) items(videos).getItem(1)).getTitle();
		more(videos, 0, R.id.addToPlaylistLayout);
		// Three rows: the two from the start plus Road trip; creating Mix from inside the picker
		// raises it to four.
		picker(3);
		DialogHelper.addToPlaylistDialog.findViewById(R.id.addNewPlaylistLayout).performClick();
		savePlaylist("Mix");
		ListView picker = picker(4);
		// Mix is found by title because its place among the four is not fixed; the click passes no
		// view.
		picker.performItemClick(null, position(picker, "Mix"), 0);
		more(videos, 1, R.id.addToPlaylistLayout);
		picker = picker(4);
		picker.performItemClick(null, position(picker, "Mix"), 0);
		// This toast follows the second add, so it is checked after both videos went into Mix.
		assertEquals(activity.getString(R.string.r5xaha9jur_wb5e4yj4q8lhundtmnb2c1ht43vtj1), ShadowToast.getTextOfLatestToast());

		// The playlist lists its two videos.
		drawerRow(activity, 8);
		grid = showing(R.id.playlistGridView, 4);
		tap(grid, position(grid, "Mix"));
		AdapterView<?> songs = showing(R.id.songYoutubeListView, 2);
		// The playlist keeps the order in which the videos were added.
		assertEquals(first, title(songs, 0));
		assertEquals(second, title(songs, 1));
	}

	@Test
	public void favouriteVideosListTheSavedVideosAndTapPlays() throws Exception {
		AdapterView<?> videos = favouriteTwoTopVideos();
		Song2 first = (Song2) items(videos).getItem(0);
		Song2 second = (Song2) items(videos).getItem(1);

		drawerRow(activity, 9);
		AdapterView<?> grid = showing(R.id.songGridView, 2);
		// The header row (title and count) plays nothing.
		touchFirstRow(grid);
		// The touch on the header must not set a current song.
		assertEquals(null, SongDetailFragment.currentSong);
		// Job 31: newest first lists the later favourite first, whatever the titles.
		Spinner sort = (Spinner) content(activity).getView().findViewById(R.id.sortSpinner);
		// Selection 1 is the newest-first order.
		sort.setSelection(1);
		settle(activity);
		assertEquals(second.getTitle(), title(grid, 0));
		assertEquals(first.getTitle(), title(grid, 1));
		tap(grid, position(grid, second.getTitle()));
		assertVideoPlays(second.getId());
	}

	@Test
	public void watchHistoryListsTheVideosThatStopped() {
		AdapterView<?> videos = topVideos();
		Song2 first = (Song2) items(videos).getItem(0);
		Song2 second = (Song2) items(videos).getItem(1);
		tap(videos, 0);
		assertVideoPlays(first.getId());
		// The stand-in player ends a video after its fixed length; the queue goes on to the next.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
		assertVideoPlays(second.getId());
		// A second wait lets the second video stop too, so both should now be in the watch
		// history.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);

		drawerRow(activity, 10);
		AdapterView<?> history = showing(R.id.songYoutubeListView, 2);
		touchFirstRow(history);
		// position throws when a title is missing, so these two calls assert that both videos are
		// listed.
		position(history, first.getTitle());
		position(history, second.getTitle());
	}

	@Test
	public void favouriteAlbumsListTheSavedAlbumsPlayAndRemove() {
		drawerRow(activity, 4);
		// The chart shows six albums; items 0 and 2 are saved from their menus.
		AdapterView<?> chart = showing(R.id.songYoutubeTopListView, 6);
		more(chart, 0, R.id.addToSubscribeLayout);
		more(chart, 2, R.id.addToSubscribeLayout);

		drawerRow(activity, 11);
		AdapterView<?> albums = showing(R.id.songYoutubeTopListView, 2);
		assertEquals("Stone Road", ((Album) items(albums).getItem(0)).getName());
		assertEquals("Album X", ((Album) items(albums).getItem(1)).getName());
		tap(albums, 0);
		// Opening an album shows its four songs on the same list id; item 1 must start playback.
		AdapterView<?> songs = showing(R.id.songYoutubeTopListView, 4);
		tap(songs, 1);
		assertVideoPlays(null);

		backFromPlayingDetail();
		// After the two backs the saved albums page shows again with both entries.
		albums = showing(R.id.songYoutubeTopListView, 2);
		more(albums, 0, R.id.deleteLayout);
		albums = showing(R.id.songYoutubeTopListView, 1);
		assertEquals("Album X", ((Album) items(albums).getItem(0)).getName());
		// The stored count must match the page after the delete, not only the list.
		assertEquals(1, MusicDatabase2.getInstance(activity).getAlbumsByType(26).size());
	}

	@Test
	public void followedArtistsListPlayUnfollowAndClearAll() throws Exception {
		follow(0, 2);

		drawerRow(activity, 12);
		AdapterView<?> grid = showing(R.id.artistGridView, 2);
		// The header row opens nothing.
		touchFirstRow(grid);
		// No fragment on the back stack means the header touch opened no artist page.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		tap(grid, position(grid, "Artist C"));
		AdapterView<?> videos = showing(R.id.songYoutubeLoadMoreListView, 2, 100);
		Song2 video = (Song2) items(videos).getItem(0);
		tap(videos, 0);
		assertVideoPlays(video.getId());

		backFromPlayingDetail();
		grid = showing(R.id.artistGridView, 2);
		items(grid).getView(position(grid, "Artist C"), null, grid).findViewById(R.id.moreFunctionLayout).performClick();
		DialogHelper.contextMenuDialog.findViewById(R.id.deleteLayout).performClick();
		// Removing a single artist goes through a confirmation dialog before the grid shrinks to
		// one.
		confirmDialog();
		grid = showing(R.id.artistGridView, 1);
		assertEquals("Artist A", title(grid, 0));

		// Clear all, from the list header's clean bar.
		content(activity).getView().findViewById(R.id.cleanSongLayout).performClick();
		// Clear all asks through an AlertDialog and is confirmed with its positive button, unlike
		// the single delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		showing(R.id.artistGridView, 0);
		assertEquals(0, MusicDatabase2.getInstance(activity).getFollowedArtists().size());
	}

	@Test
	public void followedArtistsBackFromAnArtistListenOnce() throws Exception {
		follow(0);
		drawerRow(activity, 12);
		String following = "com.fenberen.free.appmusic.ACTION_UPDATE_FOLLOWING_APPMUSIC";
		// receivers counts registrations for this action; it is read before opening an artist page
		// so the count after coming back can be compared.
		int listening = AppTestSupport.receivers(following);
		tap(showing(R.id.artistGridView, 1), 0);
		showing(R.id.songYoutubeLoadMoreListView, 2, 100);
		activity.onBackPressed();
		settle(activity);
		showing(R.id.artistGridView, 1);
		// Opening an artist and coming back must leave the count unchanged, so showing the list
		// again does not add a second receiver.
		assertEquals(listening, AppTestSupport.receivers(following));
	}

	@Test
	public void clearTheFavouriteVideos() throws Exception {
		favouriteTwoTopVideos();
		drawerRow(activity, 9);
		showing(R.id.songGridView, 2);
		content(activity).getView().findViewById(R.id.cleanSongLayout).performClick();
		confirmDialog();
		showing(R.id.songGridView, 0);
		// The clear is reported with a toast, and the stored favourites are emptied as well as the
		// grid.
		assertEquals("Cleared", AppTestSupport.toastText());
		assertEquals(0, MusicDatabase2.getInstance(activity).getFavoriteVideos().size());
	}

	@Test
	public void theFavouritesListScreenShowsTheSavedVideosAndItsCleanBar() throws Exception {
		favouriteTwoTopVideos();
		// The extras of the favourite-videos history list (type_lib 7).
		Intent intent = new Intent(activity, SongListActivity.class);
		intent.putExtra("type_lib", 7);
		intent.putExtra("value_name_lib", "Favourites");
		final SongListActivity screen = Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
		final AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.songYoutubeListView);
		// The clean bar is waited on, and the count is checked only after it becomes visible.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.cleanHistoryLayout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(2, items(list).getCount());
		// With two saved videos the empty-list text stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.noSongTxt).getVisibility());
	}

	@Test
	public void sortTheFollowedArtistsByDateAndByTitle() throws Exception {
		follow(0, 2);
		drawerRow(activity, 12);
		AdapterView<?> grid = showing(R.id.artistGridView, 2);
		Spinner sort = (Spinner) content(activity).getView().findViewById(R.id.sortSpinner);

		// Selection 1 orders by follow date, newest first: C was followed after A, so C leads.
		sort.setSelection(1);
		settle(activity);
		assertEquals("Artist C", title(grid, 0));
		assertEquals("Artist A", title(grid, 1));
		// Selection 0 orders by title, A before C.
		sort.setSelection(0);
		settle(activity);
		assertEquals("Artist A", title(grid, 0));
		assertEquals("Artist C", title(grid, 1));
		// The chosen order is written to settings, so the index last picked, 0, is what is stored.
		assertEquals(0, SettingsStore.getInstance(activity).getSortFavoriteArtist());
	}
}
