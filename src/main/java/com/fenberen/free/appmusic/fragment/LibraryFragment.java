/*
 * Shows one screen of songs in one of two lists, chosen by a numeric library type that comes from
 * fragment arguments or the host activity's intent extras. Once the view exists, it binds one
 * adapter per list and starts a scan that reads that type's songs from the local database. The
 * scan's finish step either shows those rows or fetches songs from the network, caches some of
 * them, and refills the top list. The type, selected value, name and playlist type live in static
 * fields, so every instance shares them and the last writer wins. Row menus set selection fields
 * that the confirm callback later reads to delete the matching database rows.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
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
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter2;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.database.RegionSongDao;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.callbacks.SongMenuListener;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.RegionSong;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.detail.PlayQueue;
import com.fenberen.free.appmusic.myactivities.PlayerActivity;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class LibraryFragment extends MusicLibraryFragment implements View.OnClickListener, ActionBar.OnNavigationListener {
    /**
     * Static and shared by all instances. onCreate sets it from the arguments, then
     * applyIntentExtras overwrites it whenever the host activity's intent carries extras.
     */
    public static String selectedValue2 = "0";
    public static String libraryName = AppConfig.appName;
    /**
     * Drives the scan switch, the onFinish branches, the row menu and the clean dialog. With 0,
     * onFinish only hides the clean bar and the loading dialog.
     */
    public static int libraryType2 = 0;
    /**
     * Only the value 5 is checked, in onFinish, for types outside the top and history groups.
     */
    public static int playlistType2 = 3;
    public static int loadState = 0;
    public static String pendingTitle = "";
    private TextView noSongTextView;
    private ListView songListView;
    private LoadMoreListView topSongListView;
    /**
     * Backs songListView through historyAdapter. The scan replaces this reference, so onFinish
     * must call setSongs again instead of relying on the list the adapter got at construction.
     */
    private ArrayList<Song> historySongs = new ArrayList<Song>();
    /**
     * Backs topSongListView. Most loaders replace the reference, but fetchAndMergeSongs appends to
     * it in place.
     */
    private ArrayList<Song> currentSongs = new ArrayList<Song>();
    private ArrayList<Album> pendingItems = new ArrayList<Album>();
    private SongAdapter2 topAdapter = null;
    private SongAdapter2 historyAdapter = null;
    /**
     * Read by actionCallback to pick which delete runs. The row menu sets it to 0, 1 or 3.
     */
    public int menuType = 3;
    /**
     * Holds the size of currentSongs before a load. Only type 20 tests it, against zero.
     */
    int songTotal = 0;
    /**
     * The scan sets this to 30 for type 20.
     */
    int defaultLimit = AppConfig.searchLimit;
    boolean loading = false;
    /**
     * Keys are song ids and values are unused empty strings. Only fetchAndMergeSongs fills it, so
     * rows other loaders put into currentSongs are not checked against it.
     */
    private HashMap<String, String> seenSongIds = new HashMap<String, String>();

    protected Bundle intentExtras = null;
    protected boolean autoRefresh = true;
    private ArrayList<Playlist> pendingPlaylists = new ArrayList<Playlist>();
    MusicDatabase2 cacheHelper = null;
    private ListenedTask scanTask;
    TextView cleanHistoryText, songCountText;
    LinearLayout cleanHistoryLayout;
    private ActionBar supportActionBar;
    private String[] navigationItems;
    private CacheReceiver cacheReceiver;

    /**
     * Stores both values under keys that onCreate reads back.
     */
    public static LibraryFragment newInstance(int typeLibSelected, String valueLibSelected) {
        LibraryFragment frag = new LibraryFragment();
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeLibSelected);
        args.putString("valueLibSelected", valueLibSelected);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if(extras != null) {
            // Falls back to 35 when the arguments exist but lack the key.
            libraryType2 = extras.getInt("typeLibSelected", 35);
            // getString gives null when the key is missing.
            selectedValue2 = extras.getString("valueLibSelected");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A new helper is made for each view. It then gets onCreate here, onResume and
        // onActivityResult, using sessionCallback and shareCallback from the base class.
        this.facebookHelper = new UiLifecycleHelper(this.activity, sessionCallback);
        this.facebookHelper.onCreate(savedInstanceState);
        this.layoutInflater = inflater;
        View v = inflater.inflate(R.layout.y_xmhlbftyp3yb9jbdi8z_rxbmn6z9eu3e9_sncl2, container, false);
        noSongTextView = (TextView) v.findViewById(R.id.noSongTxt);
        cleanHistoryText = (TextView) v.findViewById(R.id.cleanHistoryTxt);
        cleanHistoryLayout = (LinearLayout) v.findViewById(R.id.cleanHistoryLayout);
        // The clean bar opens a confirm dialog for the current history type. See
        // cleanClickListener.
        cleanHistoryLayout.setOnClickListener(cleanClickListener);
        songCountText = (TextView) v.findViewById(R.id.numberSongHistoryTxt);
        songListView = (ListView) v.findViewById(R.id.songYoutubeListView);
        songListView.setOnItemClickListener(itemClickListener);
        topSongListView = (LoadMoreListView) v.findViewById(R.id.songYoutubeTopListView);
        // Both lists share one item listener. The clicked position is used as an index into the
        // list the clicked view shows.
        topSongListView.setOnItemClickListener(itemClickListener);
        // Fast scroll is enabled only on the top list.
        topSongListView.setFastScrollEnabled(true);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setupAdapters, because the adapters take libraryType2 when they are
        // built and the scan reads the static fields.
        applyIntentExtras();
        setupAdapters();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Facebook helper so share results reach shareCallback.
        this.facebookHelper.onActivityResult(requestCode, resultCode, data, this.shareCallback);
    }

    /**
     * Reads the host activity's intent, not the fragment arguments. getInt gives 0 for a missing
     * key, so an intent with extras but no type_lib sets the type to 0.
     */
    private void applyIntentExtras() {
        this.intentExtras = getActivity().getIntent().getExtras();
        if(this.intentExtras != null) {
            loadState = 0;
            libraryName = intentExtras.getString("value_name_lib");
            libraryType2 = this.intentExtras.getInt("type_lib");
            selectedValue2 = this.intentExtras.getString("value_lib_selected");
            playlistType2 = this.intentExtras.getInt("type_playlist");
        }
        // Runs even without extras, so the title falls back to whatever libraryName already holds.
        showLibraryTitle();
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        ToastUtils.showCustomToast(activity, "Selected: " + navigationItems[itemPosition]);
        return true;
    }

    private void showLibraryTitle() {
        // Uses the ActionBarSherlock support action bar of the host activity.
        supportActionBar = this.getSherlockActivity().getSupportActionBar();
        supportActionBar.setTitle(libraryName);
    }

    /**
     * Builds both adapters before startScan, because scanCallback.onFinish calls setSongs on them.
     */
    private void setupAdapters() {
        this.historyAdapter = new SongAdapter2(this.activity, historySongs, null, songMoreClickListener, libraryType2);
        songListView.setAdapter(historyAdapter);
        this.topAdapter = new SongAdapter2(this.activity, currentSongs, null, songMoreClickListener, libraryType2);
        topSongListView.setAdapter(topAdapter);
        startScan();
        // Ignores the broadcast value. Any cache-update broadcast rebinds topAdapter to the
        // current currentSongs object.
        cacheReceiver = new CacheReceiver(new DisplayAdsListener() {
            @Override
            public void onDisplayAdsValue(String value) {
                topAdapter.setSongs(currentSongs);
                topAdapter.notifyDataSetChanged();
            }
        });
        if(this.activity != null) {
            // If registering throws, the code unregisters and registers once more. A second
            // failure only shows a toast.
            try {
                this.activity.registerReceiver(cacheReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_CACHE_APPMUSIC"));
            } catch (Exception e1) {
                try {
                    this.activity.unregisterReceiver(cacheReceiver);
                    this.activity.registerReceiver(cacheReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_CACHE_APPMUSIC"));
                } catch (Exception e) {
                    ToastUtils.showCustomToast(this.activity, "UnregisterReceiver fail");
                }
            }
        }
    }

    /**
     * Makes a fresh task on each call and passes no arguments, so the work depends only on the
     * static fields set before.
     */
    private void startScan() {
        scanTask = new ListenedTask(scanCallback);
        scanTask.execute(new String[0]);
    }

    //#Main Callback
    private TaskListener scanCallback = new TaskListener() {
        @Override
        public void onStart() {
            Logger.debug(tag, "start scan media");
            // The loading dialog opened here is closed at the end of onFinish, on every branch.
            DialogHelper.showLoading(activity);
        }

        @Override
        public void onBackground() {
            // Types with no case here, such as 35 and 37, leave currentSongs empty. That makes
            // onFinish fetch them from the network every time. The history types 7, 14 and 12
            // load the favourite, history and followed videos, the lists their clean bar clears.
            switch(libraryType2) {
                // Reads type-6 songs for the album in selectedValue2. That is the same songType
                // that loadFromServer parses with and then stores for type 31.
                case 31:
                    currentSongs = MusicDatabase2.getInstance(activity).getSongsByTypeAndAlbum(6, selectedValue2);
                    break;
                case 33:
                    // Uses the region code from settings, the key that fetchAndCacheSongs stores
                    // rows under, together with the genre.
                    String youtubeRegion = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
                    currentSongs = MusicDatabase2.getInstance(activity).getSongsByRegionAndGenre(youtubeRegion, selectedValue2);
                    break;
                case 20:
                    // Reads the region's top list, which fetchTopSongs writes when the list is
                    // empty.
                    defaultLimit = 30;
                    String regionY = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
                    currentSongs = MusicDatabase2.getInstance(activity).getSongsByRegion(regionY);
                    break;
                case 7:
                    historySongs = toSongs(MusicDatabase2.getInstance(activity).getFavoriteVideos());
                    break;
                case 14:
                    historySongs = toSongs(MusicDatabase2.getInstance(activity).getHistoryVideos());
                    break;
                case 12:
                    historySongs = toSongs(MusicDatabase2.getInstance(activity).getFollowedVideos());
                    break;
                case 22:
                    // Types 22 and 23 load the same history. They differ only in menuType when
                    // a song menu opens.
                    historySongs = MusicDatabase2.getInstance(activity).getAllSongs();
                    break;
                case 23:
                    historySongs = MusicDatabase2.getInstance(activity).getAllSongs();
                    break;
            }
        }

        @Override
        public void onFinish() {
            cleanHistoryLayout.setVisibility(View.GONE);
            // Top-list types. Types 21 and 25 match none of the inner branches, so for them only
            // the list switch and the no-song text happen.
            if(libraryType2 == 20 || libraryType2 == 21 || libraryType2 == 25 || libraryType2 == 35 || libraryType2 == 31 || libraryType2 == 33 || libraryType2 == 37) {
                showTopListOnly(false);
                songTotal = currentSongs.size();
                // This text stays visible until a branch calls updateEmptyState, which hides it or
                // shows the empty-list text.
                noSongTextView.setText(activity.getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
                noSongTextView.setVisibility(View.VISIBLE);
                if(libraryType2 == 20) {
                    // An empty local top list for the region triggers fetchTopSongs, which stores
                    // the fetched songs as that region's top songs and then shows them.
                    if(songTotal == 0) {
                        fetchTopSongs();
                    } else {
                        showTopListOnly(false);
                        updateEmptyState();
                        topAdapter.setSongs(currentSongs);
                        topAdapter.notifyDataSetChanged();
                    }
                } else if(libraryType2 == 35) {
                    if(currentSongs.size() == 0) {
                        // Type 35 fetches album songs with songType 4. loadFromServer does not
                        // store them, so the next scan finds nothing and fetches again.
                        loadFromServer(selectedValue2, 4, false);
                    } else {
                        showTopListOnly(false);
                        updateEmptyState();
                        topAdapter.setSongs(currentSongs);
                        topAdapter.notifyDataSetChanged();
                    }
                } else if(libraryType2 == 31) {
                    if(currentSongs.size() == 0) {
                        // Type 31 fetches with songType 6. loadFromServer inserts the result, so
                        // the next scan can read it locally.
                        loadFromServer(selectedValue2, 6, false);
                    } else {
                        showTopListOnly(false);
                        updateEmptyState();
                        topAdapter.setSongs(currentSongs);
                        topAdapter.notifyDataSetChanged();
                    }
                } else if(libraryType2 == 33) {
                    // Refetches even when cached rows exist if ApiKeys.isNetworkAvailable says the cache
                    // is due.
                    if(currentSongs.size() == 0 || ApiKeys.isNetworkAvailable(activity)) {
                        fetchAndCacheSongs(selectedValue2);
                    } else {
                        showTopListOnly(false);
                        updateEmptyState();
                        topAdapter.setSongs(currentSongs);
                        topAdapter.notifyDataSetChanged();
                    }
                } else if(libraryType2 == 37) {
                    if(currentSongs.size() == 0) {
                        // selectedValue2 serves as the iTunes search term. The results are not
                        // stored.
                        fetchSongs(selectedValue2);
                    } else {
                        showTopListOnly(false);
                        updateEmptyState();
                        topAdapter.setSongs(currentSongs);
                        topAdapter.notifyDataSetChanged();
                    }
                }
            } else if(libraryType2 == 7 || libraryType2 == 14 || libraryType2 == 12) {
                // History types. The clean bar is shown only when there are rows.
                showTopListOnly(false);
                if(historySongs.size() > 0) {
                    noSongTextView.setVisibility(View.GONE);
                    songListView.setVisibility(View.VISIBLE);
                    cleanHistoryLayout.setVisibility(View.VISIBLE);
                    String cleanText = activity.getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
                    // The bar label depends on the type. Type 7 keeps the first string.
                    if(libraryType2 == 14) cleanText = activity.getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
                    else if(libraryType2 == 12) cleanText = activity.getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
                    cleanHistoryText.setText(cleanText);
                    // The count is shown in parentheses, formatted by ApiKeys.formatCount, for
                    // example "(12)".
                    songCountText.setText("(" + ApiKeys.formatCount(historySongs.size()) + ")");
                    historyAdapter.setSongs(historySongs);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    noSongTextView.setText(getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
                    noSongTextView.setVisibility(View.VISIBLE);
                    songListView.setVisibility(View.GONE);
                    cleanHistoryLayout.setVisibility(View.GONE);
                }
            } else if(libraryType2 != 0) {
                // Types 22 and 23, whose scan filled historySongs, end up here. Their list is
                // shown only when playlistType2 is 5.
                if(playlistType2 == 5) {
                    showTopListOnly(false);
                    if(historySongs.size() > 0) {
                        noSongTextView.setVisibility(View.GONE);
                        songListView.setVisibility(View.VISIBLE);
                        historyAdapter.setSongs(historySongs);
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        noSongTextView.setText(getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
                        noSongTextView.setVisibility(View.VISIBLE);
                        songListView.setVisibility(View.GONE);
                    }
                }
            }
            // Hidden before any network fetch started above has answered. Those results arrive
            // later through their own callbacks.
            DialogHelper.hideLoading();
        }
    };

    //#Item Click Listener
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The queue gets the shown list object itself, picked by which ListView raised the
            // click. It is not copied.
            PlayQueue.songList2 = parent == songListView ? historySongs : currentSongs;
            // The position indexes the same list assigned to the queue.
            Bundle args = buildLibraryArgs(libraryType2, libraryName, selectedValue2, position);
            args.putInt("type_playlist", playlistType2);
            startActivityWithBundle(activity, PlayerActivity.class, args);
        }
    };

    //#Song Menu Listener
    private View.OnClickListener songMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds at least two comma-separated fields, and the second is the row index.
            // For example, "x,4" gives position 4. A tag without a second field, or one that is
            // not a number, throws.
            String strId = (String) view.getTag();
            String[] ids = strId.split(",");
            selectedPosition = Integer.valueOf(ids[1]);
            // actionCallback removes rows only when sourceType is 1.
            sourceType = 1;
            // menuType decides which removal actionCallback performs: 0 for type 22, 1 for type
            // 23, and 3 otherwise.
            switch(libraryType2) {
                case 21:
                    menuType = 3;
                    selectedSongItem = currentSongs.get(selectedPosition);
                    break;
                case 31:
                    menuType = 3;
                    selectedSongItem = currentSongs.get(selectedPosition);
                    // subType is set only for types 31 and 20. Other types keep whatever value it
                    // had before.
                    subType = 31;
                    break;
                case 20:
                    menuType = 3;
                    selectedSongItem = currentSongs.get(selectedPosition);
                    subType = 20;
                    break;
                case 22:
                    menuType = 0;
                    selectedSongItem = historySongs.get(selectedPosition);
                    break;
                case 23:
                    menuType = 1;
                    selectedSongItem = historySongs.get(selectedPosition);
                    break;
                default:
                    menuType = 3;
                    selectedSongItem = currentSongs.get(selectedPosition);
                    break;
            }
            pageSize = libraryType2;
            // The chosen menuType decides which options the dialog shows, and songOptionsListener
            // handles them.
            DialogHelper.showSongOptions(activity, selectedSongItem, menuType, songOptionsListener);
        }
    };

    //#Song Listener
    private SongMenuListener songOptionsListener = new SongMenuListener() {

        @Override
        public void onAddToPlaylist() {
            // The handlers below act on selectedSongItem as set by songMoreClickListener, so a
            // menu must open before any of them runs.
            loadSongsFor(selectedSongItem);
        }

        @Override
        public void onFavorite() {
            saveSongAndRefresh(selectedSongItem);
        }

        @Override
        public void onFollowing() {
            followSong(selectedSongItem);
        }

        @Override
        public void onViewArtist() {
            // Formats defaultTypeId from a string resource and the song title before opening the
            // artist screen.
            defaultTypeId = activity.getString(R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu, selectedSongItem.getTitle());
            openArtistActivity();
        }

        @Override
        public void onMoreSongs() {
            // Same pattern as onViewArtist, but it opens the track screen.
            defaultTypeId = activity.getString(R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf, selectedSongItem.getTitle());
            openTrackActivity();
        }

        @Override
        public void onAddToQueue() {
        }

        @Override
        public void onPlayNext() {
        }

        @Override
        public void onShare() {
        }

        @Override
        public void onDelete() {
            // Hands actionCallback to onPlaylistSaved. Its onBoolean runs the removal chosen by
            // menuType.
            onPlaylistSaved(actionCallback);
        }

        @Override
        public void onCached() {
        }

        @Override
        public void onViewAlbum() {
        }

        @Override
        public void onViewLyrics() {
        }

        @Override
        public void onPlayVideo() {
            // Closes the menu before starting playback of the selected song.
            DialogHelper.hideContextMenu();
            onSongSelected(selectedSongItem);
        }

        @Override
        public void onDownloadOnITunes() {
            DialogHelper.hideContextMenu();
            openItunesLink(selectedSongItem);
        }
    };

    private SongActionListener menuListener = new SongActionListener() {
        @Override
        public void onFavorite() {
            // In this class saveCurrentAlbum only closes the context menu.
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
            onPlaylistSaved(actionCallback);
        }

        @Override
        public void onAddToPlaylist() {
            loadSongs();
        }

        @Override
        public void onShare() {
            // The share link is built from selectedPlaylistItem's video id, not from
            // selectedSongItem.
            String watchUrl = ApiUrls.watchUrl(selectedPlaylistItem.getVideoId());
            showShareChooser(getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), watchUrl);
            DialogHelper.hideContextMenu();
        }
    };

    //#Status Callback In Context Menu
    protected BooleanCallback actionCallback = new BooleanCallback() {
        // Ignores the result flag. What happens depends only on sourceType and menuType.
        @Override
        public void onBoolean(boolean result) {
            // Stays -1 unless a removal runs, so any menuType other than 0, 1, 2 or 6
            // (including the default 3) ends in the failure toast.
            long id = -1;
            if(sourceType == 1) {
                if(menuType == 2) {
                    // Removes the video from the playlist in selectedValue2, then drops the same
                    // row index from historySongs.
                    id = MusicDatabase2.getInstance(activity).removeFromPlaylist(selectedValue2, selectedPlaylistItem.getVideoId());
                    historySongs.remove(selectedPosition);
                    historyAdapter.setSongs(historySongs);
                    historyAdapter.notifyDataSetChanged();
                } else if(menuType == 0 || menuType == 1 || menuType == 6) {
                    // deleteVideo codes follow menuType. 0 (type 22) deletes with 1, 1 (type 23)
                    // with 0, and 6 with 3. These are the same codes the clean dialog passes to
                    // deleteByType for types 7, 14 and 12.
                    if(menuType == 0) {
                        id = MusicDatabase2.getInstance(activity).deleteVideo(selectedPlaylistItem.getVideoId(), 1);
                    } else if(menuType == 1) {
                        id = MusicDatabase2.getInstance(activity).deleteVideo(selectedPlaylistItem.getVideoId(), 0);
                    } else {
                        id = MusicDatabase2.getInstance(activity).deleteVideo(selectedPlaylistItem.getVideoId(), 3);
                    }
                    // The row is removed by index after the database call, so selectedPosition
                    // must still match the list the menu was opened on.
                    historySongs.remove(selectedPosition);
                    historyAdapter.setSongs(historySongs);
                    historyAdapter.notifyDataSetChanged();
                    // The count label is refreshed only on this path, not after a playlist
                    // removal.
                    songCountText.setText("(" + ApiKeys.formatCount(historySongs.size()) + ")");
                }
            }
            // Any id from 0 up counts as success.
            if(id > -1) {
                ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
                DialogHelper.hideConfirm();
            } else {
                ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
            }
            // The context menu closes whether or not a removal succeeded.
            DialogHelper.hideContextMenu();
        }
    };

    //#Load More Callback
    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Each load-more event starts a new LoadTask, since an AsyncTask instance can run only
            // once.
            new LoadTask().execute(new Void[0]);
        }
    };

    //#History Clean Callback
    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Types other than 14, 12 and 7 leave the title and content empty. The bar is only
            // made visible for those three.
            String title = "", content = "";
            switch(libraryType2) {
                case 14:
                    title = getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
                    content = getString(R.string.llnotjyc4687vyl0gd_qt5e88tbqaar8bi9xyvvpd);
                    break;
                case 12:
                    title = getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
                    content = getString(R.string.kqf_3fimpz21e28o36qsfrk3k2xlqgyss5lmp7jgu);
                    break;
                case 7:
                    title = getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
                    content = getString(R.string.fryans53q81njvwa4u3uk1hxv02g_9tbpuac86s56);
                    break;
            }
            DialogHelper.showConfirm(activity, title, content, true, cleanDialogListener);
        }
    };

    private DialogInterface.OnClickListener cleanDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
            // Type codes: 14 clears with 0, 12 with 3 and 7 with 1. Other types leave id at -1 and
            // show the failure toast.
            long id = -1;
            switch(libraryType2) {
                case 14:
                    id = MusicDatabase2.getInstance(activity).deleteByType(0);
                    break;
                case 12:
                    id = MusicDatabase2.getInstance(activity).deleteByType(3);
                    break;
                case 7:
                    id = MusicDatabase2.getInstance(activity).deleteByType(1);
                    break;
            }
            // On success the list and count are reset to zero, but the clean bar stays visible.
            if(id > -1) {
                ToastUtils.showCustomToastRes(activity, R.string.jjwa6ymd_vihctbdxi_jah7jnlej8sht7nmxqkany);
                songCountText.setText("(" + ApiKeys.formatCount(0) + ")");
                historySongs.clear();
                historyAdapter.setSongs(historySongs);
                historyAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showCustomToastRes(activity, R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        this.facebookHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in setupAdapters. It stays null if no view was ever
        // created.
        if(activity != null && cacheReceiver != null) {
            activity.unregisterReceiver(cacheReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        }
    }

    @Override
    protected void saveCurrentAlbum() {
        DialogHelper.hideContextMenu();
    }

    /**
     * songType and updateMode are passed to the parser and, on error, to loadFromCache. Callers
     * here always pass false for updateMode.
     */
    private void loadFromServer(final String albumId, final int songType, final boolean updateMode) {
        // The String callback receives the response body. The int callback receives an error code.
        DataLoader.lookupAlbumSongs(activity, albumId, new ValueCallback() {

            @Override
            public void onValue(String value) {
                ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                // Replaces currentSongs with the parsed result. albumId, songType and updateMode
                // all go to the parser.
                currentSongs = SongParser.parsePagedSongs(value, albumId, songType, updateMode);
                showTopListOnly(false);
                updateEmptyState();
                // Only type 31 stores the fetched songs. Type 35 shows them without caching.
                if(libraryType2 == 31) {
                    MusicDatabase2.getInstance(activity).insertSongs(currentSongs);
                }
                topAdapter.setSongs(currentSongs);
                topAdapter.notifyDataSetChanged();
                topSongListView.onLoadMoreComplete();
            }

            @Override
            public void onValue(int value) {
                ToastUtils.showPlaceholderRes(activity, R.string.h88yeslx0jn2q1naqs5ev32t9501r1udrent31g51);
                // An error code falls back to songs cached under the same album id.
                loadFromCache(albumId, songType, updateMode);

            }
        });
    }

    /**
     * Does nothing when updateMode is true, including not ending the load-more spinner.
     */
    private void loadFromCache(String albumId, int songType, boolean updateMode) {
        if(!updateMode) {
            // Reads songs cached under the same album id. An empty result shows the empty-list
            // text.
            currentSongs = MusicDatabase2.getInstance(activity).getCachedSongs(albumId);
            if(currentSongs.size() > 0) {
                showTopListOnly(false);
                updateEmptyState();
                topAdapter.setSongs(currentSongs);
                topAdapter.notifyDataSetChanged();
            } else {
                updateEmptyState();
            }
            topSongListView.onLoadMoreComplete();
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute runs on the main thread, as usual
     * for AsyncTask. Only types 11 and 13 load anything here.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if(!isCancelled()) {
                try {
                    // Waits AppConfig.loadDelayMs milliseconds before loading. An interrupt only
                    // shortens the wait, and the load still runs.
                    Thread.sleep(AppConfig.loadDelayMs);
                } catch (InterruptedException e) {
                    // continue
                }
                // songTotal records the size before the fetch. The fetched songs arrive later
                // through the DataLoader callback.
                if(libraryType2 == 11) {
                    songTotal = currentSongs.size();
                    fetchTopSongs();
                } else if(libraryType2 == 13) {
                    songTotal = currentSongs.size();
                    fetchAndMergeSongs();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // Refreshes the top list when the task ends. The network callbacks refresh it again
            // when they answer.
            finishLoad(param);
        }

        protected void finishLoad(Void param) {
            topAdapter.notifyDataSetChanged();
            super.onPostExecute(param);
        }

        @Override
        protected void onCancelled() {
            // Ends the load-more indicator so the list can ask for more rows later.
            topSongListView.onLoadMoreComplete();
        }
    }

    /**
     * Downloads the genre's top songs, stores the ranking for the current region and genre, and
     * shows the stored rows. Example: parsed A, B, C with A already known gives new songs B and C,
     * and ranking rows (A,0), (B,1), (C,2).
     */
    private void fetchAndCacheSongs(final String genreId) {
        // The region is read once before the request, so both callbacks use the same code.
        final String regionYoutube = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
        DataLoader.loadTopSongsByGenre(activity, genreId, new ValueCallback() {
            @Override
            public void onValue(String raw) {
                ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                ArrayList<Song> parsedSongs = SongParser.parseSongs(raw, 1, genreId);
                ArrayList<RegionSong> regionSongs = new ArrayList<RegionSong>();
                ArrayList<Song> newSongs = new ArrayList<Song>();
                HashMap<String, String> oldSongs = MusicDatabase2.getInstance(activity).getSongIdMap();
                for(int i=0; i<parsedSongs.size(); i++) {
                    Song item = parsedSongs.get(i);
                    // Only ids missing from getSongIdMap are inserted as songs. Every parsed song
                    // still gets a ranking row.
                    if(!oldSongs.containsKey(item.getId())) {
                        newSongs.add(item);
                    }
                    regionSongs.add(new RegionSong(item.getId(), i, regionYoutube, genreId));
                }
                showTopListOnly(false);
                updateEmptyState();
                // Deletes the old ranking for this region and genre before inserting the new one,
                // so ranks are replaced instead of duplicated.
                MusicDatabase2.getInstance(activity).deleteByRegionAndGenre(regionYoutube, genreId);
                MusicDatabase2.getInstance(activity).insertRegionSongs(regionSongs);
                MusicDatabase2.getInstance(activity).insertSongs(newSongs);
                // Reads the rows back from the database, so the shown order comes from the stored
                // query.
                loadCachedSongs(regionYoutube, genreId);
            }

            @Override
            public void onValue(int value) {
                ToastUtils.showPlaceholderRes(activity, R.string.bxedmy95zx5tzq5nj27mmluvmb9pw_mzm2pgblvde);
                // On error, shows whatever is already cached for this region and genre.
                loadCachedSongs(regionYoutube, genreId);
            }
        });
    }

    private void loadCachedSongs(String regionYoutube, String genreId) {
        currentSongs = MusicDatabase2.getInstance(activity).getSongsByRegionAndGenre(regionYoutube, genreId);
        // An empty result only updates the empty state. It does not end the load-more indicator.
        if(currentSongs.size() == 0) {
            updateEmptyState();
        } else {
            topAdapter.setSongs(currentSongs);
            topAdapter.notifyDataSetChanged();
            topSongListView.onLoadMoreComplete();
        }
    }

    private void fetchSongs(String term) {
        // Searches with the given term. The rows are parsed as chart songs and replace
        // currentSongs without being stored.
        DataLoader.searchItunes(activity, term, false, new ValueCallback() {
            @Override
            public void onValue(String raw) {
                ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                currentSongs = SongParser.parseChartSongs(raw);
                showTopListOnly(false);
                updateEmptyState();
                topAdapter.setSongs(currentSongs);
                topAdapter.notifyDataSetChanged();
                topSongListView.onLoadMoreComplete();
            }

            @Override
            public void onValue(int value) {
                ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                updateEmptyState();
                topSongListView.onLoadMoreComplete();
            }
        });
    }

    /**
     * Same store-and-reload steps as fetchAndCacheSongs, but the ranking is keyed by region only
     * and the parser gets RegionSongDao.defaultId.
     */
    private void fetchTopSongs() {
        DataLoader.loadTopSongs(activity, new ValueCallback() {
            @Override
            public void onValue(String jsonResult) {
                ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                ArrayList<Song> parsedSongs = SongParser.parseSongs(jsonResult, 1, RegionSongDao.defaultId);
                ArrayList<RegionSong> regionSongs = new ArrayList<RegionSong>();
                ArrayList<Song> newSongs = new ArrayList<Song>();
                HashMap<String, String> oldSongs = MusicDatabase2.getInstance(activity).getSongIdMap();
                // The region is read inside the success callback, so it reflects the setting when
                // the response arrives.
                final String region = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
                for(int i=0; i<parsedSongs.size(); i++) {
                    Song song = parsedSongs.get(i);
                    if(!oldSongs.containsKey(song.getId())) {
                        newSongs.add(song);
                    }
                    regionSongs.add(new RegionSong(song.getId(), i, region));
                }
                showTopListOnly(false);
                updateEmptyState();
                // Replaces the region's ranking before inserting, then reloads currentSongs from
                // the database for display.
                MusicDatabase2.getInstance(activity).deleteByRegion(region);
                MusicDatabase2.getInstance(activity).insertRegionSongs(regionSongs);
                MusicDatabase2.getInstance(activity).insertSongs(newSongs);
                currentSongs = MusicDatabase2.getInstance(activity).getSongsByRegion(region);
                topAdapter.setSongs(currentSongs);
                topAdapter.notifyDataSetChanged();
                topSongListView.onLoadMoreComplete();
            }

            @Override
            public void onValue(int errorCode) {
                updateEmptyState();
                ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                topSongListView.onLoadMoreComplete();
            }
        });
    }

    /**
     * Appends new top songs to currentSongs in place, with nothing stored in the database.
     * Example: with ids A and B already seen, a response of B, C and a blank-title item adds only
     * C.
     */
    private void fetchAndMergeSongs() {
        DataLoader.loadTopSongs(activity, new ValueCallback() {
            @Override
            public void onValue(String jsonResult) {
                ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                ArrayList<Song> loadedSongs = SongParser.parseSongs(jsonResult, 1);
                for(Song item : loadedSongs) {
                    // Skips songs whose title is blank after trimming, or whose id an earlier page
                    // already added.
                    if(item.getTitle().trim().equals("") || seenSongIds.containsKey(item.getId())) continue;
                    currentSongs.add(item);
                    seenSongIds.put(item.getId(), "");
                }
                showTopListOnly(false);
                updateEmptyState();
                // Only notifies. New rows appear only if the adapter holds this same currentSongs
                // object.
                topAdapter.notifyDataSetChanged();
                topSongListView.onLoadMoreComplete();
            }

            @Override
            public void onValue(int error) {
                updateEmptyState();
                ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                topSongListView.onLoadMoreComplete();
            }
        });
    }

    //#Util functions
    private void updateEmptyState() {
        // Checks only currentSongs, so it describes the top list and never the history list.
        if(currentSongs.size() > 0) {
            noSongTextView.setVisibility(View.GONE);
            topSongListView.setVisibility(View.VISIBLE);
        } else {
            // The list stays visible with noSongTextView set as its empty view, so the ListView itself
            // swaps in the text while it has no rows.
            topSongListView.setVisibility(View.VISIBLE);
            noSongTextView.setText(getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
            topSongListView.setEmptyView(noSongTextView);
            // The header view from the base class is hidden whenever the top list is empty.
            songHeaderView.setVisibility(View.GONE);
        }
    }

    private void showTopListOnly(boolean isList) {
        // Resets both lists first, then shows only the top list. The isList argument is not read.
        hideLists();
        topSongListView.setVisibility(View.VISIBLE);
        songListView.setVisibility(View.GONE);
    }

    private void hideLists() {
        // Hides both lists. Callers then show the one they need.
        songListView.setVisibility(View.GONE);
        topSongListView.setVisibility(View.GONE);
    }
}
