/*
 * Builds every web-service address from five mutable base fields plus fixed paths. The bases are
 * read each time a builder is called, so a base changed by setBaseUrl affects every address built
 * afterwards. The static initializer runs once, when the class is first used, before any builder
 * returns. Country and genre arguments are joined into the paths as given, with no encoding.
 */
package com.fenberen.free.appmusic.config;

/**
 * Addresses of the web services the app calls. Every request goes to one of five base
 * addresses; setBaseUrl (or the system property "appmusic.api.base" at start) points all of
 * them at one server, e.g. a local test server. Share links always name the public sites.
 */
public class ApiUrls {
	public static String appsBase = "https://example.com";
	public static String youtubeBase = "https://www.googleapis.com";
	public static String gdataBase = "https://gdata.youtube.com";
	public static String itunesBase = "https://itunes.apple.com";
	public static String soundcloudBase = "https://api.soundcloud.com";

	static {
		String base = System.getProperty("appmusic.api.base");
		// A missing or empty property leaves all five defaults untouched.
		if (base != null && base.length() > 0) {
			setBaseUrl(base);
		}
	}

	/** Sends every request to the server at base, e.g. "http://127.0.0.1:8080". */
	public static void setBaseUrl(String base) {
		// All five bases get the same value, so after this call the backend, YouTube, gdata,
		// iTunes and SoundCloud requests all go to one host.
		appsBase = base;
		youtubeBase = base;
		gdataBase = base;
		itunesBase = base;
		soundcloudBase = base;
	}

	/** The app's own backend: other apps and the remote settings (POST). */
	public static String otherAppsUrl() {
		return appsBase + "/apps";
	}

	/**
	 * Returns the same address as youtubeSearchUrl.
	 */
	public static String defaultSearchUrl() {
		return youtubeBase + "/youtube/v3/search";
	}

	public static String youtubeSearchUrl() {
		return youtubeBase + "/youtube/v3/search";
	}

	public static String commentThreadsUrl() {
		return youtubeBase + "/youtube/v3/commentThreads";
	}

	public static String channelsUrl() {
		return youtubeBase + "/youtube/v3/channels";
	}

	/**
	 * The country code becomes a path segment: "us" gives
	 * /feeds/api/channelstandardfeeds/us/most_viewed_Musicians on the gdata base.
	 */
	public static String mostViewedMusiciansUrl(String country) {
		return gdataBase + "/feeds/api/channelstandardfeeds/" + country + "/most_viewed_Musicians";
	}

	public static String mostSubscribedMusiciansUrl(String country) {
		return gdataBase + "/feeds/api/channelstandardfeeds/" + country + "/most_subscribed_Musicians";
	}

	/**
	 * For country "gb" this gives /gb/rss/topsongs/limit=100/json on the iTunes base.
	 */
	public static String topSongsUrl(String country) {
		return itunesBase + "/" + country + "/rss/topsongs/limit=100/json";
	}

	/**
	 * The genre goes after limit=100: country "us" and genre "g" give
	 * /us/rss/topsongs/limit=100/genre=g/json on the iTunes base.
	 */
	public static String topSongsByGenreUrl(String country, String genre) {
		return itunesBase + "/" + country + "/rss/topsongs/limit=100/genre=" + genre + "/json";
	}

	/** No country: the US store. Only the first song is used. */
	public static String topSongsByGenreLimitedUrl(String genre) {
		return itunesBase + "/rss/topsongs/limit=10/genre=" + genre + "/json";
	}

	public static String topAlbumsUrl(String country) {
		return itunesBase + "/" + country + "/rss/topalbums/limit=100/json";
	}

	public static String topAlbumsByGenreUrl(String country, String genre) {
		return itunesBase + "/" + country + "/rss/topalbums/limit=100/genre=" + genre + "/json";
	}

	public static String lookupUrl() {
		return itunesBase + "/lookup";
	}

	public static String searchItunesUrl() {
		return itunesBase + "/search";
	}

	public static String soundcloudTracksUrl() {
		return soundcloudBase + "/tracks";
	}

	/** Share link of a video. */
	public static String watchUrl(String videoId) {
		return "https://www.youtube.com/watch?v=" + videoId;
	}

	/**
	 * Delegates to watchUrl, so both return the same link.
	 */
	public static String buildShareUrl(String videoId) {
		return watchUrl(videoId);
	}

	/** Share link of a channel. */
	public static String channelUrl(String channelId) {
		return "https://www.youtube.com/channel/" + channelId;
	}
}
