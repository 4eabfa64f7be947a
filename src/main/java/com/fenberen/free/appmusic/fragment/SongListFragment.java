/*
 * Shows one of several song lists, chosen by the instance's listType, in two ListViews:
 * topListView for the region's top songs and songListView for history-style lists. onViewCreated
 * resets the shared static fields, registers two broadcast receivers and builds one adapter per
 * list, then startScan hands scanCallback to a ListenedTask. scanCallback's onBackground fills
 * songs or historySongs from MusicDatabase2, and its onFinish decides which list and texts to
 * show. For list type 20, onFinish either shows cached rows or calls fetchOnlineSongs, which
 * stores the downloaded ranking and reloads it from the database. Taps on a row's action view open
 * an options dialog whose choices come back through menuActionListener, and deletions are
 * confirmed through confirmCallback.
 */
package com.fenberen.free.appmusic.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.broadbase.CacheReceiver;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.NationSongReceiver;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter2;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.database.RegionSongDao;
import com.fenberen.free.appmusic.detail.AppState;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.callbacks.SongMenuListener;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.RegionSong;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.myactivities.SharedCache;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the navigation listener for the genre drop-down that onCreateOptionsMenu puts in
 * the action bar; everything else arrives through the anonymous listeners held in fields below.
 */
public class SongListFragment extends MusicLibraryFragment implements
        View.OnClickListener, ActionBar.OnNavigationListener {
    /**
     * These fields are static, so every instance shares them, and the last fragment to run
     * onCreate or onViewCreated sets them for all. listType is the exception: each instance keeps
     * its own.
     */
    public static String defaultPlaylistId = "0";
    /**
     * Replaced in setupAdapters by a string built from the selected country, and passed as the
     * playlist title to playPlaylistSongs when a row is tapped.
     */
    public static String headerText = AppConfig.appName;
    /**
     * Drives the whole fragment: which query onBackground runs, which branch onFinish takes, which
     * item type the options dialog gets, and which rows the clear-history actions delete.
     */
    public int listType = 20;
    public static int playlistKind = 3;
    /**
     * Reset to 0 each time a view is created, by saveAndRefreshPlaylist.
     */
    public static int pageIndex = 0;
    TextView headerTextView, countTextView;
    LinearLayout cleanHistoryLayout;
    public static String searchQuery = "";
    /**
     * topListView always displays songs through topAdapter, and songListView displays historySongs
     * through adapter.
     */
    private LoadMoreListView topListView;
    private ListView songListView;
    private TextView noSongTextView;
    private ArrayList<Album> pendingItems = new ArrayList<Album>();
    /**
     * Both adapters stay null until setupAdapters runs in onViewCreated, so every callback that
     * touches them depends on the view having been created.
     */
    private SongAdapter2 topAdapter = null, adapter = null;
    /**
     * Set by itemActionListener from listType: 3 for types 20 and 21, 0 for 22, 1 for 23.
     * confirmCallback uses it to pick the deletion code.
     */
    public int itemType = 3;
    /**
     * songCount is a snapshot of songs.size(), taken in onFinish and in LoadTask before a fetch.
     */
    int songCount = 0, maxCount = AppConfig.searchLimit;
    boolean loading = false;
    private ArrayList<Playlist> playlistEntries = new ArrayList<Playlist>();
    MusicDatabase2 dataHelper = null;
    private ActionBar supportActionBar;
    /**
     * Both lists are reassigned, not just edited, by onBackground and reloadSongs, so code that
     * replaces them passes the new list to its adapter with setItems before notifying it.
     */
    private ArrayList<Song> historySongs = new ArrayList<Song>();
    private ArrayList<Song> songs = new ArrayList<Song>();
    /**
     * cacheReceiver redisplays the current songs, and nationSongReceiver runs the whole database
     * scan again. Both are built and registered in saveAndRefreshPlaylist.
     */
    private CacheReceiver cacheReceiver;
    private NationSongReceiver nationSongReceiver;
    /**
     * Loaded from the same array resources in onCreateOptionsMenu. genreNames is indexed by the
     * spinner position in onNavigationItemSelected.
     */
    private String[] genreNames, genreIds;
    /**
     * The page number is stored under "typeLibSelected" and becomes the instance's listType in
     * onCreate.
     */
    public static SongListFragment newInstance(int numPage) {
        SongListFragment f = new SongListFragment();

        Bundle args = new Bundle();
        args.putInt("typeLibSelected", numPage);
        // Putting the value in the arguments Bundle, rather than in a field, lets it survive the
        // fragment being recreated by the framework.
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // A missing key falls back to 20, the same as the field's default, so an instance
            // created without arguments behaves as the region top-songs list.
            listType = b.getInt("typeLibSelected",
                    20);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        // The helper is created once per view, and onResume and onActivityResult forward to it, so
        // onCreateView must run before either of those can be used.
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);
        // The inflated layout is wrapped in a FrameLayout that fills the parent. The wrapper is
        // what the fragment returns as its view.
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout mainLayout = new FrameLayout(getActivity());
        mainLayout.setLayoutParams(fParams);
        layoutInflater = inflater;
        // attachToRoot is false, so v has no parent yet and can be added to mainLayout below.
        View v = inflater.inflate(R.layout.y_xmhlbftyp3yb9jbdi8z_rxbmn6z9eu3e9_sncl2,
                parent, false);
        noSongTextView = (TextView) v.findViewById(R.id.noSongTxt);
        // This is the title text of the clear-history bar. onFinish sets it per list type.
        headerTextView = (TextView) v.findViewById(R.id.cleanHistoryTxt);
        cleanHistoryLayout = (LinearLayout) v
                .findViewById(R.id.cleanHistoryLayout);
        // Tapping the clear-history bar opens a confirm dialog whose positive answer is handled by
        // cleanConfirmListener.
        cleanHistoryLayout.setOnClickListener(cleanClickListener);
        countTextView = (TextView) v.findViewById(R.id.numberSongHistoryTxt);
        songListView = (ListView) v.findViewById(R.id.songYoutubeListView);
        // Both lists share itemClickListener, which hands songs and the tapped position to
        // playback whichever list the tap came from.
        songListView.setOnItemClickListener(itemClickListener);
        topListView = (LoadMoreListView) v.findViewById(R.id.songYoutubeTopListView);
        topListView.setOnItemClickListener(itemClickListener);
        topListView.setFastScrollEnabled(true);
        mainLayout.addView(v);
        return mainLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the shared statics and receivers are set first, then setupAdapters
        // builds the adapters and starts the scan, which needs the views found in onCreateView.
        saveAndRefreshPlaylist();
        setupAdapters();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook helper finish a share or login flow using shareCallback.
        facebookHelper.onActivityResult(requestCode, resultCode, data,
                shareCallback);
    }

    /**
     * Resets the static state that all instances share and registers the two receivers for this
     * view. It runs once per created view.
     */
    private void saveAndRefreshPlaylist() {
        initActionBar();
        SongListFragment.pageIndex = 0;
        defaultPlaylistId = "0";
        // Setting playlistKind to 5 is what lets list types 22, 23 and others reach the last history
        // branch of onFinish.
        playlistKind = 5;
        // The broadcast's value is not read. Each broadcast only points topAdapter at the current
        // songs list and refreshes it.
        cacheReceiver = new CacheReceiver(new DisplayAdsListener() {
            @Override
            public void onDisplayAdsValue(String value) {
                topAdapter.setItems(songs);
                topAdapter.notifyDataSetChanged();
            }
        });
        // A broadcast here reruns startScan, so the list is rebuilt from the database with the
        // current region settings.
        nationSongReceiver = new NationSongReceiver(new DisplayAdsListener() {
            @Override
            public void onDisplayAdsValue(String value) {
                startScan();
            }
        });

        // If registering fails, both receivers are unregistered and registered again. A second
        // failure only shows a toast and leaves them unregistered. onDestroyView unregisters both.
        if (activity != null)
            try {
                activity.registerReceiver(nationSongReceiver, new IntentFilter(
                        "com.fenberen.free.appmusic.ACTION_UPDATE_NATION_SONG_APPMUSIC"));
                activity.registerReceiver(cacheReceiver, new IntentFilter(
                        "com.fenberen.free.appmusic.ACTION_UPDATE_CACHE_APPMUSIC"));
            } catch (Exception e) {
                try {
                    activity.unregisterReceiver(nationSongReceiver);
                    activity.unregisterReceiver(cacheReceiver);
                    activity.registerReceiver(nationSongReceiver,
                            new IntentFilter(
                                    "com.fenberen.free.appmusic.ACTION_UPDATE_NATION_SONG_APPMUSIC"));
                    activity.registerReceiver(cacheReceiver, new IntentFilter(
                            "com.fenberen.free.appmusic.ACTION_UPDATE_CACHE_APPMUSIC"));
                } catch (Exception e1) {
                    ToastUtils.showCustomToast(activity, "UnregisterReceiver fail");
                }
            }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both arrays are reloaded on each menu creation. The spinner below is built from the same
        // R.array.genres, so spinner position n matches genreNames[n].
        genreNames = getResources().getStringArray(R.array.genres);
        genreIds = getResources().getStringArray(R.array.genres_id);
        // Creation d'un adapteur contenant les genres (les string)
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter
                .createFromResource(
                        this.getSherlockActivity().getSupportActionBar()
                                .getThemedContext(), R.array.genres,
                        R.layout.sherlock_spinner_item);
        spinnerAdapter
                .setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        // Enregistrer l'adapteur avec la barre de navigation du menu
        this.getSherlockActivity().getSupportActionBar()
                .setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        this.getSherlockActivity().getSupportActionBar()
                .setListNavigationCallbacks(spinnerAdapter, this);
    }

    @Override
    public boolean onNavigationItemSelected(int position, long itemId) {
        // A selection only shows a toast with the genre name. Returning true reports the event as
        // handled.
        ToastUtils.showCustomToast(activity, "Selected: " + genreNames[position]);

        return true;
    }

    private void initActionBar() {
        // Requires the fragment to be attached to a Sherlock activity, since getSherlockActivity
        // is dereferenced directly.
        supportActionBar = this.getSherlockActivity().getSupportActionBar();
    }

    private void setupAdapters() {
        // The country stored in settings supplies the header text here. Its id is also the region
        // key used by onBackground and fetchOnlineSongs.
        String countryName = SettingsStore.getInstance(activity)
                .getCountryYoutube().getName();
        headerText = activity.getString(
                R.string.n_qqhfk4u1bkjadt1rmyc90yu0f338bhzotdb_vsv,
                countryName);
        // Each adapter gets its own list and the same itemActionListener, plus listType so rows
        // can be shaped per list.
        adapter = new SongAdapter2(activity, historySongs, null,
                itemActionListener, listType);
        songListView.setAdapter(adapter);
        topAdapter = new SongAdapter2(activity, songs, null, itemActionListener,
                listType);
        topListView.setAdapter(topAdapter);
        startScan();
        // Set as soon as the scan is started, not when its results arrive.
        AppState.loaded = true;
    }

    private void startScan() {
        // A new task is made on every call, so nationSongReceiver can trigger a rescan after an
        // earlier one has finished.
        scanTask = new ListenedTask(scanCallback);
        scanTask.execute();
    }

    private ListenedTask scanTask;
    private TaskListener scanCallback = new TaskListener() {
        @Override
        public void onStart() {
            Logger.info(tag, "start scan media");
        }

        @Override
        public void onBackground() {
            String region;
            // Only types 20, 22 and 23 load anything. For every other type the lists keep their
            // current contents; on a first scan they are empty, so for example type 7 reaches
            // onFinish with no history and shows the no-song text.
            switch (listType) {
                case 20:
                    // The sort mode is set only for the region list; the other types leave it
                    // unchanged.
                    sortMode = 30;
                    region = SettingsStore.getInstance(activity).getCountryYoutube().getId();
                    songs = MusicDatabase2.getInstance(
                            activity).getSongsByRegion(region);
                    break;
                case 22:
                    historySongs = MusicDatabase2.getInstance(
                            activity).getAllSongs();
                    break;
                case 23:
                    historySongs = MusicDatabase2.getInstance(
                            activity).getAllSongs();
                    break;
            }
        }

        @Override
        public void onFinish() {
            // The clear bar is hidden up front. Only the 7/12/14 branch with at least one song
            // shows it again.
            cleanHistoryLayout.setVisibility(View.GONE);
            // Types 21 and 25 stop after showing topListView with the message text visible. Only
            // type 20 goes on to show cached songs or fetch.
            if (listType == 20 || listType == 21 || listType == 25) {
                showListView(false);
                songCount = songs.size();
                // The message stays visible until updateEmptyState, or a fetch callback that calls
                // it, finds songs and hides it.
                noSongTextView
                        .setText(activity.getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
                noSongTextView.setVisibility(View.VISIBLE);
                if (listType == 20) {
                    // Cached songs are shown only when there are some and the check fails; otherwise fetch
                    if (songCount != 0 && !ApiKeys.isNetworkAvailable(activity)) {
                        showListView(false);
                        updateEmptyState();
                        topAdapter.setItems(songs);
                        topAdapter.notifyDataSetChanged();
                    } else {
                        // Reached whenever the region table is empty, or the network check reports
                        // a connection, so with a connection a fresh download replaces the cached
                        // ranking every scan.
                        fetchOnlineSongs();
                    }
                }
            } else if (listType == 7
                    || listType == 14 || listType == 12) {
                // showListView hides songListView, so the branch makes it visible again when there
                // are songs to show.
                showListView(false);
                if (historySongs.size() > 0) {
                    noSongTextView.setVisibility(View.GONE);
                    songListView.setVisibility(View.VISIBLE);
                    cleanHistoryLayout.setVisibility(View.VISIBLE);

                    // The title defaults to the type 7 string and is replaced for 14 and 12. These
                    // are the same three strings cleanClickListener uses as dialog titles.
                    String textDisplay = activity
                            .getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);

                    if (listType == 14) {
                        textDisplay = activity
                                .getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
                    } else if (listType == 12) {
                        textDisplay = activity
                                .getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
                    }
                    headerTextView.setText(textDisplay);
                    // The count is shown in parentheses. For example, 5 songs gives "(" +
                    // formatCount(5) + ")".
                    countTextView.setText("("
                            + ApiKeys.formatCount(historySongs.size())
                            + ")");
                    adapter.setItems(historySongs);
                    adapter.notifyDataSetChanged();
                } else {
                    noSongTextView
                            .setText(getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
                    noSongTextView.setVisibility(View.VISIBLE);
                    songListView.setVisibility(View.GONE);
                    cleanHistoryLayout.setVisibility(View.GONE);
                }
            } else if (listType != 0 && playlistKind == 5) {
                showListView(false);
                if (historySongs.size() > 0) {
                    noSongTextView.setVisibility(View.GONE);
                    songListView.setVisibility(View.VISIBLE);
                    adapter.setItems(historySongs);
                    adapter.notifyDataSetChanged();
                } else {
                    noSongTextView
                            .setText(getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
                    noSongTextView.setVisibility(View.VISIBLE);
                    songListView.setVisibility(View.GONE);
                }
            }
        }
    };
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Puts songs into SongDetailFragment.onlineSongs before playback starts with the shared header
     * and playlist id, then sends the same play action to two broadcast helpers.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            SongDetailFragment.onlineSongs = songs;
            playPlaylistSongs(listType, headerText, defaultPlaylistId, position,
                    playlistKind);
            broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
            broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle event so the Facebook helper can resume any pending session work.
        facebookHelper.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The receivers are registered for each new view, so they go with the view. The null
        // checks cover a view destroyed before onViewCreated created the receivers.
        if (activity != null && cacheReceiver != null)
            activity.unregisterReceiver(cacheReceiver);
        if (activity != null && nationSongReceiver != null)
            activity.unregisterReceiver(nationSongReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls through to default.
        switch (v.getId()) {
            default:
                break;
        }
    }

    private View.OnClickListener itemActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag must be a String with at least two comma-separated fields, the second a
            // decimal position. For example, "abc,4" gives selectedPosition 4. A tag with no comma
            // makes selectedItem[1] throw ArrayIndexOutOfBoundsException.
            String item = (String) v.getTag();
            String[] selectedItem = item.split(",");
            selectedPosition = Integer.valueOf(selectedItem[1]);
            // sourceType 1 is the only value confirmCallback acts on, so deletions are possible
            // only after this listener has run.
            sourceType = 1;
            // Types 20 and 21 take the row from songs, and 22 and 23 from historySongs. Any other
            // type keeps the previous selectedSongItem and itemType.
            switch (listType) {
                case 20:
                    itemType = 3;
                    selectedSongItem = songs.get(selectedPosition);
                    subType = 20;
                    break;
                case 21:
                    itemType = 3;
                    selectedSongItem = songs.get(selectedPosition);
                    break;
                case 22:
                    itemType = 0;
                    selectedSongItem = historySongs.get(selectedPosition);
                    break;
                case 23:
                    itemType = 1;
                    selectedSongItem = historySongs.get(selectedPosition);
                    break;
                default:
                    break;
            }
            pageSize = listType;
            // The itemType decides what the options dialog offers. The user's choice comes back
            // through menuActionListener with selectedSongItem already set.
            DialogHelper.showSongOptions(activity, selectedSongItem, itemType,
                    menuActionListener);
        }
    };

    /**
     * Maps each option-menu choice onto an inherited helper, always acting on selectedSongItem as
     * set by itemActionListener.
     */
    private SongMenuListener menuActionListener = new SongMenuListener() {

        @Override
        public void onAddToPlaylist() {
            loadSongsFor(selectedSongItem);
        }

        @Override
        public void onFavorite() {
            saveSongAndRefresh(selectedSongItem);
        }

        @Override
        public void onFollowing() {
            followFromSong(selectedSongItem);
        }

        @Override
        public void onViewArtist() {
            // The formatted title is stored in defaultTypeId before openArtistActivity is called.
            // onMoreSongs does the same before openTrackActivity.
            defaultTypeId = activity
                    .getString(R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu,
                            selectedSongItem.getTitle());
            openArtistActivity();

        }

        @Override
        public void onMoreSongs() {
            defaultTypeId = activity
                    .getString(R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf,
                            selectedSongItem.getTitle());
            openTrackActivity();
        }

        @Override
        public void onViewAlbum() {
        }

        @Override
        public void onShare() {

            shareSongLink(selectedSongItem);
        }

        @Override
        public void onViewLyrics() {
        }

        @Override
        public void onDelete() {
            // onPlaylistSaved is overridden below to show a confirm dialog with a checkbox, so the
            // answer reaches confirmCallback.
            onPlaylistSaved(confirmCallback);
        }

        @Override
        public void onPlayNext() {

        }

        @Override
        public void onAddToQueue() {
        }

        @Override
        public void onCached() {
        }

        @Override
        public void onPlayVideo() {
            // The context menu is closed before playback begins. onDownloadOnITunes does the same
            // before opening its link.
            DialogHelper.hideContextMenu();
            onSongSelected(selectedSongItem);
        }

        @Override
        public void onDownloadOnITunes() {
            DialogHelper.hideContextMenu();
            openItunesLink(selectedSongItem);
        }
    };
    private SongActionListener dialogActionListener = new SongActionListener() {

        @Override
        public void onFavorite() {

            saveCurrentAlbum();
        }

        @Override
        public void onMarkReview() {

            openTrackActivity();
        }

        @Override
        public void onProperties() {
            openArtistActivity();
        }

        @Override
        public void onFollowing() {
            followSong(selectedSongItem);
        }

        @Override
        public void onDelete() {
            onPlaylistSaved(confirmCallback);
        }

        @Override
        public void onAddToPlaylist() {
            loadSongs();
        }

        @Override
        public void onShare() {
            // The shared link is built from selectedPlaylistItem's id, not from selectedSongItem,
            // and the context menu is closed after the chooser is shown.
            String watch = ApiUrls.watchUrl(selectedPlaylistItem.getId());
            showShareChooser(
                    getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk),
                    watch);
            DialogHelper.hideContextMenu();
        }
    };
    private DialogInterface.OnClickListener cleanConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Type 7 deletes type code 1, 12 deletes code 3, and 14 deletes code 0. Any other
            // listType leaves -1 and shows the failure toast.
            long recordAffect = -1;
            switch (listType) {
                case 7:
                    recordAffect = MusicDatabase2.getInstance(
                            activity).deleteByType(1);
                    break;
                case 12:
                    recordAffect = MusicDatabase2.getInstance(
                            activity).deleteByType(
                            3);
                    break;
                case 14:
                    recordAffect = MusicDatabase2.getInstance(
                            activity).deleteByType(
                            0);
                    break;
            }

            // Any non-negative result counts as success, including 0 rows.
            if (recordAffect > -1) {
                ToastUtils.showCustomToastRes(activity,
                        R.string.jjwa6ymd_vihctbdxi_jah7jnlej8sht7nmxqkany);
                countTextView.setText("("
                        + ApiKeys.formatCount(0) + ")");
                // The in-memory list is cleared so the view matches the database without a rescan.
                // The clear bar itself stays visible.
                historySongs.clear();
                adapter.setItems(historySongs);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showCustomToastRes(activity,
                        R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);
            }
        }
    };
    private View.OnClickListener cleanClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String title = "", message = "";

            // For types other than 7, 12 and 14, title and message stay empty strings, and
            // confirming then leads to the failure toast in cleanConfirmListener.
            switch (listType) {
                case 7:
                    title = getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
                    message = getString(R.string.fryans53q81njvwa4u3uk1hxv02g_9tbpuac86s56);
                    break;
                case 12:
                    title = getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
                    message = getString(R.string.kqf_3fimpz21e28o36qsfrk3k2xlqgyss5lmp7jgu);
                    break;
                case 14:
                    title = getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
                    message = getString(R.string.llnotjyc4687vyl0gd_qt5e88tbqaar8bi9xyvvpd);
                    break;
            }
            DialogHelper.showConfirm(activity, title, message, true,
                    cleanConfirmListener);
        }
    };
    protected Bundle savedState = null;
    protected boolean shouldRetain = true;

    protected BooleanCallback confirmCallback = new BooleanCallback() {

        @Override
        public void onBoolean(boolean value) {
            // The boolean argument is not read; each call attempts the deletion.
            long recordAffect = -1;
            // Deletion needs sourceType 1. itemType 3, set for types 20 and 21, matches no branch,
            // so recordAffect stays -1 and the failure toast shows.
            if (sourceType == 1) {
                if (itemType == 2) {
                    // Code 2 removes the song from the playlist named by the shared
                    // defaultPlaylistId, which saveAndRefreshPlaylist resets to "0".
                    recordAffect = MusicDatabase2.getInstance(activity)
                            .removeFromPlaylist(defaultPlaylistId,
                                    selectedSongItem.getId());
                    // The row is removed from historySongs by selectedPosition whatever the
                    // database returned, so the position must index historySongs, not songs.
                    historySongs.remove(selectedPosition);
                    adapter.setItems(historySongs);
                    adapter.notifyDataSetChanged();
                } else if (itemType == 0 || itemType == 1 || itemType == 6) {
                    // itemType 0 deletes with code 1, 1 with code 0, and 6 with code 3.
                    if (itemType == 0) {
                        recordAffect = MusicDatabase2.getInstance(
                                activity).deleteVideo(
                                selectedSongItem.getId(),
                                1);
                    } else if (itemType == 1) {
                        recordAffect = MusicDatabase2.getInstance(
                                activity).deleteVideo(
                                selectedSongItem.getId(),
                                0);
                    } else {
                        recordAffect = MusicDatabase2.getInstance(
                                activity).deleteVideo(
                                selectedSongItem.getId(),
                                3);
                    }
                    historySongs.remove(selectedPosition);
                    adapter.setItems(historySongs);
                    adapter.notifyDataSetChanged();
                    countTextView.setText("("
                            + ApiKeys.formatCount(historySongs.size())
                            + ")");
                }
            }
            // The confirm dialog is hidden only on success, while the context menu is hidden in
            // both cases.
            if (recordAffect > -1) {

                ToastUtils.showCustomToastRes(activity,
                        R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
                DialogHelper.hideConfirm();
            } else {
                ToastUtils.showCustomToastRes(activity,
                        R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
            }
            DialogHelper.hideContextMenu();
        }
    };
    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Each load-more request starts a new LoadTask, which delays and then fetches
            // according to listType.
            new LoadTask().execute();
        }

    };
    /**
     * Ids already appended by fetchMoreSongs, kept so a repeated page adds no duplicates. It is
     * never cleared while the fragment lives.
     */
    private HashMap<String, String> seenSongIds = new HashMap<String, String>();

    @Override
    protected void onPlaylistSaved(BooleanCallback boolcallback) {
        // Both delete paths pass confirmCallback here, so the dialog's answer is routed to it.
        DialogHelper.showConfirmWithCheckbox(activity, getString(
                R.string.bu9zv7flytxoe6zsh10cmg4lqt1b_7gdr34e6knwt),
                getString(R.string.bxroxyv39lp0_s_849gt4hfr9cn26c9eqo3hju009),
                boolcallback);
    }

    private void fetchOnlineSongs() {
        // The region id is read once before the request, so the results are stored under that
        // region even if settings change while the request runs.
        final String regionId = SettingsStore.getInstance(activity).getCountryYoutube().getId();
        DataLoader.loadTopSongs(activity, new ValueCallback() {

            @Override
            public void onValue(String result) {
                ToastUtils.showPlaceholderRes(activity,
                        R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                // Songs are parsed with RegionSongDao.defaultId. Every song gets a ranking row,
                // but only songs missing from the song table are inserted. For example, parsed [A,
                // B, C] with B already stored gives ranking rows (A,0), (B,1), (C,2) and inserts A
                // and C.
                ArrayList<Song> sList = SongParser.parseSongs(result, 1, RegionSongDao.defaultId);
                ArrayList<RegionSong> rsList = new ArrayList<RegionSong>();
                ArrayList<Song> noneList = new ArrayList<Song>();
                HashMap<String, String> sIds = MusicDatabase2
                        .getInstance(activity).getSongIdMap();
                for (int i = 0; i < sList.size(); i++) {
                    Song s = sList.get(i);
                    if (!sIds.containsKey(s.getId()))
                        noneList.add(s);
                    // The loop index is stored as the song's rank within the region.
                    RegionSong rs = new RegionSong(s.getId(), i, regionId);
                    rsList.add(rs);
                }
                showListView(false);
                // This check runs before reloadSongs, so it sees the list held before the
                // download.
                updateEmptyState();
                // The old ranking for the region is deleted before the new one is inserted, so the
                // region holds only the latest order.
                MusicDatabase2.getInstance(activity).deleteByRegion(regionId);
                MusicDatabase2.getInstance(activity).insertRegionSongs(
                        rsList);
                MusicDatabase2.getInstance(activity).insertSongs(noneList);
                // The display is rebuilt from the database, so what is shown matches what was
                // stored.
                reloadSongs(regionId);
                ApiKeys.sendUpdate(activity);
            }

            @Override
            public void onValue(int statusCode) {
                ToastUtils.showPlaceholderRes(activity,
                        R.string.bxedmy95zx5tzq5nj27mmluvmb9pw_mzm2pgblvde);
                // On failure the stored ranking for the region is shown, which may be the previous
                // download.
                reloadSongs(regionId);
            }
        });
    }

    /**
     * Replaces songs with the region's stored ranking. When it is empty, the empty view is set up
     * but onLoadComplete is not called.
     */
    private void reloadSongs(String regionId) {
        songs = MusicDatabase2.getInstance(
                activity).getSongsByRegion(regionId);
        if (songs.size() == 0) {
            updateEmptyState();
        } else {
            topAdapter.setItems(songs);
            topAdapter.notifyDataSetChanged();
            topListView.onLoadComplete();
        }
    }

    private void fetchMoreSongs() {
        DataLoader.loadTopSongs(activity, new ValueCallback() {

            @Override
            public void onValue(String result) {
                ToastUtils.showPlaceholderRes(activity,
                        R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                // Parsed songs are appended in memory only and are not written to the database. A
                // song is skipped when its title is blank or its id is in seenSongIds. For
                // example, a page with X (seen), Y (blank title) and Z adds only Z.
                ArrayList<Song> sList = SongParser.parseSongs(result, 1);
                for (Song s : sList) {
                    if (!s.getTitle().trim().equals("") && !seenSongIds.containsKey(s.getId())) {
                        songs.add(s);
                        seenSongIds.put(s.getId(), "");
                    }
                }
                showListView(false);
                updateEmptyState();
                // songs was appended in place, so the adapter is only notified, without setItems.
                topAdapter.notifyDataSetChanged();
                topListView.onLoadComplete();
            }

            @Override
            public void onValue(int statusCode) {
                // On failure the empty state is refreshed and the load-more footer is closed, so
                // the list can ask again.
                updateEmptyState();
                ToastUtils.showPlaceholderRes(activity,
                        R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                topListView.onLoadComplete();
            }
        });
    }

    /**
     * With songs present it hides the message and shows topListView. Otherwise it sets
     * noSongTextView as the list's empty view, so the message appears while the adapter has no
     * rows.
     */
    private void updateEmptyState() {
        if (songs.size() > 0) {
            noSongTextView.setVisibility(View.GONE);
            topListView.setVisibility(View.VISIBLE);
            if (listType == 20 || listType == 21) {
                // For types 20 and 21 both shared caches are cleared before settings is replaced
                // below.
                SharedCache.otherPlaylists.clear();
                SharedCache.settings.clear();
                for (Song s : songs) {
                }
                // Stores a copy, so later additions to seenSongIds do not appear in
                // SharedCache.settings until this runs again.
                SharedCache.settings = new HashMap<String, String>(seenSongIds);
            }
        } else {

            topListView.setVisibility(View.VISIBLE);
            noSongTextView
                    .setText(getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
            topListView.setEmptyView(noSongTextView);
        }
    }

    /**
     * The argument is not read. Every call shows topListView and hides songListView, so callers
     * that need the history list make it visible again afterwards.
     */
    private void showListView(boolean isTop) {
        topListView.setVisibility(View.VISIBLE);
        songListView.setVisibility(View.GONE);
    }

    /**
     * Waits AppConfig.loadDelayMs before fetching, only for list types 11 and 13. An interrupted
     * sleep still goes on to fetch.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... inputs) {
            if (!isCancelled()) {
                try {
                    Thread.sleep(AppConfig.loadDelayMs);
                } catch (InterruptedException ie) {
                }
                if (listType == 11) {
                    // Records the list size before the fetch appends or replaces rows.
                    songCount = songs.size();
                    fetchOnlineSongs();
                } else if (listType == 13) {
                    songCount = songs.size();
                    fetchMoreSongs();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Refreshes the top list once the background step has returned; the fetch callbacks
            // refresh it again when their data arrives.
            topAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the load-more
            // footer is closed here.
            topListView.onLoadComplete();
        }
    }

}
