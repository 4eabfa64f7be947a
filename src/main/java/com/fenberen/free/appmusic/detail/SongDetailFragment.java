/*
 * Runs the song-detail screen for YouTube playback: a tab host with comment, favorite,
 * now-playing, online-song, suggestion and author lists, plus play, next, previous, repeat and
 * shuffle buttons. Static fields hold the shared playback state: currentSong, currentListKind, one
 * index per list family, playlist and onlineSongs. The list kind picks which list and index
 * playCurrent reads. Receivers registered in createAdapters pass complete, play, stop and error
 * actions to handleYoutubeAction, which moves indexes, retries other video candidates or records
 * history. loadSongs fetches paged video results; its type argument decides whether a result
 * starts playback or is appended to a list.
 */
package com.fenberen.free.appmusic.detail;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.YoutubePlayPauseReceiver;
import com.fenberen.free.appmusic.broadbase.YoutubeStatusReceiver;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.CommentAdapter;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter2;
import com.fenberen.free.appmusic.customize.adapter.SongListAdapter;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.callbacks.SongMenuListener;
import com.fenberen.free.appmusic.model.Comment;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.myactivities.SharedCache;
import com.fenberen.free.appmusic.myactivities.SongListActivity;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.InterstitialAdManager;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields such as activity, libraryType, emptyText, subType, facebookHelper and playlistDialog come
 * from MusicLibraryFragment. Of the two listener interfaces, only onClick does work;
 * onItemSelected and onNothingSelected have empty bodies.
 */
