package com.fenberen.free.appmusic.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.model.Country;
import com.fenberen.free.appmusic.model.Song;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {

	/**
	 * A feed body with two entries; the first test checks the second one field by field.
	 */
	private static final String TOP_SONGS = "{\"feed\":{\"entry\":["
			+ entry("5001", "Song One", "Artist A", "9001", "7001")
			+ "," + entry("5002", "Song Two", "Artist B", "9002", "7002") + "]}}";

	private HttpServer server;

	/**
	 * Builds one feed entry: the name, two images (the second the large one), an album link
	 * carrying albumId, and an enclosure link with the stream and a 30000 duration label. It ends
	 * with an id object holding im:id and an artist link carrying artistId.
	 */
	private static String entry(String id, String title, String artist, String artistId, String albumId) {
		String link = "https://itunes.apple.com/us/album/x/id" + albumId + "?i=" + id + "&uo=2";
		return "{\"im:name\":{\"label\":\"" + title + "\"},"
				+ "\"im:image\":[{\"label\":\"small.png\"},{\"label\":\"large.png\"}],"
				+ "\"im:collection\":{\"im:name\":{\"label\":\"Album\"},\"link\":{\"attributes\":{\"href\":\"" + link + "\"}}},"
				+ "\"link\":[{\"attributes\":{\"rel\":\"alternate\",\"href\":\"" + link + "\"}},"
				+ "{\"im:duration\":{\"label\":\"30000\"},\"attributes\":{\"rel\":\"enclosure\",\"href\":\"http://h/tracks/" + id + "/stream\",\"im:assetType\":\"preview\"}}],"
				+ "\"id\":{\"label\":\"" + link + "\",\"attributes\":{\"im:id\":\"" + id + "\"}},"
				+ "\"im:artist\":{\"label\":\"" + artist + "\",\"attributes\":{\"href\":\"https://itunes.apple.com/us/artist/a/id" + artistId + "?uo=2\"}}}";
	}

	@After
	public void tearDown() {
		// A server exists only when the test created one.
		if (server != null) {
			server.stop(0);
		}
		SettingsStore.INSTANCE = null;
		InterstitialAdManager.shownCount = 0;
		AppConfig.enableSearchHistory = false;
	}

	@Test
	public void topSongsLoadParsesEveryEntryIntoSongs() throws Exception {
		// An array, so the anonymous handler can hand back the requested path.
		final String[] path = new String[1];
		// Port 0 lets the system pick a free port, which is read back for the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				path[0] = exchange.getRequestURI().getPath();
				byte[] body = TOP_SONGS.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		ApiUrls.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
		Context context = RuntimeEnvironment.getApplication();
		// The country code becomes the first path segment, checked below as /GB/...
		SettingsStore.getInstance(context).setCountryYoutube(new Country("GB", "United Kingdom", "English", "", true));

		final ArrayList<Song> songs = new ArrayList<Song>();
		DataLoader.loadTopSongs(context, new ValueCallback() {
			public void onValue(String value) {
				songs.addAll(SongParser.parseSongs(value, 1));
			}

			public void onValue(int value) {
				// Any call here is a failed request and fails the test.
				throw new AssertionError("request failed: " + value);
			}
		});
		// Up to 100 rounds of 50 ms, about five seconds, each running the main looper so the
		// loader's result is delivered.
		for (int i = 0; i < 100 && songs.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("/GB/rss/topsongs/limit=100/json", path[0]);
		assertEquals(2, songs.size());
		Song second = songs.get(1);
		assertEquals("5002", second.getId());
		assertEquals("Song Two", second.getTitle());
		assertEquals("Artist B", second.getArtist());
		assertEquals("9002", second.getArtistId());
		assertEquals("7002", second.getAlbumId());
		assertEquals("large.png", second.getAlbumArt());
		assertEquals("http://h/tracks/5002/stream", second.getUri());
		// The feed's duration label 30000 is expected back as 30.
		assertEquals(30, second.getDuration());
		assertEquals(1, second.getType());
	}

	/** The members of one genre on the device, the second without an album. */
	public static class GenreMembers extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Rows follow the caller's projection, so the values must stay in the order of the
			// columns getSongsOfGenre asks for.
			MatrixCursor rows = new MatrixCursor(projection);
			rows.addRow(new Object[] { 1, "Artist B", "Beta", "/b.mp3", "b.mp3", "180000", "Album", "1700000000" });
			// Null in the seventh column: this is the row the scan has to skip.
			rows.addRow(new Object[] { 2, "Artist C", "Gamma", "/c.mp3", "c.mp3", "200000", null, "1700000000" });
			rows.addRow(new Object[] { 3, "Artist A", "Alpha", "/a.mp3", "a.mp3", "240000", "Album", "1700000000" });
			return rows;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aGenreScanSkipsARowWithAMissingValueAndGoesOn() {
		Robolectric.setupContentProvider(GenreMembers.class, "media");
		ArrayList<Song> songs = MediaLibrary.getSongsOfGenre(RuntimeEnvironment.getApplication(), 1);
		assertEquals(2, songs.size());
		// The provider ignores the order argument and returns Beta, Gamma, Alpha, so putting Alpha
		// before Beta is up to getSongsOfGenre itself.
		assertEquals("Alpha", songs.get(0).getTitle());
		assertEquals("Beta", songs.get(1).getTitle());
	}

	@Test
	public void regionAndYoutubeCountryAreStoredApart() {
		SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		store.setCountryYoutube(new Country("GB", "United Kingdom", "English", "", true));
		// setCountryYoutube and saveCountryYoutube fill separate values: getCountryYoutube reads
		// the first and loadCountryYoutube the second.
		store.saveCountryYoutube(new Country("JP", "Japan", "Japanese", "", true));

		assertEquals("GB", store.getCountryYoutube().getCode());
		assertEquals("JP", store.loadCountryYoutube().getCode());
	}

	@Test
	public void afterMoreAdsThanTheCapTheFreeAppsListReplacesTheAdAndTheCountRestarts() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InterstitialAdManager ads = InterstitialAdManager.getInstance(activity);
		AppConfig.enableSearchHistory = true;
		// At exactly the cap the check returns false; one past it, it returns true, shows the
		// dialog and resets the count to 0.
		InterstitialAdManager.shownCount = AppConfig.maxShownCount;
		assertFalse(ads.checkFrequencyCap(true));

		InterstitialAdManager.shownCount = AppConfig.maxShownCount + 1;
		assertTrue(ads.checkFrequencyCap(true));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, InterstitialAdManager.shownCount);
	}

	@Test
	public void theRegionPickerHandsBackTheTappedRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<Country> countries = new ArrayList<Country>();
		countries.add(new Country("US", "United States", "English", "", true));
		countries.add(new Country("JP", "Japan", "Japanese", "", false));
		final Object[] tapped = new Object[1];
		DialogHelper.showRegionList(activity, "Region", countries, new View.OnClickListener() {
			public void onClick(View v) {
				tapped[0] = v.getTag();
			}
		});
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.regionListView);
		// Clicking the built view for position 1 must hand the listener a view tagged with Integer
		// 1.
		list.getAdapter().getView(1, null, list).performClick();

		assertEquals(Integer.valueOf(1), tapped[0]);
	}
}
