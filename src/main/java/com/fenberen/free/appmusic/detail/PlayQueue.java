/*
 * Runs a now-playing screen: it binds player controls, shows a song queue in two lists backed by
 * SongAdapter, and drives audio playback by sending action intents to MusicPlayerService while
 * redrawing itself from status broadcasts. In video mode the same controls search for a video of
 * the current song through DataLoader and play it in a YouTubePlayer, with playerState tracking
 * that player. The queue, its index and the library and playback sources sit in static fields, so
 * every instance in the process sees and replaces the same values. Order matters: onCreateView
 * binds the views, then onViewCreated reads intent extras and calls setupPlayer, which builds the
 * adapters, registers the receivers that onDestroy unregisters, and may start playback. Progress
 * is shown by a self-rescheduling Runnable that updateProgress starts and the pause, stop,
 * complete and destroy paths stop.
 */
package com.fenberen.free.appmusic.detail;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar.OnNavigationListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.facebook.UiLifecycleHelper;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.TimerHandler;
import com.fenberen.free.appmusic.broadbase.BluetoothReceiver;
import com.fenberen.free.appmusic.broadbase.MusicReceiver;
import com.fenberen.free.appmusic.broadbase.PlayerControlListener;
import com.fenberen.free.appmusic.broadbase.StatusListener;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.api.SplashAnimations;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.InterstitialAdManager;
import com.fenberen.free.appmusic.api.MediaLibrary;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.ControlListener;
import com.fenberen.free.appmusic.callbacks.TextIndexCallback;
import com.fenberen.free.appmusic.callbacks.CompletionCallback;
import com.fenberen.free.appmusic.callbacks.SongMenuListener;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.myactivities.SharedCache;
import com.fenberen.free.appmusic.playermusic.MusicPlayerService;
import com.fenberen.free.appmusic.playermusic.MusicPlayerService.PlaybackState;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.ImageLoader;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;

