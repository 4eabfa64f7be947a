/*
 * Exercises the catalogue screens: top albums, top artists, genres and video playlists, along with
 * the list activities they open. Each test resets the app, stores a country when one is given,
 * starts MainActivity and opens a page by drawer row; filled() then polls until a list holds
 * enough items. count() leaves out header and footer rows, while adapter positions still include
 * them, which is why the second song of a list with a header is item 2. Video playback is checked
 * through the static fields of SongDetailFragment and YouTubeFragment, and playlist tests use the
 * two playlists seeded on the first run, given two videos each time.
 */
package com.fenberen.free.appmusic.jobs;

import static com.fenberen.free.appmusic.AppTestSupport.content;
import static com.fenberen.free.appmusic.AppTestSupport.drawerRow;
import static com.fenberen.free.appmusic.AppTestSupport.rowTitle;
import static com.fenberen.free.appmusic.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.free.appmusic.AppTestSupport;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.artist.GenreFragment;
import com.fenberen.free.appmusic.artist.PlaylistLibraryFragment;
import com.fenberen.free.appmusic.artist.TopArtistFragment;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.detail.YouTubeFragment;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Country;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.myactivities.BaseMusicActivity;
import com.fenberen.free.appmusic.myactivities.MainActivity;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity3;
import com.fenberen.free.appmusic.myactivities.SongListActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Issue 10, jobs 5-8 (screens.md section 7): top albums, top artists, genres and video playlists. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

	/**
	 * Set by start(); every test calls start() before it touches the activity.
	 */
	private MainActivity activity;

	@Before
	public void freshApp() throws Exception {
		AppTestSupport.freshApp();
	}

	/**
	 * One Country instance is stored both as the current choice and as the saved one, before
	 * MainActivity is created.
	 */
	private void start(String country) {
		if (country != null) {
			// Both the Top-100 country and the YouTube country.
			Country chosen = new Country(country, country, "", "", true);
			SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setCountryYoutube(chosen);
			SettingsStore.getInstance(RuntimeEnvironment.getApplication()).saveCountryYoutube(chosen);
		}
		activity = AppTestSupport.startMain();
	}

	/** The list or grid of the content page, once it holds at least min items. */
	private AdapterView<?> filled(int id, final int min) {
		// The list view must already exist when this is called; only its adapter may arrive later,
		// hence the null check in the poll.
		final AdapterView<?> list = (AdapterView<?>) content(activity).getView().findViewById(id);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && count(list) >= min;
			}
		});
		return list;
	}

	/** Items of a list without its header and footer rows. */
	private static int count(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// A ListView with one header row and six songs gives 7 from getCount but 6 here; wrapper
		// types other than HeaderViewListAdapter are counted as they are.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
	}

	private void tap(AdapterView<?> list, int position) {
		// The row view comes from the adapter, and the position is passed as both position and id;
		// settle then lets the fragment change or activity start that follows take effect.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle(activity);
	}

	/** Video mode: the YouTube player has loaded a video whose title holds the given title. */
	private void assertVideoPlays(final String title) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three conditions at once: a current song, the player state equal to
				// AppConfig.stateRunning, and a title that contains the expected one.
				return SongDetailFragment.currentSong != null && YouTubeFragment.playbackState == AppConfig.stateRunning
						&& SongDetailFragment.currentSong.getTitle().contains(title);
			}
		});
		assertTrue(SongDetailFragment.currentSong.getVideoId().length() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.draggable_panel).getVisibility());
	}

	private void assertEmptyText(int stringId) {
		final TextView empty = (TextView) content(activity).getView().findViewById(R.id.noSongTxt);
		final String none = activity.getString(stringId);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both text and visibility are required, because the text can be set before the
				// view is shown.
				return none.equals(empty.getText().toString()) && empty.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void topAlbumsListTheCountryChartOpenAnAlbumPlayAndFollow() {
		start(null);
		drawerRow(activity, 4);
		// The album list has no header: items 0 to 5 are the six albums.
		AdapterView<?> albums = filled(R.id.songYoutubeTopListView, 6);
		// The US chart, most played first.
		assertEquals(6, count(albums));
		assertEquals("Album X", ((Album) albums.getAdapter().getItem(0)).getName());
		assertEquals("Stone Road", ((Album) albums.getAdapter().getItem(2)).getName());

		// The album menu: add to favourite albums.
		albums.getAdapter().getView(2, null, albums).findViewById(R.id.moreFunctionLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.addToSubscribeLayout).performClick();
		ArrayList<Album> favourites = MusicDatabase2.getInstance(activity).getAlbumsByType(26);
		assertEquals(1, favourites.size());
		assertEquals("Stone Road", favourites.get(0).getName());

		// Tap: the album's six songs (after the header row), then the second plays.
		tap(albums, 0);
		AdapterView<?> songs = filled(R.id.songYoutubeTopListView, 6);
		assertEquals(6, count(songs));
		// Position 2 because position 0 is the header row.
		String second = ((Song) songs.getAdapter().getItem(2)).getTitle();
		tap(songs, 2);
		assertVideoPlays(second);
	}

	@Test
	public void topAlbumsOfACountryWithNoChartShowTheEmptyState() {
		start("KR");
		drawerRow(activity, 4);
		assertEmptyText(R.string.b71r70bf344e89ybiexi0jqzzfzv7h5etpgw36j05);
	}

	@Test
	public void topAlbumsOfANewCountryWithNoChartReplaceTheOldList() {
		start(null);
		drawerRow(activity, 4);
		filled(R.id.songYoutubeTopListView, 6);
		// The user picks a country with no chart, leaves the page and comes back.
		Country chosen = new Country("KR", "KR", "", "", true);
		SettingsStore.getInstance(activity).setCountryYoutube(chosen);
		SettingsStore.getInstance(activity).saveCountryYoutube(chosen);
		drawerRow(activity, 9);
		drawerRow(activity, 4);
		assertEmptyText(R.string.b71r70bf344e89ybiexi0jqzzfzv7h5etpgw36j05);
		assertEquals(0, count((AdapterView<?>) content(activity).getView().findViewById(R.id.songYoutubeTopListView)));
	}

	@Test
	public void topArtistsListTheFeedOpenAnArtistsVideosPlayAndSubscribe() {
		start(null);
		drawerRow(activity, 5);
		AdapterView<?> artists = filled(R.id.artistGridView, 3);
		assertEquals(3, count(artists));
		assertEquals("Artist A", rowTitle(artists, 0));
		assertEquals("Artist C", rowTitle(artists, 2));

		// More → subscribe.
		artists.getAdapter().getView(1, null, artists).findViewById(R.id.moreFunctionLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.addToSubscribeLayout).performClick();
		ArrayList<SongInfo> followed = MusicDatabase2.getInstance(activity).getFollowedArtists();
		assertEquals(1, followed.size());
		assertEquals("UCbbbbbbbbbbbbbbbbbbbbbb", followed.get(0).getChannelId());

		// Tap: the artist's videos, then one plays.
		tap(artists, 0);
		AdapterView<?> videos = filled(R.id.songYoutubeLoadMoreListView, 2);
		// The artist's video list has no header, so item 1 and tap position 1 are the same second
		// video.
		Song2 second = (Song2) videos.getAdapter().getItem(1);
		tap(videos, 1);
		assertVideoPlays(second.getTitle());
		assertEquals(second.getId(), SongDetailFragment.currentSong.getVideoId());
	}

	@Test
	public void topArtistsOfACountryTheFeedRejectsComeFromTheUsFeed() {
		// With KR the page still lists the feed's artists, and the stored YouTube country reads
		// back as US afterwards.
		start("KR");
		drawerRow(activity, 5);
		AdapterView<?> artists = filled(R.id.artistGridView, 3);
		assertEquals("Artist A", rowTitle(artists, 0));
		assertEquals("US", SettingsStore.getInstance(activity).loadCountryYoutube().getCode());
	}

	@Test
	public void topArtistsComeFromTheAssetWhenTheRemoteConfigSaysSo() {
		start("GB");
		// The other-apps load has finished before AppConfig.sortMode is set to 1, and the top
		// artists page is opened only after that.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BaseMusicActivity.otherApps.size() > 0;
			}
		});
		AppConfig.sortMode = 1;
		drawerRow(activity, 5);
		AdapterView<?> artists = filled(R.id.artistGridView, 2);
		// data/json_top.txt lists two artists for GB, and they are kept for the next visit.
		assertEquals(2, count(artists));
		assertEquals("Artist B", rowTitle(artists, 0));
		// The two artists from the asset are also in the database for GB.
		assertEquals(2, MusicDatabase2.getInstance(activity).getArtists("0", "GB").size());
	}

	@Test
	public void topArtistsOnTheHomeTabAfterTheTopArtistsPageAreListedOnce() {
		start(null);
		drawerRow(activity, 5);
		filled(R.id.artistGridView, 3);
		drawerRow(activity, 0);
		ViewPager pager = (ViewPager) content(activity).getView().findViewById(R.id.pager);
		pager.setCurrentItem(3, false);
		settle(activity);
		View page = content(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":3").getView();
		// The page's feed has answered: the loading text is set and hidden again.
		final TextView state = (TextView) page.findViewById(R.id.noSongTxt);
		// The text the page shows while loading; it must have been set and then hidden, which
		// shows that the page's own feed request has answered.
		final String loading = activity.getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loading.equals(state.getText().toString()) && state.getVisibility() == View.GONE;
			}
		});
		assertEquals(3, count((AdapterView<?>) page.findViewById(R.id.artistGridView)));
	}

	@Test
	public void genresOpenTheSongsOfAGenreAndPlay() {
		// With JP, Pop (row 0) has no songs and Rock (row 1) has four.
		start("JP");
		drawerRow(activity, 6);
		AdapterView<?> genres = filled(R.id.songGridView, 6);
		assertEquals("Pop", rowTitle(genres, 0));

		// Nothing of Pop is sold in Japan: the empty text; Back returns to the genres.
		tap(genres, 0);
		assertEmptyText(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi);
		// Back pops the genre's song page; the genres grid is then looked up again because the
		// earlier view belongs to the page that was replaced.
		activity.onBackPressed();
		settle(activity);
		assertTrue(content(activity) instanceof GenreFragment);

		// Rock: the four songs of Stone Road (after the header row), then the second plays.
		genres = filled(R.id.songGridView, 6);
		tap(genres, 1);
		AdapterView<?> songs = filled(R.id.songYoutubeTopListView, 4);
		assertEquals(4, count(songs));
		String second = ((Song) songs.getAdapter().getItem(2)).getTitle();
		tap(songs, 2);
		assertVideoPlays(second);
	}

	@Test
	public void videoPlaylistsAreSeededOpenedAndPlayed() {
		start(null);
		Playlist first = seededPlaylistWithTwoVideos();
		// The playlist library is the page shown at start, so its grid needs no drawer tap.
		AdapterView<?> grid = filled(R.id.playlistGridView, 2);
		assertEquals(2, count(grid));
		assertEquals(first.getName(), rowTitle(grid, 0));

		// Tap: the playlist's videos (after the header row), then the second plays.
		tap(grid, 0);
		AdapterView<?> list = filled(R.id.songYoutubeListView, 2);
		assertEquals(2, count(list));
		// Item 2, because item 0 is the header row.
		Song2 second = (Song2) list.getAdapter().getItem(2);
		tap(list, 2);
		assertVideoPlays(second.getTitle());
	}

	@Test
	public void videoPlaylistsBackFromAPlaylistListenOnce() {
		start(null);
		seededPlaylistWithTwoVideos();
		String update = "com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC";
		int listening = AppTestSupport.receivers(update);
		tap(filled(R.id.playlistGridView, 2), 0);
		filled(R.id.songYoutubeListView, 2);
		activity.onBackPressed();
		settle(activity);
		filled(R.id.playlistGridView, 2);
		assertEquals(listening, AppTestSupport.receivers(update));
	}

	@Test
	public void thePlaylistScreenListsThePlaylistNamedInItsExtras() {
		start(null);
		Playlist first = seededPlaylistWithTwoVideos();
		// The extras MLF.openPlaylistActivity gives a video playlist (type_playlist 5).
		Intent intent = new Intent(activity, MusicDetailActivity3.class);
		intent.putExtra("type_lib", 2);
		intent.putExtra("value_lib_selected", first.getId());
		intent.putExtra("value_name_lib", first.getName());
		intent.putExtra("order_song_playing", 0);
		intent.putExtra("type_playlist", 5);
		// setup() runs the activity through create, start and resume; the list must then load
		// exactly the two videos added to the first playlist.
		MusicDetailActivity3 screen = Robolectric.buildActivity(MusicDetailActivity3.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.songYoutubeListView);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && count(list) == 2;
			}
		});
	}

	@Test
	public void theSongsOfAGenreNotYetKeptShowWithTheirCount() {
		start("JP");
		// The extras of a genre's song list: Rock, with nothing of it kept yet.
		Intent intent = new Intent(activity, SongListActivity.class);
		intent.putExtra("type_lib", 33);
		// Index 1 of genres_id is paired with "Rock", the genre at row 1 of the genres list.
		intent.putExtra("value_lib_selected", activity.getResources().getStringArray(R.array.genres_id)[1]);
		intent.putExtra("value_name_lib", "Rock");
		SongListActivity screen = Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.songYoutubeTopListView);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == 4;
			}
		});
		assertEquals(View.GONE, screen.findViewById(R.id.noSongTxt).getVisibility());
		// The song count is shown as text beside the list.
		assertEquals("4", ((TextView) screen.findViewById(R.id.numberSongTxt)).getText().toString());
	}

	@Test
	public void leavingAPlaylistOrAnArtistBeforeItsVideosLoadReturnsToTheGrid() {
		start(null);
		seededPlaylistWithTwoVideos();
		tapWhileListsWait(filled(R.id.playlistGridView, 2));
		activity.onBackPressed();
		settle(activity);
		assertTrue(content(activity) instanceof PlaylistLibraryFragment);

		drawerRow(activity, 5);
		tapWhileListsWait(filled(R.id.artistGridView, 3));
		activity.onBackPressed();
		settle(activity);
		assertTrue(content(activity) instanceof TopArtistFragment);
	}

	/** Taps the first item while background tasks wait, so the opened page's list never loads. */
	private void tapWhileListsWait(AdapterView<?> grid) {
		// Background tasks started during the tap are collected here and never run, so the opened
		// page stays without its list.
		final ArrayList<Runnable> waiting = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				waiting.add(task);
			}
		});
		tap(grid, 0);
		// The executor is cleared right after the tap, so tasks started later run as usual; the
		// held tasks are dropped.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The "detail" tag shows that the tap did replace the content before anything loaded.
		assertEquals("detail", content(activity).getTag());
	}

	/** The first of the two playlists the first run seeds, given two videos. */
	private Playlist seededPlaylistWithTwoVideos() {
		final MusicDatabase2 db = MusicDatabase2.getInstance(activity);
		// The first run seeds two type-2 playlists in the background; the helper waits until both
		// exist.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return db.getPlaylistsByType(2).size() == 2;
			}
		});
		Playlist first = db.getPlaylistsByType(2).get(0);
		ArrayList<Song2> videos = new ArrayList<Song2>();
		videos.add(video("vA01x7Kq2Zp", "Song One"));
		videos.add(video("vB01x7Kq2Zp", "Highway Fire"));
		db.addVideosToPlaylist(videos, first);
		// The broadcast lets any open playlist page reload after the videos are written.
		activity.sendBroadcast(new Intent("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC"));
		return first;
	}

	private static Song2 video(String id, String title) {
		// Only the id and the title are set.
		Song2 video = new Song2();
		video.setId(id);
		video.setTitle(title);
		return video;
	}
}
