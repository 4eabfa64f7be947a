/*
 * Exercises MusicDatabase2, the singleton fetched in setUp, through its playlist, video list,
 * search keyword, region ranking and stored-value methods. Each test writes rows and then reads
 * them back through the public getters. One more test calls DatabaseHelper.onUpgrade directly on a
 * hand-made version-1 database.
 */
package com.fenberen.free.appmusic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenberen.free.appmusic.database2.DatabaseHelper;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.RegionAlbum;
import com.fenberen.free.appmusic.model.RegionSong;
import com.fenberen.free.appmusic.model.SearchKeyword;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicDatabase2Test {

	private MusicDatabase2 db;

	@Before
	public void setUp() {
		// Fetched before every test with the Robolectric application context.
		db = MusicDatabase2.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void playlistIsCreatedFilledListedRenamedAndDeleted() {
		Playlist playlist = new Playlist("p1", "Mix", 4, 0, 0, "");
		// A positive result is the row id of the inserted playlist.
		assertTrue(db.insertPlaylist(playlist) > 0);
		ArrayList<Song> songs = new ArrayList<Song>(Arrays.asList(song("s1", "One", 0), song("s2", "Two", 0)));
		// The songs are stored before being linked, so the playlist's links point at existing song
		// rows.
		db.insertSongs(songs);
		db.addSongsToPlaylist(songs, playlist);

		// The sets compare ids without regard to the order in which they are read back.
		assertEquals(new TreeSet<String>(Arrays.asList("s1", "s2")), new TreeSet<String>(songIds(db.getOnlineSongsOfPlaylist("p1"))));
		// The playlist made with the value 4 is listed under type 1, with a count of both added
		// songs.
		assertEquals(2, db.getPlaylistsByType(1).get(0).getSongCount());

		db.removeFromPlaylist("p1", "s1");
		assertEquals(Arrays.asList("s2"), songIds(db.getOnlineSongsOfPlaylist("p1")));

		playlist.setName("Renamed");
		db.updatePlaylist(playlist);
		assertEquals("Renamed", db.getPlaylists().get(0).getName());

		// The playlist is emptied before it is deleted. Afterwards neither the playlist nor its
		// songs can be read back.
		db.clearPlaylist("p1");
		db.deletePlaylist("p1");
		assertEquals(0, db.getPlaylists().size());
		assertEquals(0, db.getOnlineSongsOfPlaylist("p1").size());

		Playlist clips = new Playlist("p2", "Clips", 5, 0, 0, "");
		db.insertPlaylist(clips);
		// Videos are linked through their own method, and the playlist made with the value 5 is
		// listed under type 2.
		db.addVideosToPlaylist(new ArrayList<Song2>(Arrays.asList(video("vA", 0))), clips);
		assertEquals("vA", db.getVideosByPlaylist("p2").get(0).getId());
		assertEquals(1, db.getPlaylistsByType(2).get(0).getSongCount());
	}

	@Test
	public void favouritesAndHistoryAreKeptApartNewestFirstAndClearedByType() {
		// Mark 1 files a video under favourites and mark 0 under history. v1 is saved twice so
		// that it comes to the top.
		db.insertVideo(video("v1", 1));
		db.insertVideo(video("v2", 1));
		db.insertVideo(video("v1", 1));
		db.insertVideo(video("v3", 0));

		// a video saved again moves to the top and is listed once
		assertEquals(Arrays.asList("v1", "v2"), videoIds(db.getFavoriteVideos()));
		assertEquals(Arrays.asList("v3"), videoIds(db.getHistoryVideos()));

		// Removes v1 from the favourites only.
		db.deleteVideo("v1", 1);
		assertEquals(Arrays.asList("v2"), videoIds(db.getFavoriteVideos()));
		// Clears every history entry and leaves the one remaining favourite in place.
		db.deleteByType(0);
		assertEquals(0, db.getHistoryVideos().size());
		assertEquals(1, db.getFavoriteVideos().size());
	}

	@Test
	public void searchKeywordSavedTwiceIsListedOnceAndCleared() {
		db.insertSearchKeyword(new SearchKeyword("adele", "1", 0));
		// Saving the same keyword twice leaves a single "adele" entry.
		db.insertSearchKeyword(new SearchKeyword("adele", "2", 0));
		db.insertSearchKeyword(new SearchKeyword("abba", "3", 0));

		// The prefix "ad" matches "adele" but not "abba".
		ArrayList<SearchKeyword> found = db.searchKeywords("ad");
		assertEquals(1, found.size());
		assertEquals("adele", found.get(0).getValue());

		db.clearSearchKeywords();
		// "a" would match both keywords, so an empty result shows that clearing removed them all.
		assertEquals(0, db.searchKeywords("a").size());
	}

	@Test
	public void regionRankingsAreCachedAndReadBackInRankOrder() {
		db.insertSongs(new ArrayList<Song>(Arrays.asList(song("r1", "Alpha", 1), song("r2", "Beta", 1))));
		// Rank 0 is read first, so the order is r2 then r1 rather than the order in which the
		// songs were inserted.
		db.insertRegionSongs(new ArrayList<RegionSong>(Arrays.asList(new RegionSong("r2", 0, "US"), new RegionSong("r1", 1, "US"))));
		assertEquals(Arrays.asList("r2", "r1"), songIds(db.getSongsByRegion("US")));
		db.deleteByRegion("US");
		assertEquals(0, db.getSongsByRegion("US").size());

		db.insertAlbums(new ArrayList<Album>(Arrays.asList(album("a1"), album("a2"))));
		db.insertRegionAlbums(new ArrayList<RegionAlbum>(Arrays.asList(new RegionAlbum("a2", 0, "US"), new RegionAlbum("a1", 1, "US"))));
		ArrayList<Album> albums = db.getAlbumsByRegion("US");
		assertEquals("a2", albums.get(0).getAlbumId());
		assertEquals("a1", albums.get(1).getAlbumId());
		// getAlbumIds returns a map keyed by album id.
		assertTrue(db.getAlbumIds().containsKey("a1"));
		db.clearRegionAlbums("US");
		assertEquals(0, db.getAlbumsByRegion("US").size());
	}

	@Test
	public void storedValuesComeBackAsWrittenAndUntitledVideosAreSkipped() {
		// The region and genre fields written here are read back through the region query.
		Album album = album("a3");
		album.setRegionId("GB");
		album.setGenreSongId("g7");
		db.insertAlbums(new ArrayList<Album>(Arrays.asList(album)));
		db.insertRegionAlbums(new ArrayList<RegionAlbum>(Arrays.asList(new RegionAlbum("a3", 0, "GB"))));
		assertEquals("g7", db.getAlbumsByRegion("GB").get(0).getGenreSongId());

		Song played = song("d1", "Dated", 2);
		// The play date is stored as a string and must come back unchanged.
		played.setDatePlay("1700000000000");
		db.insertSongs(new ArrayList<Song>(Arrays.asList(played)));
		assertEquals("1700000000000", db.getSongsByType(2).get(0).getDatePlay());

		// Inserted in the order vB, untitled, vA. The read-back is sorted by title ascending and
		// leaves out the untitled row.
		db.insertVideo(video("vB", 3));
		Song2 untitled = video("vN", 3);
		untitled.setTitle(null);
		db.insertVideo(untitled);
		db.insertVideo(video("vA", 3));
		assertEquals(Arrays.asList("vA", "vB"), videoIds(new YoutubeSongDao(RuntimeEnvironment.getApplication()).getPlaylistSongsSortedByTitle(3)));
	}

	/** A migration step that fails leaves the version-1 rows where they were. */
	@Test
	public void aFailedUpgradeIsRolledBack() {
		// A database with a null path is held in memory and holds only the version-1 table created
		// below.
		SQLiteDatabase old = SQLiteDatabase.create(null);
		old.execSQL("CREATE TABLE tb_song_youtube_imusic (id INTEGER PRIMARY KEY, song_id_imusic TEXT NOT NULL)");
		old.execSQL("INSERT INTO tb_song_youtube_imusic (song_id_imusic) VALUES ('kept')");
		// Runs the upgrade from version 1 to 2 directly on that database.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).onUpgrade(old, 1, 2);
		Cursor cursor = old.rawQuery("SELECT song_id_imusic FROM tb_song_youtube_imusic", null);
		// The original row must still be there after the upgrade.
		assertTrue(cursor.moveToFirst());
		assertEquals("kept", cursor.getString(0));
		cursor.close();
	}

	private static Song song(String id, String title, int typeStore) {
		Song song = new Song();
		song.setId(id);
		song.setTitle(title);
		song.setTypeStore(typeStore);
		return song;
	}

	/**
	 * The title is set to the id, so sorting by title sorts by id. listCode is stored through
	 * setMarkWatch.
	 */
	private static Song2 video(String id, int listCode) {
		Song2 video = new Song2();
		video.setId(id);
		video.setTitle(id);
		video.setMarkWatch(listCode);
		return video;
	}

	private static Album album(String id) {
		Album album = new Album();
		album.setAlbumId(id);
		album.setName(id);
		return album;
	}

	private static List<String> songIds(List<Song> songs) {
		List<String> ids = new ArrayList<String>();
		for (Song song : songs) {
			ids.add(song.getId());
		}
		return ids;
	}

	private static List<String> videoIds(List<Song2> videos) {
		List<String> ids = new ArrayList<String>();
		for (Song2 video : videos) {
			ids.add(video.getId());
		}
		return ids;
	}
}
