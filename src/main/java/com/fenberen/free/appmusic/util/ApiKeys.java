/*
 * Static helpers for search texts built from song fields, for formatting counts, durations and
 * dates, and for taking a package id out of a store URL. They also turn a Country into one
 * pipe-separated preference string and back. Apart from one shared Random, nothing is kept between
 * calls.
 */
package com.fenberen.free.appmusic.util;

import android.content.Context;

import com.fenberen.free.appmusic.model.Country;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;

import java.util.Random;

/**
 * Small helpers shared by the screens: search texts, number and time formats, the network
 * check and the country kept in the preferences.
 */
public class ApiKeys {
	/**
	 * Field separator for serializeCountry. parseCountry escapes it because split takes a regular
	 * expression, where | means alternation.
	 */
	private static final String SEPARATOR = "|";
	private static final Random random = new Random();

	/** YouTube search text for a song: title and artist. */
	public static String buildSongQuery(Song song) {
		// trim drops the joining space when the artist is empty: title "Hello" with artist ""
		// gives "Hello".
		return (song.getTitle() + " " + song.getArtist()).trim();
	}

	/** The retry after an empty result: the title only. */
	public static String buildAltQuery(Song song) {
		return song.getTitle().trim();
	}

	/** Search text for a video item. */
	public static String buildVideoQuery(Song2 song) {
		return (song.getTitle() + " " + song.getArtist()).trim();
	}

	/** A count as text; callers add the brackets. */
	public static String formatCount(int count) {
		return String.valueOf(count);
	}

	/** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
	public static String formatDuration(int ms) {
		// Integer division drops the sub-second rest. Example: 3725000 ms is 3725 s, giving hours
		// 1, minutes 2 and seconds 5, so "1:02:05"; 65000 ms gives "1:05".
		int seconds = ms / 1000;
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds % 60);
		}
		return String.format("%d:%02d", minutes, seconds % 60);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isConnected(context);
	}

	/** Called after a region list was stored; nothing listens for it. */
	public static void sendUpdate(Context context) {
	}

	/** Start-up hook; nothing to prepare. */
	public static void initialize(Context context) {
	}

	/** The package id ("id=" value) of a store URL; the URL itself when it has none. */
	public static String extractPackageId(String url) {
		// Uses the first "id=" in the text: "details?id=a.b&hl=x" gives "a.b". Without an "&", the
		// rest of the text is returned.
		int start = url.indexOf("id=");
		if (start < 0) {
			return url;
		}
		String id = url.substring(start + 3);
		int end = id.indexOf('&');
		return end < 0 ? id : id.substring(0, end);
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** MediaStore DATE_ADDED (seconds) as milliseconds text. */
	public static String formatDate(String seconds) {
		// Example: "1700000000" becomes "1700000000000". Text that is not a whole number makes
		// parseLong throw NumberFormatException.
		return String.valueOf(Long.parseLong(seconds) * 1000);
	}

	/** Art of a device song: none is known from its row. */
	public static String getArtwork(Song song) {
		return "";
	}

	public static String getThumbnailUrl(String art) {
		return art;
	}

	public static String toLargeArtworkUrl(String art) {
		return art;
	}

	/** Code, name, language, flag and selected, in one preference string. */
	public static String serializeCountry(Country country) {
		// No field may contain "|", or parseCountry splits at the wrong places. Code GB with an
		// empty flag gives "GB|United Kingdom|English||true".
		return country.getCode() + SEPARATOR + country.getName() + SEPARATOR + country.getLanguage()
				+ SEPARATOR + country.getFlag() + SEPARATOR + country.isSelected();
	}

	public static Country parseCountry(String text) {
		// Limit -1 keeps trailing empty fields, so an empty flag still leaves five parts. Fewer
		// than five parts throws ArrayIndexOutOfBoundsException.
		String[] parts = text.split("\\" + SEPARATOR, -1);
		return new Country(parts[0], parts[1], parts[2], parts[3], Boolean.parseBoolean(parts[4]));
	}

	/** SoundCloud client key. */
	public static String getConsumerKey() {
		return "YOUR_CLIENT_ID";
	}

	/** 0 .. size - 1; 0 for an empty list. */
	public static int randomIndex(int size) {
		// Random.nextInt throws for a bound of 0 or less, hence the guard.
		return size <= 0 ? 0 : random.nextInt(size);
	}
}