public class SongDetailFragment extends MusicLibraryFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView topListView;
	
	protected View infoView;
	/**
	 * Set by applyTabMode to 2, 7, 12 or 14. favoriteItemClick copies it into currentListKind, so
	 * it must stay one of the favorite kinds that playCurrent serves from playlist through
	 * favoriteIndex.
	 */
	public int favoriteType = 7;
	/**
	 * Set by applyTabMode to 5, 11, 13 or 15. topItemClick copies it into currentListKind, so
	 * playback from the Playing tab uses songIndex.
	 */
	public int listType = 11;
	private TextView titleText;
	/**
	 * The list kind worked out from libraryType by resolveListMode and passed to applyTabMode. A
	 * value of 0 selects the online Songs tab.
	 */
	public static int listMode = 0;
	/**
	 * Starts at -1, which no mode ever equals, so the first PLAY action always runs applyTabMode
	 * once.
	 */
	public static int lastListMode = -1;
	/**
	 * Chooses the list and index used by playCurrent and by the advance, retreat, randomize, wrap,
	 * move-to-last and selection helpers. Kind 0 uses onlineSongs and onlineIndex. Kinds 2, 7, 12
	 * and 14 use playlist and favoriteIndex. Kind 3 uses authorSongs and authorIndex, and kind 20
	 * uses relatedSongs and relatedIndex. The remaining kinds, such as 5, 11, 13 and 15, use
	 * playlist and songIndex.
	 */
	public static int currentListKind = 2;
	/**
	 * The song being played or last requested. The comment, related and author tab loaders key
	 * their reloads on its id or artist.
	 */
	public static Song2 currentSong;
	private com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView commentListView;
	private TextView infoText;
	private TabHost.TabSpec infoTab;
	private TabHost.TabSpec playingTab, suggestTab, authorTab, favoriteTab, songsTab;
	
	private ImageButton playButton, nextButton, prevButton, repeatButton, shuffleButton;
	private com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView authorListView;
	private ListView favoriteListView;
	private ListView onlineListView;
	
	
	private TabHost tabHost;
	/**
	 * These values are the positions at which addTabs adds the specs. Both getCurrentTab
	 * comparisons and applyTabMode depend on them, so reordering addTabs means changing these too.
	 */
	private static int tabInfo = 0;
	private static int tabFavorite = 1;
	private static int tabPlaying = 2;
	private static int tabSongs = 3;
	private static int tabSuggest = 4;
	private static int tabAuthor = 5;
	
	private static int sourceNone = 0;
	private static int sourceOne = 1;
	private static int sourceTwo = 2;
	private static int sourceThree = 3;
	
	/**
	 * Holds the history-recording task started when a STOP action arrives.
	 */
	private ListenedTask loadTask;
	/**
	 * Tells MoreSongsLoadTask which list to page: 3 for author, 5 for the top list, 20 for
	 * related. It also picks which adapter that task refreshes. Tab changes and applyTabMode set
	 * it. A value such as 21, set for the Info tab, makes the task load nothing.
	 */
	private int loadType = 5;
	/**
	 * One offset shared by every loadSongs and loadComments request. Each caller sets or resets it
	 * just before loading, because a value left over from another list would skew the next
	 * request.
	 */
	private int loadOffset = 0;
	int listCount = 0;
	/**
	 * The item whose options menu is open. moreMenuListener and deleteCallback act on it, and
	 * deleteCallback also uses clickPosition.
	 */
	private Song2 selectedSong2;
	private com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView relatedListView;
	
	int initialOrder = AppConfig.TYPE_TOP_TRACKS;
	/**
	 * Filled by loadSongs with type 20 and cleared by loadRelatedTab when the current song id
	 * changes.
	 */
	private ArrayList<Song2> relatedSongs = new ArrayList<Song2>();
	private ArrayList<Song2> authorSongs = new ArrayList<Song2>();
	
	/**
	 * Static, and shared with the online adapter. playCurrent and, for kind 0, the
	 * alternative-query retry in loadSongs index it with onlineIndex.
	 */
	public static ArrayList<Song> onlineSongs = new ArrayList<Song>();
	public static HashMap<String, String> headers = new HashMap<String, String>();
	private ArrayList<Song2> pendingSongs = new ArrayList<Song2>();
	/**
	 * For libraryType 5, moreClick reads items from here instead of playlist while playlistDialog
	 * is showing.
	 */
	public static ArrayList<Song2> savedSongs = new ArrayList<Song2>();
	/**
	 * Static and shared: topAdapter and favoriteAdapter are both built on this one list, so a
	 * change made for one tab also appears in the other.
	 */
	public static ArrayList<Song2> playlist = new ArrayList<Song2>();
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	
	public HashMap<String, String> extraParams = new HashMap<String, String>();
	
	/**
	 * Candidates from the latest type-0 search. loadSongs replaces the whole list on each search,
	 * and the ERROR handler steps retryIndex through it.
	 */
	private ArrayList<Song2> videoList = new ArrayList<Song2>();

	private View rootView6;
	private SongListAdapter relatedAdapter = null;
	private SongListAdapter authorAdapter = null;
	private SongListAdapter favoriteAdapter = null;
	private SongListAdapter topAdapter = null;
	private CommentAdapter commentAdapter = null;
	private SongAdapter2 onlineAdapter = null;
	/**
	 * One static index per list family. retryIndex is a position in videoList, not in a visible
	 * list.
	 */
	public static int onlineIndex = 0, retryIndex = 0, favoriteIndex = 0,  songIndex = 0; 
	/**
	 * playAction is chosen by moreClick and sent to the options dialog. deleteCallback then uses
	 * it to pick the deleteVideo code.
	 */
	public int relatedIndex = 0, authorIndex = 0, playAction = 3;
	/**
	 * Allows exactly one alternative-query search after a type-0 search comes back empty. It is
	 * reset to true after a successful search or after the second empty result.
	 */
	private boolean retryFlag = true;
	// The query of the last video search: a search for another song starts at its first candidate.
	private String retryQuery = "";
	/**
	 * Each tab loader reloads only when the current song's id (or artist, for the author tab)
	 * differs from its stored key, compared ignoring case. The starting values "Author", "Related"
	 * and "" make the first visit load, unless a song id happens to equal them.
	 */
	private String authorKey = "Author", relatedKey = "Related", commentKey = "", lastOnlineKey = "", playlistTitle = "", 
			artistLabel = "";
	private int clickPosition = 0, clickType = 0;
	/**
	 * Page token passed by the playback searches in playCurrent and by the type-5 load-more.
	 * Nothing in this class changes it from "".
	 */
	private String topKey = "";
	/**
	 * An empty token means no further page. The load-more tasks then only end the loading state
	 * instead of requesting.
	 */
	private String relatedNextPage = "";
	private String authorNextPage = "";
	private String commentNextPage = "";
	private RelativeLayout playbackControl;
	/**
	 * Both receivers are created in createAdapters and unregistered in onDestroyView.
	 */
	private YoutubeStatusReceiver youtubeStatusReceiver;
	private YoutubePlayPauseReceiver youtubePlayPauseReceiver;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The Facebook helper is built with sessionCallback and gets lifecycle calls here and in
		// onActivityResult. There it is handed shareCallback.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);	
		// rootView6 is the view returned to the framework. titleText lives in infoView, a separate
		// layout inflated with attachToRoot false.
		rootView6 = inflater.inflate(R.layout.y8qwkc2t9_1qcvtueqola_4olla2ohna930c3dm5_, container, false);
		infoView = inflater.inflate(R.layout.be2h78u_ebhw9txu5yigowcvmj5y4ie6ousq43qdb, container, false);
		titleText = (TextView) infoView.findViewById(R.id.titleTextView);
		infoText = (TextView) rootView6.findViewById(R.id.infoSongTxt);
		playButton = (ImageButton) rootView6.findViewById(R.id.playBtn);
		playButton.setOnClickListener(this);
		nextButton = (ImageButton) rootView6.findViewById(R.id.nextBtn);
		nextButton.setOnClickListener(this);
		prevButton = (ImageButton) rootView6.findViewById(R.id.prevBtn);
		prevButton.setOnClickListener(this);
		repeatButton = (ImageButton) rootView6.findViewById(R.id.repeatBtn);
		repeatButton.setOnClickListener(this);
		shuffleButton = (ImageButton) rootView6.findViewById(R.id.shuffleBtn);
		shuffleButton.setOnClickListener(this);
		playbackControl = (RelativeLayout) rootView6.findViewById(R.id.playbackControl);
		relatedListView = (com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView) rootView6.findViewById(R.id.songListViewRelate);
		// Each list view gets its own click listener. The click listener decides which index and
		// list kind playback uses afterwards.
		relatedListView.setOnItemClickListener(relatedItemClick);
		relatedListView.setOnLoadMoreListener(relatedLoadMore);
		authorListView = (com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView) rootView6.findViewById(R.id.songListViewAuthor);
		authorListView.setOnItemClickListener(authorItemClick);
		// The author view shares relatedLoadMore with the related view. MoreSongsLoadTask picks
		// what to load from loadType, not from the view that asked.
		authorListView.setOnLoadMoreListener(relatedLoadMore);
		favoriteListView = (ListView) rootView6.findViewById(R.id.songListViewFavorite);
		favoriteListView.setOnItemClickListener(favoriteItemClick);
		onlineListView = (ListView) rootView6.findViewById(R.id.songOnlineListView);
		onlineListView.setOnItemClickListener(onlineItemClick);
		topListView = (com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView) rootView6.findViewById(R.id.songListViewTopYoutube);
		topListView.setOnItemClickListener(topItemClick);
		commentListView = (com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView) rootView6.findViewById(R.id.commentListView);
		commentListView.setOnLoadMoreListener(commentLoadMore);
		// The tab specs are built here, but they are only added in onViewCreated through addTabs.
		setupTabs(savedInstanceState);

		return rootView6;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Tabs are added before the adapters exist. The click and tab handlers that touch adapters
		// are only wired to data once createAdapters has run.
		addTabs();
		createAdapters();
	}

	private void setupTabs(Bundle savedInstanceState) {
		tabHost = (TabHost) rootView6.findViewById(R.id.tabhost);
		// This TabHost.setup overload takes a LocalActivityManager, which must have dispatchCreate
		// called first. Tab content is given as view ids, so each tab shows a list already in
		// rootView6.
		LocalActivityManager mLocalActivityManager = new LocalActivityManager(activity, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mLocalActivityManager);
		// The tag strings "Info", "Suggest", "Author", "Favorite", "Songs" and "Playing" are
		// matched literally in tabChangeListener, so renaming one means changing both places.
		infoTab = tabHost.newTabSpec("Info");
		infoTab.setIndicator("Info");
		infoTab.setContent(R.id.commentListView);

		suggestTab = tabHost.newTabSpec("Suggest");
		suggestTab.setIndicator("Suggest");
		suggestTab.setContent(R.id.songListViewRelate);
		
		authorTab = tabHost.newTabSpec("Author");
		authorTab.setIndicator("Author");
		authorTab.setContent(R.id.songListViewAuthor);
		
		favoriteTab = tabHost.newTabSpec("Favorite");
		favoriteTab.setIndicator("Favorite");
		favoriteTab.setContent(R.id.songListViewFavorite);
		
		songsTab = tabHost.newTabSpec("Songs");
		songsTab.setIndicator("Songs");
		songsTab.setContent(R.id.songOnlineListView);
		
		playingTab = tabHost.newTabSpec("Playing");
		playingTab.setIndicator("Playing");
		playingTab.setContent(R.id.songListViewTopYoutube);
		
		//add the tabChangeListener to tabHost
		tabHost.setOnTabChangedListener(tabChangeListener);
	}
	
	private void addTabs() {
		// The add order fixes the tab positions: Info 0, Favorite 1, Playing 2, Songs 3, Suggest
		// 4, Author 5. These match tabInfo through tabAuthor.
		tabHost.addTab(infoTab);
		tabHost.addTab(favoriteTab);
		tabHost.addTab(playingTab);
		tabHost.addTab(songsTab);
		tabHost.addTab(suggestTab);
		tabHost.addTab(authorTab);
		tabHost.setVisibility(View.VISIBLE);
		// Reapplies the static listMode so a recreated view shows the same tab set as before. The
		// repeat and shuffle icons are then read back from SettingsStore.
		applyTabMode(listMode);
		updateRepeatShuffleIcons();
		SongListActivity.libraryName = emptyText;
	}

	private void bindAdapters() {
		commentListView.setAdapter(commentAdapter);
		relatedListView.setAdapter(relatedAdapter);
		authorListView.setAdapter(authorAdapter);
		topListView.setAdapter(topAdapter);
		favoriteListView.setAdapter(favoriteAdapter);
		onlineListView.setAdapter(onlineAdapter);
	}

	private void createAdapters() {
		// The trailing numbers 20 and 3 on the related and author adapters are the same values
		// moreClick tests as clickType. The top and favorite adapters are both given the static
		// playlist.
		commentAdapter = new CommentAdapter(activity, comments);
		relatedAdapter = new SongListAdapter(activity, relatedSongs, null, moreClick, 20);
		authorAdapter = new SongListAdapter(activity, authorSongs, null, moreClick, 3);
		topAdapter = new SongListAdapter(activity, playlist, null, moreClick, libraryType);
		favoriteAdapter = new SongListAdapter(activity, playlist, null, moreClick, libraryType);
		onlineAdapter = new SongAdapter2(activity, onlineSongs, null, onlineMoreClick, libraryType);
		bindAdapters();
		// Each receiver forwards non-null values only: status actions go to handleYoutubeAction,
		// and play/pause changes only refresh the play icon.
		youtubeStatusReceiver = new YoutubeStatusReceiver(
				new DisplayAdsListener() {

					@Override
					public void onDisplayAdsValue(String value) {
						if (value != null) {
							handleYoutubeAction(value);
						}
					}
				});
		youtubePlayPauseReceiver = new YoutubePlayPauseReceiver(
				new DisplayAdsListener() {

					@Override
					public void onDisplayAdsValue(String value) {
						if (value != null) {
							onPlayPauseStatus(value);
						}
					}
				});
		if (activity != null) {
			// If registering throws, both receivers are unregistered and registered again. A
			// second failure only shows a toast, and the receivers may then be unregistered.
			try {
				activity.registerReceiver(youtubeStatusReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_UI_APPMUSIC"));
				activity.registerReceiver(youtubePlayPauseReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAY_PAUSE_APPMUSIC"));
			} catch (Exception e) {
				try {
					activity.unregisterReceiver(youtubeStatusReceiver);
					activity.unregisterReceiver(youtubePlayPauseReceiver);
					activity.registerReceiver(youtubeStatusReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_UI_APPMUSIC"));
					activity.registerReceiver(youtubePlayPauseReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAY_PAUSE_APPMUSIC"));
				} catch (Exception e1) {
					ToastUtils.showCustomToast(activity, "UnregisterReceiver fail");
				}
			}
			
		}

	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data, shareCallback);
	}

	/**
	 * The view's receivers go with it: createAdapters registers a new pair for each new view.
	 */
	@Override
	public void onDestroyView() {
		if (activity != null && youtubeStatusReceiver != null) {
			activity.unregisterReceiver(youtubeStatusReceiver);
			youtubeStatusReceiver = null;
		}
		if (activity != null && youtubePlayPauseReceiver != null) {
			activity.unregisterReceiver(youtubePlayPauseReceiver);
			youtubePlayPauseReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// onDestroyView normally clears these fields, so this only unregisters receivers that are
		// still set.
		if (activity != null && youtubeStatusReceiver != null) {
			activity.unregisterReceiver(youtubeStatusReceiver);
		}
		if (activity != null && youtubePlayPauseReceiver != null) {
			activity.unregisterReceiver(youtubePlayPauseReceiver);
		}
		super.onDestroy();
	}

	/**
	 * COMPLETE moves the index and plays. Every other action also updates the play icon at the
	 * end. PLAY syncs the indexes and tabs, STOP records history, and ERROR tries the next video
	 * candidate.
	 */
	private void handleYoutubeAction(String action) {
		if (action.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_COMPLETE_APPMUSIC")) { 
			// onPlaybackComplete changes the index first, so playCurrent plays the new item.
			// Example: REPEAT_ALL, 4 songs, songIndex 3 becomes 4, wraps to 0, and song 0 plays.
			onPlaybackComplete();
			playCurrent();
		} else {
			if (action.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC")) {
				// Both favoriteIndex and songIndex take the position reported in songPlayingOrder,
				// so either list family highlights the playing item.
				favoriteIndex = MusicLibraryFragment.songPlayingOrder;
				SongDetailFragment.songIndex = MusicLibraryFragment.songPlayingOrder;
				int currentTab = tabHost.getCurrentTab();
				// If the Author or Suggest tab is showing while another list is playing, that tab
				// is reloaded for the new song. Otherwise listMode is worked out again from
				// libraryType, and the tabs are rebuilt only when the mode changed.
				if (currentListKind != 3 && currentTab == tabAuthor) {
					loadAuthorTab();
				} else if (currentListKind != 20 && currentTab == tabSuggest) {
					loadRelatedTab();
				} else {
					resolveListMode();
					if (listMode != lastListMode) {
						applyTabMode(listMode);
						lastListMode = listMode;
					}
					currentListKind = listMode;
				}
				if (currentSong != null) {
					playCurrent();
				}
			} else if (action.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_STOP_APPMUSIC")) {
				// Only a set currentSong is recorded. historyCallback writes it with a fresh
				// timestamp.
				if (currentSong != null) {
					loadTask = new ListenedTask(historyCallback);
					loadTask.execute();
				}
			} else if (action.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_ERROR_APPMUSIC")) {
				// Steps to the next candidate while retryIndex is below both the last index of
				// videoList and AppConfig.retryLimit. Example with 3 candidates and a higher
				// limit: 0 becomes 1, then 1 becomes 2, and at 2 the test fails. When playCurrent
				// repeats the same search, loadSongs keeps retryIndex because the query equals
				// retryQuery, and it plays that candidate.
				if (retryIndex < (videoList.size()-1) && retryIndex < AppConfig.retryLimit) {
					retryIndex++;
					currentSong = videoList.get(retryIndex);
					playCurrent();
				} else {
					// Out of candidates: the next song's search starts from its first.
					retryIndex = 0;
					ToastUtils.showCustomToast(activity, activity.getString(R.string.message_cant_load_video_song));
				}
			}
			updatePlayButton();
		}
	}
	
	private void onPlayPauseStatus(String action) {
		// The broadcast value is not read; only the icon is refreshed from
		// YouTubeFragment.playbackState.
		updatePlayButton();
	}
	
	private void resolveListMode() {
		// Maps libraryType to a list mode. The favorite kinds 2, 7, 12 and 14 also rebind
		// favoriteAdapter. Anything unlisted becomes 0.
		switch (libraryType) {
		case 2:
			listMode = 2;
			refreshFavoriteAdapter();
			break;
		case 5:
			listMode = 5;
			break;
		case 7:
			listMode = 7;
			refreshFavoriteAdapter();
			break;
		case 11:
			listMode = 11;
			break;
		case 12:
			listMode = 12;
			refreshFavoriteAdapter();
			break;
		case 13:
			listMode = 13;
			break;
		case 14:
			listMode = 14;
			refreshFavoriteAdapter();
			break;
		case 20:
			listMode = 0;
			break;
		default:
			listMode = 0;
			break;
		}
		
		// These checks come after the switch and override it. Example: libraryType 17 first falls
		// to the default 0, then becomes 15 and refreshes the top adapter. Types 20, 25, 33 and 37
		// end at 0 with the online list refreshed.
		if (libraryType == 16 || libraryType == 15 
				|| libraryType == 17 || libraryType == 19
				|| libraryType == 18) {
			listMode = 15;
			refreshYoutubeAdapter();
		}
		
		//online
		if (libraryType == 20 || libraryType == 25 
				|| libraryType == 33 || libraryType == 37) {
			listMode = 0;
			refreshOnlineAdapter();
		}
	}
	
	private void updateRepeatShuffleIcons() {

		// Reads the stored settings so the icons match what toggleShuffle and cycleRepeat last
		// saved. Any repeat value other than REPEAT_OFF or REPEAT_ALL shows the third icon.
		if (SettingsStore.getInstance(activity).isShuffle() == AppConfig.SHUFFLE_OFF) {
			shuffleButton.setImageResource(R.drawable.tfxrv6jcloogqf7okjim6f8i53_tubfq70rh2ad1x);
		} else {
			shuffleButton.setImageResource(R.drawable.dt27xlidxu_y5xvh0ncx4crg3bfcxflj80irv0c09);
		}
		if (SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_OFF) {
			repeatButton.setImageResource(R.drawable.mdqbpfweedlmu6a6wb2xv3n505uqyyrwhrirds3je);
		} else if (SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_ALL) {
			repeatButton.setImageResource(R.drawable.ieytwmzsky_8jo3g4cl728jgf63rg5gf9jo8rdpki);
		} else {
			repeatButton.setImageResource(R.drawable.p6_uiq3o_gujpwaqfv5ryegqwv0ob3ww5toqcwh3h);
		}
	}
	
	private void loadCommentTab() {
		// reset if needed
		if (!currentSong.getId().equalsIgnoreCase(commentKey)) {
			//reset variables
			commentKey = currentSong.getId();
			// Clearing the list and token before the request stops comments of the previous song
			// mixing with the new first page.
			comments.clear();
			loadOffset = 0;
			commentNextPage = "";
			loadComments(currentSong.getId());
		}
		commentAdapter.setComments(comments);
		commentAdapter.notifyDataSetChanged();
	}
	
	private void loadRelatedTab() {
		// reset if needed
		if (!currentSong.getId().equalsIgnoreCase(relatedKey)) {
			//reset variables
			relatedKey = currentSong.getId();
			relatedSongs.clear();
			// The song id is both the stored key and the query, with type 20 and an empty token
			// for the first page. Results are appended later in loadSongs.
			loadOffset = 0;
			relatedNextPage = "";
			loadSongs(relatedKey, 20, relatedNextPage, currentSong.getId());
		}
		relatedAdapter.setSongs(relatedSongs);
		relatedAdapter.notifyDataSetChanged();
	}
	
	private void loadAuthorTab() {
		// reset if needed
		if (!currentSong.getArtist().equalsIgnoreCase(authorKey)) {
			//reset variables
			authorKey = currentSong.getArtist();
			authorSongs.clear();
			loadOffset = 0;
			authorNextPage = "";
			// The artist name is passed as both the query and the artist argument, with type 3.
			loadSongs(authorKey, 3, authorNextPage, currentSong.getArtist());
		}
		authorAdapter.setSongs(authorSongs);
		authorAdapter.notifyDataSetChanged();
	}
	
	private void refreshFavoriteAdapter() {
		favoriteAdapter.setSongs(playlist);
		favoriteAdapter.notifyDataSetChanged();
	}
	
	private void refreshOnlineAdapter() {
		onlineAdapter.setSongs(onlineSongs);
		onlineAdapter.notifyDataSetChanged();
	}
	
	private void refreshYoutubeAdapter() {
		// Picks loadType from libraryType; any other type pages as 15. resolveListMode only calls
		// this for types 15 to 19, so from there it always gives 15.
		if (libraryType == 5) {
			loadType = 5;
		} else if (libraryType == 11) {
			loadType = 11;
		} else if (libraryType == 13) {
			loadType = 13;
		} else if (libraryType == 8) {
			loadType = 8;
		} else {
			loadType = 15;
		}
		topAdapter.setSongs(playlist);
		topAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked button id. Unknown ids do nothing.
		switch (view.getId()) {
		case R.id.playBtn:
			onPlayPressed();
			break;
		case R.id.nextBtn:
			playNextSong();
			break;
		case R.id.prevBtn:
			playPrevSong();
			break;
		case R.id.repeatBtn:
			cycleRepeat();
			break;
		case R.id.shuffleBtn:
			toggleShuffle();
			break;
		default:
			break;
		}

	}

	private void playCurrent() {
		// Each case checks its index against the list size first. Out of range, the index resets
		// to 0 without playing, which is how playback stops at the end under REPEAT_OFF. Example:
		// favoriteIndex 5 with 5 songs becomes 0 and nothing plays.
		switch (currentListKind) {
		case 0:
			if (onlineIndex > -1 && onlineIndex < onlineSongs.size()) {
				loadOffset = 0;
				// Kind 0 does not play the online song itself. It searches for a video built from
				// it, and the result becomes currentSong inside loadSongs' callback.
				loadSongs(ApiKeys.buildSongQuery(onlineSongs.get(onlineIndex)), 0, topKey, "");
			} else {
				onlineIndex = 0;
			}
			break;
		case 2:
			if (favoriteIndex > -1 && favoriteIndex < playlist.size()) {
				currentSong = playlist.get(favoriteIndex);
				// Entries with typeYoutubeSong 105 are broadcast as they are. Other entries are
				// first resolved by a type-0 video search, as in kind 0.
				if (currentSong.getTypeYoutubeSong() != 105) {
					loadOffset = 0;
					loadSongs(ApiKeys.buildVideoQuery(currentSong), 0, topKey, "");
				} else {
					currentSong = playlist.get(favoriteIndex);
					broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
				}
			} else {
				favoriteIndex = 0;
			}
			break;
		case 3:
			if (authorIndex > -1 && authorIndex < authorSongs.size()) {
				currentSong = authorSongs.get(authorIndex);
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			} else {
				authorIndex = 0;
			}
			break;
		case 5:
			if (songIndex > -1 && songIndex < playlist.size()) {
				currentSong = playlist.get(songIndex);
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			} else {
				songIndex = 0;
			}
			break;
		case 7:
			if (favoriteIndex > -1 && favoriteIndex < playlist.size()) {
				currentSong = playlist.get(favoriteIndex);
				if (currentSong.getTypeYoutubeSong() != 105) {
					loadOffset = 0;
					loadSongs(ApiKeys.buildVideoQuery(currentSong), 0, topKey, "");
				} else {
					currentSong = playlist.get(favoriteIndex);
					broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
				}
			} else {
				favoriteIndex = 0;
			}
			break;
		case 11:
			if (songIndex > -1 && songIndex < playlist.size()) {
				currentSong = playlist.get(songIndex);
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			} else {
				songIndex = 0;
			}
			break;
		case 12:
			if (favoriteIndex > -1 && favoriteIndex < playlist.size()) {
				currentSong = playlist.get(favoriteIndex);
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			} else {
				favoriteIndex = 0;
			}
			break;
		case 13:
			if (songIndex > -1 && songIndex < playlist.size()) {
				currentSong = playlist.get(songIndex);
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			} else {
				songIndex = 0;
			}
			break;
		case 14:
			if (favoriteIndex > -1 && favoriteIndex < playlist.size()) {
				currentSong = playlist.get(favoriteIndex);
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			} else {
				favoriteIndex = 0;
			}
			break;
		case 15:
			if (songIndex > -1 && songIndex < playlist.size()) {
				currentSong = playlist.get(songIndex);
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			} else {
				songIndex = 0;
			}
			break;
		case 20:
			if (relatedIndex > -1 && relatedIndex < relatedSongs.size()) {
				currentSong = relatedSongs.get(relatedIndex);
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			} else {
				relatedIndex = 0;
			}
			break;
		default:

			break;
		}
		
		// Selections are refreshed at once, even while a video search is still pending.
		refreshSelections();	
	}
	
	@Override
	protected void broadcastYoutubePlaying(String action) {
		super.broadcastYoutubePlaying(action); 
		try {
			int currentTab = tabHost.getCurrentTab();
			if (currentListKind != 3 && currentTab == tabAuthor) {
				loadAuthorTab();
			}
			if (currentListKind != 20 && currentTab == tabSuggest) {
				loadRelatedTab();
			}
		} catch (Exception e) {
			ToastUtils.showLongCustomToastRes(activity, R.string.hxgn6l9jnck0sqaf8v6blyuz8b5rkbwq6e1dijgk0);
		}
	}

	/**
	 * Clears every highlight, then marks and scrolls to the index of the list family of
	 * currentListKind. Kind 0 and any kind not listed use the online list.
	 */
	private void refreshSelections() {
		clearSelections();
		if (currentListKind == 2 || currentListKind == 7 
				|| currentListKind == 12 || currentListKind == 14) {
			favoriteAdapter.setSelected(favoriteIndex);
			favoriteAdapter.notifyDataSetChanged();
			favoriteListView.setSelection(favoriteIndex);
		} else if (currentListKind == 20) {
			relatedAdapter.setSelected(relatedIndex);
			relatedAdapter.notifyDataSetChanged();
			relatedListView.setSelection(relatedIndex);
		} else if (currentListKind == 3) {
			authorAdapter.setSelected(authorIndex);
			authorAdapter.notifyDataSetChanged();
			authorListView.setSelection(authorIndex);
		} else if (currentListKind == 11 || currentListKind == 13 
				|| currentListKind == 15 || currentListKind == 5) {
			topAdapter.setSelected(songIndex);
			topAdapter.notifyDataSetChanged();
			topListView.setSelection(songIndex);
		} else {
			onlineAdapter.setSelected(onlineIndex);
			onlineAdapter.notifyDataSetChanged();
			onlineListView.setSelection(onlineIndex);
		}
	} 

	private void clearSelections() {
		// Setting -1 on every adapter makes sure only one list shows a highlight.
		relatedAdapter.setSelected(-1);
		relatedAdapter.notifyDataSetChanged();
		
		authorAdapter.setSelected(-1);
		authorAdapter.notifyDataSetChanged();
		
		favoriteAdapter.setSelected(-1);
		favoriteAdapter.notifyDataSetChanged();
		
		onlineAdapter.setSelected(-1);
		onlineAdapter.notifyDataSetChanged();
		
		topAdapter.setSelected(-1);
		topAdapter.notifyDataSetChanged();
	}

	/**
	 * The action sent depends on YouTubeFragment.playbackState. statePaused sends PLAY.
	 * stateRunning sends PAUSE and then requests an interstitial. stateStopped or BUFFERING sends
	 * RESUME. Any other state sends nothing.
	 */
	private void onPlayPressed() {
		try {
			// playbackState is a static in YouTubeFragment, so this reads shared state rather than
			// asking the player.
			if (YouTubeFragment.playbackState == AppConfig.statePaused) {
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			} else if (YouTubeFragment.playbackState == AppConfig.stateRunning) {
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PAUSE_APPMUSIC");
				// adShowing is reset before the interstitial request for the YouTube screen.
				InterstitialAdManager.adShowing = false;
				InterstitialAdManager.getInstance(activity).showInterstitial(AppConfig.SCREEN_YOUTUBE);
			} else if (YouTubeFragment.playbackState == AppConfig.stateStopped
					|| YouTubeFragment.playbackState == AppConfig.BUFFERING) {
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_RESUME_APPMUSIC");
			}
		} catch (Exception e) {
			ToastUtils.showCustomToast(activity, getString(R.string.haubasbb72drqqj9mnmk4_4rhr32yz52gu86qn1ll));
		}
	}

	/**
	 * Any value other than SHUFFLE_OFF becomes SHUFFLE_OFF. advanceIndexOrWrap treats SHUFFLE_ON as
	 * shuffle on.
	 */
	private void toggleShuffle() {
		// The icon and toast always follow the value that was just saved.
		if (SettingsStore.getInstance(activity).isShuffle() == AppConfig.SHUFFLE_OFF) {
			SettingsStore.getInstance(activity).setShuffle(AppConfig.SHUFFLE_ON);
			shuffleButton.setImageResource(R.drawable.dt27xlidxu_y5xvh0ncx4crg3bfcxflj80irv0c09);
			ToastUtils.showCustomToastRes(activity, R.string.sn250hzwvhwl0z9d_h3sc2p12xsrornt10mqeifhc);
		} else {
			SettingsStore.getInstance(activity).setShuffle(AppConfig.SHUFFLE_OFF);
			shuffleButton.setImageResource(R.drawable.tfxrv6jcloogqf7okjim6f8i53_tubfq70rh2ad1x);
			ToastUtils.showCustomToastRes(activity, R.string.icgxgbksgfza0hg0_k855d_00w9ns0v72g_rw6f8x);
		}

	}

	/**
	 * Cycles REPEAT_OFF → REPEAT_ALL → REPEAT_ONE → REPEAT_OFF. An unknown stored value goes to
	 * REPEAT_OFF.
	 */
	private void cycleRepeat() {
		// Each branch writes the new mode, then sets the matching icon and toast.
		// updateRepeatShuffleIcons uses the same icons.
		if (SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_OFF) {
			SettingsStore.getInstance(activity).setRepeat(AppConfig.REPEAT_ALL);
			repeatButton.setImageResource(R.drawable.ieytwmzsky_8jo3g4cl728jgf63rg5gf9jo8rdpki);
			ToastUtils.showCustomToastRes(activity, R.string.voqm8zydxw8__yc067rht5ztim649s2xqpx17at6p);
		} else if (SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_ALL) {
			SettingsStore.getInstance(activity).setRepeat(AppConfig.REPEAT_ONE);
			repeatButton.setImageResource(R.drawable.p6_uiq3o_gujpwaqfv5ryegqwv0ob3ww5toqcwh3h);
			ToastUtils.showCustomToastRes(activity, R.string.xeldqs1_za9ce9zm70w85a9lt5ixsbekvn_wr5rff);
		} else {
			SettingsStore.getInstance(activity).setRepeat(AppConfig.REPEAT_OFF);
			repeatButton.setImageResource(R.drawable.mdqbpfweedlmu6a6wb2xv3n505uqyyrwhrirds3je);
			ToastUtils.showCustomToastRes(activity, R.string.kf3726k03nb8nz_rzorw67_eg8wh2_fye2oq1qdku);
		}
	}

	private void playNextSong() {
		// The state is set to paused before moving; onPlaying sets it to running once the next
		// video plays.
		YouTubeFragment.playbackState = AppConfig.statePaused;
		advanceIndexOrWrap();
		playCurrent();
	}

	private void playPrevSong() {
		// Same order as playNextSong: mark paused, move the index back, then play.
		YouTubeFragment.playbackState = AppConfig.statePaused;
		retreatIndexOrWrap();
		playCurrent();
	}

	/**
	 * With SHUFFLE_ON, a random index is chosen. Otherwise the index is incremented and
	 * wrapped only under REPEAT_ALL or REPEAT_ONE. Under REPEAT_OFF, going past the end leaves the
	 * index at the list size, and playCurrent resets it to 0 without playing. Example: 4 songs,
	 * songIndex 3 → 4 → reset to 0, playback stops.
	 */
	public void advanceIndexOrWrap() {

		if (SettingsStore.getInstance(activity).isShuffle() == AppConfig.SHUFFLE_ON) {
			randomizeIndex();
		} else {
			advanceIndex();
			if (SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_ALL
					|| SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_ONE) {
				wrapIndexAtEnd();
			}
		}

	}

	public void retreatIndexOrWrap() {

		// With SHUFFLE_ON, going back also picks a random index, the same as going forward.
		// Example of wrapping: 4 songs under REPEAT_ALL, songIndex 0 becomes -1 and then 3 through
		// moveToLast.
		if (SettingsStore.getInstance(activity).isShuffle() == AppConfig.SHUFFLE_ON) {
			randomizeIndex();
		} else {
			retreatIndex();
			// Wrapping to the last item happens when the index of the current kind just moved
			// below 0. When it does not wrap, an index of -1 reaches playCurrent, which resets it
			// to 0.
			if ((SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_ALL
					|| SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_ONE)
					&& (relatedIndex == -1 || authorIndex == -1 || favoriteIndex == -1
							|| onlineIndex == -1 || songIndex == -1)) {
				moveToLast();
			}
		}

	}

	private void randomizeIndex() {
		// The index comes from ApiKeys.randomIndex with the size of the matching list. The list
		// families are the same as in advanceIndex.
		if (currentListKind == 20) {
			relatedIndex = ApiKeys.randomIndex(relatedSongs.size());
		} else if (currentListKind == 3) {
			authorIndex = ApiKeys.randomIndex(authorSongs.size());
		} else if (currentListKind == 2 || currentListKind == 7 
				|| currentListKind == 12 || currentListKind == 14) {
			favoriteIndex = ApiKeys.randomIndex(playlist.size());
		} else if (currentListKind == 0) {
			onlineIndex = ApiKeys.randomIndex(onlineSongs.size());
		} else {
			songIndex = ApiKeys.randomIndex(playlist.size());
		}
	}
	
	private void advanceIndex() {
		// This dispatch is repeated in randomizeIndex, retreatIndex, wrapIndexAtEnd and
		// moveToLast. A new list kind has to be added to all of them, and to playCurrent and
		// refreshSelections.
		if (currentListKind == 20) {
			relatedIndex++;
		} else if (currentListKind == 3) {
			authorIndex++;
		} else if (currentListKind == 2 || currentListKind == 7 
				|| currentListKind == 12 || currentListKind == 14) {
			favoriteIndex++;
		} else if (currentListKind == 0) {
			onlineIndex++;
		} else {
			songIndex++;
		}
	}


	private void retreatIndex() {
		if (currentListKind == 20) {
			relatedIndex--;
		} else if (currentListKind == 3) {
			authorIndex--;
		} else if (currentListKind == 2 || currentListKind == 7 
				|| currentListKind == 12 || currentListKind == 14) {
			favoriteIndex--;
		} else if (currentListKind == 0) {
			onlineIndex--;
		} else {
			songIndex--;
		}
	}

	/**
	 * For the current list kind, an index one past the end goes back to the start. Example: 10
	 * related songs, relatedIndex 10 → 0.
	 */
	private void wrapIndexAtEnd() {
		if (currentListKind == 20) {
			if (relatedIndex == relatedSongs.size()) {
				relatedIndex = 0;
			}
		} else if (currentListKind == 3) {
			if (authorIndex == authorSongs.size()) {
				authorIndex = 0;
			}
		} else if (currentListKind == 2 || currentListKind == 7 
				|| currentListKind == 12 || currentListKind == 14) {
			if (favoriteIndex == playlist.size()) {
				favoriteIndex = 0;
			}
		} else if (currentListKind == 0) {
			if (onlineIndex == onlineSongs.size()) {
				onlineIndex = 0;
			}
		} else {
			if (songIndex == playlist.size()) {
				songIndex = 0;
			}
		}
	}
	
	private void moveToLast() {
		// An empty list gives -1 here, which playCurrent then resets to 0 without playing.
		if (currentListKind == 20) {
			relatedIndex = relatedSongs.size()-1;
		} else if (currentListKind == 3) {
			authorIndex = authorSongs.size()-1;
		} else if (currentListKind == 2 || currentListKind == 7 
				|| currentListKind == 12 || currentListKind == 14) {
			favoriteIndex = playlist.size()-1;
		} else if (currentListKind == 0) {
			onlineIndex = onlineSongs.size()-1;
		} else {
			songIndex = playlist.size()-1;
		}
	}

	/**
	 * Under REPEAT_ONE the index is left unchanged, so the COMPLETE handler replays the same item.
	 */
	public void onPlaybackComplete() {
		if (SettingsStore.getInstance(activity).getRepeat() != AppConfig.REPEAT_ONE) {
			advanceIndexOrWrap();
		}
	}
	
	

	/**
	 * Leaves the icon unchanged when no song is set or the state is neither stateRunning,
	 * stateStopped nor statePaused.
	 */
	private void updatePlayButton() {

		if (currentSong != null) {
			if (YouTubeFragment.playbackState == AppConfig.stateRunning) {
				playButton.setImageResource(R.drawable.qxuqebo_7yss8ru5zjrf4df7suk73cba12zg5vqv3);
			} else if (YouTubeFragment.playbackState == AppConfig.stateStopped || YouTubeFragment.playbackState == AppConfig.statePaused) {
				playButton.setImageResource(R.drawable.ixjht86vuvlb52fwh7_gizi9jjbrie7d_nmxb1qsw);
			}
		}
	}

	private void applyTabMode(int mode) {
		// Three tab sets: mode 0 shows Songs; modes 2, 7, 12 and 14 show Favorite; every other
		// mode shows Playing. Info, Suggest and Author are never hidden here. The empty catch
		// ignores any failure, such as a missing tab view.
		try {
			if (mode == 0) {
				if (tabHost.getTabWidget().getChildAt(tabFavorite) != null) {
					tabHost.getTabWidget().getChildAt(tabFavorite).setVisibility(View.GONE);
				}
				if (tabHost.getTabWidget().getChildAt(tabPlaying) != null) {
					tabHost.getTabWidget().getChildAt(tabPlaying).setVisibility(View.GONE);
				}
				if (tabHost.getTabWidget().getChildAt(tabSongs) != null) {
					tabHost.getTabWidget().getChildAt(tabSongs).setVisibility(View.VISIBLE);
				}
				tabHost.setCurrentTab(tabSongs);
				((TextView) tabHost.getTabWidget().getChildAt(tabSongs).findViewById(android.R.id.title)).setText(activity.getString(R.string.top));
			} else if (mode == 2 || mode == 7 
					|| mode == 12 || mode == 14) {
				if (tabHost.getTabWidget().getChildAt(tabFavorite) != null) {
					tabHost.getTabWidget().getChildAt(tabFavorite).setVisibility(View.VISIBLE);
				}
				if (tabHost.getTabWidget().getChildAt(tabPlaying) != null) {
					tabHost.getTabWidget().getChildAt(tabPlaying).setVisibility(View.GONE);
				}
				if (tabHost.getTabWidget().getChildAt(tabSongs) != null) {
					tabHost.getTabWidget().getChildAt(tabSongs).setVisibility(View.GONE);
				}
				tabHost.setCurrentTab(tabFavorite);
				TextView tab1 = (TextView) tabHost.getTabWidget().getChildAt(tabFavorite).findViewById(android.R.id.title);
				// Stores the favorite kind chosen here, which favoriteItemClick later makes the
				// current list kind.
				switch (mode) {
				case 2:
					tab1.setText(activity.getString(R.string.playlist));
					favoriteType = 2;
					break;
				case 7:
					tab1.setText(activity.getString(R.string.favorite));
					favoriteType = 7;
					break;
				case 12:
					tab1.setText(activity.getString(R.string.posc3ryogt6ygyzur1db7ujkidtmir6wrd0nfr2o2));
					favoriteType = 12;
					break;
				case 14:
					tab1.setText(activity.getString(R.string.itpxy_f8epvxbh3k2vzsevwukdvrfrxj4lwyc_92e));
					favoriteType = 14;
					break;
				default:
					break;
				}
			} else {
				if (tabHost.getTabWidget().getChildAt(tabPlaying) != null) {
					tabHost.getTabWidget().getChildAt(tabPlaying).setVisibility(View.VISIBLE);
				}
				if (tabHost.getTabWidget().getChildAt(tabFavorite) != null) {
					tabHost.getTabWidget().getChildAt(tabFavorite).setVisibility(View.GONE);
				}
				if (tabHost.getTabWidget().getChildAt(tabSongs) != null) {
					tabHost.getTabWidget().getChildAt(tabSongs).setVisibility(View.GONE);
				}
				tabHost.setCurrentTab(tabPlaying);
				TextView tab2 = (TextView) tabHost.getTabWidget().getChildAt(tabPlaying).findViewById(android.R.id.title);
				// A mode outside 5, 11, 13 and 15 shows the Playing tab but keeps the previous
				// label, loadType and listType.
				switch (mode) {
				case 5:
					tab2.setText(activity.getString(R.string.gnv85bc2iswli_gmdwuoy18mh85ifcnx8dv21nl2u));
					loadType = 5;
					listType = 5;
					break;
				case 11:
					tab2.setText(activity.getString(R.string.dkejv1_kzi8phnbj7xd2t2qfd8a45a42kn9_vc8tc));
					loadType = 11;
					listType = 11;
					break;
				case 13:
					tab2.setText(activity.getString(R.string.ja3whde4vlhb1fpeqpx9rch8o2zwzs79ysij08qp3));
					loadType = 13;
					listType = 13;
					break;
				case 15:
					tab2.setText(activity.getString(R.string.artist));
					loadType = 15;
					listType = 15;
					break;
				default:
					break;
				}
			}
		} catch(Exception e) {}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private TaskListener youtubeCallback = new TaskListener() {

		@Override
		public void onStart() {
			DialogHelper.showLoading(activity);
		}

		@Override
		public void onBackground() {
			listMode = 2;
			switch (libraryType) {
			case 2:
				favoriteAdapter.setSongs(playlist);
				break;
			case 5:
				listMode = 5;
				loadType = 5;
				playlist.clear();
				for (Song2 song : savedSongs) {
					playlist.add(song);
				}
				listCount = playlist.size();
				savedSongs.clear();
				break;
			case 7:
				listMode = 7;
				refreshFavoriteAdapter();
				break;
			case 11:
				listMode = 11;
				loadType = 11;
				listCount = playlist.size();
				break;
			case 12:
				listMode = 12;
				refreshFavoriteAdapter();
				break;
			case 13:
				listMode = 13;
				loadType = 13;
				listCount = playlist.size();
				break;
			case 14:
				listMode = 14;
				refreshFavoriteAdapter();
				break;
			case 20:
				listMode = 0;
				break;

			default:
				listMode = 0;
				break;
			}
			
			if (libraryType == 16 || libraryType == 15
					|| libraryType == 17 || libraryType == 19 
					|| libraryType == 18) {
				listMode = 15;
				loadType = 15;
				listCount = playlist.size();
			}
		}

		@Override
		public void onFinish() {
			if (listMode == 7 || listMode == 14 
					|| listMode == 12 || listMode == 2) {
				favoriteAdapter.notifyDataSetChanged();
			}
			applyTabMode(listMode);
			currentListKind = listMode;
			DialogHelper.hideLoading();
			playCurrent();
		}
	};
	
	// stores the stopped song with the time it was listened to
	private TaskListener historyCallback = new TaskListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onBackground() {
			// Mark value 0 goes with this history entry; addSongToLocal uses 1 and
			// addSongToFavorite uses 3. The timestamp is milliseconds since the epoch, stored as a
			// string.
			currentSong.setMarkWatch(0);
			currentSong.setTimestamp(String.valueOf(System.currentTimeMillis()));
			MusicDatabase2.getInstance(activity).insertVideo(currentSong);
		}

		@Override
		public void onFinish() {
		}
	};
	
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			// Suggest and Author set loadType for paging and then load their lists. Favorite does
			// nothing. Songs and Playing only rebind their adapters. The remaining tag, Info, sets
			// loadType 21 and loads comments. Any exception is swallowed.
			try {
				if (tabId.equals("Suggest")) {
					loadType = 20;
					loadRelatedTab();
				} else if (tabId.equals("Author")) {
					loadType = 3;
					loadAuthorTab();
				} else if (!tabId.equals("Favorite")) {
					if (tabId.equals("Songs")) {
						refreshOnlineAdapter();
					} else if (tabId.equals("Playing")) {
						refreshYoutubeAdapter();
					} else {
						loadType = 21;
						loadCommentTab();
					}
				}
			} catch (Exception e) {}
		}
	};
	
	private AdapterView.OnItemClickListener topItemClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item at the clicked position becomes currentSong at once. A 105-type entry is
			// broadcast directly with its highlight refreshed; other entries go through
			// playCurrent.
			songIndex = position;
			if (listType == 11) {
				setHeaderTitle(getString(R.string.zw20eod3nyna7gbhn1uq7o0vjkp489xpcrv6cg9dh, SettingsStore.getInstance(activity).loadCountryYoutube().getName()));
			} else if (listType == 13) {
				setHeaderTitle(getString(R.string.l47o_25_o0ze7tysbgugbn553_343irx71wffekcc, SettingsStore.getInstance(activity).loadCountryYoutube().getName()));
			} else if (listType == 5) {
				setHeaderTitle(getString(R.string.gnv85bc2iswli_gmdwuoy18mh85ifcnx8dv21nl2u));
			} else if (listType == 15) {
				setHeaderTitle(artistLabel);
			}
			// listType is always one of the songIndex kinds, so later next and previous calls step
			// through playlist.
			currentListKind = listType;
			currentSong = playlist.get(songIndex);
			if (currentSong.getTypeYoutubeSong() == 105) {
				broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
				refreshSelections();
			} else  {
				playCurrent();
			}
		}
	};
	
	private AdapterView.OnItemClickListener relatedItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Index and kind are set before playCurrent, which reads both.
			relatedIndex = position;
			currentListKind = 20;
			setHeaderTitle(getString(R.string.xneyg7ad0ku49704kkkqbhcfcetr_d7jvn7wf1m0c));
			playCurrent();
		}
		
	};
	
	private AdapterView.OnItemClickListener artistItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			songIndex = position;
			currentListKind = 15;
			setHeaderTitle(getString(R.string.artist));
			playCurrent();
		}
		
	};
	
	private AdapterView.OnItemClickListener authorItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int authorPosition, long arg3) {
			// Kind 3 makes playCurrent read authorSongs at this index.
			authorIndex = authorPosition;
			currentListKind = 3;
			setHeaderTitle(getString(R.string.vj0n9_haju2vm2b4z4myh7jfoe2_xkbgj8ihv896d));
			playCurrent();
		}
		
	};

	private AdapterView.OnItemClickListener favoriteItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			favoriteIndex = position;
			if (favoriteType == 7) {
				setHeaderTitle(getString(R.string.favorite));
			} else if (favoriteType == 12) {
				setHeaderTitle(getString(R.string.posc3ryogt6ygyzur1db7ujkidtmir6wrd0nfr2o2));
			} else if (favoriteType == 14) {
				setHeaderTitle(getString(R.string.itpxy_f8epvxbh3k2vzsevwukdvrfrxj4lwyc_92e));
			} else if (favoriteType == 2) {
				setHeaderTitle(playlistTitle);
			}
			// favoriteType decides which favorite kind playback, next and previous use. All four
			// such kinds read playlist.
			currentListKind = favoriteType;
			playCurrent();
		}
	};

	private AdapterView.OnItemClickListener onlineItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Choosing an online song also switches the tabs to mode 0, which selects the Songs
			// tab.
			onlineIndex = position;
			currentListKind = 0;
			setHeaderTitle(emptyText);
			applyTabMode(0);
			playCurrent();
		}
	};

	private View.OnClickListener moreClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				// The view tag is read as "type,position". Example: "20,4" selects relatedSongs
				// item 4 with playAction 3. Any type other than 3 or 20 ignores the tag's type and
				// uses libraryType instead. A malformed tag or a bad position is only logged.
				String[] dataString = ((String) view.getTag()).split(",");
				clickPosition = Integer.valueOf(dataString[1]);
				clickType = Integer.valueOf(dataString[0]);
				// subType 40 makes addToPlaylist use showConfirmWithCheckbox rather than the
				// alternative dialog.
				subType = 40;
				if (clickType == 3) {
					playAction = 3;
					selectedSong2 = authorSongs.get(clickPosition);
				} else if (clickType == 20) {
					playAction = 3;
					selectedSong2 = relatedSongs.get(clickPosition);
				} else {
					clickType = MusicLibraryFragment.libraryType;
					switch (clickType) {
					case 2:
						playAction = 5;
						selectedSong2 = playlist.get(clickPosition);
						break;
					case 5:
						playAction = 3;
						// For libraryType 5 the position refers to savedSongs while playlistDialog
						// is showing, and to playlist otherwise.
						if (playlistDialog != null && playlistDialog.isShowing()) {
							selectedSong2 = savedSongs.get(clickPosition);
							break;
						}
						selectedSong2 = playlist.get(clickPosition);
						break;
					case 7:
						playAction = 0;
						selectedSong2 = playlist.get(clickPosition);
						break;
					case 11:
						playAction = 3;
						selectedSong2 = playlist.get(clickPosition);
						break;
					case 12:
						playAction = 6;
						selectedSong2 = playlist.get(clickPosition);
						break;
					case 13:
						playAction = 3;
						selectedSong2 = playlist.get(clickPosition);
						break;
					case 14:
						playAction = 1;
						selectedSong2 = playlist.get(clickPosition);
						break;
					case 15:
						playAction = 3;
						selectedSong2 = playlist.get(clickPosition);
						break;
					case 18:
						playAction = 3;
						selectedSong2 = playlist.get(clickPosition);
						break;
					default:
						playAction = 3;
						selectedSong2 = playlist.get(clickPosition);
						break;
					}
				}
				
				// The base class also gets the selection through selectedPlaylistItem before the
				// options dialog opens.
				selectedPlaylistItem = selectedSong2;
				DialogHelper.showHistoryOptions(activity, selectedSong2.getTitle(), playAction, moreMenuListener);
			} catch (Exception e) {
				Logger.error("Error more function youtube: " + e.toString());
			}
		}

	};
	
	/**
	 * Go by the targets, not the callback names: onFavorite stores locally and onMarkReview stores
	 * as favorite. onFollowing loads the artist's channel, and onDelete opens the delete
	 * confirmation. onAddToPlaylist calls the base class loadSongs with no arguments.
	 */
	private SongActionListener moreMenuListener = new SongActionListener() {

		@Override
		public void onFavorite() {
			addSongToLocal();
		}

		@Override
		public void onMarkReview() {
			addSongToFavorite();		
		}

		@Override
		public void onFollowing() {
			addFromSharedCode();		
		}

		@Override
		public void onProperties() {
			showPlaylistDetails(selectedSong2);			
		}

		@Override
		public void onDelete() {
			addToPlaylist();	
		}

		@Override
		public void onAddToPlaylist() {
			loadSongs();
		}

		@Override
		public void onShare() {
			// The share link is built from the selected video id, and the menu is closed after the
			// chooser opens.
			String link = ApiUrls.watchUrl(selectedSong2.getId());
			showShareChooser(getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), link);
			DialogHelper.hideContextMenu();
		}
		
	};
	
	private View.OnClickListener onlineMoreClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the position part of the tag is used. The item comes from onlineSongs, with
			// sourceType 1 and subType 20 set for the base class.
			String[] dataString = ((String) view.getTag()).split(",");
			clickPosition = Integer.valueOf(dataString[1]);
			sourceType = 1;
			playAction = 3;
			selectedSongItem = onlineSongs.get(clickPosition);
			subType = 20;
			DialogHelper.showSongOptions(activity, selectedSongItem, playAction, onlineMenuListener);
		}
	};
	
	/**
	 * The callbacks act on selectedSongItem from onlineMoreClick. Delete goes through
	 * onPlaylistSaved with deleteCallback.
	 */
	private SongMenuListener onlineMenuListener = new SongMenuListener() {

		@Override
		public void onViewArtist() {
		}

		@Override
		public void onFollowing() {
		}

		@Override
		public void onViewAlbum() {
		}
		
		@Override
		public void onAddToPlaylist() {
			loadSongsFor(selectedSongItem);
		}

		@Override
		public void onFavorite() {
			saveSongAndRefresh(selectedSongItem);
		}
		
		@Override
		public void onDelete() {
			onPlaylistSaved(deleteCallback);
		}
		
		@Override
		public void onViewLyrics() {
		}

		@Override
		public void onPlayNext() {
		}

		@Override
		public void onAddToQueue() {
		}
		
		@Override
		public void onCached() {
			DialogHelper.hideContextMenu();		
		}

		@Override
		public void onShare() {
			shareSongLink(selectedSongItem);
		}

		@Override
		public void onMoreSongs() {
		}
		
		@Override
		public void onPlayVideo() {
			DialogHelper.hideContextMenu();
			SharedCache.interstitialsHeld = true;
		}

		@Override
		public void onDownloadOnITunes() {
			DialogHelper.hideContextMenu();
			openItunesLink(selectedSongItem);		
		}
	};
	
	/**
	 * The boolean result is not read. playAction chooses the deleteSong code: 0→1, 1→0, 5→2 plus
	 * removal from the selected playlist, and 6→3. Then the item at clickPosition is removed from
	 * playlist. Any other playAction deletes nothing and shows the failure toast.
	 */
	protected BooleanCallback deleteCallback = new BooleanCallback() {
		@Override
		public void onBoolean(boolean result) {
			long deleteResult;
			switch (playAction) {
			case 0:
				deleteResult = MusicDatabase2.getInstance(activity).deleteVideo(selectedSong2.getId(), 1);
				// The row is removed by clickPosition after the database call, so clickPosition
				// must still refer to playlist, as set by moreClick.
				playlist.remove(clickPosition);
				favoriteAdapter.setSongs(playlist);
				favoriteAdapter.notifyDataSetChanged();
				break;
			case 1:
				deleteResult = MusicDatabase2.getInstance(activity).deleteVideo(selectedSong2.getId(), 0);
				playlist.remove(clickPosition);
				favoriteAdapter.setSongs(playlist);
				favoriteAdapter.notifyDataSetChanged();
				break;
			case 5:
				MusicDatabase2.getInstance(activity).deleteVideo(selectedSong2.getId(), 2);
				// For this case deleteResult comes from removeFromPlaylist, from the playlist
				// chosen in selectedValue. The deleteVideo result just before it is not kept.
				deleteResult = MusicDatabase2.getInstance(activity).removeFromPlaylist(selectedValue, selectedSong2.getId());
				playlist.remove(clickPosition);
				favoriteAdapter.setSongs(playlist);
				favoriteAdapter.notifyDataSetChanged();
				break;
			case 6:
				deleteResult = MusicDatabase2.getInstance(activity).deleteVideo(selectedSong2.getId(), 3);
				playlist.remove(clickPosition);
				favoriteAdapter.setSongs(playlist);
				favoriteAdapter.notifyDataSetChanged();
				break;
			default:
				deleteResult = -1;
				break;
			}

			// Any result of 0 or more counts as success for the toast. The save-playlist dialog
			// and the context menu are always closed afterwards.
			if (deleteResult > -1) {
				ToastUtils.showCustomToastRes(activity, R.string.ehzw3f25mwon4y__edvtoolw0s6kezdh476s_k1mo);
			} else {
				ToastUtils.showCustomToastRes(activity, R.string.azs894m3zko97f5wtxa5tj_qlb6g1j1rueex09mbj);
			}
			DialogHelper.hideSavePlaylist();
			DialogHelper.hideContextMenu();
		}
	};
	
	private void showPlaylistDetails(Song2 selectedSong2) {
		// A song with a null or empty title only gets the error toast, and the context menu stays
		// open.
		if (selectedSong2 != null && !"".equals(selectedSong2.getTitle())) {
			showCommentDialog(selectedSong2);
			DialogHelper.hideContextMenu();
		} else {
			ToastUtils.showCustomToastRes(activity, R.string.c7_tfvdvjjh9tmuibycximyknnev8k8cfmorxza9b);
		}
	}
	
	@Override
	protected void addFromSharedCode() {
		// The artist name is the channel query. A parsed SongInfo with a non-empty uri is stored
		// with type 0, and the toast is chosen from the insert result. A failure code shows only
		// the failure text. The menu closes at once, before the request returns.
		String artist = selectedSong2.getArtist();
		DataLoader.loadChannel(activity, new ValueCallback() {

			@Override
			public void onValue(String result) {
				SongInfo songInfo = SongParser.parseSongInfo(result);
				if (!songInfo.getUri().equalsIgnoreCase("")) {
					songInfo.setType(0);
					long insertResult = MusicDatabase2.getInstance(activity).insertSongInfo(songInfo);
					ToastUtils.showToastByCondition(activity, insertResult, activity.getString(R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4),
							activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
					broadcastFollowingUpdated();
				}
			}

			@Override
			public void onValue(int resultCode) {
				ToastUtils.showLongCustomToast(activity, activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
			}
		}, artist);
		DialogHelper.hideContextMenu();
	}

	@Override
	protected void addToPlaylist() {
		String title = getString(R.string.bu9zv7flytxoe6zsh10cmg4lqt1b_7gdr34e6knwt);
		String msg = getString(R.string.bxroxyv39lp0_s_849gt4hfr9cn26c9eqo3hju009);
		// subType picks the dialog title and message; an unlisted value keeps the defaults.
		// subType 40, set by moreClick, and 6 use showConfirmWithCheckbox; the others use the
		// alternative. Both pass deleteCallback.
		switch (subType) {
		case 1:
			title = getString(R.string.blx2xc1emhm4_za89x26g_9xnmpha3dk3ywkx_9dr);
			msg = getString(R.string.nz57djxvzersror54b_i3d4l63sp9e4kmmsofjicq);
			break;
		case 2:
			title = getString(R.string.v65qatxywfbu2k8a4ncikmaq42i6tgvjg7e8kkc5r);
			msg = getString(R.string.cwlr8py7ai8kqghbzgof4hzqc19c4gc5cx5quxbe5);
			break;
		case 3:
			title = getString(R.string.s9w8ioe_vv987g1thfokn22l7n1p93smzanusn3er);
			msg = getString(R.string.onsy3w4xqv7aud4px5g26jykim2am49dvr5c7o3gw);
			break;
		case 4:
			title = getString(R.string.hvuxo0ayd51vx2fgxpdzlfwp58dbmgtfieufaq1n0);
			msg = getString(R.string.pzhz7zpnpos4f5d68pqsq15qmy_9n94a0gwfqh50d);
			break;
		case 6:
			title = getString(R.string.v65qatxywfbu2k8a4ncikmaq42i6tgvjg7e8kkc5r);
			msg = getString(R.string.cwlr8py7ai8kqghbzgof4hzqc19c4gc5cx5quxbe5);
			break;
		default:
			break;
		}
		if (subType != 40 && subType != 6) {
			DialogHelper.showConfirmWithCheckboxAlt(activity, title, msg, deleteCallback);
		} else {
			DialogHelper.showConfirmWithCheckbox(activity, title, msg, deleteCallback);
		}
	}
	
	private void addSongToLocal() {
		if (selectedSong2 != null) {
			// Mark value 1 is written before the insert. Only a result other than -1 adds the song
			// to playlist and broadcasts the update.
			selectedSong2.setMarkWatch(1);
			long insertResult = MusicDatabase2.getInstance(activity).insertVideo(selectedSong2);
			if (insertResult != -1) {
				ToastUtils.showCustomToastRes(activity, R.string.d52xkzfvb6i4dbym0ycg8j7is3ehzpjmy6tsx3ure);
				playlist.add(selectedSong2);
				favoriteAdapter.setSongs(playlist);
				favoriteAdapter.notifyDataSetChanged();
				broadcastFavoriteYoutubeUpdated();
			} else {
				ToastUtils.showCustomToastRes(activity, R.string.ebbxasfuys71itolgpac7z25yjslem8ll20auj6mo);
			}
		}
		DialogHelper.hideContextMenu();
	}
	
	private void addSongToFavorite() {
		if (selectedSong2 != null) {
			// Same as addSongToLocal but with mark value 3 and its own toasts.
			selectedSong2.setMarkWatch(3);
			long insertResult = MusicDatabase2.getInstance(activity).insertVideo(selectedSong2);
			if (insertResult != -1) {
				ToastUtils.showCustomToastRes(activity, R.string.wrs05vtkmy6w5am148f_x8m6ooy29rr9usmcxkxoi);
				playlist.add(selectedSong2);
				favoriteAdapter.setSongs(playlist);
				favoriteAdapter.notifyDataSetChanged();
				broadcastFavoriteYoutubeUpdated();
			} else {
				ToastUtils.showCustomToastRes(activity, R.string.h7fqyzfk9ej0brauw53kgwkymz1ofh0dyhod8smsk);
			}
		}
		DialogHelper.hideContextMenu();
	}
	
	private void setHeaderTitle(String title) {
	}
	
	//youtube loading
	public void loadSongs(String query, final int type, final String nextToken, final String artistName) {
		// A type-0 search with a new query starts again at the first candidate. Repeating the same
		// query keeps retryIndex, so an ERROR retry plays the next candidate.
		if (type == 0 && !query.equals(retryQuery)) {
			retryQuery = query;
			retryIndex = 0;
		}
		// Results and failures come back through two callbacks: a parsed payload as a String, or
		// an int code.
		DataLoader.loadVideosPaged(activity, type, nextToken, artistName, new ValueCallback() {
			
			@Override
			public void onValue(String result) {
				if (type == 0) {
					//play video
					videoList = SongParser.parseVideos(result);
					if (videoList.size() > 0) {
						retryFlag = true;
						// Only the candidate at retryIndex is played. An empty title shows a toast
						// instead.
						if (!videoList.get(retryIndex).getTitle().equalsIgnoreCase("")) {
							currentSong = videoList.get(retryIndex);
							broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
						} else {
							ToastUtils.showLongCustomToastRes(activity, R.string.hxgn6l9jnck0sqaf8v6blyuz8b5rkbwq6e1dijgk0);
						}
					} else if (retryFlag) {
						retryFlag = false;
						// The title of the song that started the load: the online song for kind 0,
						// else currentSong.
						String altQuery = currentListKind == 0 ? ApiKeys.buildAltQuery(onlineSongs.get(onlineIndex))
								: currentSong.getTitle().trim();
						loadSongs(altQuery, 0, nextToken, artistName);
					} else {
						retryFlag = true;
						ToastUtils.showCustomToastRes(activity, R.string.ynzxd0fsnvq4l1rp41riijdwmg77waodjs22yvf8i);
					}
				} else if (type == 20) {
					//load related videos
					ArrayList<Song2> relatedItems = SongParser.parseVideos(result);
					// Storing the token here lets MoreSongsLoadTask fetch the next page. Results
					// are appended, because the first page was cleared by loadRelatedTab.
					relatedNextPage = SongParser.parseNextPageToken(result);
					for (Song2 song : relatedItems) {
						relatedSongs.add(song);
					}
					relatedAdapter.setSongs(relatedSongs);
					relatedAdapter.notifyDataSetChanged();
					relatedListView.onLoadComplete();
				} else if (type == 3) {
					ArrayList<Song2> relatedItems = SongParser.parseVideos(result);
					// Same as related paging, but fills authorSongs and authorNextPage.
					authorNextPage = SongParser.parseNextPageToken(result);
					for (Song2 song : relatedItems) {
						authorSongs.add(song);
					}
					authorAdapter.setSongs(authorSongs);
					authorAdapter.notifyDataSetChanged();
					authorListView.onLoadComplete();
				} else if (type == 5) {
					// Type-5 pages are appended to the shared playlist, so both adapters built on
					// it see them.
					for (Song2 song2 : SongParser.parseVideos(result)) {
						playlist.add(song2);
					}
					topAdapter.setSongs(playlist);
					topAdapter.notifyDataSetChanged();
					topListView.onLoadComplete();
				}
			}
			
			@Override
			public void onValue(int resultCode) {
				// On failure, only the loading state of the matching list view is ended. A failed
				// type-0 search does nothing here.
				switch (type) {
				case 3:
					authorListView.onLoadComplete();
					break;
				case 5:
					topListView.onLoadComplete();
					break;
				case 11:
					topListView.onLoadComplete();
					break;
				case 20:
					relatedListView.onLoadComplete();
					break;
				default:
					break;
				}
			}
		}, query, loadOffset, AppConfig.REQUEST_LIMIT_FAVORITE); 
	}
	
	/**
	 * Loads the comments of songId. Paging uses commentNextPage together with loadOffset, and results
	 * are appended to comments.
	 */
	public void loadComments(String songId) {
		DataLoader.loadCommentThreads(activity, commentNextPage, new ValueCallback() {
			
			@Override
			public void onValue(String result) {
				// The token is replaced on every page. An empty token stops CommentLoadTask from
				// requesting more.
				commentNextPage = SongParser.parseNextPageToken(result);
				ArrayList<Comment> itemList = SongParser.parseComments(result);
				for (int i = 0; i < itemList.size(); i++) {
					Comment item = itemList.get(i);
					comments.add(item);
				}
				
				// Visibility is updated before the list refresh so the empty message matches the
				// comment count.
				updateCommentVisibility();
				refreshComments();
			}
			
			@Override
			public void onValue(int resultCode) {
				// A failure still updates visibility and ends the loading state, so the list does
				// not stay in load-more.
				updateCommentVisibility();
				ToastUtils.showLongCustomToast(activity, activity.getString(R.string.bco4yw7434vs06k3t9oo66ftzs3_z53alt3tysc7o));
				refreshComments();
			}
		}, songId, loadOffset);
	}
	
	public void refreshComments() {
		// Notifies the adapter and then ends the load-more state of the list view.
		commentAdapter.notifyDataSetChanged();
		commentListView.onLoadComplete();
	}

	private void updateCommentVisibility() {
		// The list stays visible in both cases. titleText, in infoView, shows the empty-message
		// string only when there are no comments.
		if (comments.size() > 0) {
			titleText.setVisibility(View.GONE);
			
			commentListView.setVisibility(View.VISIBLE);
		} else {
			titleText.setText(activity.getString(R.string.qln_o9e27r3v0bj9hlf5y6kd063z1p7plhai3hd2t));
			titleText.setVisibility(View.VISIBLE);
			
			commentListView.setVisibility(View.VISIBLE);
		}
	}
	
	private LoadMoreListView.OnLoadMoreListener commentLoadMore = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Each load-more event starts a new task instance, since an AsyncTask runs only once.
			new CommentLoadTask().execute();
		}
	};
	
	/**
	 * Load-more for comments. It waits AppConfig.loadDelayMs, then requests the next page only
	 * when a token exists. Otherwise it just ends the load-more state.
	 */
	private class CommentLoadTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					Thread.sleep(AppConfig.loadDelayMs);
				} catch (InterruptedException e) {
				}
				// The offset is the number of comments already held. Example: 20 loaded, so the
				// next request asks from offset 20.
				loadOffset = comments.size();
				if (commentNextPage.length() > 0) {
					loadComments(currentSong.getId());
				} else {
					commentListView.onLoadComplete();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Refreshes the comment list once the task finishes.
			commentAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			// Ends the loading state when the task is cancelled.
			commentListView.onLoadComplete();
		}
	}
	
	private LoadMoreListView.OnLoadMoreListener relatedLoadMore = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Shared by the related and author lists. The new task reads loadType to decide what
			// to fetch.
			new MoreSongsLoadTask().execute();
		}
	};
	
	/**
	 * Waits AppConfig.loadDelayMs, then pages the list chosen by loadType, with the offset set to
	 * that list's size. Example: 25 related songs held, so the request uses offset 25 and
	 * relatedNextPage. Author and related stop when their token is empty; the type-5 list always
	 * requests, with lastOnlineKey as the query.
	 */
	private class MoreSongsLoadTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					Thread.sleep(AppConfig.loadDelayMs);
				} catch (InterruptedException e) {}
				switch (loadType) {
				case 3:
					loadOffset = authorSongs.size();
					if (authorNextPage.length() > 0) {
						loadSongs(authorKey, 3, authorNextPage, authorKey);
					} else {
						authorListView.onLoadComplete();
					}
					break;
				case 5:
					loadOffset = playlist.size();
					loadSongs(lastOnlineKey, 5, topKey, lastOnlineKey);
					break;
				case 20:
					loadOffset = relatedSongs.size();
					if (relatedNextPage.length() > 0) {
						loadSongs(relatedKey, 20, relatedNextPage, relatedKey);
					} else {
						relatedListView.onLoadComplete();
					}
					break;
				default:
					break;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Types 5, 11, 13 and 15 all refresh topAdapter, since those modes share the Playing
			// tab.
			switch (loadType) {
			case 3:
				authorAdapter.notifyDataSetChanged();
				break;
			case 5:
				topAdapter.notifyDataSetChanged();
				break;
			case 11:
				topAdapter.notifyDataSetChanged();
				break;
			case 13:
				topAdapter.notifyDataSetChanged();
				break;
			case 15:
				topAdapter.notifyDataSetChanged();
				break;
			case 20:
				relatedAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {     
			// Ends the loading state of the view that matches loadType. Other types leave the
			// views unchanged.
			if (loadType == 20) {
				relatedListView.onLoadComplete();
			} else if (loadType == 3) {
				authorListView.onLoadComplete();
			} else if (loadType == 5 || loadType == 11 
					|| loadType == 13 || loadType == 15) {
				topListView.onLoadComplete();
			}
		}
	}


}
