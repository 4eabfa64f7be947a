/*
 * Global settings shared by the whole app as public static fields. Only the shuffle, repeat,
 * playback-state, screen and type constants are final; everything else can be changed at run time,
 * and every reader sees the change at once. Fields with equal defaults are still independent, so
 * changing one leaves its look-alikes as they were.
 */
package com.fenberen.free.appmusic.config;

/**
 * App-wide settings: titles, page sizes, delays, playback constants and the flags the remote
 * settings entry switches at start.
 */
public class AppConfig {
	public static String appName = "iMusic";
	public static String defaultSongsTitle = "Songs";
	/** "version" of the other-apps request. */
	public static String appCode = "1";
	/** Put before a channel or share code when looking up a channel; empty keeps a plain id. */
	public static String channelPrefix = "";
	public static String supportMessage = "";
	public static String supportPackage = "";

	/** Shuffle on / off. */
	public static final boolean SHUFFLE_ON = true;
	public static final boolean SHUFFLE_OFF = false;
	/** Repeat modes: play the list once, repeat the list, repeat the song. */
	public static final int REPEAT_OFF = 0;
	public static final int REPEAT_ALL = 1;
	public static final int REPEAT_ONE = 2;

	/** Values of YouTubeFragment.playbackState. */
	public static final int stateStopped = 0;
	public static final int stateRunning = 1;
	public static final int statePaused = 2;
	/**
	 * BUFFERING continues the playbackState numbering at 3, so the four states stay distinct ints.
	 */
	public static final int BUFFERING = 3;
	public static final boolean SCREEN_YOUTUBE = true;
	public static final int TYPE_TOP_TRACKS = 0;

	/** Candidate videos tried after a player error. */
	public static int retryLimit = 3;
	/** Page sizes of the searches and feeds (maxResults). */
	public static int REQUEST_LIMIT_FAVORITE = 20;
	/**
	 * pageSize, searchLimit, SEARCH_LIMIT and soundcloudPageSize all start at 20 but are separate
	 * fields; setting one does not change the others.
	 */
	public static int pageSize = 20;
	public static int featuredLimit = 10;
	public static int prefetchCount = 5;
	/** SoundCloud "limit". */
	public static int soundcloudLimit = 10;
	/** iTunes search "limit". */
	public static int maxResults = 50;
	public static int searchLimit = 20;
	public static int SEARCH_LIMIT = 20;
	public static int soundcloudPageSize = 20;
	/** Most songs in the default playlist. */
	public static int listLimit = 10;

	/** Delays, in milliseconds. */
	public static int loadDelayMs = 500;
	public static int progressIntervalMs = 1000;
	public static int genreFetchDelayMs = 500;
	public static int genreRetryDelayMs = 1000;
	/**
	 * timerPeriodMs and progressIntervalMs both start at 1000 ms, one tick per second, and are set
	 * independently.
	 */
	public static int timerPeriodMs = 1000;

	/**
	 * maxPlayErrors, maxRetries and retryLimit all default to 3 but are separate values.
	 */
	public static int maxPlayErrors = 3;
	public static int maxRetries = 3;
	/** Interstitial period, in seconds. */
	public static int backoffSeconds = 300;
	public static int countdownStartSeconds = 0;
	public static int startPage = 0;
	/** Other-apps filter: 1 same group, 2 favourite ids, else none. */
	public static int viewMode = 0;
	/** Top artists: 0 from the network, 1 from the database or the asset. */
	public static int sortMode = 0;
	public static int maxShownCount = 3;
	/** Replaces a stored "most listened" count of 0. */
	public static int defaultMostListen = 20;

	/**
	 * Every feature flag below starts false and becomes true only when some code assigns it at run
	 * time.
	 */
	public static boolean interstitialsEnabled = false;
	public static boolean interstitialPending = false;
	public static boolean enableSearchHistory = false;
	public static boolean enableCache = false;
	public static boolean enableTutorial = false;
	public static boolean updateAvailable = false;
	public static boolean isPremium = false;
	public static boolean autoCache = false;
	public static boolean enableDownloads = false;
	public static boolean showLyrics = false;
	public static boolean useProxy = false;
}