public class PlayQueue extends MusicLibraryFragment implements OnClickListener, OnSeekBarChangeListener,
OnNavigationListener {

	/**
	 * The queue both lists show and currentIndex2 points into; the loader and searchItemClick
	 * replace the whole reference, so adapters must get setSongs again after each swap.
	 */
	public static ArrayList<Song> songList2 = new ArrayList<Song>();
	/**
	 * Results of the latest findSongs search; searchItemClick makes songList2 refer to this same
	 * list object.
	 */
	public static ArrayList<Song> searchSongs = new ArrayList<Song>();
	/**
	 * Library source: libValue, libName and libType are written by setLibrarySource and
	 * readIntentExtras, and libType picks the loader branch and the song menu type.
	 */
	public static String libValue = "0";
	public static String libName = AppConfig.appName;
	public static int libType = 0;
	/**
	 * Sort mode passed through both source setters; 3 is the value most callers pass.
	 */
	public static int sortMode2 = 3;

	/**
	 * Position of the shown song in songList2; playCurrentSong and playSongAtIndex put it back to
	 * 0 when it is out of range.
	 */
	public static int currentIndex2 = 0;
	/**
	 * Index held before a skip or a tapped row, recorded ahead of the index change.
	 */
	public static int lastIndex = 0;
	public static boolean autoAdvance = true;
	/**
	 * Playback source written by setPlaybackSource: libId is the key the loader passes to the
	 * database queries, selectedId and libTitle go to openPlayerActivity and playPendingSong.
	 */
	public static String libId = "0";
	public static String libTitle = "Music";
	public static int selectedId = -1;

	/**
	 * Picks which list showSongInfo scrolls to the current song; readIntentExtras derives it from
	 * libType.
	 */
	public static boolean useDragList = true;
	/**
	 * True while the album art is shown instead of the drag list; togglePlaylistView flips it and
	 * updateModeLayout forces it per mode.
	 */
	public static boolean showSongList = true;
	/**
	 * Drives actionMoreFrame visibility when the album art is shown; toggled by tapping the large
	 * art.
	 */
	public static boolean albumArtVisible = true;
	public static boolean isScanning = false;
	/**
	 * Switches the play, skip and favorite controls between the MusicPlayerService path and the
	 * YouTube path.
	 */
	public static boolean videoMode = false;
	/**
	 * State of the video player only, one of the MediaLibrary states; audio state is read from
	 * MusicPlayerService.playbackState instead.
	 */
	public static int playerState = MediaLibrary.stateStopped;

	private static long lastTapTime = 0;

	private static long lastSeekTime = 0;
	private Bundle intentExtras = null;
	/**
	 * Scroll direction, activity and last first-visible row kept by scrollListener for
	 * updateScrollArrows.
	 */
	boolean scrolledUp = true;
	boolean isScrolling = false;
	/**
	 * Set by hideInfoPanel and cleared by showInfoPanel; updateScrollArrows uses it to choose
	 * which arrow to offer.
	 */
	private boolean isBannerHidden = false;
	int firstVisibleItem = 0;
	/**
	 * When false, the next load finish skips playCurrentSong once and sets this back to true.
	 */
	private boolean autoPlayNext = true;

	public int menuType = 3;
	/**
	 * Copies the static index at construction time; readIntentExtras updates it when extras
	 * arrive.
	 */
	private int savedIndex = currentIndex2;
	private ArrayAdapter<CharSequence> unusedAdapter = null;
	/**
	 * Lets searchVideo retry once with an alternate query after an empty result; reset after a hit
	 * or after the second miss.
	 */
	private boolean firstSearch = true;
	public int currentVideoIndex = 0;
	private int searchPage = 0;
	/**
	 * Videos parsed from the latest search; currentVideoIndex selects the one played.
	 */
	private ArrayList<Song2> videoList = new ArrayList<Song2>();
	private boolean youtubeError = false;
	private long lastUpdateTime = 0;
	private long lastTickTime = 0;

	/**
	 * The argument, when present, sets libType with 20 as fallback for a missing key;
	 * readIntentExtras may overwrite it later when the activity intent has extras.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			libType = args.getInt("typeLibSelected", 20);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The helper gets the saved state before the view is inflated so its lifecycle calls line
		// up with the fragment's.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);

		layoutInflater = inflater;
		View view = inflater.inflate(
				R.layout.e47pc4i3jgwxm3jnkwiq6crky4l_6h1ab_te9tgpg, container,
				false);

		// Information song and information source
		nameSongTxt = (TextView) view.findViewById(R.id.nameSongTxt);
		artistSongTxt = (TextView) view.findViewById(R.id.artistSongTxt);
		albumSongTxt = (TextView) view.findViewById(R.id.albumSongTxt);
		poweredByLayout = (LinearLayout) view.findViewById(R.id.powerbyLayout);
		sourceFileTxt = (TextView) view.findViewById(R.id.sourceFileTxt);
		sourceFileTxt.setOnClickListener(this);
		// index of song
		indexSongTxt = (TextView) view.findViewById(R.id.indexSongTxt);
		totalSongTxt = (TextView) view.findViewById(R.id.totalSongTxt);

		// Selected state is what lets marquee-ellipsized TextViews scroll long titles.
		nameSongTxt.setSelected(true);
		artistSongTxt.setSelected(true);

		// control button
		playBtn = (ImageButton) view.findViewById(R.id.playBtn);
		playBtn.setOnClickListener(this);

		pauseBtn = (ImageButton) view.findViewById(R.id.pauseBtn);
		pauseBtn.setOnClickListener(this);
		shortPlayLayout = (LinearLayout) view.findViewById(R.id.shortPlayLayout);
		indexSongLayout = (LinearLayout) view.findViewById(R.id.indexSongLayout);
		playBtnShort = (ImageButton) view.findViewById(R.id.playBtnShort);
		playBtnShort.setOnClickListener(this);

		nextBtn = (ImageButton) view.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		prevBtn = (ImageButton) view.findViewById(R.id.prevBtn);
		prevBtn.setOnClickListener(this);
		repeatBtn = (ImageButton) view.findViewById(R.id.repeatBtn);
		repeatBtn.setOnClickListener(this);
		shuffleBtn = (ImageButton) view.findViewById(R.id.shuffleBtn);
		shuffleBtn.setOnClickListener(this);
		playlistBtn = (ImageView) view.findViewById(R.id.playlistBtn);
		playlistBtn.setOnClickListener(this);
		videoPlayBtn = (ImageView) view.findViewById(R.id.videoPlayBtn);
		videoPlayBtn.setOnClickListener(this);
		moreFunctionBtn = (ImageButton) view.findViewById(R.id.moreFunctionBtn);
		moreFunctionBtn.setOnClickListener(this);
		backPlayNowBtn = (ImageView) view.findViewById(R.id.backPlayNowBtn);

		// layout
		rootPlayerLayout = (RelativeLayout) view
				.findViewById(R.id.rootPlayerLayout);
		actionMoreFrame = (FrameLayout) view
				.findViewById(R.id.actionMoreFrameLayout);
		progressFrame = (FrameLayout) view.findViewById(R.id.progressbarFrame);
		mediaButtonsFrame = (RelativeLayout) view
				.findViewById(R.id.playerMediaButtonsFrame);
		containerFrame = (FrameLayout) view.findViewById(R.id.containerFrame);
		playerInfoFrame = (FrameLayout) view
				.findViewById(R.id.playerInfoFrame);

		// layout more action
		favoriteImg = (ImageView) view.findViewById(R.id.favoriteImg);
		favoriteImg.setOnClickListener(this);
		addPlaylistImg = (ImageView) view.findViewById(R.id.addPlaylistImg);
		addPlaylistImg.setOnClickListener(this);
		shareImg = (ImageView) view.findViewById(R.id.shareImg);
		shareImg.setOnClickListener(this);
		albumRelateImg = (ImageView) view.findViewById(R.id.albumRelateImg);
		albumRelateImg.setOnClickListener(this);
		artistRelateImg = (ImageView) view.findViewById(R.id.artistRelateImg);
		artistRelateImg.setOnClickListener(this);
		downloadSongImg = (ImageView) view.findViewById(R.id.downloadSongImg);
		downloadSongImg.setOnClickListener(this);
		viewCommentImg = (ImageView) view.findViewById(R.id.viewCommentImg);
		viewCommentImg.setOnClickListener(this);
		moreSongImg = (ImageView) view.findViewById(R.id.moreSongImg);
		moreSongImg.setOnClickListener(this);

		albumArtBg = (ImageView) view.findViewById(R.id.albumArtLargeBg);
		albumArtLarge = (ImageView) view.findViewById(R.id.albumArtLarge);
		albumArtLarge.setOnClickListener(this);
		albumArtSmall = (ImageView) view.findViewById(R.id.albumArtSmall);
		playinfoLayout = (RelativeLayout) view.findViewById(R.id.playinfoLayout);
		
		animationLayout = (LinearLayout) view.findViewById(R.id.layoutAnimation);
		upToTopBtn = (ImageView) view.findViewById(R.id.upToTopBtn);
		upToTopBtn.setOnClickListener(this);
		downArrowBtn = (ImageView) view.findViewById(R.id.downToButtomBtn);
		downArrowBtn.setOnClickListener(this);
		
		// Needs shuffleBtn and repeatBtn bound above, since it sets their images from the stored
		// settings.
		updateRepeatShuffleIcons();

		// Both lists share songItemClick, so tapping a row in either starts the service for that
		// index.
		songListView = (ListView) view.findViewById(R.id.songListView);
		songListView.setOnItemClickListener(songItemClick);
		songListView.setFastScrollEnabled(true);

		progressSeekBar = (SeekBar) view.findViewById(R.id.progressSeekBar);
		progressSeekBar.setOnSeekBarChangeListener(this);

		currentTimeTxt = (TextView) view.findViewById(R.id.currentTimeTxt);
		durationSongTxt = (TextView) view.findViewById(R.id.durationSongTxt);

		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		
		songDragListView = (ListView) view.findViewById(R.id.songDragListView);
		songDragListView.setOnItemClickListener(songItemClick);
		songDragListView.setFastScrollEnabled(true);
		
		// Starts with the drag list shown and the plain list hidden; updateListLayout then adjusts
		// art and action frame.
		songListView.setVisibility(View.GONE);
		songDragListView.setVisibility(View.VISIBLE);
		updateListLayout();
		
		// Starts in the full layout: short play row and small art visible, index counter and back
		// button hidden.
		setCompactMode(false);
		return view;
	}

	/**
	 * readIntentExtras must run before setupPlayer, because setupPlayer ends in refreshAll, which
	 * plays at the index and source the extras set; the mode layout is only applied when
	 * AdKeys.audioMode is off.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readIntentExtras();
		setupPlayer();
		if (!AdKeys.audioMode)
			updateModeLayout();
	}
	
	/**
	 * True shows the index counter and back button and hides the short play row and small art;
	 * false does the reverse.
	 */
	public void setCompactMode(boolean isActive){
		if(isActive){
			shortPlayLayout.setVisibility(View.GONE);
			albumArtSmall.setVisibility(View.GONE);
			indexSongLayout.setVisibility(View.VISIBLE);
			backPlayNowBtn.setVisibility(View.VISIBLE);
			
		}else{
			shortPlayLayout.setVisibility(View.VISIBLE);
			albumArtSmall.setVisibility(View.VISIBLE);
			indexSongLayout.setVisibility(View.GONE);
			backPlayNowBtn.setVisibility(View.GONE);
		}
	}


	/**
	 * Video mode hides the art, both lists, the progress bar and the source text and shows the
	 * comment button; audio mode restores the drag list, progress and source and shows the
	 * more-songs button. Both keep actionMoreFrame visible and albumRelateImg hidden, and each
	 * sets showSongList to match.
	 */
	private void updateModeLayout() {	
		if (videoMode) {
			albumArtLarge.setVisibility(View.GONE);
			songListView.setVisibility(View.GONE);
			songDragListView.setVisibility(View.GONE);
			progressFrame.setVisibility(View.GONE);
			sourceFileTxt.setVisibility(View.GONE);
			actionMoreFrame.setVisibility(View.VISIBLE);
			videoPlayBtn.setImageResource(R.drawable.ptnsbo3341sl5chesu9dcyeq5glv2tky_edijwq8n);
			showSongList = false;
			viewCommentImg.setVisibility(View.VISIBLE);
			albumRelateImg.setVisibility(View.GONE);
			moreSongImg.setVisibility(View.GONE);
		} else {
			albumArtLarge.setVisibility(View.VISIBLE);
			songListView.setVisibility(View.GONE);
			songDragListView.setVisibility(View.VISIBLE);
			progressFrame.setVisibility(View.VISIBLE);
			sourceFileTxt.setVisibility(View.VISIBLE);
			actionMoreFrame.setVisibility(View.VISIBLE);
			videoPlayBtn.setImageResource(R.drawable.rvvfs6ssgrtctl02l7mmqui1_h9y7uuojlstx1rvc);
			showSongList = true;
			viewCommentImg.setVisibility(View.GONE);
			albumRelateImg.setVisibility(View.GONE);
			moreSongImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Has no effect in video mode. With showSongList true the art shows and the action frame
	 * follows albumArtVisible; with false the art hides, the drag list is rebound and the action
	 * frame hides. songListView stays hidden in both branches.
	 */
	private void updateListLayout() {
		if (!videoMode) {
			if (showSongList) {
				albumArtLarge.setVisibility(View.VISIBLE);
				songListView.setVisibility(View.GONE);
				setActionMoreVisible(albumArtVisible);
			} else {
				albumArtLarge.setVisibility(View.GONE);
				songListView.setVisibility(View.GONE);
				refreshDragList();
				setActionMoreVisible(false);
			}
		}
	}

	private void setActionMoreVisible(boolean enabled) {
		if (enabled) {
			actionMoreFrame.setVisibility(View.VISIBLE);
		} else {
			actionMoreFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * The arrow layout appears only while a touch scroll is running and the last move was upward.
	 * With the banner visible the up arrow (hide banner) shows; with it hidden the down arrow
	 * (restore it) shows. A new SplashAnimations builds the animation on each call.
	 */
	private void updateScrollArrows() {
		if (isScrolling) {
			if (scrolledUp) {
				SplashAnimations animations = new SplashAnimations();
				if (!isBannerHidden) {
					upToTopBtn.setVisibility(View.VISIBLE);
					downArrowBtn.setVisibility(View.GONE);
				} else {
					upToTopBtn.setVisibility(View.GONE);
					downArrowBtn.setVisibility(View.VISIBLE);
				}
				animationLayout.setVisibility(View.VISIBLE);
				animationLayout.startAnimation(animations.buildSplashAnimation());
			} else {
				animationLayout.setVisibility(View.GONE);
			}
		} else {
			animationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads nothing when the activity intent has no extras, leaving the static source as it was.
	 * getInt returns 0 for a missing key, so an absent order_song_playing means index 0.
	 */
	private void readIntentExtras() {
		intentExtras = activity.getIntent().getExtras();
		if (intentExtras != null) {
			currentIndex2 = 0;
			libType = intentExtras.getInt("type_lib");
			libValue = intentExtras.getString("value_lib_selected");
			libName = intentExtras.getString("value_name_lib");
			// Type 5 is a search source: the query text replaces the library name and is later
			// used by the loader.
			if (libType == 5) {
				currentQuery = intentExtras.getString("value_query_search");
				libName = currentQuery;
			}
			currentIndex2 = intentExtras.getInt("order_song_playing");

			// Example: type_lib 20 with order_song_playing 4 sets useDragList true and
			// currentIndex2 4; type_lib 2 sets it false.
			if (libType == 20
					|| libType == 27
					|| libType == 22
					|| libType == 21
					|| libType == 25
					|| libType == 33
					|| libType == 28
					|| libType == 29
					|| libType == 30
					|| libType == 31
					|| libType == 32
					|| libType == 35
					|| libType == 36
					|| libType == 38
					|| libType == 37) {
				useDragList = true;
			} else {
				useDragList = false;
			}
			savedIndex = currentIndex2;
			// libType and libValue are passed as the playback id and value, so selectedId and
			// libId mirror the library fields; skipLoad is passed as it already stands.
			setPlaybackSource(libType, libValue, currentIndex2, sortMode2,
					libName, skipLoad);
		}
	}

	/**
	 * Both adapters wrap songList2; plain list rows use songOptionsClick for their options button
	 * and drag rows use queueMoreClick.
	 */
	private void setupPlayer() {
		songAdapter = new SongAdapter(activity, songList2, noOpClick, songOptionsClick, true);
		songListView.setAdapter(songAdapter);
		dragAdapter = new SongAdapter(activity, songList2, noOpClick, queueMoreClick, true);
		songDragListView.setAdapter(dragAdapter);

		sourceType = 0;
		imageLoader2 = ImageLoader.getInstance(activity);
		imageLoader2.start();

		// Every status broadcast goes to handleStatusAction, which redraws the controls for the
		// action name.
		statusReceiver = new MusicReceiver(new StatusListener() {

			@Override
			public void onStatus(String action) {
				handleStatusAction(action);
			}
		});

		bluetoothReceiver = new BluetoothReceiver(playerEventListener);
		if (activity != null) {
			// If registering throws, both receivers are unregistered and registered once more; a
			// second failure only shows a toast.
			try {
				activity.registerReceiver(
						statusReceiver,
						new IntentFilter(
								"com.fenberen.free.appmusic.ACTION_STATUS_SONG_PLAYING_APPMUSIC"));
				activity.registerReceiver(bluetoothReceiver, new IntentFilter(
						"com.fenberen.free.appmusic.ACTION_BLUETOOTH_CONTROL_APPMUSIC"));
			} catch (Exception e) {
				try {
					activity.unregisterReceiver(statusReceiver);
					activity.unregisterReceiver(bluetoothReceiver);
					activity.registerReceiver(
							statusReceiver,
							new IntentFilter(
									"com.fenberen.free.appmusic.ACTION_STATUS_SONG_PLAYING_APPMUSIC"));
					activity.registerReceiver(
							bluetoothReceiver,
							new IntentFilter(
									"com.fenberen.free.appmusic.ACTION_BLUETOOTH_CONTROL_APPMUSIC"));
				} catch (Exception err) {
					ToastUtils.showCustomToast(activity,
							"UnregisterReceiver fail");
				}
			}
		}

		currentTimeTxt.setText("00:00");
		durationSongTxt.setText("00:00");

		// Ends by binding the queue and, unless video mode or autoPlayNext says otherwise, calling
		// playCurrentSong.
		refreshAll();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	

	/**
	 * A new task is built for every load; songLoadListener2 fills songList2 in onBackground and
	 * rebinds and plays in onFinish.
	 */
	private void startLoadTask() {
		loadTask = new ListenedTask(songLoadListener2);
		loadTask.execute();
	}

	// onscreen refresh
	private void refreshAll() {
		songAdapter.setSongs(songList2);
		songAdapter.notifyDataSetChanged();
		refreshDragList();
		DialogHelper.hideLoading();
		if (videoMode) {
			playSongAtIndex();
		} else if (autoPlayNext) {
			playCurrentSong();
		} else {
			autoPlayNext = true;
		}
	}
	
	/**
	 * Rebinds the drag adapter to the current songList2 reference, needed after the list is
	 * replaced or changed.
	 */
	public void refreshDragList() {
		dragAdapter.setSongs(songList2);
		dragAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends at the end, so currentIndex2 and the playing song are unaffected.
	 */
	private void addToQueue(Song song) {
		songList2.add(song);
		refreshDragList();
	}

	// onscreen refresh
	private void updateRepeatShuffleIcons() {
		if (SettingsStore.getInstance(activity).isShuffle() == AppConfig.SHUFFLE_OFF) {
			shuffleBtn.setImageResource(R.drawable.pf79y5m6kjxi2tsspqo3byz4phq8ev4o16wkjbzdq);
		} else {
			shuffleBtn.setImageResource(R.drawable.dt27xlidxu_y5xvh0ncx4crg3bfcxflj80irv0c09);
		}

		if (SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_OFF) {
			repeatBtn.setImageResource(R.drawable.mdqbpfweedlmu6a6wb2xv3n505uqyyrwhrirds3je);
		} else if (SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_ALL) {
			repeatBtn.setImageResource(R.drawable.ieytwmzsky_8jo3g4cl728jgf63rg5gf9jo8rdpki);
		} else {
			repeatBtn.setImageResource(R.drawable.p6_uiq3o_gujpwaqfv5ryegqwv0ob3ww5toqcwh3h);
		}
	}

	/**
	 * Maps service broadcasts to UI: PLAY restarts progress at 0, RESUME at pausedPosition, PAUSE
	 * stops the ticker, COMPLETE stops and zeroes progress and takes icons from the service state,
	 * NEXT and PREV only refresh song info, STOP zeroes progress and shows the song length.
	 * Unknown actions are ignored.
	 */
	private void handleStatusAction(String action) {
		if (action.equals("com.fenberen.free.appmusic.DATA_SONG_PLAY_APPMUSIC")) {

			songAdapter.setPlaying(true);
			showSongInfo(MusicPlayerService.currentSong);
			updateProgress(0);
			playBtn.setImageResource(R.drawable.qxuqebo_7yss8ru5zjrf4df7suk73cba12zg5vqv3);
			playBtnShort.setImageResource(R.drawable.qxuqebo_7yss8ru5zjrf4df7suk73cba12zg5vqv3);
		} else if (action
				.equals("com.fenberen.free.appmusic.DATA_SONG_PLAYING_REFRESH_APPMUSIC")) {

			refreshDragList();
		} else if (action
				.equals("com.fenberen.free.appmusic.DATA_SONG_RESUME_APPMUSIC")) {

			songAdapter.setPlaying(true);
			showSongInfo(MusicPlayerService.currentSong);
			updateProgress(MusicPlayerService.pausedPosition);
			playBtn.setImageResource(R.drawable.qxuqebo_7yss8ru5zjrf4df7suk73cba12zg5vqv3);
			playBtnShort.setImageResource(R.drawable.qxuqebo_7yss8ru5zjrf4df7suk73cba12zg5vqv3);
		} else if (action
				.equals("com.fenberen.free.appmusic.DATA_SONG_PAUSE_APPMUSIC")) {

			songAdapter.setPlaying(false);
			showSongInfo(MusicPlayerService.currentSong);
			stopProgressUpdates();
			playBtn.setImageResource(R.drawable.ixjht86vuvlb52fwh7_gizi9jjbrie7d_nmxb1qsw);
			playBtnShort.setImageResource(R.drawable.ixjht86vuvlb52fwh7_gizi9jjbrie7d_nmxb1qsw);
		} else if (action
				.equals("com.fenberen.free.appmusic.DATA_SONG_COMPLETE_APPMUSIC")) {

			songAdapter.setPlaying(false);
			showSongInfo(MusicPlayerService.currentSong);
			stopProgressUpdates();
			resetProgress();
			updatePlayButtons();
		} else if (action
				.equals("com.fenberen.free.appmusic.DATA_SONG_NEXT_APPMUSIC")) {

			songAdapter.setPlaying(false);
			showSongInfo(MusicPlayerService.currentSong);
		} else if (action
				.equals("com.fenberen.free.appmusic.DATA_SONG_PREV_APPMUSIC")) {

			songAdapter.setPlaying(false);
			showSongInfo(MusicPlayerService.currentSong);
		} else if (action
				.equals("com.fenberen.free.appmusic.DATA_SONG_STOP_APPMUSIC")) {

			songAdapter.setPlaying(false);
			playBtn.setImageResource(R.drawable.ixjht86vuvlb52fwh7_gizi9jjbrie7d_nmxb1qsw);
			playBtnShort.setImageResource(R.drawable.ixjht86vuvlb52fwh7_gizi9jjbrie7d_nmxb1qsw);
			stopProgressUpdates();
			resetProgress();
			// The song's duration is multiplied by 1000 before formatting, whereas updateProgress
			// formats the service's getDuration as is.
			durationSongTxt
					.setText(ApiKeys.formatDuration(MusicPlayerService.currentSong
							.getDuration() * 1000));
			currentTimeTxt.setText(ApiKeys.formatDuration(0));
		} else if (action
				.equals("com.fenberen.free.appmusic.DATA_UPDATE_QUEUE_APPMUSIC")) {
			refreshDragList();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	// ---------------------------------

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		ToastUtils.showCustomToast(activity, "Selected: "
				+ navItems[itemPosition]);
		return true;
	}

	// ---------------------------------

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// app icon in action bar clicked; go home
			activity.finish();
			break;
		case R.id.backPlayNowBtn:
			activity.finish();
			break;
		case R.id.actionSavePlaying:
			saveNowPlaying();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return false;
	}

	/**
	 * pageSize is set to 50 before saving; an empty queue only shows a toast.
	 */
	private void saveNowPlaying() {
		pageSize = 50;
		if (songList2.size() > 0) {
			saveCurrentPlaylist();
		} else {
			ToastUtils.showCustomToastRes(activity,
					R.string.e480pow5d4dadec4tf5xwzra4f6vkycmnehn0769x);
		}
	}

	/**
	 * Reloads genres from the media library each time, so later positions index this fresh list.
	 */
	private void showGenres() {
		genres = MediaLibrary.getGenres(activity);

		DialogHelper.showGenresDialog(activity, genres, genreClick,
				genreOptionsClick, genreMoreClick, true);
	}

	/**
	 * Reloads playlists from the database each time; the click handlers below index playlistItems3
	 * by dialog position, some with an offset.
	 */
	private void showPlaylists() {
		playlistItems3 = MusicDatabase2.getInstance(activity).getPlaylists();

		DialogHelper.showPlaylistsDialog(activity, playlistItems3, playlistClick, queueClick,
				playlistOptionsClick, playlistTailOptionsClick, 
				playlistMoreClick, playlistTailClick, addSongClick, true);
	}

	/**
	 * Writes the library fields (libType, libValue, libName). Both setters also write sortMode2,
	 * skipLoad and currentIndex2, so the later call wins for those three.
	 */
	private void setLibrarySource(int type, String value, int index,
			int sortMode, String name, boolean skip) {
		libType = type;
		libValue = value;
		sortMode2 = sortMode;
		libName = name;
		skipLoad = skip;
		currentIndex2 = index;
	}

	/**
	 * Writes the playback fields (selectedId, libId, libTitle). The loader switches on libType but
	 * queries with libId, so a load sees one field from each setter.
	 */
	private void setPlaybackSource(int id, String value, int index,
			int sortMode, String title, boolean skip) {
		selectedId = id;
		libId = value;
		sortMode2 = sortMode;
		libTitle = title;
		skipLoad = skip;
		currentIndex2 = index;
	}

	// ------------ Click Listeners --------

	private RelativeLayout rootPlayerLayout;
	private FrameLayout containerFrame;
	private ListView songListView, songDragListView;
	private SeekBar progressSeekBar;
	private AudioManager audioManager;
	private FrameLayout playerInfoFrame;
	private RelativeLayout mediaButtonsFrame;
	private FrameLayout actionMoreFrame;
	private FrameLayout progressFrame;
	private LinearLayout poweredByLayout;
	private ImageView albumArtLarge;
	private ImageView albumArtBg;
	private ImageView albumArtSmall;
	private RelativeLayout playinfoLayout;
	private RelativeLayout infoPanel;
	private LinearLayout animationLayout;
	private ImageView upToTopBtn;
	private ImageView downArrowBtn;
	private ImageButton playBtn;
	private ImageButton pauseBtn;
	private ImageView videoPlayBtn;
	private ImageButton prevBtn;
	private ImageButton nextBtn;
	private ImageButton repeatBtn;
	private ImageButton shuffleBtn;
	private ImageView playlistBtn;
	private ImageButton moreFunctionBtn;
	private TextView currentTimeTxt;
	private TextView durationSongTxt;
	
	private LinearLayout shortPlayLayout;
	private LinearLayout indexSongLayout;
	private ImageButton playBtnShort;

	private TextView nameSongTxt;
	private TextView artistSongTxt;
	private TextView albumSongTxt;
	private TextView indexSongTxt;
	private TextView totalSongTxt;
	private TextView sourceFileTxt;
	private ImageView favoriteImg;
	private ImageView addPlaylistImg;

	private ImageView shareImg;
	private ImageView albumRelateImg;
	private ImageView artistRelateImg;
	private ImageView downloadSongImg;
	private ImageView viewCommentImg;
	private ImageView moreSongImg;
	private ImageView backPlayNowBtn;
	private ListenedTask loadTask;
	private MusicReceiver statusReceiver;
	private BluetoothReceiver bluetoothReceiver = null;
	private ListenedTask videoInfoTask;
	private ImageLoader imageLoader2;
	private String[] navItems;
	private YouTubePlayer youtubePlayer;
	private Song2 currentVideo;
	private PlaybackListener playbackListener;
	private TimerHandler timerHandler = new TimerHandler();
	private ArrayList<Playlist> playlistItems3 = new ArrayList<Playlist>();
	private ArrayList<GenreItem> genres = new ArrayList<GenreItem>();
	private SongAdapter songAdapter = null;
	private SongAdapter dragAdapter = null;
	private boolean skipLoad = false;
	private int currentPosition = 0;
	private int duration = 0;
	private Song playingSong = new Song();

	/**
	 * State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL; fling and idle both count as not scrolling
	 * and hide the arrows.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == 1) {
				isScrolling = true;
			} else {
				isScrolling = false;
			}
			updateScrollArrows();
		}

		@Override
		public void onScroll(AbsListView view, int firstItem,
				int visibleCount, int totalCount) {
			Logger.debug("firstVisibleItem", String.valueOf(firstItem));
			// A rising first row means the list moved down; an unchanged row keeps the previous
			// direction.
			if (firstItem > firstVisibleItem) {
				scrolledUp = false;
			} else if (firstItem < firstVisibleItem) {
				scrolledUp = true;
			}
			if (firstVisibleItem != firstItem) {
				firstVisibleItem = firstItem;
			}
			updateScrollArrows();
		}
	};

	/**
	 * Play, pause, toggle and stop from the headset receiver all go to playOrResume, which picks
	 * resume or pause from the service state.
	 */
	PlayerControlListener playerEventListener = new PlayerControlListener() {
		@Override
		public void onPlayPressed() {
			playOrResume();
		}

		@Override
		public void onPausePressed() {
			playOrResume();
		}

		@Override
		public void onTogglePressed() {
			playOrResume();
		}

		@Override
		public void onStopPressed() {
			playOrResume();
		}

		@Override
		public void onPreviousPressed() {
			skipPrevious();
		}

		@Override
		public void onNextPressed() {
			skipNext();
		}
	};

	/**
	 * An empty playlist only shows a toast. Otherwise both sources get type 2 and the playlist id
	 * at index 0 (library sort from the playlist, playback sort 3), then the load runs and the
	 * dialog closes.
	 */
	private OnItemClickListener playlistClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Playlist playlist = playlistItems3.get(arg2);
			if (playlist.getSongCount() > 0) {
				setLibrarySource(2, playlist.getId(), 0, playlist.getSortMode(),
						playlist.getName(), true);
				setPlaybackSource(2, playlist.getId(), 0, 3, playlist.getName(), true);
				startLoadTask();
				DialogHelper.hidePlaylists();
			} else {
				ToastUtils.showCustomToastRes(activity,
						R.string.u6nyfyshzf1bcux2296i8bwg4q12k93wqxysxsz25);
			}
		}
	};

	/**
	 * The position is counted after the type-0 playlists: with 3 of them, row 1 maps to
	 * playlistItems3 index 4.
	 */
	private OnItemClickListener queueClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			DialogHelper.hidePlaylists();
			int size = MusicDatabase2.getInstance(activity).getPlaylistsByType(0).size();
			selectedPosition = size + arg2;
			Playlist playlist = playlistItems3.get(selectedPosition);
			setLibrarySource(2, playlist.getId(), 0, 5, playlist.getName(), true);
			// Opens the library screen with the library fields just set, sort mode 5.
			openLibraryActivity(libType, libName, libValue, sortMode2);
		}
	};

	/**
	 * Here the tag is the direct index into playlistItems3, with no offset.
	 */
	private OnClickListener playlistMoreClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogHelper.hidePlaylists();
			int index = (Integer) v.getTag();
			Playlist playlist = playlistItems3.get(index);
			setLibrarySource(2, playlist.getId(), 0, 3, playlist.getName(), true);
			openLibraryActivity(libType, libName, libValue, sortMode2);
		}
	};

	/**
	 * Same offset as queueClick, taken from the Integer tag instead of the row position.
	 */
	private OnClickListener playlistTailClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogHelper.hidePlaylists();
			int size = MusicDatabase2.getInstance(activity).getPlaylistsByType(0).size();
			int index = ((Integer) v.getTag()).intValue() + size;
			Playlist playlist = playlistItems3.get(index);
			setLibrarySource(2, playlist.getId(), 0, 5, playlist.getName(), true);
			openLibraryActivity(libType, libName, libValue, sortMode2);
		}
	};

	/**
	 * Type 4 makes the loader parse libId with Long.valueOf, so a genre id must be numeric.
	 */
	private OnItemClickListener genreClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			DialogHelper.hidePlaylists();
			GenreItem genre = genres.get(arg2);
			setLibrarySource(4, genre.getId(), 0, 3, genre.getName(), true);
			setPlaybackSource(4, genre.getId(), 0, 3, genre.getName(), true);
			startLoadTask();
		}
	};

	/**
	 * Sets only the library source and opens the library screen, without loading into this queue.
	 */
	private OnClickListener genreMoreClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogHelper.hidePlaylists();
			int index = (Integer) v.getTag();
			GenreItem genre = genres.get(index);
			setLibrarySource(4, genre.getId(), 0, 3, genre.getName(), true);
			openLibraryActivity(libType, libName, libValue, sortMode2);
		}
	};

	/**
	 * Opens the player screen with the playback fields, not the tapped song's own source.
	 */
	private OnClickListener songMoreClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedPosition = (Integer) v.getTag();
			playingSong = songList2.get(selectedPosition);
			openPlayerActivity(selectedId, libName, libId, sortMode2);
		}
	};

	/**
	 * Stores the result position as both value and index; openPlayerActivity then receives
	 * currentIndex2, which setLibrarySource has just set to that same position.
	 */
	private OnClickListener searchResultMoreClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedPosition = (Integer) v.getTag();
			playingSong = searchSongs.get(selectedPosition);
			setLibrarySource(5, String.valueOf(selectedPosition), selectedPosition, 3,
					currentQuery, true);
			openPlayerActivity(5, currentQuery, String.valueOf(currentIndex2), sortMode2);
		}
	};

	// the tag holds a comma separated value whose second part is the song position
	private OnClickListener queueMoreClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is "type,position" (song list dialog) or the Integer position (queue list);
			// its last part is the position.
			String[] parts = String.valueOf(v.getTag()).split(",");
			selectedPosition = Integer.valueOf(parts[parts.length - 1]);
			sourceType = 2;
			// Maps the library type to the menu layout shown: 20 gives 3, 22 gives 0, 27 gives 1,
			// 30 gives 5, 39 gives 6, and any other type such as 21 gives 3.
			switch (libType) {
			case 20:
				menuType = 3;
				break;
			case 22:
				menuType = 0;
				break;
			case 27:
				menuType = 1;
				break;
			case 30:
				menuType = 5;
				break;
			case 39:
				menuType = 6;
				break;
			default:
				menuType = 3;
				break;
			}
			// The selection always comes from songList2, whichever list produced the tag.
			selectedSongItem = songList2.get(selectedPosition);
			DialogHelper.showSongOptions(activity, selectedSongItem, menuType,
					songMenuListener);
		}
	};

	/**
	 * Every action works on selectedSongItem and selectedPosition as left by queueMoreClick or
	 * showMoreMenu.
	 */
	private SongMenuListener songMenuListener = new SongMenuListener() {
		@Override
		public void onAddToPlaylist() {
			loadSongsFor(selectedSongItem);
		}

		@Override
		public void onFavorite() {
			saveSongAndRefresh(selectedSongItem);
		}

		@Override
		public void onAddToQueue() {
			addToQueue(selectedSongItem);
		}

		@Override
		public void onFollowing() {
			openSourceFile();
		}

		@Override
		public void onMoreSongs() {
			// defaultTypeId is built from a format string and the song title before the track
			// screen opens.
			defaultTypeId = activity.getString(
					R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf,
					selectedSongItem.getTitle());
			openTrackActivity();
		}

		@Override
		public void onViewArtist() {
		}

		@Override
		public void onShare() {
			shareSongInfo(selectedSongItem);
		}

		@Override
		public void onPlayVideo() {
			enterVideoMode();
		}

		@Override
		public void onDelete() {
			// After removal the position steps back one. At 0 it stays 0. A row removed before
			// the current song, or the current last row itself, moves the current index back one.
			songList2.remove(selectedPosition);
			// Example: five songs with current index 4; removing row 4 leaves size 4, so the index
			// drops to 3. Removing row 2 with current index 1 leaves it at 1.
			if (currentIndex2 > 0 && (selectedPosition < currentIndex2 || currentIndex2 == songList2.size())) {
				currentIndex2--;
			}
			if (selectedPosition > 0) {
				selectedPosition--;
			}
			// The plain adapter shares the list reference and only needs notifying; the drag
			// adapter is rebound too.
			songAdapter.notifyDataSetChanged();
			refreshDragList();
		}

		@Override
		public void onViewAlbum() {
		}

		@Override
		public void onViewLyrics() {
		}

		@Override
		public void onPlayNext() {
		}

		@Override
		public void onCached() {
			showSongMenu(selectedSongItem);
		}

		@Override
		public void onDownloadOnITunes() {
			DialogHelper.hideContextMenu();
			openItunesLink(selectedSongItem);
		}
	};

	/**
	 * subType 0 marks a queue song; subType then steers showConfirmDialog, deleteConfirmListener,
	 * playPendingSong and playSelectedInOrder.
	 */
	private OnClickListener songOptionsClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedPosition = (Integer) v.getTag();
			selectedSongItem = songList2.get(selectedPosition);
			subType = 0;
			sourceType = 0;
			DialogHelper.showPlaylistOptions(activity, selectedSongItem.getTitle(),
					subType, optionMenuListener);
		}
	};

	/**
	 * subType 5 marks a search result; a confirmed delete removes it from searchSongs and reopens
	 * the results dialog.
	 */
	private OnClickListener searchResultClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedPosition = (Integer) v.getTag();
			selectedSongItem = searchSongs.get(selectedPosition);
			subType = 5;
			sourceType = 1;
			DialogHelper.showPlaylistOptions(activity, selectedSongItem.getTitle(),
					subType, optionMenuListener);
		}
	};

	/**
	 * subType 2 marks a playlist taken directly by tag index.
	 */
	private OnClickListener playlistOptionsClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedPosition = (Integer) v.getTag();
			selectedPlaylist = playlistItems3.get(selectedPosition);
			subType = 2;
			sourceType = 0;
			DialogHelper.showPlaylistOptions(activity, selectedPlaylist.getName(),
					subType, optionMenuListener);
		}
	};

	/**
	 * subType 6 marks a playlist after the type-0 ones; the tag is offset by their count, so tag 0
	 * with 2 of them selects index 2.
	 */
	private OnClickListener playlistTailOptionsClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedPosition = ((Integer) v.getTag()).intValue()
					+ MusicDatabase2.getInstance(activity).getPlaylistsByType(0).size();
			selectedPlaylist = playlistItems3.get(selectedPosition);
			subType = 6;
			sourceType = 2;
			DialogHelper.showPlaylistOptions(activity, selectedPlaylist.getName(),
					subType, optionMenuListener);
		}
	};

	/**
	 * subType 4 marks a genre; a confirmed delete removes it through MediaLibrary.deleteGenre.
	 */
	private OnClickListener genreOptionsClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedPosition = (Integer) v.getTag();
			selectedGenre = genres.get(selectedPosition);
			subType = 4;
			sourceType = 0;
			DialogHelper.showPlaylistOptions(activity, selectedGenre.getName(),
					subType, optionMenuListener);
		}
	};

	/**
	 * Actions from the options dialog; each reads subType and the selection set by the click that
	 * opened the dialog.
	 */
	private ControlListener optionMenuListener = new ControlListener() {
		@Override
		public void onRename() {
			userSession = selectedPlaylist;
			showRenamePlaylistDialog(false);
		}

		@Override
		public void onProperties() {
		}

		// Passing true makes playPendingSong set the library source and close the dialogs without
		// starting a load.
		@Override
		public void onPlayAudio() {
			playPendingSong(true);
		}

		@Override
		public void onPlayVideo() {
			playSelectedInOrder();
		}

		@Override
		public void onDelete() {
			showConfirmDialog();
		}

		@Override
		public void onAddToPlaylist() {
			saveCurrentPlaylist();
		}

		@Override
		public void onResetScore() {
			showDeleteDialog(removeFavoriteConfirm,
					getString(R.string.xybw3oof00rqewffit_3wphldascrx4ywtd40jr2l),
					getString(R.string.x89jnujfltmuh38zdgd0pwso6axsj1e10v3_l18q4));
		}

		@Override
		public void onFavorite() {
			saveSongAndRefresh(selectedSongItem);
		}

		@Override
		public void onMoreSongs() {
			showSongMenu(selectedSongItem);
		}

		@Override
		public void onViewArtist() {
			defaultTypeId = activity.getString(
					R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu,
					selectedSongItem.getTitle());
			openArtistActivity();
		}

		@Override
		public void onViewAlbum() {
			defaultTypeId = activity.getString(
					R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf,
					selectedSongItem.getTitle());
			openTrackActivity();
		}
	};

	/**
	 * onStart shows the loading dialog. onBackground replaces songList2 by libType with libId as
	 * the key, or currentQuery for type 5. onFinish rebinds both adapters and plays.
	 */
	private TaskListener songLoadListener2 = new TaskListener() {
		@Override
		public void onStart() {
			Logger.log(tag, "start scan media");
			DialogHelper.showLoading(activity);
		}

		@Override
		public void onBackground() {
			switch (libType) {
			case 0:
				songList2 = MusicDatabase2.getInstance(activity).getAllSongs();
				break;
			case 1:
				songList2 = MusicDatabase2.getInstance(activity).getSongsOfArtist(libId);
				break;
			case 2:
				songList2 = MusicDatabase2.getInstance(activity).getSongsOfPlaylist(libId);
				break;
			case 3:
				songList2 = MusicDatabase2.getInstance(activity).getSongsOfAlbum(libId);
				break;
			// Long.valueOf throws NumberFormatException when libId is not a number.
			case 4:
				songList2 = MediaLibrary.getSongsOfGenre(activity, Long.valueOf(libId).longValue());
				break;
			case 5:
				songList2 = MusicDatabase2.getInstance(activity).findSongs(currentQuery);
				break;
			// Types 0 and 10 both load every song; types not listed leave songList2 as it was.
			case 10:
				songList2 = MusicDatabase2.getInstance(activity).getAllSongs();
				break;
			default:
				break;
			}
		}

		@Override
		public void onFinish() {
			songAdapter.setSongs(songList2);
			songAdapter.notifyDataSetChanged();
			refreshDragList();
			DialogHelper.hideLoading();
			if (videoMode) {
				playSongAtIndex();
			} else if (autoPlayNext) {
				playCurrentSong();
			} else {
				autoPlayNext = true;
			}
		}
	};

	/**
	 * Stamps the current video with markWatch 0 and the current time in milliseconds, then stores
	 * it; started from PlaybackListener.onStopped.
	 */
	private TaskListener videoLoadListener = new TaskListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onBackground() {
			currentVideo.setMarkWatch(0);
			currentVideo.setTimestamp(String.valueOf(System.currentTimeMillis()));
			MusicDatabase2.getInstance(activity).insertVideo(currentVideo);
		}

		@Override
		public void onFinish() {
		}
	};

	/**
	 * Runs the same search as searchWithQuery inside a task, with a loading dialog around it.
	 */
	TaskListener searchLoadListener = new TaskListener() {
		@Override
		public void onStart() {
			DialogHelper.showLoading(activity);
		}

		@Override
		public void onBackground() {
			searchSongs = MusicDatabase2.getInstance(activity).findSongs(currentQuery);
		}

		@Override
		public void onFinish() {
			DialogHelper.hideLoading();
			DialogHelper.showSearchResultsDialog(activity, searchSongs, searchItemClick,
					searchResultClick, searchResultMoreClick, true);
		}
	};

	/**
	 * Sets both sources to type 5 with the row as index, then makes songList2 the same object as
	 * searchSongs. skipLoad is true, so playCurrentSong goes straight to startPlayerService.
	 */
	private OnItemClickListener searchItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			DialogHelper.hidePlaylists();
			currentIndex2 = arg2;
			setPlaybackSource(5, String.valueOf(currentIndex2), currentIndex2, 3,
					currentQuery, true);
			setLibrarySource(5, String.valueOf(currentIndex2), currentIndex2, 3,
					currentQuery, true);
			songList2 = searchSongs;
			songAdapter.setSongs(songList2);
			songAdapter.notifyDataSetChanged();
			playCurrentSong();
		}
	};

	/**
	 * Reschedules itself every AppConfig.progressIntervalMs until stopProgressUpdates removes it, so
	 * every pause, stop and onDestroy path must call stopProgressUpdates.
	 */
	private Runnable progressTicker = new Runnable() {
		public void run() {
			updateProgressTick();
			// If scheduling throws, the exception is logged and no further tick is queued.
			try {
				timerHandler.schedule(progressTicker, AppConfig.progressIntervalMs);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	};

	/**
	 * Given to both SongAdapters for the click slot this screen leaves without action.
	 */
	private OnClickListener noOpClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
		}
	};

	/**
	 * Used by the queue dialog in video mode: searches and plays the tapped song's video, then
	 * closes the dialog.
	 */
	private OnItemClickListener dragItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			currentIndex2 = arg2;
			showSongInfo(songList2.get(currentIndex2));
			lastIndex = currentIndex2;
			playSongAtIndex();
			DialogHelper.hideSongList();
		}

	};

	/**
	 * Stops the ticker first so it stops reading the old position, then shows the tapped song and
	 * starts the service at its index.
	 */
	private OnItemClickListener songItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			stopProgressUpdates();
			currentIndex2 = arg2;
			showSongInfo(songList2.get(currentIndex2));
			lastIndex = currentIndex2;
			startPlayerService();
		}
	};

	/**
	 * Opens the dialog that creates a new playlist.
	 */
	View.OnClickListener addSongClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			showAddSongDialog();
		}
	};
	// ---------------------------------
	SearchView.OnQueryTextListener queryListener2 = new SearchView.OnQueryTextListener() {

		// Both handlers return false, so the SearchView still runs its default handling after
		// them.
		@Override
		public boolean onQueryTextSubmit(String query) {
			searchWithQuery(query);
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			updateSearchSuggestions(newText);
			return false;
		}
	};

	SearchView.OnSuggestionListener suggestionListener2 = new SearchView.OnSuggestionListener() {

		@Override
		public boolean onSuggestionSelect(int position) {
			return false;
		}

		// Reads the suggest_text_1 column of the cursor row at the position, puts it in the search
		// box with submit set, runs the search and returns true to consume the click.
		@Override
		public boolean onSuggestionClick(int position) {
			String selectedItem = "";
			Cursor cursor = (Cursor) suggestionAdapter.getItem(position);
			selectedItem = (cursor).getString(cursor
					.getColumnIndex("suggest_text_1"));
			searchView.setQuery(selectedItem, true);
			searchWithQuery(selectedItem);
			return true;
		}
	};

	/**
	 * Opens the song menu, type 7, for the current song; an empty queue does nothing.
	 */
	private void showMoreMenu() {
		if (songList2.size() > 0) {
			selectedPosition = currentIndex2;
			selectedSongItem = songList2.get(currentIndex2);
			DialogHelper.showSongOptions(activity, selectedSongItem, 7,
					songMenuListener);
		}
	}

	/**
	 * Needs a non-empty queue and a valid currentIndex2.
	 */
	private void openSourceFile() {
		openUrl(songList2.get(currentIndex2).getUri());
	}

	private void showLyrics() {
		if (songList2.get(currentIndex2) == null
				|| songList2.get(currentIndex2).getTitle().length() <= 0) {
			ToastUtils.showCustomToastRes(activity,
					R.string.ynzxd0fsnvq4l1rp41riijdwmg77waodjs22yvf8i);
		}
	}

	/**
	 * Only songs with a non-empty title get a store link.
	 */
	private void downloadCurrentSong() {
		if (songList2.get(currentIndex2) != null
				&& songList2.get(currentIndex2).getTitle().length() > 0) {
			openItunesLink(songList2.get(currentIndex2));
		}
	}

	/**
	 * Flips the stored shuffle flag and updates its icon and toast to match.
	 */
	private void toggleShuffle() {
		if (SettingsStore.getInstance(activity).isShuffle() == AppConfig.SHUFFLE_OFF) {

			SettingsStore.getInstance(activity).setShuffle(AppConfig.SHUFFLE_ON);
			shuffleBtn.setImageResource(R.drawable.dt27xlidxu_y5xvh0ncx4crg3bfcxflj80irv0c09);
			ToastUtils.showCustomToastRes(activity,
					R.string.sn250hzwvhwl0z9d_h3sc2p12xsrornt10mqeifhc);
		} else {
			SettingsStore.getInstance(activity).setShuffle(AppConfig.SHUFFLE_OFF);
			shuffleBtn.setImageResource(R.drawable.tfxrv6jcloogqf7okjim6f8i53_tubfq70rh2ad1x);
			ToastUtils.showCustomToastRes(activity,
					R.string.icgxgbksgfza0hg0_k855d_00w9ns0v72g_rw6f8x);
		}
	}

	/**
	 * Cycles REPEAT_OFF, then REPEAT_ALL, then REPEAT_ONE. Any other stored value resets to
	 * REPEAT_OFF.
	 */
	private void cycleRepeatMode() {
		if (SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_OFF) {
			SettingsStore.getInstance(activity).setRepeat(AppConfig.REPEAT_ALL);
			repeatBtn.setImageResource(R.drawable.ieytwmzsky_8jo3g4cl728jgf63rg5gf9jo8rdpki);
			ToastUtils.showCustomToastRes(activity,
					R.string.voqm8zydxw8__yc067rht5ztim649s2xqpx17at6p);
		} else if (SettingsStore.getInstance(activity).getRepeat() == AppConfig.REPEAT_ALL) {
			SettingsStore.getInstance(activity).setRepeat(AppConfig.REPEAT_ONE);
			repeatBtn.setImageResource(R.drawable.p6_uiq3o_gujpwaqfv5ryegqwv0ob3ww5toqcwh3h);
			ToastUtils.showCustomToastRes(activity,
					R.string.xeldqs1_za9ce9zm70w85a9lt5ixsbekvn_wr5rff);
		} else {
			SettingsStore.getInstance(activity).setRepeat(AppConfig.REPEAT_OFF);
			repeatBtn.setImageResource(R.drawable.mdqbpfweedlmu6a6wb2xv3n505uqyyrwhrirds3je);
			ToastUtils.showCustomToastRes(activity,
					R.string.kf3726k03nb8nz_rzorw67_eg8wh2_fye2oq1qdku);
		}
	}

	/**
	 * The action frame follows the flag right away.
	 */
	private void toggleAlbumArtLarge() {
		if (albumArtVisible) {
			albumArtVisible = false;
		} else {
			albumArtVisible = true;
		}
		setActionMoreVisible(albumArtVisible);
	}

	/**
	 * Video mode saves the current video through selectedPlaylistItem, which saveCurrentAlbum
	 * reads.
	 */
	private void toggleFavorite() {
		if (!videoMode) {
			saveSongAndRefresh(songList2.get(currentIndex2));
		} else {
			selectedPlaylistItem = currentVideo;
			saveCurrentAlbum();
		}
	}

	/**
	 * sourceType tells the playlist dialog what is being added: 0 for songs of type 1, 1 for other
	 * songs, 2 for the current video.
	 */
	private void addCurrentToPlaylist() {
		if (!videoMode) {
			selectedSongItem = songList2.get(currentIndex2);
			if (selectedSongItem.getType() == 1) {
				sourceType = 0;
			} else {
				sourceType = 1;
			}
			loadSongsFor(selectedSongItem);
		} else {
			sourceType = 2;
			selectedPlaylistItem = currentVideo;
			loadSongs();
		}
	}

	/**
	 * Video mode shares the current video through selectedPlaylistItem and shareAlbum.
	 */
	private void shareSong() {
		if (!videoMode) {
			shareSongInfo(songList2.get(currentIndex2));
		} else {
			selectedPlaylistItem = currentVideo;
			shareAlbum();
		}
	}

	private void showAlbumRelated() {
		selectedSongItem = songList2.get(currentIndex2);
		openTrackActivity();
	}

	private void showArtistRelated() {
		selectedSongItem = songList2.get(currentIndex2);
		openArtistActivity();
	}

	private void pausePlayback() {
	}

	/**
	 * Routes to the audio toggle or the video toggle by mode.
	 */
	private void togglePlayPause() {
		if (!videoMode) {
			playOrResume();
		} else {
			togglePlayPauseVideo();
		}

	}

	/**
	 * Leaving video mode restores the layout, toggles the video player (pausing it while playing),
	 * restarts the audio service and shows an interstitial. Entering it toggles audio (pausing it
	 * while playing) and searches for the current song's video.
	 */
	private void toggleVideoMode() {
		if (videoMode) {
			videoMode = false;
			updateModeLayout();
			togglePlayPauseVideo();
			startPlayerService();
			InterstitialAdManager
			    .getInstance(activity)
			    .showInterstitial(AppConfig.interstitialPending);
		} else {
			videoMode = true;
			updateModeLayout();
			playOrResume();
			playSongAtIndex();
		}
	}

	private void togglePlaylistView() {
		if (!videoMode) {
			if (showSongList) {
				showSongList = false;
			} else {
				showSongList = true;
			}
			updateListLayout();
		} else {
			DialogHelper.showQueueDialog(activity, songList2, true,
			    currentIndex2, dragItemClick, queueMoreClick);
		}
	}

	/**
	 * isBannerHidden lets updateScrollArrows offer the down arrow that restores the panel.
	 */
	private void hideInfoPanel() {
		isBannerHidden = true;
		playinfoLayout.setVisibility(View.GONE);
		if (infoPanel != null) infoPanel.setVisibility(View.GONE);
	}

	private void showInfoPanel() {
		isBannerHidden = false;
		playinfoLayout.setVisibility(View.VISIBLE);
		if (infoPanel != null) infoPanel.setVisibility(View.VISIBLE);
	}

	// ------------ Media Playback --------
	private void playOrResume() {
		try {
			if (songList2.size() > 0) {
				if (MusicPlayerService.playbackState == PlaybackState.Stopped) {
					playCurrentSong();
				} else if (MusicPlayerService.playbackState == PlaybackState.Paused) {
					activity.startService(new Intent(
							"com.fenberen.free.appmusic.musicplayer.action.RESUME"));
					updatePlayButtons();
				} else if (MusicPlayerService.playbackState == PlaybackState.Playing) {
					activity.startService(new Intent(
							"com.fenberen.free.appmusic.musicplayer.action.PAUSE"));
					updatePlayButtons();
				}
			} else {
				ToastUtils.showCustomToastRes(activity,
						R.string.dicuwd3rpj_bn5xpwymdepqf3j60ivuvs6qkgwkf5);
			}
		} catch (Exception e) {
			ToastUtils.showCustomToast(
					activity,
					activity.getString(R.string.haubasbb72drqqj9mnmk4_4rhr32yz52gu86qn1ll));
			Logger.error(tag, e);
		}
	}

	private void togglePlayPauseVideo() {
		try {
			// Video player states: stateStopped means nothing is loaded, so the video is searched
			// and loaded again. statePlaying pauses and statePaused resumes.
			if (playerState == MediaLibrary.stateStopped) {
				playSongAtIndex();
			} else if (playerState == MediaLibrary.statePlaying) {
				youtubePlayer.pause();
				playerState = MediaLibrary.statePaused;
				updatePlayButtons();
			} else if (playerState == MediaLibrary.statePaused) {
				youtubePlayer.play();
				playerState = MediaLibrary.statePlaying;
				updatePlayButtons();
			}
		} catch (Exception e) {
			ToastUtils.showCustomToast(
					activity,
					getString(R.string.haubasbb72drqqj9mnmk4_4rhr32yz52gu86qn1ll));
		}
	}

	/**
	 * Needs 0 <= currentIndex2 < size. With no intent extras and skipLoad false it only shows the
	 * service's current state; otherwise it starts the service. Example: size 3 and index 5 set
	 * the index to 0 and show the first song without playing.
	 */
	private void playCurrentSong() {
		if (currentIndex2 < songList2.size() && songList2.size() > 0
				&& currentIndex2 >= 0) {
			try {
				if (intentExtras == null && !skipLoad) {
					playingSong = songList2.get(currentIndex2);

					if (MusicPlayerService.currentSong != null) {
						showSongInfo(playingSong);
						// These locals only feed the debug log; updateProgress reads the position
						// again.
						int currentPosition = MusicPlayerService.getInstance(activity).getPosition();
						int duration =  MusicPlayerService.getInstance(activity).getDuration();
						Logger.debug("PlaySong", "-------- currentPosition: "+String.valueOf(currentPosition)+
								" duration"+ String.valueOf(duration));
						updateProgress(MusicPlayerService.getInstance(
								activity).getPosition());
					} else {
						durationSongTxt.setText(ApiKeys.formatDuration(0));
						currentTimeTxt.setText(ApiKeys.formatDuration(0));
						progressSeekBar.setProgress(currentPosition);
						// Marking the state Paused makes the next play press send RESUME instead
						// of calling playCurrentSong.
						MusicPlayerService.playbackState = PlaybackState.Paused;
					}
					updatePlayButtons();
				} else {
					startPlayerService();
				}
			} catch (Exception e) {
				Logger.log(getString(R.string.u_mik4n4z_cpq7iymrx2gre9fwlc2jiqcw9iaa5k2));
				ToastUtils
						.showCustomToastRes(
								activity,
								R.string.u_mik4n4z_cpq7iymrx2gre9fwlc2jiqcw9iaa5k2);

			}
		} else {
			currentIndex2 = 0;
			if (songList2.size() > 0) {
				showSongInfo(songList2.get(currentIndex2));
			}
		}
	}

	/**
	 * Seek bar max and progress both take the service's units, so a seek can pass progress
	 * straight to seekTo; the ticker is then restarted.
	 */
	public void updateProgress(int startPosition) {
		currentPosition = startPosition;
		duration = MusicPlayerService.getInstance(activity).getDuration();
		durationSongTxt.setText(ApiKeys
				.formatDuration(duration));
		currentTimeTxt.setText(ApiKeys
				.formatDuration(currentPosition));
		progressSeekBar.setMax(duration);
		progressSeekBar.setProgress(currentPosition);
		startProgressUpdates();
	}

	/**
	 * A duration above 36000 is treated as 0 for both label and seek bar max. The ticker is not
	 * restarted here.
	 */
	public void resetProgress() {
		currentPosition = 0;
		duration = MusicPlayerService.getInstance(activity).getDuration();
		if (duration > 36000) {
			duration = 0;
		}
		durationSongTxt.setText(ApiKeys
				.formatDuration(duration));
		currentTimeTxt.setText(ApiKeys
				.formatDuration(currentPosition));
		progressSeekBar.setMax(duration);
		progressSeekBar.setProgress(currentPosition);
	}

	/**
	 * Audio mode leaves the choice of the next song to the service; video mode advances the index
	 * here.
	 */
	private void skipNext() {
		lastIndex = currentIndex2;
		if (!videoMode) {
			activity.startService(new Intent(
					"com.fenberen.free.appmusic.musicplayer.action.SKIP"));
		} else {
			skipNextVideo();
		}
	}

	private void skipPrevious() {
		lastIndex = currentIndex2;
		if (!videoMode) {
			activity.startService(new Intent(
					"com.fenberen.free.appmusic.musicplayer.action.PREV"));
		} else {
			skipPrevVideo();
		}
	}

	// Updates

	private void startProgressUpdates() {
		stopProgressUpdates();
		if (timerHandler != null) {
			timerHandler.schedule(progressTicker, AppConfig.progressIntervalMs);
		}
	}

	public void stopProgressUpdates() {
		if (timerHandler != null) {
			timerHandler.removeCallbacks(progressTicker);
		}
	}

	/**
	 * If the service lookup throws, the seek bar is left alone; the ticker still reschedules
	 * itself.
	 */
	private void updateProgressTick() {
		try {
			currentPosition = MusicPlayerService.getInstance(activity).getPosition();
			currentTimeTxt.setText(ApiKeys
					.formatDuration(currentPosition));
		} catch (Exception e) {
			return;
		}
		progressSeekBar.setProgress(currentPosition);
	}

	/**
	 * Audio mode reads the service state: Paused or Stopped get one icon and any other state the
	 * other. In video mode a state other than the three known ones leaves the icons as they are.
	 */
	private void updatePlayButtons() {
		if (!videoMode) {
			if (MusicPlayerService.playbackState == PlaybackState.Paused
					|| MusicPlayerService.playbackState == PlaybackState.Stopped) {
				playBtn.setImageResource(R.drawable.ixjht86vuvlb52fwh7_gizi9jjbrie7d_nmxb1qsw);
				playBtnShort.setImageResource(R.drawable.ixjht86vuvlb52fwh7_gizi9jjbrie7d_nmxb1qsw);
			} else {
				playBtn.setImageResource(R.drawable.qxuqebo_7yss8ru5zjrf4df7suk73cba12zg5vqv3);
				playBtnShort.setImageResource(R.drawable.qxuqebo_7yss8ru5zjrf4df7suk73cba12zg5vqv3);
			}
		} else {
			if (playerState == MediaLibrary.statePlaying) {
				playBtn.setImageResource(R.drawable.qxuqebo_7yss8ru5zjrf4df7suk73cba12zg5vqv3);
				playBtnShort.setImageResource(R.drawable.qxuqebo_7yss8ru5zjrf4df7suk73cba12zg5vqv3);
			} else if (playerState == MediaLibrary.statePaused
					|| playerState == MediaLibrary.stateStopped) {
				playBtn.setImageResource(R.drawable.ixjht86vuvlb52fwh7_gizi9jjbrie7d_nmxb1qsw);
				playBtnShort.setImageResource(R.drawable.ixjht86vuvlb52fwh7_gizi9jjbrie7d_nmxb1qsw);
			}
		}
	}

	/**
	 * The index label is one-based: index 0 of 12 shows 1 and 12. The art check reads songList2 at
	 * currentIndex2, not trackInfo, so the index must be valid even when another song is passed.
	 */
	private void showSongInfo(Song trackInfo) {
		nameSongTxt.setText(trackInfo.getTitle());
		artistSongTxt.setText(trackInfo.getArtist());
		albumSongTxt.setText(trackInfo.getAlbum());
		poweredByLayout.setVisibility(View.VISIBLE);
		// getUri must not be null. An empty URL clears the source text.
		if (trackInfo.getUri().length() > 0)
			sourceFileTxt.setText(activity.getString(R.string.power_by_soundcloud,
			    trackInfo.getSourceName(), trackInfo.getUri()));
		else
			sourceFileTxt.setText("");
		indexSongTxt.setText(String.valueOf(currentIndex2 + 1));
		totalSongTxt.setText(String.valueOf(songList2.size()));

		if (songList2.get(currentIndex2).getType() != 1) {
			// No loader or an empty art URL gives the default images; otherwise the large view
			// gets the URL from ApiKeys.toLargeArtworkUrl and the small and background views the
			// original.
			if (imageLoader2 == null || trackInfo.getAlbumArt().equals("")) {
				albumArtLarge
						.setImageResource(R.drawable.zuwceicl7peo_r3aqjbm62uonrqb5n4bp6icqrzat);
				albumArtSmall
						.setImageResource(R.drawable.clxyfhiu71d00h_cb4pooe5yg9pmtck3m83p32b8e);
				albumArtBg
						.setImageResource(R.drawable.clxyfhiu71d00h_cb4pooe5yg9pmtck3m83p32b8e);
			} else {
				String artUrl = trackInfo.getAlbumArt();
				String artUrlLarge = ApiKeys.toLargeArtworkUrl(artUrl);
				imageLoader2.displayImage(artUrlLarge, albumArtLarge);
				imageLoader2.displayImage(artUrl, albumArtSmall);
				imageLoader2.displayImage(artUrl, albumArtBg);
			}
		}
		dragAdapter.setSelectedIndex(currentIndex2);
		dragAdapter.notifyDataSetChanged();
		// Exceptions from setSelection are ignored so the info above stays shown.
		songDragListView.setSelection(currentIndex2);
		try {
			if (useDragList) {
				songDragListView.setSelection(currentIndex2);
			} else {
				songListView.setSelection(currentIndex2);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only user drags seek; pausedPosition is also set so the RESUME handler shows that point.
	 * setProgress calls from this class reach here too, with fromUser false, and show the error
	 * toast when no media player exists.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			if (MusicPlayerService.mediaPlayer != null) {
				if (fromUser) {
					MusicPlayerService.mediaPlayer.seekTo(progress);
					MusicPlayerService.pausedPosition = progress;
					currentPosition = progress;
					currentTimeTxt.setText(ApiKeys
							.formatDuration(currentPosition));
				}
			} else if (MusicPlayerService.mediaPlayer == null) {
				ToastUtils.showLongCustomToastRes(activity,
						R.string.message_error_load_song_from_device);
				progressSeekBar.setProgress(0);
			}

		} catch (Exception e) {
			Logger.log("seek bar", "" + e);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Dispatches by view id; ids with no case do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backPlayNowBtn:
			activity.finish();
			break;
		case R.id.playBtnShort:
			togglePlayPause();
			break;
		case R.id.videoPlayBtn:
			toggleVideoMode();
			break;
		case R.id.lyricsBtn:
			showLyrics();
			break;
		case R.id.albumArtLarge:
			toggleAlbumArtLarge();
			break;
		case R.id.upToTopBtn:
			hideInfoPanel();
			break;
		case R.id.downToButtomBtn:
			showInfoPanel();
			break;
		case R.id.repeatBtn:
			cycleRepeatMode();
			break;
		case R.id.prevBtn:
			skipPrevious();
			break;
		case R.id.playBtn:
			togglePlayPause();
			break;
		case R.id.pauseBtn:
			pausePlayback();
			break;
		case R.id.nextBtn:
			skipNext();
			break;
		case R.id.shuffleBtn:
			toggleShuffle();
			break;
		case R.id.sourceFileTxt:
			openSourceFile();
			break;
		case R.id.favoriteImg:
			toggleFavorite();
			break;
		case R.id.addPlaylistImg:
			addCurrentToPlaylist();
			break;
		case R.id.downloadSongImg:
			downloadCurrentSong();
			break;
		case R.id.shareImg:
			shareSong();
			break;
		case R.id.moreSongImg:
			// Needs a non-empty queue, as it reads songList2 at currentIndex2.
			selectedSongItem = songList2.get(currentIndex2);
			showSongMenu(selectedSongItem);
			break;
		case R.id.albumRelateImg:
			showAlbumRelated();
			break;
		case R.id.artistRelateImg:
			showArtistRelated();
			break;
		case R.id.viewCommentImg:
			showCommentDialog(currentVideo);
			break;
		case R.id.moreFunctionBtn:
			showMoreMenu();
			break;
		case R.id.playlistBtn:
			togglePlaylistView();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the ticker before the views go away, then unregisters only the receivers that were
	 * created. In video mode with the auto-play setting on it sends SKIP to the audio service.
	 */
	@Override
	public void onDestroy() {
		stopProgressUpdates();

		if (activity != null && statusReceiver != null)
			activity.unregisterReceiver(statusReceiver);
		if (activity != null && bluetoothReceiver != null)
			activity.unregisterReceiver(bluetoothReceiver);

		if (videoMode) {
			if (SettingsStore.getInstance(activity).isAutoPlaySongTube()) {
				Intent endIntent = new Intent(
						"com.fenberen.free.appmusic.musicplayer.action.SKIP");
				activity.startService(endIntent);
			}
		}
		SharedCache.interstitialsHeld = false;
		super.onDestroy();
	}

	/**
	 * The dialog reports the entered name and the chosen position to addLocalSong.
	 */
	private void showAddSongDialog() {
		sourceType = 0;
		DialogHelper.showSavePlaylist(activity,
				new TextIndexCallback() {

					@Override
					public void onTextIndex(String playlistName, int pos) {
						addLocalSong(playlistName, pos);
					}
				}, sourceType);
	}

	/**
	 * The id is the current time in milliseconds as text. Position 0 gives type 3, 1 gives 4 and
	 * any other gives 5. A row id above -1 counts as success: listeners are told and the playlist
	 * dialog reopens.
	 */
	private void addLocalSong(String playlistName, int pos) {
		Playlist playlist = new Playlist();
		playlist.setId(String.valueOf(System.currentTimeMillis()));
		playlist.setName(playlistName);
		if (pos == 0)
			playlist.setType(3);
		else if (pos == 1) {
			playlist.setType(4);
		} else {
			playlist.setType(5);
		}
		long rowId = MusicDatabase2.getInstance(activity).insertPlaylist(playlist);
		if (rowId > -1) {
			broadcastPlaylistUpdated();
			showPlaylists();

		}
		ToastUtils.showToastByCondition(activity, rowId,
				getString(R.string.zmy4537ryl1o1dj8c_6lzouoj3znae58lk4urpu6v),
				getString(R.string.qazb7q3ura2683i57h7jj4j0lzdtpai2zythvidee));
		DialogHelper.hideSavePlaylist();
	}

	// Search
	@Override
	public void searchWithQuery(String query) {
		currentQuery = query;
		searchSongs = MusicDatabase2.getInstance(activity)
				.findSongs(currentQuery);
		DialogHelper.showSearchResultsDialog(activity, searchSongs, searchItemClick,
				searchResultClick, searchResultMoreClick, true);
		saveSearchKeyword(query);
	}
	
	/**
	 * Mirrors YouTube player events into playerState and the play icons; a pause shows an
	 * interstitial, and a stop records the current video through videoLoadListener.
	 */
	private final class PlaybackListener implements PlaybackEventListener {
		@Override
		public void onBuffering(boolean arg0) {
		}

		@Override
		public void onPaused() {
			playerState = MediaLibrary.statePaused;
			updatePlayButtons();
			InterstitialAdManager
		    .getInstance(activity)
		    .showInterstitialNow(AppConfig.interstitialPending);
		}				

		@Override
		public void onPlaying() {
			playerState = MediaLibrary.statePlaying;
			updatePlayButtons();
		}

		@Override
		public void onSeekTo(int pos) {
		}

		@Override
		public void onStopped() {
			playerState = MediaLibrary.stateStopped;
			updatePlayButtons();
			if (currentVideo != null) {
				videoInfoTask = new ListenedTask(videoLoadListener);
				videoInfoTask.execute();
			}
		}
		
	}

	/**
	 * playerState becomes playing as soon as loading is requested, before onPlaying arrives; a
	 * null player only sets youtubeError and logs.
	 */
	private void playVideo() {
		try {
			if (youtubePlayer != null) {
				youtubeError = false;
				youtubePlayer
						.loadVideo(currentVideo.getVideoId());
				playerState = MediaLibrary.statePlaying;
			} else {
				youtubeError = true;
				Logger.log("Error play youtube  Player is null");
			}
		} catch (Exception e) {
			ToastUtils.showLongCustomToastRes(activity,
					R.string.hxgn6l9jnck0sqaf8v6blyuz8b5rkbwq6e1dijgk0);
		}
	}

	private void incrementIndex() {
		currentIndex2++;
	}

	private void decrementIndex() {
		currentIndex2--;
	}

	/**
	 * Only moves when the player exists. Past the end, playSongAtIndex sets the index back to 0
	 * and starts nothing: size 3 and index 2 give 3, then 0.
	 */
	private void skipNextVideo() {
		playerState = MediaLibrary.stateStopped;
		if (youtubePlayer != null) {
			incrementIndex();
			playSongAtIndex();
		}
	}

	/**
	 * Rewinds and pauses the current video first; stepping back from index 0 gives -1, which
	 * playSongAtIndex turns into 0 without playing.
	 */
	private void skipPrevVideo() {
		playerState = MediaLibrary.stateStopped;
		if (youtubePlayer != null) {
			youtubePlayer.seekToMillis(0);
			playbackListener.onSeekTo(0);
			youtubePlayer.pause();
			decrementIndex();
			playSongAtIndex();
		}
	}

	/**
	 * Setting MusicPlayerService.currentSong keeps the audio side on the same song; the video
	 * search uses order 0, the only order the callback handles.
	 */
	private void playSongAtIndex() {
		if (currentIndex2 >= 0 && currentIndex2 < songList2.size()) {
			MusicPlayerService.currentSong = songList2.get(currentIndex2);
			showSongInfo(songList2.get(currentIndex2));

			searchVideo(ApiKeys.buildSongQuery(songList2
			    .get(currentIndex2)), 0);
		} else {
			currentIndex2 = 0;
		}
	}

	/**
	 * searchTerms and searchPage go as the trailing arguments. A hit plays the first video unless
	 * its title is empty. A first miss retries once with ApiKeys.buildAltQuery for the current
	 * song; a second miss shows a toast and re-arms the retry.
	 */
	public void searchVideo(String searchTerms, final int searchOrder) {
		DataLoader.loadVideos(activity, searchOrder, "",
				"", new ValueCallback() {

					@Override
					public void onValue(String response) {
						if (searchOrder == 0) {
							videoList = SongParser
									.parseVideos(response);

							if (videoList.size() > 0) {
								firstSearch = true;
								currentVideoIndex = 0;
								if (!videoList.get(
										currentVideoIndex).getTitle()
										.equalsIgnoreCase("")) {
									currentVideo = videoList
											.get(currentVideoIndex);
									playVideo();
								} else {
									ToastUtils
											.showLongCustomToastRes(
													activity,
													R.string.hxgn6l9jnck0sqaf8v6blyuz8b5rkbwq6e1dijgk0);
								}
							} else {
								if (firstSearch) {
									firstSearch = false;
									String searchKey = ApiKeys
											.buildAltQuery(songList2.get(currentIndex2));
									searchVideo(searchKey,
											searchOrder);
								} else {
									firstSearch = true;
									ToastUtils.showCustomToastRes(activity, R.string.ynzxd0fsnvq4l1rp41riijdwmg77waodjs22yvf8i);
								}
							}
						}
					}

					@Override
					public void onValue(int errorCode) {
						ToastUtils
								.showToast(
										activity,
										getString(R.string.bco4yw7434vs06k3t9oo66ftzs3_z53alt3tysc7o));
					}

				}, searchTerms, searchPage);
	}
	
	
	/**
	 * With deleteAll the media files go first through MediaLibrary.deleteSong, and the first
	 * failure returns at once with a toast, before hideConfirm. A rowId above -1 shows success,
	 * notifies listeners and reopens the dialog for that subType.
	 */
	protected BooleanCallback deleteConfirmListener = new BooleanCallback() {
		
		@Override
		public void onBoolean(boolean deleteAll) {
			long rowId;
			switch (subType) {
			case 0:
				if (deleteAll) {
					if (MediaLibrary.deleteSong(activity,
							selectedSongItem) < 0) {
						ToastUtils.showCustomToastRes(
								activity,
								R.string.azs894m3zko97f5wtxa5tj_qlb6g1j1rueex09mbj);
						return;
					} else {
						rowId = MusicDatabase2.getInstance(activity)
								.removeSong(selectedSongItem);
					}
				} else {
					rowId = MusicDatabase2.getInstance(activity).removeSong(
							selectedSongItem);
				}

				// The queue row is removed only when the database removal reports more than 0
				// rows.
				if (rowId > 0) {
					songList2.remove(selectedPosition);
					songAdapter.setSongs(songList2);
					songAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (deleteAll) {
					for (Song song : MusicDatabase2
							.getInstance(activity).getSongsOfPlaylist(
									selectedPlaylist.getId())) {
						if (MediaLibrary.deleteSong(activity, song) < 0) {
							ToastUtils.showCustomToastRes(
									activity,
									R.string.azs894m3zko97f5wtxa5tj_qlb6g1j1rueex09mbj);
							return;
						}
						MusicDatabase2.getInstance(activity).removeSong(song);
					}
				}
				// A playlist's entries are cleared before the playlist row is deleted, for both
				// subType 2 and 6.
				MusicDatabase2.getInstance(activity).clearPlaylist(
						selectedPlaylist.getId());
				rowId = MusicDatabase2.getInstance(activity).deletePlaylist(
						selectedPlaylist.getId());
				break;
			case 4:
				if (deleteAll) {
					ArrayList<Song> myList = MediaLibrary
							.getSongsOfGenre(activity,
									Long.valueOf(selectedGenre.getId())
											.longValue());
					for (Song dbSong : myList) {
						if (MediaLibrary.deleteSong(activity, dbSong) < 0) {
							ToastUtils.showCustomToastRes(
									activity,
									R.string.azs894m3zko97f5wtxa5tj_qlb6g1j1rueex09mbj);
							return;
						}
						MusicDatabase2.getInstance(activity).removeSong(dbSong);
					}
				}
				rowId = MediaLibrary.deleteGenre(activity, selectedGenre);
				break;
			case 5:
				if (deleteAll) {
					if (MediaLibrary.deleteSong(activity, selectedSongItem) < 0) {
						ToastUtils.showCustomToastRes(
								activity,
								R.string.azs894m3zko97f5wtxa5tj_qlb6g1j1rueex09mbj);
						return;
					}
					MusicDatabase2.getInstance(activity).removeSong(selectedSongItem);
				}
				rowId = MusicDatabase2.getInstance(activity).removeSong(
						selectedSongItem);
				// The search result is removed whatever rowId comes back.
				searchSongs.remove(selectedPosition);
				break;
			case 6:
				MusicDatabase2.getInstance(activity).clearPlaylist(
						selectedPlaylist.getId());
				rowId = MusicDatabase2.getInstance(activity).deletePlaylist(
						selectedPlaylist.getId());
				break;
			default:
				rowId = -1;
				break;
			}
			if (rowId > -1) {
				DialogHelper.hideContextMenu();
				ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
				broadcastPlaylistUpdated();
				switch (subType) {
				case 2:
					showPlaylists();
					break;
				case 4:
					showGenres();
					break;
				case 5:
					DialogHelper.showSearchResultsDialog(activity, searchSongs,
							searchItemClick, searchResultClick,
							searchResultMoreClick, true);
					break;
				case 6:
					showPlaylists();
					break;
				default:
					break;
				}
			} else {
				ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
			}
			DialogHelper.hideConfirm();
		}
	};
	
	/**
	 * Removes the favorite by song id; on success the queue row at selectedPosition gets favorite
	 * 0 and the list is redrawn.
	 */
	protected CompletionCallback removeFavoriteConfirm = new CompletionCallback() {

		@Override
		public void onComplete() {
			int rowId = MusicDatabase2.getInstance(activity)
					.removeFavorite(selectedSongItem.getId());
			ToastUtils.showToastByCondition(
					activity,
					rowId,
					activity.getString(R.string.o_egx3g2hq_igp62p0llesklbn3z_0btt0wi_o334),
					activity.getString(R.string.xss_5zn7de1qg3gt4eiy7krlbszixqytn0yzme77q));
			if (rowId > 0) {
				songList2.get(selectedPosition)
						.setFavorite(0L);
				songAdapter.setSongs(songList2);
				songAdapter.notifyDataSetChanged();
				DialogHelper.hideContextMenu();
			}
			DialogHelper.hideConfirm();
		}
	};

	/**
	 * The selected menu position becomes the current index; if video mode was off, the layout
	 * switches and audio is toggled before the video search.
	 */
	private void enterVideoMode() {
		DialogHelper.hideContextMenu();
		currentIndex2 = selectedPosition;
		if (!videoMode) {
			videoMode = true;
			updateModeLayout();
			playOrResume();
			playSongAtIndex();
		} else {
			playSongAtIndex();
		}
	}
	
	/**
	 * Message and title default and then change by subType; subTypes 0 and 5 keep the defaults,
	 * and 6 uses the alternate confirm dialog.
	 */
	private void showConfirmDialog() {
		String message = getString(R.string.bu9zv7flytxoe6zsh10cmg4lqt1b_7gdr34e6knwt);
		String title = getString(R.string.bxroxyv39lp0_s_849gt4hfr9cn26c9eqo3hju009);
		switch (subType) {
		case 1:
			message = getString(R.string.blx2xc1emhm4_za89x26g_9xnmpha3dk3ywkx_9dr);
			title = getString(R.string.nz57djxvzersror54b_i3d4l63sp9e4kmmsofjicq);
			break;
		case 2:
			message = getString(R.string.v65qatxywfbu2k8a4ncikmaq42i6tgvjg7e8kkc5r);
			title = getString(R.string.cwlr8py7ai8kqghbzgof4hzqc19c4gc5cx5quxbe5);
			break;
		case 3:
			message = getString(R.string.s9w8ioe_vv987g1thfokn22l7n1p93smzanusn3er);
			title = getString(R.string.onsy3w4xqv7aud4px5g26jykim2am49dvr5c7o3gw);
			break;
		case 4:
			message = getString(R.string.hvuxo0ayd51vx2fgxpdzlfwp58dbmgtfieufaq1n0);
			title = getString(R.string.pzhz7zpnpos4f5d68pqsq15qmy_9n94a0gwfqh50d);
			break;
		case 6:
			message = getString(R.string.v65qatxywfbu2k8a4ncikmaq42i6tgvjg7e8kkc5r);
			title = getString(R.string.cwlr8py7ai8kqghbzgof4hzqc19c4gc5cx5quxbe5);
			break;
		default:
			break;
		}
		if(subType != 6)
			DialogHelper.showConfirmWithCheckbox(activity, message, title, deleteConfirmListener);
		else
			DialogHelper.showConfirmWithCheckboxAlt(activity, message, title, deleteConfirmListener);
	}
	
	/**
	 * subType 0 takes the playback fields and current index into the library source; playlists and
	 * genres start at index 0, with sort 5 for tail playlists. The load runs only when isTailList
	 * is false.
	 */
	private void playPendingSong(boolean isTailList) {
		switch (subType) {
		case 0:
			setLibrarySource(selectedId, libId, currentIndex2,
					3, libTitle, true);
			break;
		case 2: {
			Playlist selectedItem = playlistItems3.get(selectedPosition);
			setLibrarySource(2, selectedItem.getId(),
					0, 3, selectedItem.getName(),
					true);
			break;
		}
		case 4: {
			GenreItem selectedGenre = genres.get(selectedPosition);
			setLibrarySource(4, selectedGenre.getId(), 0,
					3, selectedGenre.getName(),
					true);
			break;
		}
		case 6: {
			Playlist selectedItem = playlistItems3.get(selectedPosition);
			setLibrarySource(2, selectedItem.getId(),
					0, 5, selectedItem.getName(),
					true);
			break;
		}
		default:
			break;
		}
		DialogHelper.hidePlaylists();
		DialogHelper.hideContextMenu();
		if (!isTailList)
			startLoadTask();
	}

	/**
	 * An empty playlist (subType 2) returns with a toast and no load. Cases 0, 2 and 4 set only
	 * the playback source, while the loader switches on libType; case 6 sets both. Shuffle is
	 * switched on before every load.
	 */
	private void playSelectedInOrder() {
		switch (subType) {
		case 0:
			setPlaybackSource(0, "0", 0, 3,
					getString(R.string.ywwxyn6wbbt61ye1xqzf8abzek0mkpmdq9t3i5exl), true);
			break;
		case 2: {
			Playlist selectedItem = playlistItems3.get(selectedPosition);
			if (selectedItem.getSongCount() > 0) {
				setPlaybackSource(2, selectedItem.getId(), 0, 3,
						selectedItem.getName(), true);
				break;
			}
			ToastUtils.showCustomToastRes(activity,
					R.string.u6nyfyshzf1bcux2296i8bwg4q12k93wqxysxsz25);
			return;
		}
		case 4: {
			GenreItem selectedGenre = genres.get(selectedPosition);
			setPlaybackSource(4, selectedGenre.getId(), 0, 3,
					selectedGenre.getName(), true);
			break;
		}
		case 6: {
			Playlist selectedItem = playlistItems3.get(selectedPosition);
			setLibrarySource(2, selectedItem.getId(), 0, 5,
					selectedItem.getName(), true);
			setPlaybackSource(2, selectedItem.getId(), 0, 5,
					selectedItem.getName(), true);
			break;
		}
		default:
			break;
		}
		DialogHelper.hidePlaylists();
		DialogHelper.hideContextMenu();
		SettingsStore.getInstance(activity).setShuffle(AppConfig.SHUFFLE_ON);
		shuffleBtn.setImageResource(R.drawable.dt27xlidxu_y5xvh0ncx4crg3bfcxflj80irv0c09);
		ToastUtils.showCustomToastRes(activity,
				R.string.sn250hzwvhwl0z9d_h3sc2p12xsrornt10mqeifhc);
		startLoadTask();
	}
}
