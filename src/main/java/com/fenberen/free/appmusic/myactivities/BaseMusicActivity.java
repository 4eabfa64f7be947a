/*
 * Base activity that the app's screens extend, bundling the shared UI, sharing, playlist and
 * remote-settings behaviour they rely on. Lifecycle methods forward to a Facebook
 * UiLifecycleHelper, so onCreate must run before any of them. Click listeners read list indices
 * from view tags, store the selection in fields, and hand off to dialogs, the database, or static
 * playback state on MusicLibraryFragment and SongDetailFragment. Adding to a playlist is a chain:
 * loadData runs loadCallback, whose dialog feeds addToPlaylistClickListener, which picks songs or
 * videos from actionMode and sourceType. Remote settings flow from reloadOtherApps into static
 * AppConfig and AdKeys fields that every activity shares.
 */
package com.fenberen.free.appmusic.myactivities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.plus.PlusShare;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.database.SongDao2;
import com.fenberen.free.appmusic.database.YoutubeSongDao;
import com.fenberen.free.appmusic.util.DialogStyler;
import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.util.MemoryCleaner;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.callbacks.SongMenuListener;
import com.fenberen.free.appmusic.callbacks.TextIndexCallback;
import com.fenberen.free.appmusic.model.Country;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.MediaItem;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.SearchKeyword;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.mygd.OnlineVideoDialog;
import com.fenberen.free.appmusic.mygd.ShareAppAdapter;
import com.fenberen.free.appmusic.mygd.SleepTimerDialog;
import com.fenberen.free.appmusic.mygd.SongCommentDialog;
import com.fenberen.free.appmusic.mygd.SuggestionCursorAdapter;
import com.fenberen.free.appmusic.mygd.YoutubeChartDialog;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseMusicActivity extends SherlockFragmentActivity {
	/**
	 * Static, so it holds the simple name of the most recently created subclass; onCreate sets it,
	 * and freeMemory uses it as its log tag.
	 */
	protected static String className = "";

	// global variable or static
	protected BaseMusicActivity activity;
	/**
	 * Static and reassigned by every setupActionBar call, so it refers to the action bar of the
	 * last activity that set one up.
	 */
	public static ActionBar actionBar;
	protected SettingsStore preferences;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	// global list

	public static ArrayList<MediaItem> otherApps = new ArrayList<MediaItem>();
	/**
	 * Holds the entry with the settings id once applyCurrentTrackSettings finds it; it stays the
	 * empty item, or the previous match, when no entry matches.
	 */
	public static MediaItem currentTrack = new MediaItem();
	protected ArrayList<Song> songList = new ArrayList<Song>();
	/**
	 * Written by the click listeners from view tags; it indexes songList or youtubeResults,
	 * depending on which listener wrote it last, and openPlaylistActivity sends it as the song
	 * position.
	 */
	protected int selectedIndex = 0;
	protected Song selectedSong = new Song();
	protected Song currentSong = new Song();

	protected Playlist currentPlaylist = new Playlist();
	protected GenreItem searchRequest = new GenreItem();

	protected ListenedTask loadTask;

	/**
	 * Chooses what addToPlaylistClickListener saves: 0 or 5 the current song, 2 every online song
	 * of currentPlaylist, 6 every video of currentPlaylist; any other value adds an empty song
	 * list.
	 */
	protected int sourceType = 0;
	protected int pendingMode = 0;

	public static int lastIndex = 0;

	/**
	 * Static, so a query set by one activity is sent by openPlaylistActivity and
	 * queueClickListener in any other.
	 */
	public static String searchQuery = "";

	protected TextView titleTextView;

	/**
	 * Set by songClickListener to the tapped index as text, and sent as the source value by both
	 * songClickListener and youtubeItemClickListener.
	 */
	private static String selectedPositionText = "0";

	public static String libraryName = AppConfig.appName;

	/**
	 * Never reassigned in this class, so songClickListener and youtubeItemClickListener always
	 * pass library type 5.
	 */
	private static int libraryType = 5;

	/**
	 * Never reassigned here, so the playlist type passed by the song and video item listeners is
	 * always 3.
	 */
	private static int playlistType = 3;

	private static int defaultOrder = 0;

	public static boolean activeFlag = false;

	// video dialog
	protected Song2 currentVideo = new Song2();
	protected OnlineVideoDialog moreMenuDialog;
	protected Song2 selectedVideo;
	protected SongCommentDialog videoInfoDialog;

	protected ArrayList<Playlist> playlists = new ArrayList<Playlist>();
	protected SearchView searchView;

	protected Bundle savedState = null;

	// user mode

	protected int actionMode = 0;

	protected boolean isActive = true;

	private boolean isInitialized = false;

	private YoutubeChartDialog listDialog;

	private MusicLibraryFragment playerController;

	private SleepTimerDialog sleepTimerDialog = null;

	protected ArrayList<Song2> youtubeResults = new ArrayList<Song2>();
	protected ArrayList<Song> favoriteSongs = new ArrayList<Song>();

	private UiLifecycleHelper facebookHelper;
	/**
	 * Reset to NONE when a pending action is cancelled or refused, and again by
	 * handlePendingAction before it dispatches.
	 */
	private PendingAction pendingAction = PendingAction.NONE;

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	protected SuggestionCursorAdapter suggestionAdapter;
	/**
	 * Given to the UiLifecycleHelper in onCreate; every session state change is routed to
	 * onSessionStateChanged.
	 */
	private Session.StatusCallback sessionCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, final SessionState state,
				final Exception exception) {
			onSessionStateChanged(session, state, exception);
		}
	};

	/**
	 * Passed in onActivityResult so the helper can report the result of a share dialog tracked by
	 * shareToFacebook; both outcomes are only logged.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall,
				Exception error, Bundle data) {
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall,
				Bundle data) {
			Log.d("HelloFacebook", "Success!");
		}
	};

	/**
	 * The alert shows only when an action is pending and the exception is a cancellation or an
	 * authorization failure; a refreshed token instead runs the pending action, and every other
	 * state is ignored.
	 */
	private void onSessionStateChanged(Session session, SessionState state,
			Exception exception) {
		if (pendingAction != PendingAction.NONE
				&& (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(BaseMusicActivity.this)
					.setTitle(R.string.rci7uf1ah7bum6mdrzv5kofy7xgoca2kzd8tccqzl)
					.setMessage(
							R.string.c1ey0y3lfr_uon1z7c5q4lpvl3hspvn3_38vsjo0u)
					.setPositiveButton(R.string.yfvekm4mu58im6ze_hglesjf47r2lhs2q75pfguju, null).show();
			pendingAction = PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			handlePendingAction();
		}
	}

	private void handlePendingAction() {
		// The field is cleared before the switch, so a second token update arriving later finds
		// NONE and cannot repeat the same action.
		PendingAction previouslyPendingAction = pendingAction;
		pendingAction = PendingAction.NONE;

		switch (previouslyPendingAction) {
		case NONE:
			break;
		case POST_PHOTO:
			break;
		case POST_STATUS_UPDATE:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Subclasses that override onCreate must call super, because onResume, onPause, onDestroy,
		// onSaveInstanceState and onActivityResult all dereference facebookHelper created here.
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// init the activity name

		activity = BaseMusicActivity.this;

		// load setting
		preferences = SettingsStore.getInstance(activity);

		// retrieve class name
		className = activity.getClass().getSimpleName();

		// remove focus on edittext
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		AppBootstrap.init();

		// The helper is created last and given the saved state, so a restored Facebook session
		// picks up where it left off after recreation.
		facebookHelper = new UiLifecycleHelper(this, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	protected void setupActionBar() {
		// Must run before setTitleText, which writes to the titleTextView created here; the stock
		// title is hidden and its text copied into the custom view instead.
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(this);
		actionBarView = inflater.inflate(
				R.layout.be2h78u_ebhw9txu5yigowcvmj5y4ie6ousq43qdb, null);

		titleTextView = (TextView) actionBarView
				.findViewById(R.id.titleTextView);

		titleTextView.setText(actionBar.getTitle());
		titleTextView.setSelected(true);
		actionBar.setCustomView(actionBarView);

		// The background colour comes from resources, so the bar is recoloured on every call, not
		// only the first.
		ColorDrawable colorDrawable = new ColorDrawable(activity
				.getResources().getColor(R.color.color_background_tab_pager));
		actionBar.setBackgroundDrawable(colorDrawable);

	}

	/**
	 * Requires setupActionBar first, which creates titleTextView. Also
	 * updates the static libraryName.
	 */
	protected void setTitleText(String titleText) {
		libraryName = titleText;
		titleTextView.setText(titleText);
	}

	@Override
	protected void onResume() {
		// Restores the self reference before super.onResume, so anything it triggers can already
		// use activity.
		if (activity == null) {
			activity = this;
		}

		super.onResume();

		facebookHelper.onResume();

	}

	@Override
	protected void onPause() {
		// clear the memory
		freeMemory();
		super.onPause();
		facebookHelper.onPause();

	}

	/**
	 * Builds a fresh cursor and adapter on each call; each row's id is its index as text. For two
	 * matches the rows are ("0", first keyword) and ("1", second). An empty result gives an empty
	 * cursor, and searchView must already be set.
	 */
	public void updateSearchSuggestions(String key) {
		ArrayList<SearchKeyword> searchSuggestions = MusicDatabase2
				.getInstance(activity).searchKeywords(key);

		MatrixCursor matrixCursor = new MatrixCursor(SuggestionCursorAdapter.COLUMNS);
		for (int i = 0; i < searchSuggestions.size(); i++) {
			matrixCursor.addRow(new String[] { String.valueOf(i),
					searchSuggestions.get(i).getKeyword() });
		}

		suggestionAdapter = new SuggestionCursorAdapter(getSupportActionBar()
				.getThemedContext(), matrixCursor);
		searchView.setSuggestionsAdapter(suggestionAdapter);

	}

	/**
	 * The parameters share names with the static fields; the parameter values are written to
	 * MusicLibraryFragment. The song position also becomes SongDetailFragment.onlineIndex.
	 */
	protected void setPlaybackContext(int libraryType,
			String libraryName, String sourceValue, int songPosition,
			int playlistType) {
		MusicLibraryFragment.libraryType = libraryType;

		MusicLibraryFragment.selectedValue = sourceValue;
		MusicLibraryFragment.songPlayingOrder = songPosition;

		MusicLibraryFragment.selectedName = libraryName;

		MusicLibraryFragment.playlistType = playlistType;
		SongDetailFragment.onlineIndex = MusicLibraryFragment.songPlayingOrder;
		// currentSong changes only when the index falls inside the queue: with three queued songs,
		// position 3 leaves the previous currentSong in place.
		if (SongDetailFragment.onlineIndex < SongDetailFragment.playlist
				.size()) {
			SongDetailFragment.currentSong = SongDetailFragment.playlist
					.get(SongDetailFragment.onlineIndex);
		}
	}

	/**
	 * Converts one to one and keeps order; an empty input returns a new empty list.
	 */
	protected ArrayList<Song> convertYoutubeToSongs(ArrayList<Song2> songs) {
		ArrayList<Song> newSongs = new ArrayList<Song>();
		if (songs.size() > 0) {
			for (Song2 song : songs) {
				Song newSong = SongDao2.fromRemoteSong(song);

				newSongs.add(newSong);
			}
		}
		return newSongs;
	}

	/**
	 * Mirror of convertYoutubeToSongs, converting each local song to a video entry in the same
	 * order.
	 */
	protected ArrayList<Song2> convertSongsToYoutube(ArrayList<Song> songs) {
		ArrayList<Song2> newSongs = new ArrayList<Song2>();

		if (songs.size() > 0) {
			for (Song song : songs) {
				Song2 newSong = YoutubeSongDao.convertLocalSong(song);
				newSongs.add(newSong);
			}
		}

		return newSongs;
	}

	/**
	 * Clears the shared playback queue and adds the given items in order; songs must not be that
	 * queue list itself, or clearing would leave nothing to copy.
	 */
	protected void replaceQueue(ArrayList<Song2> songs) {
		SongDetailFragment.playlist.clear();
		// add new songs
		for (Song2 song : songs) {
			SongDetailFragment.playlist.add(song);
		}
	}

	/**
	 * These keys are what the receiving activity reads; openPlaylistActivity adds type_playlist
	 * and value_query_search on top.
	 */
	protected Bundle createPlaylistBundle(int libraryType, String libraryName,
			String value, int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("type_lib", libraryType);
		bundle.putString("value_lib_selected", value);
		bundle.putString("value_name_lib", libraryName);
		bundle.putInt("order_song_playing", position);
		return bundle;
	}

	protected void loadData() {

		// A new task is built on every call; its results reach the user through
		// loadCallback.onFinish as the add-to-playlist dialog.
		loadTask = new ListenedTask(loadCallback);
		loadTask.execute();

	}

	/**
	 * The song position is the selectedIndex field, not a parameter, so a listener must set
	 * selectedIndex before calling this.
	 */
	protected void openPlaylistActivity(int libraryType, String libraryName,
			String sourceValue, int playlistType) {
		DialogHelper.hideContextMenu();

		Bundle bundle = createPlaylistBundle(libraryType, libraryName,
				sourceValue, selectedIndex);
		bundle.putInt("type_playlist", playlistType);
		bundle.putString("value_query_search", searchQuery);
		openActivityWithExtras(activity, PlayerActivity.class, bundle);
	}

	protected void createPlaylist(String name, int type) {
		Playlist playlist = new Playlist();
		// The id is the current time in milliseconds as text, so two playlists created in the same
		// millisecond get the same id.
		playlist.setId(String.valueOf(System.currentTimeMillis()));
		playlist.setName(name);
		// Maps the dialog's index to a stored type: 0 gives 3, 1 gives 4, anything else 5; for
		// example index 1 saves type 4.
		if (type == 0) {
			playlist.setType(3);
		} else if (type == 1) {
			playlist.setType(4);
		} else {
			playlist.setType(5);
		}

		long result = MusicDatabase2.getInstance(activity).insertPlaylist(
				playlist);
		// A successful insert reloads the playlists through loadCallback, which shows the
		// add-to-playlist dialog again with the new playlist in it.
		if (result > -1) {
			loadTask = new ListenedTask(loadCallback);
			loadTask.execute();
		}
		ToastUtils.showToastByCondition(
				activity,
				result,
				getString(R.string.zmy4537ryl1o1dj8c_6lzouoj3znae58lk4urpu6v),
				getString(R.string.qazb7q3ura2683i57h7jj4j0lzdtpai2zythvidee));
		DialogHelper.hideSavePlaylist();
	}

	/**
	 * Filled by loadRegions; regionClickListener uses a view's tag as the index into this list.
	 */
	protected ArrayList<Country> regions = new ArrayList<Country>();

	protected View.OnClickListener regionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be an Integer position in regions; clearRegionSelection runs first so
			// exactly one region ends up selected before it is saved.
			int pos = (Integer) v.getTag();
			DialogHelper.hideFreeApps();

			clearRegionSelection();
			regions.get((pos)).setSelected(true);
			SettingsStore.getInstance(activity).setCountryYoutube(regions.get((pos)));
			SettingsStore.getInstance(activity).setFirstDisplayTop100(Boolean.valueOf(true));
		}
	};

	private AdapterView.OnItemClickListener queueClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Starts playback of songList at the tapped position, with searchQuery passed for both
			// text arguments, then broadcasts the queue update.
			playerController.playFromList(songList,
					position, 37, searchQuery,
					searchQuery);

			playerController
					.broadcastSongPlaying("com.fenberen.free.appmusic.DATA_UPDATE_QUEUE_APPMUSIC");

			if (listDialog != null) {
				listDialog.dismiss();
			}
		}

	};

	/**
	 * Set by setupActionBar; holds the custom title layout placed in the action bar.
	 */
	protected View actionBarView;

	/**
	 * open the activity
	 * 
	 * @param context
	 * @param cls
	 */
	public void openActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		startActivity(intent);
		// Push animations on open pair with the pop animations that finish applies on close.
		overridePendingTransition(R.anim.push_in, R.anim.push_out);
	}

	/**
	 * open the activity with extra information
	 * 
	 * @param context
	 * @param cls
	 * @param bundle
	 */
	public void openActivityWithExtras(Context context, Class<?> cls,
			Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);

		startActivity(intent);
		overridePendingTransition(R.anim.push_in, R.anim.push_out);
	}

	protected void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
		overridePendingTransition(R.anim.push_in, R.anim.push_out);
	}

	protected void clearRegionSelection() {
		for (Country region : regions) {
			region.setSelected(false);
		}
	}

	/**
	 * The message is used as a link for the Facebook and Google+ branches, so callers such as
	 * youtubeMenuListener.onShare pass a URL.
	 */
	protected void showShareChooser(final String title, final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		final PackageManager pm = activity.getPackageManager();
		// Lists every activity that accepts a plain-text send, so the chooser shows the device's
		// installed share targets.
		final List<ResolveInfo> activityList = pm.queryIntentActivities(emailIntent, 0);

		final ShareAppAdapter adapter = new ShareAppAdapter(activity,
				R.layout.a_sj6at4fvv1570rlpumjxxasz1a8das2rzsecn5h,
				activityList.toArray());

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ResolveInfo info = (ResolveInfo) adapter.getItem(which);
				String packagename = info.activityInfo.packageName;
				// Routes by package name: one containing "facebook" goes to the Facebook share
				// dialog, the Google+ package to PlusShare, and any other gets an explicit send
				// intent aimed at that exact component.
				if (info.activityInfo.packageName.contains("facebook")) {
					shareToFacebook(message);

				} else if (info.activityInfo.packageName
						.contains("com.google.android.apps.plus")) {
					Intent shareIntent = new PlusShare.Builder(activity)
							.setType("text/plain")
							.setText("Share by #"
									+ activity.getString(R.string.zgi2rq4zsj_a023b18b2i_qaj3cljsyj8fa_anlba)
									+ " \n")
							.setContentUrl(Uri.parse(message)).getIntent();

					// Started for a result, so the result arrives in onActivityResult with request
					// code 0 and is forwarded to the Facebook helper there too.
					startActivityForResult(shareIntent, 0);

				} else {
					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent.setClassName(info.activityInfo.packageName,
							info.activityInfo.name);
					emailIntent.setType("text/plain");
					emailIntent
							.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									getString(R.string.yump9wt637oa5tzhzg5e_m8vnu6fm_p6daypjmqcp, getString(R.string.zgi2rq4zsj_a023b18b2i_qaj3cljsyj8fa_anlba)));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							message);
					startActivity(emailIntent);
				}
			}
		});

		AlertDialog dialog = builder.create();
		DialogStyler.applyStyle(
				dialog,
				R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7,
				150);
		dialog.show();
	}

	/**
	 * share social on facebook
	 */
	private void shareToFacebook(String message) {

		// The pending call returned by present is tracked by the helper so onActivityResult can
		// match the dialog's result and report it to dialogCallback.
		FacebookDialog shareDialog = buildFacebookShare(message).build();
		facebookHelper.trackPendingDialogCall(shareDialog.present());

	}

	private FacebookDialog.ShareDialogBuilder buildFacebookShare(String message) {
		return new FacebookDialog.ShareDialogBuilder(activity).setLink(message);
	}

	protected void showSleepTimerDialog() {
		// close the current sleep timer dialog
		if (sleepTimerDialog != null) {
			sleepTimerDialog.dismiss();
		}

		sleepTimerDialog = new SleepTimerDialog(activity);

		sleepTimerDialog.show();
	}

	protected void showRegionDialog(View.OnClickListener action) {
		// Regions are rebuilt before showing, so the selection mirrors the stored country.
		regions = loadRegions();
		DialogHelper.showRegionList(activity,
				getString(R.string.y3d1sl3n7fm20gioier4b897hc9hl5t70gzqef4m0), regions,
				action);
	}

	protected ArrayList<Country> loadRegions() {
		String[] names = getResources().getStringArray(R.array.region_name);
		String[] codes = getResources().getStringArray(R.array.region_code);
		String[] flags = getResources().getStringArray(R.array.region_flag);

		// The three arrays are parallel by index; if their lengths differ the current list is
		// returned unchanged rather than pairing mismatched entries.
		if ((names.length == codes.length) && (flags.length == codes.length)) {
			regions.clear();
		} else {
			return regions;
		}

		// Codes are compared with equals, so the match is case-sensitive; only the region whose
		// code equals the stored code is selected.
		String currentCode = SettingsStore.getInstance(activity)
				.getCountryYoutube().getCode();

		for (int i = 0; i < names.length; i++) {
			Country region = new Country();
			region.setName(names[i]);
			region.setCode(codes[i]);
			region.setFlag(flags[i]);

			if (codes[i].equals(currentCode)) {
				region.setSelected(true);
			} else {
				region.setSelected(false);
			}

			regions.add(region);
		}

		return regions;
	}

	/**
	 * Builds a separate local list, so the regions field is untouched; if the two arrays differ in
	 * length an empty list is returned.
	 */
	protected ArrayList<Country> loadYoutubeRegions() {
		ArrayList<Country> regions = new ArrayList<Country>();
		String[] names = getResources().getStringArray(
				R.array.region_name_youtube_support);
		String[] codes = getResources().getStringArray(
				R.array.region_code_youtube_support);
		if (names.length == codes.length) {
			regions.clear();
		} else {
			return regions;
		}

		// Reads the stored country through loadCountryYoutube, not getCountryYoutube as
		// loadRegions does.
		String currentCode = SettingsStore.getInstance(activity)
				.loadCountryYoutube().getCode();

		for (int i = 0; i < names.length; i++) {
			Country region = new Country();
			region.setName(names[i]);
			region.setCode(codes[i]);

			if (codes[i].equals(currentCode)) {
				region.setSelected(true);
			} else {
				region.setSelected(false);
			}

			regions.add(region);
		}

		return regions;
	}

	/**
	 * Linear scan that ignores case, so "us" matches a stored "US"; a null regionCode throws on
	 * the first comparison.
	 */
	protected boolean isYoutubeSupported(String regionCode) {
		boolean result = false;
		String[] codes = activity.getResources().getStringArray(
				R.array.region_code_youtube_support);

		for (int i = 0; i < codes.length; i++) {
			if (regionCode.equalsIgnoreCase(codes[i])) {
				result = true;
				break;
			}
		}

		return result;
	}

	private View.OnClickListener songClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag must be the Integer index of a row in songList; the same index is kept both
			// as a number and as text.
			selectedIndex = (Integer) view.getTag();
			selectedSong = songList.get(selectedIndex);
			selectedPositionText = String.valueOf(selectedIndex);
			openPlaylistActivity(libraryType, libraryName,
					selectedPositionText, playlistType);
		}
	};

	private int retryCount = 0;

	private View.OnClickListener songMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// the tag holds "<something>,<index>"

			String[] parts = ((String) v.getTag()).split(",");

			// The tag has the form "prefix,index": "song,4" gives index 4. A tag without a comma
			// throws ArrayIndexOutOfBoundsException, and the chosen song is stored on
			// playerController for the menu actions.
			selectedIndex = Integer.valueOf(parts[1]);
			playerController.selectedSongItem = songList
					.get(selectedIndex);

			DialogHelper.showSongOptions(activity,
					playerController.selectedSongItem, 6, songMenuListener);

		}
	};

	/**
	 * onBackground replaces playlists with the ones of type actionMode. onFinish shows
	 * them, so the add-to-playlist dialog reflects the mode at load time.
	 */
	protected TaskListener loadCallback = new TaskListener() {

		@Override
		public void onStart() {
			// The loading indicator is shown here and hidden in onFinish.
			DialogHelper.showLoading(activity);
		}

		@Override
		public void onBackground() {
			// Replaces the playlists field with those of type actionMode, so
			// addToPlaylistClickListener indexes the same list the dialog displays.
			playlists = MusicDatabase2.getInstance(activity)
					.getPlaylistsByType(actionMode);
		}

		@Override
		public void onFinish() {

			// Choosing to create a new playlist in this dialog calls createPlaylist, which on
			// success runs this task again and reshows the dialog.
			DialogHelper.showAddToPlaylist(activity, playlists,
					addToPlaylistClickListener, new TextIndexCallback() {

						@Override
						public void onTextIndex(String text, int index) {
							createPlaylist(text, index);
						}
					}, actionMode, "");

			DialogHelper
					.hideLoading();
			DialogHelper.hideContextMenu();
		}
	};

	/**
	 * Each handled action works on playerController.selectedSongItem, which songMenuClickListener
	 * sets before the menu opens.
	 */
	private SongMenuListener songMenuListener = new SongMenuListener() {

		@Override
		public void onAddToPlaylist() {

			playerController.loadSongsFor(playerController.selectedSongItem);
		}

		@Override
		public void onFavorite() {

			playerController.saveSongAndRefresh(playerController.selectedSongItem);
		}

		@Override
		public void onPlayNext() {

		}

		@Override
		public void onAddToQueue() {

		}

		@Override
		public void onFollowing() {

		}

		@Override
		public void onViewAlbum() {

		}

		@Override
		public void onShare() {

			playerController.shareSongInfo(playerController.selectedSongItem);
		}

		@Override
		public void onCached() {

		}

		@Override
		public void onDelete() {

		}

		@Override
		public void onMoreSongs() {

		}

		@Override
		public void onViewLyrics() {

		}

		@Override
		public void onViewArtist() {

		}

		@Override
		public void onPlayVideo() {

			playerController.onSongSelected(playerController.selectedSongItem);
		}

		@Override
		public void onDownloadOnITunes() {

			DialogHelper.hideContextMenu();
			// The context menu is hidden before leaving for the store link.
			playerController.openItunesLink(playerController.selectedSongItem);
		}

	};

	protected AdapterView.OnItemClickListener addToPlaylistClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The position indexes playlists as loaded by the last loadCallback run, so it matches
			// the rows the dialog displayed.
			Playlist playlist = playlists.get(position);
			long result;

			// actionMode 1 or 2 takes the video branch, any other value the song branch; for
			// example actionMode 2 with sourceType 6 adds every video of currentPlaylist.
			if (actionMode != 2 && actionMode != 1) {

				// add song
				ArrayList<Song> songs = new ArrayList<Song>();

				switch (sourceType) {
				case 0:
					songs.add(currentSong);
					break;
				case 2:
					songs = MusicDatabase2
							.getInstance(activity).getOnlineSongsOfPlaylist(
									currentPlaylist.getId());
					break;
				case 5:
					songs.add(currentSong);
					break;
				default:
					break;
				}

				result = MusicDatabase2.getInstance(activity).addSongsToPlaylist(songs,
						playlist);
			} else {
				ArrayList<Song2> videos = new ArrayList<Song2>();
				if (sourceType == 6) {
					// get all videos
					videos = MusicDatabase2
							.getInstance(activity).getVideosByPlaylist(
									currentPlaylist.getId());

				} else {
					videos.add(currentVideo);
				}
				result = MusicDatabase2.getInstance(activity).addVideosToPlaylist(videos,
						playlist);
			}

			// Only -1 counts as failure here, unlike createPlaylist, which treats any value above
			// -1 as success.
			if (result != -1) {
				ToastUtils.showCustomToastRes(activity,
						R.string.r5xaha9jur_wb5e4yj4q8lhundtmnb2c1ht43vtj1);

				// refresh the value
				if (sourceType == 2 || sourceType == 6) {
					sendPlaylistUpdate();

					DialogHelper.hidePlaylists();
				}

			} else {
				ToastUtils
						.showCustomToastRes(activity,
								R.string.c5pevzpih7rkwno7kzit9b0aj6_ivwhxz625g464l);
			}

			DialogHelper.hideAddToPlaylist();
			// This broadcast runs on every path, failure included, so listeners refresh after each
			// attempt.
			sendPlaylistUpdate();

		}

	};

	/**
	 * These actions use selectedVideo and currentVideo, which youtubeMenuClickListener sets just
	 * before the menu opens.
	 */
	private SongActionListener youtubeMenuListener = new SongActionListener() {

		@Override
		public void onFavorite() {

			markVideoAsFavorite();
		}

		@Override
		public void onMarkReview() {

			markVideoAsFollowed();
		}

		@Override
		public void onFollowing() {

			followVideoChannel();
		}

		@Override
		public void onProperties() {
			showVideoDetail(selectedVideo);
		}

		@Override
		public void onDelete() {
		}

		@Override
		public void onAddToPlaylist() {

			// actionMode is already 2 at this point, so the reloaded playlists are type 2 and the
			// chosen one receives currentVideo.
			loadData();
		}

		@Override
		public void onShare() {
			// The shared text is the watch URL built from the video id, which the Facebook and
			// Google+ branches use as the link.
			String url = ApiUrls.watchUrl(selectedVideo.getVideoId());
			showShareChooser(
					getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk),
					url);

			DialogHelper.hideContextMenu();
		}

	};

	private View.OnClickListener youtubeMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				String[] parts = ((String) v.getTag()).split(",");

				// Same "prefix,index" tag format as the song menu; any failure, such as a bad tag
				// or an index past youtubeResults, is caught and only logged.
				selectedIndex = Integer.valueOf(parts[1]);
				// Set before the lookup, so the video branch of addToPlaylistClickListener is
				// chosen even if the next line throws.
				actionMode = 2;
				// show more dialog

				selectedVideo = youtubeResults.get(selectedIndex);
				currentVideo = selectedVideo;

				DialogHelper.showHistoryOptions(activity,
						selectedVideo.getTitle(), 3, youtubeMenuListener);
			} catch (Exception e) {
				Logger.error("Error more function youtube: "
						+ e.toString());
			}

		}
	};

	private AdapterView.OnItemClickListener youtubeItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

			// add to queue
			
			replaceQueue(youtubeResults);

			setPlaybackContext(libraryType, libraryName, selectedPositionText,
					i, playlistType);

			sendYoutubePlayingUiStatus("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");

			moreMenuDialog.dismiss();

		}

	};

	protected AdapterView.OnItemClickListener otherAppClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Both branches open the entry's link through openUrl.
			MediaItem item = otherApps.get(position);

			if (item.getOpenType() == 0) {
				openUrl(item.getLink());
			} else {
				openUrl(item.getLink());
			}
		}

	};

	private void followVideoChannel() {
		final String channelId = currentVideo.getYoutubeChannelId();
		// Only a parsed result with a non-empty artist id is stored, with type 0; the int callback
		// shows the failure toast.
		DataLoader.loadChannel(activity, new ValueCallback() {

			@Override
			public void onValue(String value) {
				SongInfo mSong = SongParser.parseSongInfo(value);
				if (!mSong.getArtistId().equalsIgnoreCase("")) {
					mSong.setType(0);

					long result = MusicDatabase2.getInstance(activity)
							.insertSongInfo(mSong);

					ToastUtils
							.showToastByCondition(
									activity,
									result,
									activity.getString(R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4),
									activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));

				}

			}

			@Override
			public void onValue(int code) {
				ToastUtils.showPlaceholder(activity, activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
			}

		}, channelId);

		// hide
		
		DialogHelper.hideContextMenu();
		sendFollowingUpdate();

	}

	private void markVideoAsFavorite() {

		if (selectedVideo != null) {
			// The list code is changed on the in-memory object before saving, so it stays changed
			// even if the save returns -1.
			selectedVideo.setMarkWatch(1);

			long result = MusicDatabase2.getInstance(activity)
					.insertVideo(selectedVideo);
			if (result != -1) {
				ToastUtils
						.showCustomToastRes(activity,
								R.string.d52xkzfvb6i4dbym0ycg8j7is3ehzpjmy6tsx3ure);

			} else {
				ToastUtils
						.showCustomToastRes(activity,
								R.string.ebbxasfuys71itolgpac7z25yjslem8ll20auj6mo);
			}

		}

		
		DialogHelper.hideContextMenu();
		// Sent even when selectedVideo is null or the save failed, so favourite lists always
		// refresh.
		sendFavoriteYoutubeUpdate();
	}

	private void markVideoAsFollowed() {
		if (selectedVideo != null) {
			// As above, the list-code change persists in memory when the save fails.
			selectedVideo.setMarkWatch(3);

			long result = MusicDatabase2.getInstance(activity)
					.insertVideo(selectedVideo);
			if (result != -1) {
				ToastUtils
						.showCustomToastRes(activity,
								R.string.wrs05vtkmy6w5am148f_x8m6ooy29rr9usmcxkxoi);

			} else {
				ToastUtils
						.showCustomToastRes(activity,
								R.string.h7fqyzfk9ej0brauw53kgwkymz1ofh0dyhod8smsk);
			}

		}

		DialogHelper.hideContextMenu();
	}

	private void showVideoDetail(Song2 selectedVideo) {

		// Opens the detail dialog only for a non-null video with a non-empty title; otherwise only
		// a toast is shown and the context menu stays open.
		if (selectedVideo != null && !"".equals(selectedVideo.getTitle())) {
			openVideoDialog(selectedVideo);

			
			DialogHelper.hideContextMenu();
		} else {
			ToastUtils.showCustomToastRes(activity, R.string.c7_tfvdvjjh9tmuibycximyknnev8k8cfmorxza9b);
		}
	}

	private void openVideoDialog(Song2 selectedVideo) {
		// Same single-instance rule as showSleepTimerDialog.
		if (videoInfoDialog != null) {
			videoInfoDialog.dismiss();
		}

		videoInfoDialog = new SongCommentDialog(activity,
				selectedVideo);

		videoInfoDialog.show();
		
	}

	protected void sendFeedback() {
		// The message/rfc822 type narrows the chooser to mail apps; a device with none raises
		// ActivityNotFoundException, caught below with a toast.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.jwjwvugn443tgwgrko0mue70xy5pzrbqbieg__2up) });
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.wbx2__q1mcaz3xmbztw86lxirdso0k9exbxtm9js7));
		i.putExtra(Intent.EXTRA_TEXT, "");
		try {
			startActivity(Intent.createChooser(i, "Send mail"));
		} catch (android.content.ActivityNotFoundException ex) {
			ToastUtils
					.showCustomToastRes(activity,
							R.string.qwulmqz6ii18vj_ba4rawtuqw0w7e4dxxrew0js9z);
		}
	}

	protected void rateApp() {
		// The package id comes from a string resource and is opened through the market: scheme; a
		// device without a store app gets the toast.
		Uri uri = Uri.parse("market://details?id="
				+ getString(R.string.zgjy5460605rw6qfau2ei82fnwn43ma38si829un3));
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			ToastUtils
					.showCustomToastRes(activity,
							R.string.q_pv1qzcec7m2els15jpydwk85_36oka702tq_l4x);

		}
	}

	protected void openMarketForPackage(String packageName) {
		// Unlike openMarketUrl, this sets the static interstitialsHeld flag first, and the flag
		// stays set even when no store app can open the link.
		SharedCache.interstitialsHeld = true;

		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			ToastUtils
					.showCustomToastRes(activity,
							R.string.q_pv1qzcec7m2els15jpydwk85_36oka702tq_l4x);

		}
	}

	protected void openMarketUrl(String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			ToastUtils
					.showCustomToastRes(activity,
							R.string.q_pv1qzcec7m2els15jpydwk85_36oka702tq_l4x);

		}
	}

	/**
	 * Order matters. applyCurrentTrackSettings must run first, because showUpdateDialog reads
	 * updateAvailable and enableTutorial, and filterOtherAppsByMode reads showLyrics, viewMode and
	 * currentTrack. Moving it later would use the flags from the previous load.
	 */
	protected void reloadOtherApps() {

		// Parses the server response saved in settings, so no network call is made here.
		otherApps = SongParser.parseMediaItems(SettingsStore
				.getInstance(activity).getQueryServer());
		applyCurrentTrackSettings();

		showUpdateDialog();
		filterOtherAppsByMode();

	}

	protected void applyCurrentTrackSettings() {
		// With an empty list nothing changes: currentTrack and every AppConfig and AdKeys value
		// keep what they had.
		if (otherApps.size() > 0) {
			for (int i = 0; i < otherApps.size(); i++) {
				// the entry with id "a1001" carries this app's remote settings
				if (otherApps.get(i).getAppId()
						.equalsIgnoreCase("a1001")) {

					currentTrack = otherApps.get(i);

					// Flags map 1 to true and anything else to false, while numbers apply only
					// when above zero and strings only when non-empty; a timer period of 0 keeps
					// the previous timerPeriodMs.
					if (currentTrack.getAnalyticsFlag() == 1) {
						AppConfig.interstitialsEnabled = true;
					} else {
						AppConfig.interstitialsEnabled = false;
					}

					if (currentTrack.getProxyFlag() == 1) {
						AppConfig.useProxy = true;
					} else {
						AppConfig.useProxy = false;
					}

					if (currentTrack.getCacheFlag() == 1) {
						AppConfig.enableCache = true;
					} else {
						AppConfig.enableCache = false;
					}

					if (currentTrack.getLyricsFlag() == 1) {
						AppConfig.showLyrics = true;
					} else {
						AppConfig.showLyrics = false;
					}

					if (currentTrack.getSearchHistoryFlag() == 1) {
						AppConfig.enableSearchHistory = true;
					} else {
						AppConfig.enableSearchHistory = false;
					}

					// viewMode and sortMode are copied unconditionally, so a zero or other unset
					// value from the server overwrites the current one.
					AppConfig.viewMode = currentTrack.getViewMode();

					if (currentTrack.getTimerPeriod() > 0) {
						AppConfig.timerPeriodMs = currentTrack.getTimerPeriod();
					}

					if (currentTrack.getBackoffSeconds() > 0) {
						AppConfig.backoffSeconds = currentTrack.getBackoffSeconds();
					}

					if (currentTrack.getMaxRetries() > 0) {
						AppConfig.maxRetries = currentTrack.getMaxRetries();
					}

					if (currentTrack.getStartPage() > 0) {
						AppConfig.startPage = currentTrack.getStartPage();
					}

					if (currentTrack.getTutorialFlag() == 1) {
						AppConfig.enableTutorial = true;
					} else {
						AppConfig.enableTutorial = false;
					}

					// An empty remote version name leaves updateAvailable as it was. Otherwise
					// updateAvailable is true whenever the remote name differs, ignoring case, from
					// the installed versionName. If the package lookup fails, the installed name
					// is taken as "1.0".
					if (currentTrack.getVersionName().length() > 0) {

						String versionName = "1.0";
						try {
							PackageInfo packageInfo = activity
									.getPackageManager().getPackageInfo(
											this.getPackageName(), 0);
							versionName = packageInfo.versionName;
						} catch (Exception ex) {

						}

						if (!currentTrack.getVersionName().equalsIgnoreCase(
								versionName)) {
							AppConfig.updateAvailable = true;

						} else {
							AppConfig.updateAvailable = false;
						}

					}

					if (currentTrack.getAnalyticsId().length() > 0) {
						AdKeys.analyticsId = currentTrack
								.getAnalyticsId();
					}

					if (currentTrack.getAdUnitId().length() > 0) {
						AdKeys.adUnitId = currentTrack
								.getAdUnitId();
					}

					if (currentTrack.getApiKey().length() > 0) {
						AdKeys.apiKey = currentTrack
								.getApiKey();
					}

					if (currentTrack.getPremiumFlag() == 1) {
						AppConfig.isPremium = true;

					} else {
						AppConfig.isPremium = false;
					}

					if (currentTrack.getSupportPackage().length() > 0) {
						AppConfig.supportPackage = currentTrack
								.getSupportPackage();
					}

					if (currentTrack.getSupportMessage().length() > 0) {
						AppConfig.supportMessage = currentTrack
								.getSupportMessage();
					}

					AppConfig.sortMode = currentTrack.getSortMode();

					// Stops at the first matching entry, so a later duplicate id is ignored.
					break;
				}
			}
		}
	}

	/**
	 * Prompts only when an update is available. enableTutorial picks the dialog variant; both open the update
	 * package in the store.
	 */
	protected void showUpdateDialog() {

		if (AppConfig.updateAvailable) {
			if (AppConfig.enableTutorial) {
				DialogHelper.showGoConfirm(
						activity,
						activity.getString(R.string.fbv8vr8uvm205w2kqhqhi4h2nzwvaa43eevw6dy4p),
						currentTrack.getUpdateMessage(), false,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Goes through openMarketUrl, so interstitialsHeld is not touched;
								// the same package opens in the other variant too.
								openMarketUrl(currentTrack
										.getUpdatePackage());

							}
						});

			} else {
				
				DialogHelper.showGoConfirm(activity,
						activity.getString(R.string.fbv8vr8uvm205w2kqhqhi4h2nzwvaa43eevw6dy4p),
						currentTrack.getUpdateMessage(),
						true, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								openMarketUrl(currentTrack
										.getUpdatePackage());
							}
						});
			}

		}

	}

	protected void showSupportDialog() {
		// Nothing is shown unless isPremium was set by applyCurrentTrackSettings; the message and
		// package come from currentTrack, not from AppConfig.
		if (AppConfig.isPremium) {

			DialogHelper.showPositiveDialog(activity,
					activity.getString(R.string.zgi2rq4zsj_a023b18b2i_qaj3cljsyj8fa_anlba),
					currentTrack.getSupportMessage(),
					true, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// With no support package the confirm dialog is simply closed.
							if (currentTrack.getSupportPackage().length() > 0) {
								openMarketUrl(currentTrack
										.getSupportPackage());

							} else {
								DialogHelper.hideConfirm();
							}

						}
					});

		}

	}

	// filter other apps by view mode
	protected void filterOtherAppsByMode() {

		// Turning lyrics off forces viewMode to 1 in the shared AppConfig, so group filtering
		// applies and the change persists for later reads.
		if (!AppConfig.showLyrics) {
			AppConfig.viewMode = 1;
		}

		// keep the other apps of the current track's group
		if (AppConfig.viewMode == 1) {
			ArrayList<MediaItem> tempList = new ArrayList<MediaItem>();
			MediaItem item;
			for (int i = 0; i < otherApps.size(); i++) {
				item = otherApps.get(i);

				// Group matching ignores case; for example, with current group "g1" every other
				// entry in "g1" is kept and the current entry is dropped.
				if (item.getGroup().equalsIgnoreCase(currentTrack.getGroup())) {
					// skip the current track
					if (!item.getAppId().equalsIgnoreCase(currentTrack.getAppId())) {
						tempList.add(item);
					}
				}
			}

			// otherApps is static, so the filtered list replaces the one every activity sees.
			otherApps = tempList;
		} else if (AppConfig.viewMode == 2) {
			// keep the other apps listed by the current track

			String[] fv = currentTrack.getFavoriteIds().split(";");

			// Used only as a set of ids; lookup is case-sensitive while the self-exclusion below
			// ignores case.
			HashMap<String, String> temp = new HashMap<String, String>();
			for (int i = 0; i < fv.length; i++) {
				temp.put(fv[i], fv[i]);
			}

			ArrayList<MediaItem> tempList = new ArrayList<MediaItem>();
			MediaItem item;
			for (int i = 0; i < otherApps.size(); i++) {
				item = otherApps.get(i);

				if (temp.containsKey(item.getAppId())) {
					// skip the current track
					if (!item.getAppId().equalsIgnoreCase(currentTrack.getAppId())) {
						tempList.add(item);
					}

				}
			}

			otherApps = tempList;
		}

	}

	/**
	 * Walks the tree depth-first, detaching each background drawable's callback, then empties each
	 * group after its children are visited. AdapterView is skipped because it throws
	 * UnsupportedOperationException from removeAllViews.
	 */
	protected void recycleViewTree(View root) {
		if (root.getBackground() != null) {
			root.getBackground().setCallback(null);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				recycleViewTree(((ViewGroup) root).getChildAt(i));
			}
			if (!(root instanceof AdapterView)) {
				((ViewGroup) root).removeAllViews();
			}
		}

	}

	protected void sendPlayAction() {
		// Commands reach the player service by implicit action strings; no extras are attached.
		activity.startService(new Intent(
				"com.fenberen.free.appmusic.musicplayer.action.PLAY"));
	}

	protected void sendPauseAction() {
		activity.startService(new Intent(
				"com.fenberen.free.appmusic.musicplayer.action.PAUSE"));
	}

	protected void sendPlaylistUpdate() {
		// Plain broadcasts with no extras; receivers reload their data when they arrive.
		Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC");
		activity.sendBroadcast(intent);
	}

	public void sendKeySearchUpdate() {

		Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_UPDATE_KEY_SEARCH_APPMUSIC");
		activity.sendBroadcast(intent);
	}

	protected void sendFavoriteYoutubeUpdate() {
		Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_UPDATE_FAVORITE_YOUTUBE_APPMUSIC");
		activity.sendBroadcast(intent);
	}

	public void sendFollowingUpdate() {
		Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_UPDATE_FOLLOWING_APPMUSIC");
		activity.sendBroadcast(intent);
	}

	protected void sendYoutubePlayingStatus(String status) {
		// Sent only while a current song with a non-empty video id exists; otherwise nothing is
		// broadcast.
		if (SongDetailFragment.currentSong != null
				&& SongDetailFragment.currentSong.getVideoId().length() > 0) {
			Intent intent = new Intent(
					"com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_APPMUSIC");

			intent.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_YOUTUBE_PLAYING_APPMUSIC", status);

			activity.sendBroadcast(intent);
		}

	}

	protected void sendYoutubePlayingUiStatus(String status) {
		// Unlike sendYoutubePlayingStatus, this always broadcasts, carrying the status string as
		// an extra.
		Intent intent = new Intent(
				"com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_UI_APPMUSIC");
		intent.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_YOUTUBE_PLAYING_UI_APPMUSIC", status);
		activity.sendBroadcast(intent);

	}

	protected void sendPanelViewStatus(String status) {

		Intent intent = new Intent(
				"com.fenberen.free.appmusic.ACTION_VIEW_DRAG_PLAY_TUBE_APPMUSIC");
		intent.putExtra("com.fenberen.free.appmusic.VALUE_VIEW_DRAG_PLAY_TUBE_APPMUSIC", status);
		activity.sendBroadcast(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	public static void freeMemory() {
		Logger.debug(className, "freeMem");
		// Alternates release and recycle on the shared cleaner three times, then requests
		// finalization and collection; the gc calls are only hints to the runtime.
		MemoryCleaner gcCleaner = MemoryCleaner.getInstance();
		gcCleaner.release();
		gcCleaner.recycle();
		gcCleaner.release();
		gcCleaner.recycle();
		gcCleaner.release();
		gcCleaner.recycle();
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		Runtime.getRuntime().gc();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// The content tree is dismantled before super.onDestroy while the window still holds it,
		// followed by freeing memory and closing the Facebook helper.
		recycleViewTree(getWindow().getDecorView().findViewById(
				android.R.id.content));
		freeMemory();
		facebookHelper.onDestroy();
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, so share dialog outcomes reach dialogCallback.
		facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the Facebook helper save its session state so it can be restored in onCreate after
		// recreation.
		facebookHelper.onSaveInstanceState(outState);

	}

	@Override
	public void finish() {
		super.finish();
		// Pop animations play on every close, mirroring the push animations used when an activity
		// is opened.
		overridePendingTransition(R.anim.pop_in, R.anim.pop_out);
	}

}
