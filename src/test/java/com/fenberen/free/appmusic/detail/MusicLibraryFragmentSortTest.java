/*
 * Calls MusicLibraryFragment's sort methods directly on songs, videos and artists, without
 * attaching the fragment to an activity. Each list is built from name and time pairs and sorted
 * once by title at position 0 and once by time at positions 1 and 2. The sorted result is then
 * read back by index.
 */
package com.fenberen.free.appmusic.detail;

import static org.junit.Assert.assertEquals;

import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sort spinners' rule (job 31): position 0 by title ignoring case, any other newest first. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryFragmentSortTest {

	/**
	 * Created without being attached, because the sort methods need no view or activity.
	 */
	private final MusicLibraryFragment fragment = new MusicLibraryFragment();

	/** Names and times as pairs: "b", "100", "A", "300", ... */
	private static ArrayList<Song> songs(String... pairs) {
		ArrayList<Song> list = new ArrayList<Song>();
		for (int i = 0; i < pairs.length; i += 2) {
			Song song = new Song();
			song.setTitle(pairs[i]);
			song.setCreatedTime(pairs[i + 1]);
			list.add(song);
		}
		return list;
	}

	/**
	 * Builds videos from the same pairs as songs, setting the title and the created time.
	 */
	private static ArrayList<Song2> videos(String... pairs) {
		ArrayList<Song2> list = new ArrayList<Song2>();
		for (int i = 0; i < pairs.length; i += 2) {
			Song2 video = new Song2();
			video.setTitle(pairs[i]);
			video.setCreatedTime(pairs[i + 1]);
			list.add(video);
		}
		return list;
	}

	/**
	 * Builds artists from pairs, setting the name and the update date that serve as their time.
	 */
	private static ArrayList<SongInfo> artists(String... pairs) {
		ArrayList<SongInfo> list = new ArrayList<SongInfo>();
		for (int i = 0; i < pairs.length; i += 2) {
			SongInfo artist = new SongInfo();
			artist.setName(pairs[i]);
			artist.setDateUpdate(pairs[i + 1]);
			list.add(artist);
		}
		return list;
	}

	@Test
	public void positionZeroSortsByTitleIgnoringCase() {
		// Sorting the titles "b", "A" and "c" ignoring case gives A, b, c, whatever the times are.
		ArrayList<Song> songs = fragment.sortSongs(songs("b", "300", "A", "100", "c", "200"), 0);
		assertEquals("A", songs.get(0).getTitle());
		assertEquals("b", songs.get(1).getTitle());
		assertEquals("c", songs.get(2).getTitle());
		// Sorting videos by title at position 0 puts A first and c last.
		ArrayList<Song2> videos = fragment.sortPlaylists(videos("b", "300", "A", "100", "c", "200"), 0);
		assertEquals("A", videos.get(0).getTitle());
		assertEquals("c", videos.get(2).getTitle());
		ArrayList<SongInfo> artists = fragment.sortArtists(artists("b", "300", "A", "100", "c", "200"), 0);
		assertEquals("A", artists.get(0).getName());
		assertEquals("c", artists.get(2).getName());
	}

	@Test
	public void otherPositionsSortByDateNewestFirst() {
		// 1000 is newer than 300: the times compare as numbers, not as text.
		ArrayList<Song> songs = fragment.sortSongs(songs("b", "300", "A", "1000", "c", "200"), 1);
		assertEquals("A", songs.get(0).getTitle());
		assertEquals("b", songs.get(1).getTitle());
		assertEquals("c", songs.get(2).getTitle());
		// Position 2 follows the same newest-first rule as position 1. The times 1000, 300 and 200
		// give A, b, c.
		ArrayList<Song2> videos = fragment.sortPlaylists(videos("b", "300", "A", "1000", "c", "200"), 2);
		assertEquals("A", videos.get(0).getTitle());
		assertEquals("c", videos.get(2).getTitle());
		// Artists are ordered by their update dates in the same way.
		ArrayList<SongInfo> artists = fragment.sortArtists(artists("b", "300", "A", "1000", "c", "200"), 1);
		assertEquals("A", artists.get(0).getName());
		assertEquals("c", artists.get(2).getName());
	}
}
