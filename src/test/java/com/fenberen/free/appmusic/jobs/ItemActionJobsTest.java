/*
 * Exercises the actions of a row's "more" menu and of the audio player's buttons: adding to
 * playlists, favourites and followed artists, album, artist, link, share, video details, related
 * songs, delete and playlist rename and delete. Before each test the app is reset, the shared
 * database helper is opened and MainActivity is started, so every test begins on the main screen.
 * Helpers tap drawer rows, row menus (DialogHelper.contextMenuDialog) and buttons, then idle the
 * main thread, and each checks that the target view is visible. Outcomes are read from toasts,
 * started service and activity intents, the static PlayQueue fields and MusicDatabase2. The player
 * tests first run playTopSongsInAudioMode, which switches to audio mode and plays a top-songs row.
 */
package com.fenberen.free.appmusic.jobs;

import static com.fenberen.free.appmusic.AppTestSupport.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.fenberen.free.appmusic.AppTestSupport;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.database.MusicDatabase;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.PlayQueue;
import com.fenberen.free.appmusic.model.Comment;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.myactivities.MainActivity;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity;
import com.fenberen.free.appmusic.myactivities.MusicSoundCloudActivity;
import com.fenberen.free.appmusic.myactivities.SongListActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 10, jobs 19-29 (screens.md section 7): the item actions of a row's "more" menu and of the
 * audio player's action row. Job 32 (add from a shared code) has no row a user can reach: its only
 * row, followingLayout of the history menu, is always hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemActionJobsTest {

	private MainActivity activity;
	/**
	 * The application used for database access and for started-service intents.
	 */
	private Application app;

	@Before
	public void freshApp() throws Exception {
		AppTestSupport.freshApp();
		// The DAOs' shared helper would keep the previous test's database file (and its late tasks).
		MusicDatabase.getInstance(RuntimeEnvironment.getApplication());
		// The main screen starts here with the default country stored by freshApp.
		activity = AppTestSupport.startMain();
		app = RuntimeEnvironment.getApplication();
	}

	// ---- driving the app

	private void drawerRow(int position) {
		// Unlike AppTestSupport.drawerRow, this version passes a built row view and idles with the
		// helper below.
		ListView drawer = (ListView) activity.findViewById(R.id.listview_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		idle();
	}

	private void idle() {
		// Pending fragment transactions run first so the new page's views exist, and then the main
		// looper's queued messages run; background work is not waited for.
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the list shows at least n items of the given class and returns the first one's position. */
	private int waitItems(final AdapterView<?> list, final Class<?> type, final int n) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list, type) >= n;
			}
		});
		// The loop has no end condition: with a type given, n must be at least 1 so that a
		// matching item exists; with type null it returns 0 at once.
		for (int i = 0;; i++) {
			if (type == null || type.isInstance(list.getAdapter().getItem(i))) {
				return i;
			}
		}
	}

	/** Grid adapters hold their items themselves (getItem gives null): pass type null to count rows. */
	private static int count(AdapterView<?> list, Class<?> type) {
		if (type == null) {
			return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		}
		// With a type given, an adapter that is still null counts as 0.
		int n = 0;
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (type.isInstance(list.getAdapter().getItem(i))) {
					n++;
				}
			}
		}
		return n;
	}

	/** Taps the "more" button of a list row. */
	private void more(AdapterView<?> list, int position) {
		// A fresh row is built for the position with no view to reuse, so the click runs on a row
		// bound to that item.
		View row = ((ListAdapter) list.getAdapter()).getView(position, null, list);
		row.findViewById(R.id.moreFunctionLayout).performClick();
		idle();
	}

	/** Taps a row of the open item menu; it must be visible. */
	private void menuRow(int id) {
		View row = DialogHelper.contextMenuDialog.findViewById(id);
		// performClick also works on a hidden view, so the visibility check is what makes sure a
		// user could reach the row.
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		idle();
	}

	private void click(int id) {
		View view = activity.findViewById(id);
		// Same check as menuRow: a hidden button would still accept performClick.
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
		idle();
	}

	private String toast() {
		// Only the latest toast is read; earlier ones are not checked.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The player service was asked to play (how it plays is the audio-play job's). */
	private void assertPlayStarted() {
		Intent intent;
		boolean play = false;
		// Drains every started service intent, so the next call sees only intents started after
		// this one.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			play |= "com.fenberen.free.appmusic.musicplayer.action.PLAY".equals(intent.getAction());
		}
		assertTrue(play);
	}

	private void playTopSongsInAudioMode() {
		playTopSongsInAudioMode(null);
	}

	/** Audio mode, top songs, tap the first row with the title (the first row when null): the audio player has the chart as its queue. */
	private void playTopSongsInAudioMode(String title) {
		RoboMenuItem video = new RoboMenuItem(R.id.actionVideoCheckBox);
		video.setCheckable(true);
		// After this menu call AdKeys.audioMode must be true, which is checked once the page is
		// open.
		video.setChecked(true);
		// MainActivity takes ActionBarSherlock menu items; the android overload of the base ignores them.
		activity.onOptionsItemSelected(new MenuItemWrapper(video));
		drawerRow(2);
		AdapterView<?> grid = (AdapterView<?>) content(activity).getView().findViewById(R.id.songGridView);
		waitItems(grid, null, 2);
		assertTrue(AdKeys.audioMode);
		int row = 0;
		// Walks down the rows until the title matches; the title must be in the chart, or the walk
		// runs past the last row.
		while (title != null && !title.equals(AppTestSupport.rowTitle(grid, row))) {
			row++;
		}
		grid.performItemClick(null, row, row);
		idle();
		assertPlayStarted();
		// At least two entries show that the chart became the queue, not just the tapped song.
		assertTrue(PlayQueue.songList2.size() >= 2);
	}

	private Intent nextActivity(Class<? extends Activity> type) {
		// The intent is taken off the queue, so a later call sees the next activity started.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private ListView topVideos() {
		drawerRow(3);
		// The list is returned at once and may still be empty; callers wait for its items.
		return (ListView) content(activity).getView().findViewById(R.id.songYoutubeTopListView);
	}

	private Playlist firstVideoPlaylist() {
		// The first type-2 playlist, read without waiting.
		return MusicDatabase2.getInstance(app).getPlaylistsByType(2).get(0);
	}

	/** The playlist by name, read once the playlist screens' own background reloads have let go of the database. */
	private Playlist named(final String name) {
		final Playlist[] found = new Playlist[1];
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The playlists are read again on every poll; if several share the name, the last
				// one read is kept.
				for (Playlist playlist : MusicDatabase2.getInstance(app).getPlaylistsByType(2)) {
					if (name.equals(playlist.getName())) {
						found[0] = playlist;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	// ---- jobs

	@Test
	public void addTwoVideosToAPlaylist() {
		ListView list = topVideos();
		// The first video item may not be at row 0, so loops start from the position waitItems
		// returns.
		int first = waitItems(list, Song2.class, 2);
		Playlist playlist = firstVideoPlaylist();
		for (int i = first; i < first + 2; i++) {
			more(list, i);
			menuRow(R.id.addToPlaylistLayout);
			AppTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return DialogHelper.addToPlaylistDialog != null && DialogHelper.addToPlaylistDialog.isShowing();
				}
			});
			ListView picker = (ListView) DialogHelper.addToPlaylistDialog.findViewById(R.id.songListView);
			// Row 0 of the picker is expected to be the first video playlist; the database check
			// below confirms the videos went there.
			picker.performItemClick(null, 0, 0);
			idle();
			assertEquals(activity.getString(R.string.r5xaha9jur_wb5e4yj4q8lhundtmnb2c1ht43vtj1), toast());
		}
		ArrayList<Song2> videos = MusicDatabase2.getInstance(app).getVideosByPlaylist(playlist.getId());
		assertEquals(2, videos.size());
		// The first video added is first in the playlist.
		assertEquals(((Song2) list.getAdapter().getItem(first)).getId(), videos.get(0).getId());
	}

	@Test
	public void saveTwoVideosToFavourites() {
		ListView list = topVideos();
		int first = waitItems(list, Song2.class, 2);
		for (int i = first; i < first + 2; i++) {
			more(list, i);
			menuRow(R.id.favoriteLayout);
			assertEquals(activity.getString(R.string.d52xkzfvb6i4dbym0ycg8j7is3ehzpjmy6tsx3ure), toast());
		}
		assertEquals(2, MusicDatabase2.getInstance(app).getFavoriteVideos().size());
		// The favourite videos page lists them.
		drawerRow(9);
		AdapterView<?> grid = (AdapterView<?>) content(activity).getView().findViewById(R.id.songGridView);
		waitItems(grid, null, 2);
	}

	@Test
	public void followTwoArtistChannels() {
		drawerRow(5);
		AdapterView<?> grid = (AdapterView<?>) content(activity).getView().findViewById(R.id.artistGridView);
		int first = waitItems(grid, null, 2);
		for (int i = first; i < first + 2; i++) {
			more(grid, i);
			menuRow(R.id.addToSubscribeLayout);
			assertEquals(activity.getString(R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4), toast());
		}
		assertEquals(2, MusicDatabase2.getInstance(app).getFollowedArtists().size());
		// The followed artists page lists them.
		drawerRow(12);
		AdapterView<?> followed = (AdapterView<?>) content(activity).getView().findViewById(R.id.artistGridView);
		waitItems(followed, null, 2);
	}

	@Test
	public void viewTheAlbumOfThePlayingSongAndPlayATrack() {
		playTopSongsInAudioMode();
		click(R.id.moreFunctionBtn);
		menuRow(R.id.moreSongLayout);
		Intent next = nextActivity(SongListActivity.class);
		// type_lib 28 and the album id of the queue's first song, the one played.
		assertEquals(28, next.getIntExtra("type_lib", 0));
		assertEquals(PlayQueue.songList2.get(0).getAlbumId(), next.getStringExtra("value_lib_selected"));
		SongListActivity album = Robolectric.buildActivity(SongListActivity.class, next).setup().get();
		AdapterView<?> tracks = findList(album);
		int first = waitItems(tracks, Song.class, 2);
		// The row after the first song is picked, so the check after the tap cannot pass on a song
		// that was already current.
		Song picked = (Song) tracks.getAdapter().getItem(first + 1);
		tracks.performItemClick(null, first + 1, first + 1);
		idle();
		assertPlayStarted();
		assertEquals(picked.getTitle(), PlayQueue.songList2.get(PlayQueue.currentIndex2).getTitle());
	}

	@Test
	public void viewTheArtistOfThePlayingSongAndPlayASong() {
		playTopSongsInAudioMode();
		click(R.id.artistRelateImg);
		Intent next = nextActivity(MusicDetailActivity.class);
		// type_lib 35 and the artist id of the queue's first song.
		assertEquals(35, next.getIntExtra("type_lib", 0));
		assertEquals(PlayQueue.songList2.get(0).getArtistId(), next.getStringExtra("value_lib_selected"));
		MusicDetailActivity artist = Robolectric.buildActivity(MusicDetailActivity.class, next).setup().get();
		AdapterView<?> songs = findList(artist);
		int first = waitItems(songs, Song.class, 2);
		Song picked = (Song) songs.getAdapter().getItem(first + 1);
		songs.performItemClick(null, first + 1, first + 1);
		idle();
		assertPlayStarted();
		assertEquals(picked.getTitle(), PlayQueue.songList2.get(PlayQueue.currentIndex2).getTitle());
	}

	@Test
	public void openThePlayingSongOnITunesButNotWithoutALink() {
		playTopSongsInAudioMode();
		click(R.id.downloadSongImg);
		Intent next = nextActivity(MusicSoundCloudActivity.class);
		String url = next.getStringExtra("urlSoundCloud");
		assertTrue(url, url.contains("itune"));
		MusicSoundCloudActivity page = Robolectric.buildActivity(MusicSoundCloudActivity.class, next).setup().get();
		WebView web = findView(page.getWindow().getDecorView(), WebView.class);
		// The page's WebView must have loaded exactly the link passed in the extra.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// A song without an iTunes link: a toast, and no page opens.
		PlayQueue.songList2.get(PlayQueue.currentIndex2).setLink("");
		click(R.id.downloadSongImg);
		assertEquals(activity.getString(R.string.message_dont_find_link_on_itunes), toast());
		// nextActivity already took the first start, so null here means the second click opened
		// nothing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareThePlayingSongThroughAnotherApp() {
		// One activity that accepts ACTION_SEND with text/plain is registered, so the app chooser
		// lists exactly one entry.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.mail", "com.example.mail.Compose"));
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.mail", "com.example.mail.Compose"),
				filter(Intent.ACTION_SEND));
		playTopSongsInAudioMode();
		click(R.id.shareImg);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		ListView apps = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(1, apps.getAdapter().getCount());
		shadowOf(apps).performItemClick(0);
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("com.example.mail", shared.getComponent().getPackageName());
		// The shared text is the playing song's link.
		assertEquals(PlayQueue.songList2.get(PlayQueue.currentIndex2).getLink(), shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void videoDetailsOfThePlayingSongShowItsComments() {
		playTopSongsInAudioMode();
		click(R.id.videoPlayBtn);
		// The player looks the song's video up first.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The private nowPlayingFragment field of MainActivity is read, and on it the
				// currentVideo field declared in PlayQueue; the comments button is tapped only
				// after the video has been found.
				return field(field(activity, MainActivity.class, "nowPlayingFragment"), PlayQueue.class, "currentVideo") != null;
			}
		});
		click(R.id.viewCommentImg);
		Dialog details = ShadowDialog.getLatestDialog();
		ListView comments = (ListView) details.findViewById(R.id.commentListView);
		// The details dialog's list must hold at least two Comment items.
		waitItems(comments, Comment.class, 2);
		assertEquals(View.VISIBLE, comments.getVisibility());
	}

	/**
	 * The related search asks for "title artist" from offset 1, past the song itself. The catalogue
	 * has a second "Dusty Roads", by another artist: it comes first, and a tap plays it.
	 */
	@Test
	public void relatedSongsOfThePlayingSongListOtherRecordingsAndTapPlays() {
		playTopSongsInAudioMode("Dusty Roads");
		Song playing = PlayQueue.songList2.get(PlayQueue.currentIndex2);
		click(R.id.moreSongImg);
		Dialog related = ShadowDialog.getLatestDialog();
		assertEquals(playing.getTitle(), shadowOf(related).getTitle().toString());
		ListView songs = (ListView) related.findViewById(R.id.songYoutubeTopListView);
		waitItems(songs, Song.class, 1);
		assertEquals(View.VISIBLE, songs.getVisibility());
		Song other = (Song) songs.getAdapter().getItem(0);
		assertEquals("Dusty Roads", other.getTitle());
		assertEquals("Artist A", other.getArtist());
		songs.performItemClick(null, 0, 0);
		idle();
		assertPlayStarted();
		// After the tap the queue's library type is 39, and assertSame requires the queue to hold
		// the very object taken from the related list.
		assertEquals(39, PlayQueue.libType);
		assertSame(other, PlayQueue.songList2.get(PlayQueue.currentIndex2));
	}

	/** Delete in the player's more menu takes the playing song out of the queue, and no other. */
	@Test
	public void deleteThePlayingSongFromThePlayersMenu() {
		// "Night Drive" is not the first chart row, so the playing song and the queue's first song
		// are different entries.
		playTopSongsInAudioMode("Night Drive");
		Song first = PlayQueue.songList2.get(0);
		Song playing = PlayQueue.songList2.get(PlayQueue.currentIndex2);
		assertTrue(PlayQueue.currentIndex2 > 0);
		click(R.id.moreFunctionBtn);
		menuRow(R.id.deleteLayout);
		assertFalse(PlayQueue.songList2.contains(playing));
		assertTrue(PlayQueue.songList2.contains(first));
	}

	@Test
	public void renameAVideoPlaylistAndRefuseAnEmptyName() {
		// The playlist library is the start page, so its grid is read without a drawer tap.
		AdapterView<?> grid = (AdapterView<?>) content(activity).getView().findViewById(R.id.playlistGridView);
		waitItems(grid, null, 2);
		more(grid, 0);
		menuRow(R.id.renamePlaylistLayout);
		EditText name = (EditText) DialogHelper.savePlaylistDialog.findViewById(R.id.namePlaylistTxt);
		name.setText("");
		DialogHelper.savePlaylistDialog.findViewById(R.id.savePlaylistBtn).performClick();
		assertEquals(activity.getString(R.string.wzabf91mzf8qt29uwrygpoqehmbscnkp9225aet5r), toast());
		// 61 characters are one too many.
		name.setText("Road trip Road trip Road trip Road trip Road trip Road trip R");
		DialogHelper.savePlaylistDialog.findViewById(R.id.savePlaylistBtn).performClick();
		assertEquals(activity.getString(R.string.ooq_jomwvcd8u5frf5gat68ou3zugs_9ddsk1sgrv), toast());
		name.setText("Road trip");
		DialogHelper.savePlaylistDialog.findViewById(R.id.savePlaylistBtn).performClick();
		idle();
		assertEquals(activity.getString(R.string.a559glrdgr4nlclgdfv5m4c756enms41xmipkn2x1), toast());
		// The new name must reach the database; named() waits for it.
		named("Road trip");
	}

	@Test
	public void deleteAVideoPlaylistAfterConfirming() {
		final AdapterView<?> grid = (AdapterView<?>) content(activity).getView().findViewById(R.id.playlistGridView);
		waitItems(grid, null, 2);
		// The row count before delete; after confirming, both the grid and the database must hold
		// one fewer.
		final int before = count(grid, null);
		more(grid, 0);
		menuRow(R.id.deleteLayout);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirmDeleteBtn).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(grid, null) == before - 1;
			}
		});
		assertEquals(before - 1, MusicDatabase2.getInstance(app).getPlaylistsByType(2).size());
	}

	// ---- finding views

	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		// getDeclaredField on the named class reaches private fields declared there, even when
		// owner is a subclass.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static IntentFilter filter(String action) {
		IntentFilter filter = new IntentFilter(action);
		// The checked exception for a bad MIME type is rethrown unchecked.
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalStateException(e);
		}
		// Implicit activity intents resolve only to activities whose filter has the default
		// category, so without it the chooser would list nothing.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		return filter;
	}

	private static AdapterView<?> findList(Activity screen) {
		// Idling first lets the newly built activity create its list before the search.
		shadowOf(Looper.getMainLooper()).idle();
		return findView(screen.getWindow().getDecorView(), ListView.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T findView(View root, Class<T> type) {
		// Only the view's own visibility is checked, not its parents'; a hidden match is skipped,
		// but its children are still searched.
		if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
			return (T) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findView(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
