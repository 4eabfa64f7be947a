/*
 * A support-library fragment that gathers the shared screen behaviour of a music app: two list
 * headers, the action bar, search with keyword suggestions, dialogs for song and video results,
 * playlist editing, following, and sharing. Menu listeners and dialog clicks first store the
 * chosen item in a selection field such as selectedSongItem or selectedPlaylistItem. Helpers then
 * act on that field by writing to MusicDatabase2, showing a toast and sending a broadcast intent
 * so other screens can refresh. Playback starts by writing static fields here, in
 * SongDetailFragment and in PlayQueue, then starting the player service or broadcasting, so that
 * static state is shared across every instance. onCreateView must run before the other helpers,
 * because it sets activity, the image loader and the header views they read.
 */
package com.fenberen.free.appmusic.detail;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.widget.SearchView;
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
import com.fenberen.free.appmusic.api.InterstitialAdManager;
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
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.CompletionCallback;
import com.fenberen.free.appmusic.callbacks.PairCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.callbacks.SongMenuListener;
import com.fenberen.free.appmusic.callbacks.StringCallback;
import com.fenberen.free.appmusic.callbacks.TextIndexCallback;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Country;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.MediaItem;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.SearchKeyword;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.myactivities.AppBootstrap;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity3;
import com.fenberen.free.appmusic.myactivities.MusicSoundCloudActivity;
import com.fenberen.free.appmusic.myactivities.PlayerActivity;
import com.fenberen.free.appmusic.myactivities.SharedCache;
import com.fenberen.free.appmusic.myactivities.SongListActivity;
import com.fenberen.free.appmusic.mygd.OnlineVideoDialog;
import com.fenberen.free.appmusic.mygd.ShareAppAdapter;
import com.fenberen.free.appmusic.mygd.SleepTimerDialog;
import com.fenberen.free.appmusic.mygd.SongCommentDialog;
import com.fenberen.free.appmusic.mygd.SuggestionCursorAdapter;
import com.fenberen.free.appmusic.mygd.YoutubeChartDialog;
import com.fenberen.free.appmusic.mygd.YoutubeSongDialog;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.ImageLoader;
import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.util.MemoryCleaner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MusicLibraryFragment extends SherlockFragment {
    public View rootView;
    public TextView emptyView = null;
    public FragmentActivity activity;
	/**
	 * Holds the simple name of the runtime class, so an instance of a subclass logs under its own
	 * name. freeMemory uses it as its debug log tag.
	 */
	protected String tag = this.getClass().getSimpleName();

	protected LayoutInflater layoutInflater;
	protected ViewGroup rootContainer;
    protected SettingsStore settingsHelper;

	/**
	 * Tells the add-to-playlist path which kind of item to add. songLoadListener and
	 * playlistTagListener set it to 2, and addToPlaylistListener branches on it. It is also passed
	 * to DialogHelper.showAddToPlaylist.
	 */
	protected int sourceType = 0;
	protected int subType = 0;
    protected String currentQuery = "";
    protected Song selectedSong = new Song();
	protected Playlist selectedPlaylist = new Playlist();
    protected GenreItem selectedGenre = new GenreItem();
	protected Song lastSong = new Song();
	protected Song pendingSong = new Song();

    protected String currentFilter = "0";

    /**
     * Acts as a mode code, not only as a count. songLoadListener adds an extra dialog header only
     * when the value is exactly 50, so with the default of 20 that header stays empty.
     */
    protected int pageSize = 20;
    /**
     * Holds the index parsed from a row's view tag by itemTagListener or playlistTagListener.
     * openPlayerActivity and the artist, album and track openers pass it on as the playing order
     * in their bundles.
     */
    protected int selectedPosition = 0;
    /**
     * openPlaylistActivity passes this value as the library type in the bundle it builds, not as a
     * sort order.
     */
    protected int sortMode = 6;
    protected String emptyText = "";

    protected Song tempSong = new Song();
	/**
	 * The video entry that the playlist menu, share, save and follow helpers act on.
	 * playlistTagListener sets it from playlistItems, while loadSongsFor and saveSongAndRefresh
	 * convert a Song into it.
	 */
	protected Song2 selectedPlaylistItem = new Song2();
	public Song selectedSongItem = new Song();
	protected Song draftSong = new Song();
	/**
	 * The artist record that saveCurrentPlaylist stamps with type 0 and the current time before
	 * inserting it.
	 */
	protected SongInfo selectedArtist = new SongInfo();
	protected String previousQuery = "";
	protected String previousTitle = "";

    protected ActionBar actionBar;
    protected ImageView thumbnailView;
    protected View customActionView;
    protected TextView titleView;
    protected TextView cleanSongText;
    protected TextView numberSongsText;
    protected TextView durationText;
    protected TextView layoutAlignText;
    protected TextView authorText;
    protected TextView albumTitleText;

    protected View playlistHeaderView;
    protected ImageView backButton;

    protected TextView numberSongsTextTop;
    protected TextView durationView;
    protected LinearLayout songSummaryLayout;

    /**
     * Filled by songLoadListener and indexed by addToPlaylistListener with the clicked row, so the
     * dialog rows must stay in the same order as this list.
     */
    protected ArrayList<Playlist> searchResults = new ArrayList<Playlist>();
	/**
	 * Shared by showRenamePlaylistDialog and confirmDeletePlaylist. Whichever of them ran last
	 * decides whether renamePlaylist or confirmListener finishes the activity after a success.
	 */
	private boolean finishOnSuccess = false;
	/**
	 * Created by loadSongs and loadSongsFor. songLoadListener and createLocalPlaylist call it
	 * directly, so one of those two loaders must have run before either of them.
	 */
	protected MusicDatabase2 libraryDb = null;
	protected ListenedTask songLoader;
	protected PairCallback playlistLoader;

	protected ArrayList<Song2> playlistItems = new ArrayList<Song2>();
    protected ArrayList<Song> songItems = new ArrayList<Song>();
	protected ArrayList<Country> artistItems = new ArrayList<Country>();

	protected Spinner sortSpinner;

    /**
     * These static fields are shared by every instance of the fragment. playSongList and
     * playPlaylistSongs overwrite libraryType, selectedValue, songPlayingOrder, selectedName and
     * playlistType each time playback is requested, and playlistClickListener also writes them.
     */
    public static String defaultTypeId = AppConfig.appName;
	public static String selectedValue = "0";
	public static String selectedName = AppConfig.appName;
	public static int libraryType = 7;
	public static int playlistType = 3;
	public static int songPlayingOrder = 0;
    public static String headerTitle = AppConfig.appName;

    protected static Album albumStore = new Album();
    protected static SongInfo artistStore = new SongInfo();
	/**
	 * The playlist whose id addToPlaylist, confirmListener, renamePlaylist and the subType 6 path
	 * of addToPlaylistListener read. It must be set to the right playlist before those run.
	 */
	protected static Playlist userSession = new Playlist();
	/**
	 * A single list shared by the song dialogs. showAddToPlaylistDialog and showPlaylistPicker
	 * clear it and hand it to their dialog. songQueueListener, playlistQueueListener and
	 * itemTagListener then read from it by row position.
	 */
	public static ArrayList<Song> songList = new ArrayList<Song>();
	/**
	 * albumClickListener reads from this list by click position, so it must hold the rows of the
	 * list view that listener is attached to.
	 */
	public static ArrayList<MediaItem> albumList = new ArrayList<MediaItem>();
	public static MediaItem currentAlbum = new MediaItem();
    public static int currentIndex = 0;

	private ImageLoader imageLoader;

    /**
     * Only stores the flag in pendingFlag. Nothing in this class reads that field.
     */
    public void setPendingFlag(boolean waitingForPendingShare) {
        this.pendingFlag = waitingForPendingShare;
    }

    private boolean pendingFlag;
	/**
	 * Reacts to Facebook session changes. A cancelled or refused login while a share is pending
	 * shows an alert and drops the pending action. A refreshed token instead goes through
	 * resetPendingAction. Every other state is ignored.
	 */
	protected void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        if (pendingAction != SharePendingAction.NONE &&
                (exception instanceof FacebookOperationCanceledException ||
                        exception instanceof FacebookAuthorizationException)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.rci7uf1ah7bum6mdrzv5kofy7xgoca2kzd8tccqzl)
                    .setMessage(R.string.c1ey0y3lfr_uon1z7c5q4lpvl3hspvn3_38vsjo0u)
                    .setPositiveButton(R.string.yfvekm4mu58im6ze_hglesjf47r2lhs2q75pfguju, null)
                    .show();
            // Clears the pending action so that a later session change cannot raise the same alert
            // again for the same share.
            pendingAction = SharePendingAction.NONE;
        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
            // Runs only when no cancel or authorization error matched in the branch above.
            resetPendingAction();

        }
    }

    /**
     * shareViaFacebook calls trackPendingDialogCall on this helper, so the field must be assigned
     * before any Facebook share is made.
     */
    protected UiLifecycleHelper facebookHelper;

    /**
     * Lists what, if anything, is waiting on a Facebook login. Only resetPendingAction and
     * onSessionStateChanged read the value.
     */
    protected enum SharePendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }

    /**
     * Reads the old action and sets the field to NONE before the switch. Any work started from a
     * case therefore sees no pending action and cannot trigger itself again. Neither case does any
     * work.
     */
    protected void resetPendingAction() {
        SharePendingAction previouslyPendingAction = pendingAction;
        pendingAction = SharePendingAction.NONE;

        switch (previouslyPendingAction) {
            case POST_PHOTO:
                break;
            case POST_STATUS_UPDATE:
                break;
        }
    }

    protected SharePendingAction pendingAction = SharePendingAction.NONE;

    /**
     * Forwards every Facebook session status change to onSessionStateChanged, so overriding that
     * method changes how sessions are handled.
     */
    protected Session.StatusCallback sessionCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        	onSessionStateChanged(session, state, exception);
        }
    };

        /**
         * Only writes to the debug log under a fixed tag. Neither outcome of the share dialog
         * changes any state.
         */
        protected FacebookDialog.Callback shareCallback = new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.d("HelloFacebook", "Success!");
            }
        };

    /**
     * open the link of the clicked album item
     */
    protected AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener() {
        // Reads the clicked MediaItem from the static albumList by position. Both item types open
        // the item's URL through openUrl, so the type makes no difference here.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MediaItem item = MusicLibraryFragment.albumList.get(position);
            if (item.getType() == 0) {
                openUrl(item.getUrl());
            } else {
                openUrl(item.getUrl());
            }
        }
    };

        /**
         * Builds the share dialog for the link, presents it, and passes the resulting pending call
         * to facebookHelper to track.
         */
        protected void shareViaFacebook(String url) {
            FacebookDialog shareDialog = buildFacebookShare(url).build();
            facebookHelper.trackPendingDialogCall(shareDialog.present());
        }

        /**
         * Sets only the link on the builder. Title and description are left at whatever the
         * library uses by default.
         */
        protected FacebookDialog.ShareDialogBuilder buildFacebookShare(String url) {
            return new FacebookDialog.ShareDialogBuilder(activity)
                    .setLink(url);
        }
        /**
         * show a dialog to confirm share on many social networks
         * @param title
         * @param url
         */
        protected void showShareChooser(String title, final String url) {
            // Lists every activity that accepts a plain-text ACTION_SEND and shows them through
            // ShareAppAdapter in a list dialog. The adapter is built from the same array, so the
            // clicked index maps straight back to its ResolveInfo.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
            final ShareAppAdapter adapter = new ShareAppAdapter(activity, R.layout.a_sj6at4fvv1570rlpumjxxasz1a8das2rzsecn5h, resInfo.toArray());
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    ResolveInfo info = (ResolveInfo) adapter.getItem(item);
                    String packageName = info.activityInfo.packageName;
                    // Matches on package-name substrings, and the order of the checks matters. Any
                    // package containing "facebook" goes through the Facebook SDK, the Google+
                    // package gets a PlusShare intent, and every other app gets an explicit
                    // ACTION_SEND.
                    if(info.activityInfo.packageName.contains("facebook")){
                        shareViaFacebook(url);
                    } else if(info.activityInfo.packageName.contains("com.google.android.apps.plus")){
                        // Sends a hashtag line built from a string resource together with the URL
                        // as content. The intent is started with request code 0.
                        Intent shareIntent = new PlusShare.Builder(activity)
                                .setType("text/plain")
                                .setText("Share by #" + activity.getString(R.string.zgi2rq4zsj_a023b18b2i_qaj3cljsyj8fa_anlba) + "\n")
                                .setContentUrl(Uri.parse(url))
                                .getIntent();
                        startActivityForResult(shareIntent, 0);
                    }else {
                        // Targets the chosen component by package and activity name, so no second
                        // chooser appears. The URL goes in as the text and a formatted subject
                        // goes in as the subject.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.yump9wt637oa5tzhzg5e_m8vnu6fm_p6daypjmqcp, activity.getString(R.string.zgi2rq4zsj_a023b18b2i_qaj3cljsyj8fa_anlba)));
                        i.putExtra(Intent.EXTRA_TEXT, url);
                        startActivity(i);
                    }
                }
            };
            builder.setAdapter(adapter, listener);
            builder.create().show();
        }
    /**
     * Sets activity, the settings store, the cache limit and the image loader first, because every
     * later helper reads these fields. It then inflates the song header and the playlist header
     * without a parent and looks up their views. AppBootstrap.init runs only after all of that.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//get parent activity
		activity = getActivity();
		//get layout inflater
		layoutInflater = inflater;

		//get settings store
		settingsHelper = SettingsStore.getInstance(activity);
        //configure memory cache
        configureMemoryCache();
        // create Image Loader
        this.imageLoader = ImageLoader.getInstance(activity);
        //setup cache directory
        this.imageLoader.start();

		//create song header
        this.songHeaderView =  inflater.inflate(R.layout.h765p0b3iq5t6x6tsg42k4nhhy11xhbep7hwo3x8r, null);
        // In the song header the count and duration views start visible. The matching views in the
        // playlist header start hidden.
        numberSongsTextTop = (TextView)this.songHeaderView.findViewById(R.id.numberSongTxt);
        durationView = (TextView) this.songHeaderView.findViewById(R.id.durationTxt);
        layoutAlignText = (TextView)this.songHeaderView.findViewById(R.id.layoutAlign);
        numberSongsTextTop.setVisibility(View.VISIBLE);
        durationView.setVisibility(View.VISIBLE);

        cleanSongText = (TextView)this.songHeaderView.findViewById(R.id.cleanSongTxt);
        this.songSummaryLayout = (LinearLayout)this.songHeaderView.findViewById(R.id.cleanSongLayout);
        // The spinner is filled from R.array.sort_song with the standard platform spinner layouts.
        // No selection listener is attached in this class.
        this.sortSpinner = (Spinner) this.songHeaderView.findViewById(R.id.sortSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                R.array.sort_song,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.sortSpinner.setAdapter(adapter);

        //create playlist header
        this.playlistHeaderView =  inflater.inflate(R.layout.rd16n196hhbc0j877he438atwm5scla1yp0ixvfbc, null);
        // The playlist header shows the first item's thumbnail, the album title and an author
        // line, which bindSongHeader and bindPlaylistHeader fill in.
        this.thumbnailView = (ImageView)this.playlistHeaderView.findViewById(R.id.thumbnailImg);

        // The back button only broadcasts the back-fragment action. Whichever component receives
        // that broadcast decides what going back means.
        backButton = (ImageView)this.playlistHeaderView.findViewById(R.id.backFragmentBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            broadcastBackFragment();
            }
        });
        this.albumTitleText = (TextView)this.playlistHeaderView.findViewById(R.id.albumTitleTxt);
        this.authorText = (TextView)this.playlistHeaderView.findViewById(R.id.authorYoutubeTxt);
        numberSongsText = (TextView)this.playlistHeaderView.findViewById(R.id.numberSongTxt);
        durationText = (TextView) this.playlistHeaderView.findViewById(R.id.durationTxt);
        // layoutAlignText is assigned a second time here. After this line it refers to the
        // playlist header's view, not the song header's.
        layoutAlignText = (TextView)this.playlistHeaderView.findViewById(R.id.layoutAlign);
        // Both views stay hidden until bindSongHeader or bindPlaylistHeader sets the count and
        // decides whether the duration is shown.
        numberSongsText.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);

        AppBootstrap.init();

        return rootView;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * setup default action bar
     */
    protected void setupSearchActionBar(){
        // Needs the host to be a Sherlock activity. It differs from setupPlainActionBar only in
        // enabling the home button. Both replace the built-in title with a custom view whose text
        // is copied from the action bar's current title.
        actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        customActionView = LayoutInflater.from(activity).inflate(R.layout.be2h78u_ebhw9txu5yigowcvmj5y4ie6ousq43qdb, null);
        titleView = (TextView) customActionView.findViewById(R.id.titleTextView);
        //update title
        titleView.setText( actionBar.getTitle() );
        titleView.setSelected(true);

        actionBar.setCustomView(customActionView);
        ColorDrawable color = new ColorDrawable(activity.getResources().getColor(R.color.color_background_tab_pager));
        actionBar.setBackgroundDrawable(color);
    }

    /**
     * setup default action bar
     */
    protected void setupPlainActionBar(){
        actionBar = getSherlockActivity().getSupportActionBar();
        // Keeps the home button disabled but still shows the up affordance. Everything else
        // matches setupSearchActionBar.
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        customActionView = LayoutInflater.from(activity).inflate(R.layout.be2h78u_ebhw9txu5yigowcvmj5y4ie6ousq43qdb, null);
        titleView = (TextView) customActionView.findViewById(R.id.titleTextView);
        //update title
        titleView.setText( actionBar.getTitle() );
        titleView.setSelected(true);

        actionBar.setCustomView(customActionView);
        ColorDrawable color = new ColorDrawable(activity.getResources().getColor(R.color.color_background_tab_pager));
        actionBar.setBackgroundDrawable(color);
    }

	/**
	 * Fills the playlist header from a list of Song. The title shown comes from the static
	 * headerTitle field. Thumbnail and author are taken from the first song, so an empty list
	 * leaves them unchanged.
	 */
	protected void bindSongHeader(ListView songView, ArrayList<Song> songs, String headerTitle, int originType){
        this.albumTitleText.setText(MusicLibraryFragment.headerTitle);
        if(songs.size() > 0){
            String thumbnailUrl = ApiKeys.getThumbnailUrl(songs.get(0).getAlbumArt());
            this.imageLoader.displayImage(thumbnailUrl, this.thumbnailView);
            // Only origin type 25 shows the author line, using the first song's artist. Other
            // origins leave authorText as it was.
            if(originType == 25){
                this.authorText.setText(songs.get(0).getArtist());
                this.authorText.setVisibility(View.VISIBLE);
            }
        }
        this.numberSongsText.setText(ApiKeys.formatCount(songs.size()));
        // Adds up each song's duration and multiplies the total by 1000 before formatting. For
        // example, songs of 180 and 240 give 420, which is passed on as 420000. A total of zero or
        // less hides the duration view.
        int totalDuration = 0;
        //sum duration
        for(Song song :songs){
            totalDuration += song.getDuration();
        }
        if(0 >= totalDuration){
            this.durationText.setVisibility(View.GONE);
        }else
        {
            // Only this song header puts " | " before the duration. bindPlaylistHeader shows the
            // formatted value with no separator.
            this.durationText.setText(" | " + ApiKeys.formatDuration(totalDuration * 1000));
            this.durationText.setVisibility(View.VISIBLE);
        }

        this.playlistHeaderView.setVisibility(View.VISIBLE);
    }

	/**
	 * Does the same as bindSongHeader for Song2 items. The thumbnail URL is used as stored instead
	 * of going through ApiKeys.getThumbnailUrl, and the author comes from getAuthor.
	 */
	protected void bindPlaylistHeader(ListView songView, ArrayList<Song2> playlists, String headerTitle, int originType){
		this.albumTitleText.setText(MusicLibraryFragment.headerTitle);
		if(playlists.size() > 0){
			String thumbnailUrl = playlists.get(0).getThumbnailUrl();
			this.imageLoader.displayImage(thumbnailUrl, this.thumbnailView);
			if(originType == 25){
				this.authorText.setText(playlists.get(0).getAuthor());
				this.authorText.setVisibility(View.VISIBLE);
			}
		}
		this.numberSongsText.setText(ApiKeys.formatCount(playlists.size()));
		int totalDuration = 0;
		//sum duration
		for(Song2 song :playlists){
			totalDuration += song.getDuration();
		}
		if(0 >= totalDuration){
			this.durationText.setVisibility(View.GONE);
		}else
		{
			this.durationText.setText(ApiKeys.formatDuration(totalDuration * 1000));
			this.durationText.setVisibility(View.VISIBLE);
		}

		this.playlistHeaderView.setVisibility(View.VISIBLE);
	}

    /**
     * Writes into the song header's top count and duration views. The playlist header is not
     * touched. The total is computed the same way, so an all-zero list hides the duration view.
     */
    protected void bindSongSummary(ListView songView, ArrayList<Song> songs){
        this.numberSongsTextTop.setText(ApiKeys.formatCount(songs.size()));
        int totalDuration = 0;
        //sum duration
        for(Song song :songs){
            totalDuration += song.getDuration();
        }
        if(0 >= totalDuration){
            this.durationView.setVisibility(View.GONE);
        }else
        {
            this.durationView.setText(ApiKeys.formatDuration(totalDuration * 1000));
            this.durationView.setVisibility(View.VISIBLE);
        }

        this.songHeaderView.setVisibility(View.VISIBLE);

    }

    /**
     * The Song2 version of bindSongSummary, with the same rule that a total of zero or less hides
     * the duration view.
     */
    protected void bindTrackSummary(ArrayList<Song2> playlists){
        this.numberSongsTextTop.setText(ApiKeys.formatCount(playlists.size()));
        int totalDuration = 0;
        //sum duration
        for(Song2 song :playlists){
            totalDuration += song.getDuration();
        }
        if(0 >= totalDuration){
            this.durationView.setVisibility(View.GONE);
        }else
        {
            this.durationView.setText(ApiKeys.formatDuration(totalDuration * 1000));
            this.durationView.setVisibility(View.VISIBLE);
        }

        this.songHeaderView.setVisibility(View.VISIBLE);

    }

    /**
     * Albums and artists carry no duration here, so only the count is set and the duration view is
     * always hidden.
     */
    protected void bindAlbumSummary(ArrayList<Album> albums){
    	this.numberSongsTextTop.setText(ApiKeys.formatCount(albums.size()));
        this.durationView.setVisibility(View.GONE);
        this.songHeaderView.setVisibility(View.VISIBLE);
    }

    protected void bindArtistSummary(ArrayList<SongInfo> songInfos){
        this.numberSongsTextTop.setText(ApiKeys.formatCount(songInfos.size()));
        this.durationView.setVisibility(View.GONE);
        this.songHeaderView.setVisibility(View.VISIBLE);
    }

    /**
     * build library argument to store some parameters before call to start playing
     * @param libType kind of library
     * @param typeName name of the library
     * @param typeValue selected value of the library
     * @param playingOrder position of the song to play
     * @return
     */
    protected Bundle buildLibraryArgs(int libType, String typeName, String typeValue, int playingOrder){
        // These bundle keys must match what the started activities read. playingOrder is the index
        // of the song to start from.
        Bundle bundle = new Bundle();
        bundle.putInt("type_lib", libType);
        bundle.putString("value_lib_selected", typeValue);
        bundle.putString("value_name_lib", typeName);
        bundle.putInt("order_song_playing", playingOrder);
        return bundle;
    }
	/**
	 * Stores the request in the static fields, then points SongDetailFragment at the chosen index.
	 * currentSong changes only when the index is below the size of SongDetailFragment.playlist.
	 * For example, with 3 entries an index of 3 leaves the previous song in place.
	 */
	protected void playSongList(int libraryType, String libraryName, String libraryValue, int songPlayingOrder, int playlistType){
        //set value to play
        MusicLibraryFragment.libraryType = libraryType;
        MusicLibraryFragment.selectedValue = libraryValue;
        MusicLibraryFragment.songPlayingOrder = songPlayingOrder;
        MusicLibraryFragment.selectedName = libraryName;
        MusicLibraryFragment.playlistType = playlistType;
        SongDetailFragment.onlineIndex = MusicLibraryFragment.songPlayingOrder;
        if(SongDetailFragment.onlineIndex < SongDetailFragment.playlist.size()){
            SongDetailFragment.currentSong = SongDetailFragment.playlist.get(SongDetailFragment.onlineIndex);
        }

	}

    /**
     * Works like playSongList, but looks the index up in SongDetailFragment.onlineSongs and
     * converts the entry with YoutubeSongDao.convertLocalSong. currentListKind is set to 0 only
     * when the index is in range.
     */
    protected void playPlaylistSongs(int libraryType, String libraryName, String libraryValue, int songPlayingOrder, int playlistType){
        //set value to play
        MusicLibraryFragment.libraryType = libraryType;
        MusicLibraryFragment.selectedValue = libraryValue;
        MusicLibraryFragment.songPlayingOrder = songPlayingOrder;
        MusicLibraryFragment.selectedName = libraryName;
        MusicLibraryFragment.playlistType = playlistType;
        SongDetailFragment.onlineIndex = MusicLibraryFragment.songPlayingOrder;
        if(SongDetailFragment.onlineIndex < SongDetailFragment.onlineSongs.size()){
            SongDetailFragment.currentSong = YoutubeSongDao.convertLocalSong(SongDetailFragment.onlineSongs.get(SongDetailFragment.onlineIndex));
            SongDetailFragment.currentListKind = 0;
        }

    }

	/**
	 * load playlists from database
	 */
	protected void loadSongs(){
		// Creates a new database helper and task on each call. The listener then loads type 2
		// playlists and opens the add-to-playlist dialog. selectedPlaylistItem must already hold
		// the item to add.
		libraryDb = new MusicDatabase2(activity);
		songLoader = new ListenedTask(songLoadListener);
		songLoader.execute(new String[0]);
	}
	
	/**
	 * Converts the song into selectedPlaylistItem before the task starts. The type 2 path of
	 * addToPlaylistListener adds exactly that item, so it has to be in place first.
	 */
	public void loadSongsFor(Song item){
		//update selected item
		selectedPlaylistItem = YoutubeSongDao.convertLocalSong(item);
		libraryDb = new MusicDatabase2(activity);
		songLoader = new ListenedTask(songLoadListener);
		songLoader.execute(new String[0]);
	}
	/**
	 * Runs in three phases. onStart shows a loading indicator, onBackground fills searchResults,
	 * and onFinish shows the picker built from those results. createLocalPlaylist reuses this
	 * listener to reload the list after a new playlist is created.
	 */
	private TaskListener songLoadListener = new TaskListener() {
		@Override
		public void onStart() {
			DialogHelper.showLoading(activity);
		}
		@Override
		public void onBackground() {
			// Forces sourceType to 2 so that the dialog and addToPlaylistListener both handle
			// video entries.
			sourceType = 2;
			searchResults = libraryDb.getPlaylistsByType(2);
		}
		@Override
		public void onFinish() {
			String header = "";
			// The extra header string is shown only when pageSize is exactly 50. Every other value
			// passes an empty header.
			if(pageSize == 50){
				header = activity.getString(R.string.wjw22i88ny3tdaidbvp3k2tcuogyr3r8ojl_5el18);
			}
			// A row click goes to addToPlaylistListener. Creating a new playlist from the dialog
			// goes to createLocalPlaylist with the entered name and the chosen type index.
			DialogHelper.showAddToPlaylist(activity, searchResults, addToPlaylistListener,
					new TextIndexCallback() {

                        @Override
                        public void onTextIndex(String text, int index) {
                            createLocalPlaylist(text, index);
                        }
                    }, sourceType, header);
			DialogHelper.hideLoading();
			DialogHelper.hideContextMenu();
		}

	};
	/**
	 * Saves selectedArtist with type 0 and the current time in milliseconds as a string. A result
	 * of -1 counts as failure. A following-updated broadcast is sent only on success, and the
	 * context menu closes either way.
	 */
	protected void saveCurrentPlaylist(){
		if (selectedArtist != null) {
			selectedArtist.setType(0);
			selectedArtist.setDateUpdate(String.valueOf(System.currentTimeMillis()));
			long result = MusicDatabase2.getInstance(activity)
					.insertSongInfo(selectedArtist);
			if (result != -1) {
				ToastUtils.showCustomToastRes(activity,R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4);
				this.broadcastFollowingUpdated();
			} else {
				ToastUtils.showCustomToastRes(activity,R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x);
			}
		}
		DialogHelper.hideContextMenu();
	}

	protected void subscribeArtist(SongInfo playlist){
		DialogHelper.hideContextMenu();
	}

	protected void showConfirmDialog(BooleanCallback listener){
		DialogHelper.showConfirmWithCheckbox(activity, activity.getString(R.string.blx2xc1emhm4_za89x26g_9xnmpha3dk3ywkx_9dr), activity.getString(R.string.nz57djxvzersror54b_i3d4l63sp9e4kmmsofjicq),
				listener);
	}

	protected void showSecondConfirmDialog(BooleanCallback listener){
	DialogHelper.showConfirmWithCheckbox(activity,activity.getString(R.string.s9w8ioe_vv987g1thfokn22l7n1p93smzanusn3er), activity.getString(R.string.onsy3w4xqv7aud4px5g26jykim2am49dvr5c7o3gw),
			listener);
	}

	/**
	 * Sets SharedCache.interstitialsHeld before leaving the app. It builds a market details URI
	 * from the package id taken from the URL. If no app can open that URI, the
	 * ActivityNotFoundException is caught and a toast is shown instead.
	 */
	protected void openApp(String url){
		SharedCache.interstitialsHeld = true;
		Uri uri = Uri.parse("market://details?id="+ ApiKeys.extractPackageId(url));
		Intent goToMarket = null;
		goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		   activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showCustomToastRes(activity,R.string.q_pv1qzcec7m2els15jpydwk85_36oka702tq_l4x);
		}
	}

    /**
     * Stores the query, then branches on AdKeys.audioMode. Audio mode opens the song picker with
     * the query cut to at most 50 characters. Otherwise the video dialog opens with the full
     * query. In both cases the untruncated query is saved as a search keyword.
     */
    public void searchSongs(String query) {

        currentQuery = query;
        if(AdKeys.audioMode){
            songItems.clear();
            //reset query if length of query bigger than 50
            if (currentQuery.length() > 50){
                currentQuery = currentQuery.substring(0, 50);
            }
            showPlaylistPicker(currentQuery);
        }
        else{
            playlistItems.clear();
            //show searching by youtube
            showOnlineVideoDialog(query, playlistItems, null, playlistClickListener);
           }
        //update search keyword
        saveSearchKeyword(query);

    }
    /**
     * Shares the song's link, or its URI when the link is an empty string, then closes the context
     * menu.
     */
    private void shareSong(final Song song){
		String songUrl = song.getLink();
		if(songUrl.length() == 0){
			songUrl = song.getUri();
		}
		showShareChooser(activity.getString(R.string.udyvs37g23tgk08xnxdd_ywu9hw0lrut0cn2xu9om),
				songUrl);
		DialogHelper.hideContextMenu();
	}
	/**
	 * Shares at once if the song already has a link. Otherwise it searches SoundCloud for the
	 * title and artist joined by a space, for example "Song Artist".
	 */
	public void shareSongInfo(final Song song){
		if(!"".equalsIgnoreCase(song.getLink())){
			shareSong(song);
		}else
		{//get song link by site parsing
			String keyword = song.getTitle() + " "+ song.getArtist();
			DataLoader.searchSoundcloud(activity, keyword, new ValueCallback() {

				@Override
				public void onValue(String responseString) {
					ArrayList<Song> songItems = SongParser.parseSoundcloudTracks(responseString);
					// Copies album art, link and duration from the first SoundCloud result into
					// the song, then shares it. With no results, or on a load error, nothing is
					// shared and the context menu stays open.
					if(songItems.size() > 0){
						song.setAlbumArt(songItems.get(0).getAlbumArt());
						song.setLink(songItems.get(0).getLink());
                        song.setDuration(songItems.get(0).getDuration());

						shareSong(song);
					}
				}

				@Override
				public void onValue(int type) {
				}
			});
		}
	}
	/**
	 * The shared URL is the watch URL for selectedPlaylistItem's video id.
	 */
	protected void shareAlbum(){
        //get query url
        String queryUrl = ApiUrls.watchUrl(selectedPlaylistItem.getVideoId());
        showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk),queryUrl);
        DialogHelper.hideContextMenu();
	}
	/**
	 * Inserts selectedPlaylistItem with mark 1 and the current time. On success it broadcasts that
	 * the favourites changed. On -1 it only shows the failure toast.
	 */
	protected void saveCurrentAlbum(){
		if (selectedPlaylistItem != null) {
			selectedPlaylistItem.setMarkWatch(1);
			selectedPlaylistItem.setCreatedTime(String.valueOf(System.currentTimeMillis()));
			long result = MusicDatabase2.getInstance(activity)
					.insertVideo(selectedPlaylistItem);
			if (result != -1) {
				ToastUtils.showCustomToastRes(activity,R.string.d52xkzfvb6i4dbym0ycg8j7is3ehzpjmy6tsx3ure);
				this.broadcastFavoriteYoutubeUpdated();
			} else {
				ToastUtils.showCustomToastRes(activity,R.string.ebbxasfuys71itolgpac7z25yjslem8ll20auj6mo);
			}
		}
		DialogHelper.hideContextMenu();
	}
	/**
	 * Stores the same entry with mark 3 instead of 1. No broadcast is sent for either result.
	 */
	protected void followAlbum(){
		if(selectedPlaylistItem != null){
			selectedPlaylistItem.setMarkWatch(3);
			// Following stamps the current time, as saving to the library in saveCurrentAlbum does.
			selectedPlaylistItem.setCreatedTime(String.valueOf(System.currentTimeMillis()));
			long result = MusicDatabase2.getInstance(activity).insertVideo(selectedPlaylistItem);
        	if(result != -1){
        		ToastUtils.showCustomToastRes(activity,R.string.wrs05vtkmy6w5am148f_x8m6ooy29rr9usmcxkxoi);
	        }else
	        {
	        	ToastUtils.showCustomToastRes(activity,R.string.h7fqyzfk9ej0brauw53kgwkymz1ofh0dyhod8smsk);
	        }
		}
		DialogHelper.hideContextMenu();
	}
	/**
	 * Uses the channel id of selectedPlaylistItem as the code to load. A parsed record with an
	 * empty artist id is not saved. Otherwise it is stored with type 0 and the current time, and
	 * the broadcast goes out whatever the insert result. The context menu is hidden before the
	 * asynchronous result arrives.
	 */
	protected void addFromSharedCode(){
		String sharedCode = selectedPlaylistItem.getYoutubeChannelId();
		DataLoader.loadChannel(activity, new ValueCallback(){
			@Override
			public void onValue(String responseString) {
				SongInfo playlist = SongParser
						.parseSongInfo(responseString);
				if(!playlist.getArtistId().equalsIgnoreCase("")){
					playlist.setType(0);
					playlist.setDateUpdate(String.valueOf(System.currentTimeMillis()));
					long result = MusicDatabase2.getInstance(activity).insertSongInfo(playlist);
					ToastUtils.showToastByCondition(activity,result,activity.getString(R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4),activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
					broadcastFollowingUpdated();
				}
			}
			@Override
		    public void onValue(int type) {
		    	ToastUtils.showPlaceholder(activity,
		    			activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
		    }
		}, sharedCode);
		DialogHelper.hideContextMenu();
	}

    private SongCommentDialog commentDialog;

    /**
     * Dismisses any comment dialog that is still open, so that at most one is tracked in
     * commentDialog at a time.
     */
    protected void showCommentDialog(final Song2 playlistItem){
        //close dialog if showing
        if(this.commentDialog !=null){
            this.commentDialog.dismiss();
        }
        //create dialog for new comment and get comments from server
        this.commentDialog = new SongCommentDialog(this.activity, playlistItem);
        //show dialog
        this.commentDialog.show();

    }
	/**
	 * Despite the name, this opens the comment dialog for the item and closes the context menu.
	 */
	protected void shareSelectedPlaylist(final Song2 playlistItem){
        //show playlist details
        showCommentDialog(playlistItem);
		DialogHelper.hideContextMenu();
	}

	protected void onPlaylistSaved(BooleanCallback listener){
		DialogHelper.showConfirmWithCheckbox(activity, activity.getString(R.string.bu9zv7flytxoe6zsh10cmg4lqt1b_7gdr34e6knwt), 
				activity.getString(R.string.bxroxyv39lp0_s_849gt4hfr9cn26c9eqo3hju009),
				listener);
	}
	
	protected void onDataRefreshSong(Song song){
		DialogHelper.hideContextMenu();
	}

	/**
	 * Converts the song into selectedPlaylistItem first, because saveCurrentAlbum reads only that
	 * field.
	 */
	public void saveSongAndRefresh(Song song){
		selectedPlaylistItem = YoutubeSongDao.convertLocalSong(song);
		saveCurrentAlbum();
		DialogHelper.hideContextMenu();
	}
	
	/**
	 * Passes sortMode as the library type and emptyText as the name, with the static selectedValue
	 * and a playing order of 0. A playlist type of 5 opens MusicDetailActivity3, and any other
	 * value opens SongListActivity.
	 */
	protected void openPlaylistActivity(){
		//close dialog
		DialogHelper.hideContextMenu();
		Bundle bundle = buildLibraryArgs(sortMode, emptyText, selectedValue,
                0);
		bundle.putInt("type_playlist", playlistType);
		startActivityWithBundle(activity, playlistType == 5 ? MusicDetailActivity3.class : SongListActivity.class, bundle);
	}

	/**
	 * Adds selectedSongItem to the userSession playlist by id. Any result above -1 counts as
	 * success.
	 */
	protected void addToPlaylist(){
		DialogHelper.hideContextMenu();
		long result = MusicDatabase2.getInstance(activity).addSongToPlaylist(userSession.getId(), selectedSongItem.getId());
		if(result > -1){
			ToastUtils.showCustomToastRes(activity, 
					R.string.ft9twcoplryotufgqr0cl2k1p3yyo5jnqs051pgxl);
		}
		else
		{
			ToastUtils.showCustomToastRes(activity,
					R.string.zvre5w2jgpa6dmzjvkogd1vss91zfymbinjcbn5co);
		}
	}

	protected void showConfirmWithText(BooleanCallback listener, String title, String message){
		DialogHelper.showConfirmWithCheckbox(activity, 
				title, 
				message,
				listener);
	}
	protected void showInfoDialog(BooleanCallback listener, String title, String message){
		DialogHelper.showConfirmWithCheckboxAlt(activity,
				title, 
				message,
				listener);
	}
	
	protected void showDeleteDialog(CompletionCallback listener, String title, String message){
		DialogHelper.showYesNoDialog(activity,
				title, 
				message,
				listener);
	}
	protected void onDataRefresh(){
		
	}

	/**
	 * Sorts the given list in place and returns the same object. Type 0 sorts by title ignoring
	 * case, and any other value sorts by creation time with the newest first.
	 */
	protected ArrayList<Song> sortSongs(ArrayList<Song> allSongs, int sortType) {
		if (0 == sortType) {
			Collections.sort(allSongs, new Comparator<Song>() {
				public int compare(Song a, Song b) {
					return a.getTitle().compareToIgnoreCase(b.getTitle());
				}
			});
		} else {
			Collections.sort(allSongs, new Comparator<Song>() {
				// Newest first: a larger createdTime sorts earlier. If either time is not a number,
				// the exception is swallowed and the pair compares as equal.
				public int compare(Song a, Song b) {
					int result = 0;
					try {
						// For a at 100 and b at 200, comparing 200 with 100 gives a positive
						// result, so a sorts after b and the entry at 200 comes first.
						result = Long.valueOf(b.getCreatedTime()).compareTo(
								Long.valueOf(a.getCreatedTime()));
					} catch (Exception e) {
				}
				return result;
				}
			});
		}
		return allSongs;
	}
	
	/**
	 * Sorts in place with the same rules as sortSongs, for Song2 items.
	 */
	protected ArrayList<Song2> sortPlaylists(ArrayList<Song2> allSongs, int sortType) {
		if (0 == sortType) {
			Collections.sort(allSongs, new Comparator<Song2>() {
				public int compare(Song2 a, Song2 b) {
					return a.getTitle().compareToIgnoreCase(b.getTitle());
				}
			});
		} else {
			Collections.sort(allSongs, new Comparator<Song2>() {
				// Same newest-first rule as sortSongs, with the same fallback. Unparsable times
				// make the pair compare as equal.
				public int compare(Song2 a, Song2 b) {
					int result = 0;
					try {
						result = Long.valueOf(b.getCreatedTime()).compareTo(
								Long.valueOf(a.getCreatedTime()));
					} catch (Exception e) {
				}
				return result;
				}
			});
		}
		return allSongs;
	}
	/**
	 * Type 0 sorts by name ignoring case. Any other value puts the largest date-update value
	 * first.
	 */
	protected ArrayList<SongInfo> sortArtists(ArrayList<SongInfo> allSongs, int sortType) {
		if (0 == sortType) {
			Collections.sort(allSongs, new Comparator<SongInfo>() {
				public int compare(SongInfo a, SongInfo b) {
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
		} else {
			Collections.sort(allSongs, new Comparator<SongInfo>() {
				// Newest-first ordering by createdTime. Unparsable times count as equal.
				public int compare(SongInfo a, SongInfo b) {
					int result = 0;
					try {
						// Compares getDateUpdate values, the same field that saveCurrentPlaylist
						// and addFromSharedCode stamp with the current time.
						result = Long.valueOf(b.getDateUpdate()).compareTo(
								Long.valueOf(a.getDateUpdate()));
					} catch (Exception e) {
				}
				return result;
				}
			});
		}
		return allSongs;
	}
	/**
	 * Type 0 sorts by name ignoring case. Other values put the newest creation time first, and
	 * unparsable times count as equal.
	 */
	protected ArrayList<Album> sortAlbums(ArrayList<Album> allSongs, int sortType) {
		if (0 == sortType) {
			Collections.sort(allSongs, new Comparator<Album>() {
				public int compare(Album a, Album b) {
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
		} else {
			Collections.sort(allSongs, new Comparator<Album>() {
				// Newest-first ordering by createdTime. Unparsable times count as equal.
				public int compare(Album a, Album b) {
					int result = 0;
					try {
						result = Long.valueOf(b.getCreatedTime()).compareTo(
								Long.valueOf(a.getCreatedTime()));
					} catch (Exception e) {
				}
				return result;
				}
			});
		}
		return allSongs;
	}
	/**
	 * Handles a click on a playlist row in the add-to-playlist dialog. The clicked position
	 * indexes searchResults. Each path that completes reports its result through onSaveResult,
	 * which also closes the dialog.
	 */
	private AdapterView.OnItemClickListener addToPlaylistListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                long id) {
        	long result = -1;
        	// The position must be a valid index into searchResults, which songLoadListener filled
        	// just before the dialog was shown.
        	Playlist playlist = searchResults.get(pos);
        	ArrayList<Song> songArrays = new ArrayList<Song>();
        	sourceType = 2;
        	if(sourceType == 0){
        		if(pageSize == 0){
        			selectedSongItem.setCreatedTime(String.valueOf(System.currentTimeMillis()));
        			songArrays.clear();
					//not save also if invalid song
					if (!"".equalsIgnoreCase(selectedSongItem.getTitle())){
						songArrays.add(selectedSongItem);
						long returnCode = saveSongsToStore(songArrays);
						if(returnCode < 0){
							onSaveResult(returnCode);
							return;
						}
						result = MusicDatabase2.getInstance(activity).addSongsToPlaylist(songArrays, playlist);
					}
        		}else if(pageSize == 2){
            		songArrays = libraryDb
            				.getOnlineSongsOfPlaylist(MusicLibraryFragment.userSession.getId());
            		if(songArrays.size() > 0){
            			result = MusicDatabase2.getInstance(activity).addSongsToPlaylist(songArrays, playlist);
    				}
            	}
        	}
        	if(sourceType == 1){
				if(pageSize == 20 || pageSize == 21
						|| pageSize == 27 || pageSize == 37){
					selectedSongItem.setCreatedTime(String.valueOf(System.currentTimeMillis()));
					songArrays.clear();
					//not save also if invalid song
					if (!"".equalsIgnoreCase(selectedSongItem.getTitle())){
						songArrays.add(selectedSongItem);
						long returnCode = saveSongsToStore(songArrays);
						if(returnCode < 0){
							onSaveResult(returnCode);
							return;
						}
						result = MusicDatabase2.getInstance(activity).addSongsToPlaylist(songArrays, playlist);
					}
				}else if(pageSize == 30){
					ArrayList<Song> playlistSongs = new ArrayList<Song>();
					if(subType == 30){
						playlistSongs = MusicDatabase2.getInstance(activity).getOnlineSongsOfPlaylist(userSession.getId());
					}else
					{
						//share a song in playlist
						playlistSongs.add(selectedSongItem);
					}
					result = MusicDatabase2.getInstance(activity).addSongsToPlaylist(playlistSongs, playlist);
				}
			}else if(sourceType == 2){
				// Stamps selectedPlaylistItem with the current time before adding. With subType 6,
				// every video of the userSession playlist is copied into the chosen playlist.
				// Otherwise only the selected item is added.
				ArrayList<Song2> songYoutube = new ArrayList<Song2>();
				selectedPlaylistItem.setCreatedTime(String.valueOf(System.currentTimeMillis()));
				if(subType == 6){
					songYoutube = MusicDatabase2.getInstance(activity).getVideosByPlaylist(userSession.getId());
				}else
				{
					//share a song in playlist
					songYoutube.add(selectedPlaylistItem);
				}
				result = MusicDatabase2.getInstance(activity).addVideosToPlaylist(songYoutube, playlist);
			}
			// Turns the database result into a toast and a broadcast. A result of -1 counts as
			// failure.
			onSaveResult(result);
		}
    };
    
	/**
	 * Receives the name typed in the rename dialog and passes it to renamePlaylist, which rejects
	 * an empty string.
	 */
	protected StringCallback renameCallback = new StringCallback(){
    	@Override
		public void onResult(String result) {
			renamePlaylist(result);
		}
    };

	/**
	 * Clears the songs of userSession's playlist, then deletes the playlist itself. The delete
	 * counts as a success if either call returns more than -1. The activity is finished only when
	 * finishOnSuccess is set.
	 */
	protected BooleanCallback confirmListener = new BooleanCallback(){
		@Override
		public void onBoolean(boolean result) {
			long deleteSongs = MusicDatabase2.getInstance(activity).clearPlaylist(userSession.getId());
			long deletePlaylist = MusicDatabase2.getInstance(activity).deletePlaylist(userSession.getId());
			if(deleteSongs > -1 || deletePlaylist > -1){
				ToastUtils.showCustomToastRes(activity, R.string.r50y85iqlwnjo1xhrq823m6sjtef_gozuq6_et12n);
				broadcastPlaylistUpdated();
				//check to close activity
				if (finishOnSuccess)
					activity.finish();
			}else
			{
				ToastUtils.showCustomToastRes(activity,R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
			}
			DialogHelper.hideConfirm();
			DialogHelper.hideContextMenu();
		}
	};
    /**
     * store song list to play queue
     */
    private AdapterView.OnItemClickListener songQueueListener = new AdapterView.OnItemClickListener() {
        // Plays songList from the clicked row with type 39, using lastSong's title as both query
        // and title. It then broadcasts that the queue changed and closes the song dialog.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //play all
            playFromList(songList,position, 39, lastSong.getTitle() , lastSong.getTitle());
            broadcastSongPlaying("com.fenberen.free.appmusic.DATA_UPDATE_QUEUE_APPMUSIC");
            if(songDialog !=null){
                songDialog.dismiss();
            }
        }
    };

    private YoutubeSongDialog songDialog;
    /**
     * Works like songQueueListener with type 37, using currentQuery as both name and value, and
     * closes the chart dialog.
     */
    private AdapterView.OnItemClickListener playlistQueueListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			playFromList(songList,position, 37, currentQuery, currentQuery);
			broadcastSongPlaying("com.fenberen.free.appmusic.DATA_UPDATE_QUEUE_APPMUSIC");
			if(queryDialog !=null){
				queryDialog.dismiss();
			}
		}
	};

    private YoutubeChartDialog queryDialog;
    /**
     * more options for each song
     */
    private View.OnClickListener itemTagListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The view tag must be a comma-separated string whose second part is an integer row
            // index. For example, a tag "x,3" selects songList entry 3. A missing second part or a
            // non-number throws.
            String[] itemObj = ((String)view.getTag()).split(",");
            selectedPosition = Integer.valueOf(itemObj[1]);
            //get selected item
            selectedSongItem = songList.get(selectedPosition);
            //show dialog
            DialogHelper.showSongOptions(activity, selectedSongItem, 6, songMenuListener);
        }
    };

    private SleepTimerDialog sleepTimerDialog = null;

    /**
     * Maps song menu actions onto this class's helpers, all of which act on selectedSongItem. The
     * actions with empty bodies do nothing when picked.
     */
    private SongMenuListener songMenuListener = new SongMenuListener(){
        @Override
        public void onAddToPlaylist() {
            loadSongsFor(selectedSongItem);
        }

        @Override
        public void onPlayVideo() {
        	onSongSelected(selectedSongItem);
        }

        @Override
        public void onShare() {
            shareSongInfo(selectedSongItem);
        }
        
        @Override
        public void onDownloadOnITunes() {
            // Closes the context menu before trying the iTunes link, so it is closed even when no
            // link is found.
            DialogHelper.hideContextMenu();
        	openItunesLink(selectedSongItem);
        }

        @Override
        public void onFavorite() {
        	saveSongAndRefresh(selectedSongItem);
        }

        @Override
        public void onAddToQueue() {
        }

        @Override
        public void onCached() {
        }

        @Override
        public void onViewLyrics() {
        }

        @Override
        public void onViewArtist() {
        }

        @Override
        public void onViewAlbum() {
        }

        @Override
        public void onPlayNext() {
        }

        @Override
        public void onFollowing() {
        }

        @Override
        public void onMoreSongs() {
        }

        @Override
        public void onDelete() {
        }

    };

    /**
     * search box listener
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        // On submit it searches, saves and broadcasts the keyword, then shows an interstitial ad
        // if one is ready.
        @Override
        public boolean onQueryTextSubmit(String query) {
            //search with query
            searchWithQuery(query);
            //noti to update new search keyword
            broadcastSearchKeyUpdated();
            //show interstinal ad
            InterstitialAdManager.getInstance(activity).showIfReady();
            // Returning true tells the SearchView the submit was handled, so it skips its own
            // default action.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
        	// Rebuilds the suggestions on every keystroke. Returning false leaves the default text
        	// handling in place.
        	updateSearchSuggestions(newText);
            return false;
        }
    };
    
    /**
     * searchView must already be set when this runs. Each call builds a new cursor and adapter
     * from the keywords stored in the database that match the text.
     */
    public void updateSearchSuggestions(String newText){
    	 ArrayList<SearchKeyword> arrSearchKeywords = MusicDatabase2
				.getInstance(activity).searchKeywords(newText);
    	 MatrixCursor matrixCursor = new MatrixCursor(SuggestionCursorAdapter.COLUMNS);
         // Add rows to MatrixCursor
         for (int i = 0; i < arrSearchKeywords.size(); i++){
             // Each row holds its list index as the id and the keyword as text. The column order
             // must match SuggestionCursorAdapter.COLUMNS.
             matrixCursor.addRow(new String[] { String.valueOf(i), arrSearchKeywords.get(i).getKeyword()});
         }
         // Create new adapter from MatrixCursor
         suggestionAdapter = new SuggestionCursorAdapter(activity, matrixCursor);
         searchView.setSuggestionsAdapter(suggestionAdapter);
    }
    protected SuggestionCursorAdapter suggestionAdapter;
    protected SearchView searchView;
    protected View songHeaderView;
    
    SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {

        @Override
        public boolean onSuggestionSelect(int position) {
            return false;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            // Reads the keyword from the "suggest_text_1" column, so that name must be one of
            // SuggestionCursorAdapter.COLUMNS.
            Cursor cursor = (Cursor) suggestionAdapter.getItem(position);
            String keyword = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
            // The true flag submits the query as well as filling the box, which runs the same path
            // as typing the keyword and pressing search.
            searchView.setQuery(keyword, true);
            return true;
        }
    };

    private View.OnClickListener playlistTagListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        	try{
	            // Uses the same "x,index" tag format as itemTagListener, but indexes
	            // playlistItems. Any parse or index error is caught and logged, and no menu is
	            // shown.
	            String[] itemObj = ((String)view.getTag()).split(",");
	            
	            selectedPosition = Integer.valueOf(itemObj[1]);
	            // Sets sourceType to 2 so that an add-to-playlist started from this menu handles
	            // video entries.
	            sourceType = 2;
	            //get selected item
	            selectedPlaylistItem = playlistItems.get(selectedPosition);
	            //show dialog
                DialogHelper.showHistoryOptions(activity, selectedPlaylistItem.getTitle(), 3, playlistMenuListener);
        	}catch(Exception ex){
        		Logger.error("Error more function youtube: " + ex.toString());
        	}
        }
    };

    protected OnlineVideoDialog playlistDialog;

    /**
     * Xu ly nut menu gom: Save to library, follow, Add from Shared code ...
     */
	private SongActionListener playlistMenuListener = new SongActionListener() {

		// onFavorite and onMarkReview both store selectedPlaylistItem, with mark 1 and mark 3
		// respectively. onFollowing loads the item's channel through addFromSharedCode.
		@Override
		public void onFavorite() {
			//save to library
			saveAndRefreshPlaylist();
		}

		@Override
		public void onMarkReview() {
			//follow
			followCurrentPlaylist();
		}

		@Override
		public void onFollowing() {
			//add from shared code
			addFromSharedCode();
		}

		@Override
		public void onProperties() {
			showPlaylistDetails(selectedPlaylistItem);
		}

        @Override
        public void onDelete() {
        }

		// Starts the playlist picker. The item added is the selectedPlaylistItem that
		// playlistTagListener chose.
		@Override
		public void onAddToPlaylist() {
			loadSongs();
		}
		@Override
		public void onShare() {
            // Builds the watch URL from the selected video id and opens the share chooser, just as
            // shareAlbum does.
            String queryUrl = ApiUrls.watchUrl((selectedPlaylistItem.getVideoId()));
            showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk),queryUrl);
            DialogHelper.hideContextMenu();
		}

	};

	/**
	 * release cached memory
	 */
	protected void freeMemory(){
		// Calls release and recycle on the shared MemoryCleaner three times in turn. It then asks
		// the runtime for finalization and several garbage collections.
		Logger.debug(tag, "freeMem");
		//run memory cleaner
		MemoryCleaner memoryCleaner = MemoryCleaner.getInstance();
    	memoryCleaner.release();
    	memoryCleaner.recycle();
    	memoryCleaner.release();
    	memoryCleaner.recycle();
    	memoryCleaner.release();
    	memoryCleaner.recycle();
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		Runtime.getRuntime().gc();
		System.gc();
	}

	/**
	 * limit the memory cache size
	 */
	protected void configureMemoryCache(){
		// Sets a fixed byte limit on the shared MemoryCleaner. onCreateView calls this before the
		// image loader is created.
		MemoryCleaner.getInstance().setLimit(4194304L);
	}

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Frees memory before the view hierarchy goes away. onDestroy calls freeMemory again.
        freeMemory();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Any exception from freeMemory or from super.onDestroy is logged and not rethrown.
        try {
            freeMemory();
            super.onDestroy();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * broadcast when user change some song to play
     */
    public void broadcastSongPlaying(String action){
        //broadcast to load new playlist
        Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_STATUS_SONG_PLAYING_APPMUSIC");
        // The requested action travels as an extra, so a receiver registered for the one status
        // action tells the different requests apart by that value.
        intent.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_SONG_PLAYING_APPMUSIC", action);
        activity.sendBroadcast(intent);
    }
    /**
     * start play service
     */
    protected void startPlayerService(){
        // Starts the service through its implicit action string, so the player service must be
        // declared to handle that action.
        Intent service = new Intent("com.fenberen.free.appmusic.musicplayer.action.PLAY");
        activity.startService(service);
    }
    /**
	 * broadcast action to go back to the previous fragment
	 */
	public void broadcastBackFragment(){
		// Sends the broadcast and changes no state here. A receiver must register for this exact
		// action string.
		Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_BACK_FRAGMENT_APPMUSIC");
		activity.sendBroadcast(intent);
	}
	/**
	 * broadcast action to update playlists
	 */
	public void broadcastPlaylistUpdated(){
		// Sent after playlist changes such as create, rename, delete and add, so that playlist
		// screens can reload.
		Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC");
		activity.sendBroadcast(intent);
	}
	/**
	 * broadcast action to update UI
	 */
	public void broadcastFollowingUpdated(){
		Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_UPDATE_FOLLOWING_APPMUSIC");
		activity.sendBroadcast(intent);
	}
	/**
	 * broadcast action to update UI
	 */
	public void broadcastFavoriteYoutubeUpdated(){
		Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_UPDATE_FAVORITE_YOUTUBE_APPMUSIC");
		activity.sendBroadcast(intent);
	}

    /**
     * broadcast action to update search keyword
     */
    public void broadcastSearchKeyUpdated(){
        Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_UPDATE_KEY_SEARCH_APPMUSIC");
        activity.sendBroadcast(intent);
    }

    /**
     * broadcast action to update history youtube
     */
    protected void broadcastHistoryYoutubeUpdated(){
        Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_UPDATE_HISTORY_YOUTUBE_APPMUSIC");
        activity.sendBroadcast(intent);
    }
    /**
	 * broadcast song status
	 */
	protected void broadcastYoutubePlaying(String action){
        // Broadcasts only when SongDetailFragment has a current song with a non-empty video id.
        // Otherwise it does nothing.
        if(SongDetailFragment.currentSong != null){
            if(SongDetailFragment.currentSong.getVideoId().length() > 0) {
                Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_APPMUSIC");
                intent.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_YOUTUBE_PLAYING_APPMUSIC", action);
                activity.sendBroadcast(intent);
            }
        }

	}
	/**
	 * broadcast song status
	 */
	protected void broadcastYoutubePlayingUi(String action){
        // Unlike broadcastYoutubePlaying, this always sends, with no check on the current song.
        Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_UI_APPMUSIC");
        intent.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_YOUTUBE_PLAYING_UI_APPMUSIC", action);
        activity.sendBroadcast(intent);
	}
	/**
     * broadcast to global player
     */
    protected void broadcastPlaybackState(String action){
        // The action string carries the play or pause request as its extra value.
        Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAY_PAUSE_APPMUSIC");
        intent.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_YOUTUBE_PLAY_PAUSE_APPMUSIC", action);
        activity.sendBroadcast(intent);
    }
    
    /**
	 * broadcast full screen youtube
	 */
	protected void broadcastScreenMode(String action){
        // The full-screen request goes out as a string extra on its own action.
        Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_FULL_SCREEN_APPMUSIC");
        intent.putExtra("com.fenberen.free.appmusic.VALUE_FULL_SCREEN_APPMUSIC", action);
        activity.sendBroadcast(intent);
	}

    protected void showSleepTimerDialog(){
        // Dismisses any previous timer dialog so that only the newest one stays on screen.
        if (sleepTimerDialog != null)
            sleepTimerDialog.dismiss();
        sleepTimerDialog = new SleepTimerDialog(activity);
        sleepTimerDialog.show();
    }
	/**
	 * save current search to database
	 * @param searchKeyword
	 * @return
	 */
	public long saveSearchKeyword(String searchKeyword){
		// Stores the keyword with the current time in milliseconds and 0. The return value is the
		// database insert result.
		SearchKeyword keyword = new SearchKeyword(searchKeyword, String.valueOf(System.currentTimeMillis()), 0);
    	return MusicDatabase2.getInstance(activity).insertSearchKeyword(keyword);
	}

	/**
	 * Always starts at playing order 0. A playlist kind of 5 opens MusicDetailActivity3, and any
	 * other kind opens SongListActivity.
	 */
	protected void openLibraryActivity(int libType, String typeName, String typeValue, int playlistKind){
		DialogHelper.hideContextMenu();
		Bundle bundle = buildLibraryArgs(libType, typeName, typeValue, 0);
		bundle.putInt("type_playlist", playlistKind);
		startActivityWithBundle(activity, playlistKind == 5 ? MusicDetailActivity3.class : SongListActivity.class, bundle);
	}

	protected void openPlayerActivity(int libType, String typeName, String typeValue, int playlistKind){
		DialogHelper.hideContextMenu();
		// Unlike openLibraryActivity, this starts from selectedPosition and also passes
		// currentQuery, so both should be up to date before it runs.
		Bundle bundle = buildLibraryArgs(libType, typeName, typeValue, selectedPosition);
		bundle.putInt("type_playlist", playlistKind);
		bundle.putString("value_query_search", currentQuery);
		startActivityWithBundle(activity, PlayerActivity.class, bundle);
	}

	protected void replacePlaylistCache(ArrayList<Song2> items){
		// The list is copied item by item into the shared playlist, replacing what was there.
		SongDetailFragment.playlist.clear();
		// items must not be SongDetailFragment.playlist itself, because the clear above would
		// empty it before the copy loop runs.
		for(Song2 item : items){
			SongDetailFragment.playlist.add(item);
		}
	}

	protected ArrayList<Song> toSongs(ArrayList<Song2> items){
		ArrayList<Song> songs = new ArrayList<Song>();
		// An empty input returns a new empty list. Otherwise each item goes through
		// SongDao2.fromRemoteSong in the same order.
		if(items.size() > 0){
			for(Song2 item : items){
				songs.add(SongDao2.fromRemoteSong(item));
			}
			return songs;
		}
		return songs;
	}

	protected void openArtistActivity(){
        // Bundles library type 35 with the song's artist id, the selected position and the country
        // code stored in settings. The context menu closes even when selectedSongItem is null.
        if(selectedSongItem != null){
            //get country code
            String countryCode = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
            Bundle bundle = buildLibraryArgs(35, defaultTypeId,
                    selectedSongItem.getArtistId(), selectedPosition);
            bundle.putString("type_id_nation", countryCode);
            startActivityWithBundle(activity, MusicDetailActivity.class, bundle);
        }
        DialogHelper.hideContextMenu();
	}

    protected void openAlbumActivity(Album album){
        if(null != album){
            //get country code
            String countryCode = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
            // Uses the same library type 35 as openArtistActivity, so an album opens its artist's
            // page through the album's artist id.
            Bundle bundle = buildLibraryArgs(35, defaultTypeId,
                    album.getArtistId(), selectedPosition);
            bundle.putString("type_id_nation", countryCode);
            startActivityWithBundle(activity, MusicDetailActivity.class, bundle);
        }
        DialogHelper.hideContextMenu();
    }

	protected void openTrackActivity(){
        if(selectedSongItem != null){
            //get country code
            String countryCode = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
            // Library type 28 with the song's album id opens SongListActivity, not
            // MusicDetailActivity.
            Bundle bundle = buildLibraryArgs(28, defaultTypeId,
                    selectedSongItem.getAlbumId(), selectedPosition);
            bundle.putString("type_id_nation", countryCode);
            startActivityWithBundle(activity, SongListActivity.class, bundle);
        }
        DialogHelper.hideContextMenu();
	}

    /**
     * follow the artist of a song
     * @param song
     */
    protected void followSong(Song song){
    	// Each follow helper below only picks an id from its argument and passes it to
    	// followArtistCode or followAlbumCode.
    	followArtistCode(song.getArtistId());
    }
    /**
     * follow the album of a song
     * @param song
     */
    protected void followFromSong(Song song){
    	//follow new album
    	followAlbumCode(song.getAlbumId());
    }
    /**
     * follow artist from album
     * @param album
     */
    protected void followAlbumEntity(Album album){
    	followArtistCode(album.getArtistId());
    }
 
    /**
     * Stamps the album with the current time and inserts it. A following-updated broadcast is sent
     * only on success, and the context menu closes either way.
     */
    protected void addAlbumToFollowing(Album album){
    	if(null != album){
        	album.setCreatedTime(String.valueOf(System.currentTimeMillis()));
        	long result = MusicDatabase2.getInstance(activity).insertAlbum(album);
        	if(result != -1){
        		ToastUtils.showCustomToastRes(activity, R.string.message_add_album_to_list_follow_success);
                broadcastFollowingUpdated();
	        }else
	        {
	        	ToastUtils.showCustomToastRes(activity, R.string.message_add_album_to_list_follow_fail);
	        }
    	}
    	DialogHelper.hideContextMenu();
    }

    protected void followArtistCode(String artistCode){
        // Looks up the artist by code, parses the response and stores it. The toast reflects the
        // insert result, but the broadcast goes out on every successful response. A load error
        // only shows the failure toast and closes the menu.
        DataLoader.lookupArtistAlbums(activity, artistCode, new ValueCallback() {
            @Override
            public void onValue(String responseString) {
                SongInfo artistInfo = SongParser.parseArtist(responseString);
                long result = MusicDatabase2.getInstance(activity).insertSongInfo(artistInfo);
                ToastUtils.showResultById(activity, result, R.string.hrblqh_73je6oo8ohqiuoqjjc_mz60t8ubm3ljghv, R.string.iv_v4t3h95ja15lfu5ny8x4l_oag88qms89vhjplg);
                DialogHelper.hideContextMenu();
                broadcastFollowingUpdated();
            }
            @Override
            public void onValue(int type) {
                ToastUtils.showCustomToastRes(activity, R.string.iv_v4t3h95ja15lfu5ny8x4l_oag88qms89vhjplg);
                DialogHelper.hideContextMenu();
            }
        });
    }
    protected void followAlbumCode(String albumCode){
        // Same flow as followArtistCode, but parses and inserts an Album.
        DataLoader.lookupAlbum(activity, albumCode, new ValueCallback() {
            @Override
            public void onValue(String responseString) {
                Album artistInfo = SongParser.parseAlbum(responseString);
                long result = MusicDatabase2.getInstance(activity).insertAlbum(artistInfo);
                ToastUtils.showResultById(activity, result, R.string.hrblqh_73je6oo8ohqiuoqjjc_mz60t8ubm3ljghv, R.string.iv_v4t3h95ja15lfu5ny8x4l_oag88qms89vhjplg);
                DialogHelper.hideContextMenu();
                broadcastFollowingUpdated();
            }
            @Override
            public void onValue(int type) {
                ToastUtils.showCustomToastRes(activity, R.string.iv_v4t3h95ja15lfu5ny8x4l_oag88qms89vhjplg);
                DialogHelper.hideContextMenu();
            }
        });
    }

	/**
	 * Has an empty body, so songMenuListener's onPlayVideo does nothing unless this method is
	 * overridden.
	 */
	public void onSongSelected(Song song){
	}
	/**
	 * show song chooser
	 * @param song
	 */
	protected void showSongMenu(Song song){
		showAddToPlaylistDialog(song);
	}
	

	public void openItunesLink(Song song){
		String myLink = song.getItunesLink();
		// Opens the link only if it is non-empty and contains "itune". It opens inside the app
		// through openSoundCloud, not in an external app.
		if(myLink.length() > 0 && myLink.contains("itune")){
			openSoundCloud(myLink);
		}
		else
		{ //show dialog
			ToastUtils.showCustomToastRes(activity, R.string.message_dont_find_link_on_itunes);
		}
	}

    protected void showAddToPlaylistDialog(Song song) {
    	// Saves the song in lastSong first, because songQueueListener uses its title as the query
    	// and title when a row is clicked.
    	lastSong = song;
        if (songDialog != null)
            songDialog.dismiss();

        // Clears the shared static songList before handing it to the dialog, which drops whatever
        // list the previous dialog had filled.
        songList.clear();
        songDialog = new YoutubeSongDialog(activity, songList, song, songQueueListener,
                itemTagListener, 39);

        songDialog.show();
        DialogHelper.hideContextMenu();
    }

    /**
     * Stores the keyword in currentQuery, which playlistQueueListener reads when a row is clicked.
     */
    protected void showPlaylistPicker(String keyword) {
        currentQuery = keyword;
        if (queryDialog != null)
            queryDialog.dismiss();

        songList.clear();
        queryDialog = new YoutubeChartDialog(activity, songList, keyword, playlistQueueListener,
                itemTagListener, 37);

        queryDialog.show();
        DialogHelper.hideContextMenu();

    }
    /**
     * build play queue with list of song and start playing
     * auto start service
     */
    protected void playQueue(ArrayList<Song> songItems, int startIndex){
        //store data
        PlayQueue.songList2 = new ArrayList<Song>(songItems);
        // The queue receives a copy of the songs, so later changes to the caller's list do not
        // reach PlayQueue.
        PlayQueue.currentIndex2 = startIndex;
        // The start index must lie inside the copied list. For example, with 5 songs an index of 5
        // or -1 skips the service start and resets the index to 0.
        if(PlayQueue.currentIndex2 < PlayQueue.songList2.size()
        		 && PlayQueue.songList2.size() > 0
        		 && PlayQueue.currentIndex2 >= 0){
            // lastIndex is copied only after the service start returns without an exception. On
            // failure the error is logged and shown as a toast.
            try{
                //start play service
                startPlayerService();
                //copy current index
                PlayQueue.lastIndex = PlayQueue.currentIndex2;
            }catch(Exception ex){
			Logger.error(activity.getString(R.string.u_mik4n4z_cpq7iymrx2gre9fwlc2jiqcw9iaa5k2));
            	ToastUtils.showCustomToastRes(activity, R.string.u_mik4n4z_cpq7iymrx2gre9fwlc2jiqcw9iaa5k2);
            }
        }else
        {//reset index
            PlayQueue.currentIndex2 = 0;
        }
    }
    /**
     * store to queue by list, saving type and query info
     * @param songItems
     * @param startIndex
     * @param TYPE
     * @param query
     * @param title
     */
    public void playFromList(ArrayList<Song> songItems, int startIndex, int TYPE, String query, String title){
    	// The query goes to libName and the title to libValue. The listeners in this class
    	// pass the same string for both.
    	PlayQueue.libName = query;
    	// Type, name and value are written before playQueue starts the service, so the player sees
    	// them as soon as it starts.
    	PlayQueue.libType = TYPE;
    	PlayQueue.libValue = title;
        playQueue(songItems, startIndex);
    }
    
    protected void playFromListWithFlag(ArrayList<Song> songItems, int startIndex, int TYPE, String query, String title, boolean randomFlag){
    	// With the flag set, shuffle is turned on in settings and the caller's start index is
    	// replaced by a random index drawn for the list size.
    	if(randomFlag){
    		//auto set random enabled when start listening
    		SettingsStore.getInstance(activity).setShuffle(Boolean.valueOf(randomFlag));
    		startIndex = ApiKeys.randomIndex(songItems.size());
    	}
    	playFromList(songItems,startIndex, TYPE, query, title);
    }

    /**
     * search youtube with the query and save the keyword
     * @param query
     */
    public void searchWithQuery(String query){
    	 // The video-only counterpart of searchSongs: no audio-mode branch and no truncation, and
    	 // the keyword is saved after the dialog opens.
    	 currentQuery = query;
    	 playlistItems.clear();
         //show searching by youtube
         showOnlineVideoDialog(query, playlistItems, null, playlistClickListener);
         //save search keyword
         saveSearchKeyword(query);
    }

    private void showOnlineVideoDialog(String query,
                                  final ArrayList<Song2> arrPlaylist, View.OnClickListener clicklistener
            , AdapterView.OnItemClickListener itemclicklistener) {
        //close dialog first
        if (playlistDialog != null)
            playlistDialog.dismiss();
        //show dialog with list view
        playlistDialog = new OnlineVideoDialog(activity, query, arrPlaylist,
                itemclicklistener, playlistTagListener);
        //show dialog
        playlistDialog.show();
    }

    private AdapterView.OnItemClickListener playlistClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            // Copies the results into SongDetailFragment.playlist before playSongList runs,
            // because playSongList looks the clicked position up in that list.
            replacePlaylistCache(playlistItems);
            MusicLibraryFragment.libraryType = 5;
            MusicLibraryFragment.selectedValue = currentQuery;
            MusicLibraryFragment.selectedName = currentQuery;
            playSongList(MusicLibraryFragment.libraryType, MusicLibraryFragment.selectedName, MusicLibraryFragment.selectedValue,
                    pos, MusicLibraryFragment.playlistType);
            broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
            // Closes the results dialog once playback has been requested and the UI broadcast has
            // gone out.
            playlistDialog.dismiss();

        }
    };
    
    private void showPlaylistDetails(Song2 selectedItem) {
        // A null item or an empty title shows a toast instead of the dialog, and the context menu
        // stays open.
        if(null != selectedItem && !"".equals(selectedItem.getTitle())){
            showCommentDialog(selectedItem);
            DialogHelper.hideContextMenu();
        }
        else
        {
        	ToastUtils.showCustomToastRes(activity, R.string.c7_tfvdvjjh9tmuibycximyknnev8k8cfmorxza9b);
        }
    }

    private void saveAndRefreshPlaylist() {
        // Stores the entry with mark 1 but, unlike saveCurrentAlbum, without a new timestamp. The
        // favourites broadcast goes out after the insert whatever its result.
        if (selectedPlaylistItem != null) {
            selectedPlaylistItem.setMarkWatch(1);
            long result = MusicDatabase2.getInstance(activity)
                    .insertVideo(selectedPlaylistItem);
            if (result != -1) {
                ToastUtils.showCustomToastRes(activity,R.string.d52xkzfvb6i4dbym0ycg8j7is3ehzpjmy6tsx3ure);
            } else {
                ToastUtils.showCustomToastRes(activity,R.string.ebbxasfuys71itolgpac7z25yjslem8ll20auj6mo);
            }
        }
        DialogHelper.hideContextMenu();
        //update cache
        broadcastFavoriteYoutubeUpdated();
    }

    private void followCurrentPlaylist() {
        // follow current playlist
        if (selectedPlaylistItem != null) {
            // Marks the entry 3 without a new timestamp and sends no broadcast.
            selectedPlaylistItem.setMarkWatch(3);
            long result = MusicDatabase2.getInstance(activity)
                    .insertVideo(selectedPlaylistItem);
            if (result != -1) {
                ToastUtils.showCustomToastRes(activity,R.string.wrs05vtkmy6w5am148f_x8m6ooy29rr9usmcxkxoi);
            } else {
                ToastUtils.showCustomToastRes(activity,R.string.h7fqyzfk9ej0brauw53kgwkymz1ofh0dyhod8smsk);
            }
        }
        DialogHelper.hideContextMenu();
    }

	/**
	 * Must run while the fragment is attached, because both startActivity and getActivity need the
	 * host. The context is used only to build the explicit intent.
	 */
	public void startActivityWithBundle(Context context, Class<?> cls, Bundle bundle){
		//call activity
		Intent nextActivity = new Intent(context, cls);
        nextActivity.putExtras(bundle);
        startActivity(nextActivity);
        //set animation
        getActivity().overridePendingTransition(R.anim.push_in,
				R.anim.push_out);
	}

    /**
     * open a url
     * @param url
     */
    protected void openUrl(String url){
        // Opens any URI with ACTION_VIEW. Unlike openApp, no ActivityNotFoundException is caught,
        // so a URI that no app handles throws from startActivity.
        Uri uri = Uri.parse(url);
        Intent goToMarket = null;
        goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
        //set animation
        getActivity().overridePendingTransition(R.anim.push_in,
                R.anim.push_out);
    }
    /**
     * open soundcloud link
     * @param url
     */
    protected void openSoundCloud(String url){
        // Passes the URL to MusicSoundCloudActivity under the key "urlSoundCloud", which that
        // activity must read.
        Bundle bundle = new Bundle();
        bundle.putString("urlSoundCloud", url);
        startActivityWithBundle(activity, MusicSoundCloudActivity.class, bundle);
    }
    private long saveSongsToStore(final ArrayList<Song> songItems) {
		// Loads the map of stored song keys once and inserts only the songs whose key is absent.
		// For example, with [A, B] where A is already stored, only B is inserted.
		HashMap<String, String> map = MusicDatabase2.getInstance(activity).getSongIdMap();
		ArrayList<Song> newList = new ArrayList<Song>();
		for (Song item : songItems){
			//add song not exist only
			if(!map.containsKey(item.getKey())){
				newList.add(item);
			}
		}
		// Callers treat a negative return as failure and stop before adding the songs to a
		// playlist.
		return MusicDatabase2.getInstance(activity).insertSongs(newList);
	}
    
    private void onSaveResult(long result){
    	// Only -1 counts as failure here, so any other value shows the success toast and
    	// broadcasts. The add-to-playlist dialog closes in both cases.
    	if (result != -1) {
    		ToastUtils.showCustomToastRes(activity, R.string.r5xaha9jur_wb5e4yj4q8lhundtmnb2c1ht43vtj1);
    		//update cache
    		broadcastPlaylistUpdated();
    	} else {
    		ToastUtils.showCustomToastRes(activity, R.string.c5pevzpih7rkwno7kzit9b0aj6_ivwhxz625g464l);
    	}
    	//close dialog
		DialogHelper.hideAddToPlaylist();
    }
    /**
     * create a playlist storing into local
     */
    private void createLocalPlaylist(String name, int type){
    	Playlist playlist = new Playlist();
    	// The current time in milliseconds becomes the playlist id, so two playlists created
    	// within the same millisecond would get the same id.
    	playlist.setId(String.valueOf(System.currentTimeMillis()));
    	playlist.setName(name);
    	// Maps the dialog choice 0, 1 or 2 to stored types 3, 4 or 5. Any other value leaves the
    	// type Playlist starts with.
    	if(type == 0){
    		playlist.setType(3);
    	}
    	else if (type == 1)
    	{
    		playlist.setType(4);
    	}else if(type == 2)
    	{
    		playlist.setType(5);
    	}
    	// Uses libraryDb, so loadSongs or loadSongsFor must already have run.
    	long result = libraryDb.insertPlaylist(playlist);
    	if (result > -1) {
    		// On success it reruns the loader task, which reloads the type 2 playlists and shows
    		// the add-to-playlist dialog again so the new playlist appears.
    		songLoader = new ListenedTask(songLoadListener);
    		songLoader.execute(new String[0]);
    	}
    	ToastUtils.showToastByCondition(activity, result, activity.getString(R.string.zmy4537ryl1o1dj8c_6lzouoj3znae58lk4urpu6v), 
    			activity.getString(R.string.qazb7q3ura2683i57h7jj4j0lzdtpai2zythvidee));
    	//close dialog
    	DialogHelper.hideSavePlaylist();
    }

	protected void showRenamePlaylistDialog(boolean finishOnSuccess){
		// Records the finish flag before the dialog opens. renameCallback then passes the typed
		// name to renamePlaylist, which reads the flag.
		this.finishOnSuccess = finishOnSuccess;
		DialogHelper.showRenamePlaylist(activity, userSession.getName(), renameCallback);
	}
	protected void confirmDeletePlaylist(boolean finishOnSuccess){
		// Remembers whether the activity should close after a successful delete.
		this.finishOnSuccess = finishOnSuccess;
		showConfirmWithText(confirmListener, activity.getString(R.string.v65qatxywfbu2k8a4ncikmaq42i6tgvjg7e8kkc5r),
				activity.getString(R.string.cwlr8py7ai8kqghbzgof4hzqc19c4gc5cx5quxbe5));
	}
	protected void renamePlaylist(String result){
    	// An empty name only shows a toast, and the dialog stays open. Otherwise the new name is
    	// set on userSession before the update, so it stays in memory even if the database update
    	// fails.
    	if (!"".equals(result)){
    		userSession.setName(result);
			long update = MusicDatabase2.getInstance(activity)
					.updatePlaylist(userSession);
    		if(update > -1){
    			ToastUtils.showCustomToastRes(activity, R.string.a559glrdgr4nlclgdfv5m4c756enms41xmipkn2x1);
    			DialogHelper.hideContextMenu();
    			this.broadcastPlaylistUpdated();
    			//check to close activity
				if (finishOnSuccess)
					activity.finish();
    		}
    		else
    		{
    			ToastUtils.showCustomToastRes(activity, R.string.blghqeh5b4pju103vc99souxiblpzrf9t3oo1x4_r);
    		}
    		// Closes the save-playlist dialog after any non-empty attempt, whether the update
    		// succeeded or not.
    		DialogHelper.hideSavePlaylist();
    	}
    	else
    	{//notice no name
    		ToastUtils.showCustomToastRes(activity, R.string.wzabf91mzf8qt29uwrygpoqehmbscnkp9225aet5r);
    	}
    }
    protected void shareSongLink(Song song){
    	// Builds a search query from the song and looks up videos. The first result's watch URL is
    	// shared. An empty result shares nothing and leaves the context menu open.
    	String query = ApiKeys.buildSongQuery(song);
    	DataLoader.loadVideosPaged(activity, 0, "", "", new ValueCallback() {
            @Override
            public void onValue(String responseString) {
                ArrayList<Song2> itemsList = SongParser.parseVideos(responseString);
                if(itemsList.size() > 0){
                	DialogHelper.hideContextMenu();
                	String queryUrl = ApiUrls.watchUrl((itemsList.get(0).getVideoId()));
                	//allow share on many social network
                    showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk),queryUrl);
                }
            }
            @Override
            public void onValue(int type) {
            	ToastUtils.showCustomToastRes(activity, R.string.message_share_song_fail);
            	DialogHelper.hideContextMenu();
            }
        }, query, 0, AppConfig.prefetchCount);
    }

	protected void shareSongWithCode(Song2 playlistItem) {
		String query = ApiKeys.buildVideoQuery(playlistItem);
		// Same flow as shareSongLink, but built from a Song2 and with 2 passed as the last
		// argument instead of AppConfig.prefetchCount.
		DataLoader.loadVideosPaged(activity,
				0, "", "", new ValueCallback() {
					@Override
					public void onValue(String responseString) {
						ArrayList<Song2> songObjs = SongParser.parseVideos(responseString);
		                if(songObjs.size() > 0){
		                	DialogHelper.hideContextMenu();
		                	String queryUrl = ApiUrls.watchUrl((songObjs.get(0).getVideoId()));
		                	//allow share on many social network
		                    showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk),queryUrl);
		                }
					}
					@Override
					public void onValue(int type) {
						ToastUtils.showCustomToastRes(activity, R.string.message_share_song_fail);
		            	DialogHelper.hideContextMenu();
					}
				}, query, 0, 2);
		
	}
	
}
