/*
 * A fragment that shows one music library list, chosen by the shared static value libraryType3:
 * region or favourite albums, network top songs, history-style local song lists, or playlist
 * songs. After the view is made, intent extras may override the type and title. Two lists then get
 * their adapters, and a ListenedTask reads the matching rows from MusicDatabase2 off the main
 * thread before onFinish picks which list to show and whether to fetch from the network. Network
 * fetches go through DataLoader callbacks that merge the parsed results, save them and refresh the
 * adapters. A registered broadcast receiver reruns the same load, and the album and song menus
 * apply database changes to the item held in the inherited albumStore, selectedPosition and
 * selectedPlaylistItem fields.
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
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.NationSongReceiver;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.AlbumAdapter;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter2;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.AppState;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.MoreMenuListener;
import com.fenberen.free.appmusic.callbacks.PairCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.RegionAlbum;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.myactivities.SongListActivity;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class LibraryFragment2 extends MusicLibraryFragment implements View.OnClickListener, ActionBar.OnNavigationListener
{

    /**
     * These fields are static, so every instance shares the id, name and types below, and they
     * keep their values after the fragment is gone. itemClickListener and applyIntentExtras
     * overwrite them, while the loaders and menus read them.
     */
    public static String selectedLibraryId = "0";
    public static String libraryName = AppConfig.appName;
    /**
     * Selects what this screen loads and shows. onCreate sets it from the arguments, and
     * applyIntentExtras may later overwrite it from the intent, where a missing key gives 0.
     */
    public static int libraryType3 = 25; // type
    /**
     * The value 5, together with a non-zero library type, makes onFinish show the playlist songs
     * in the lower list.
     */
    public static int playlistType3 = 3; // playlist type

    /**
     * Reset to 0 whenever intent extras are applied.
     */
    public static int sourceFlag = 0;
    public static String pendingTitle = "";

    TextView clearHistoryText, songCountText;

    private LoadMoreListView topListView;
    private ListenedTask loaderTask;
    private ActionBar supportActionBar;
    private NationSongReceiver localReceiver;

    private String[] genreNames, genreIds;

    LinearLayout clearHistoryLayout;

    private TextView noSongTextView;

    private ListView songListView;

    /**
     * The background load replaces these list references outright. An adapter keeps showing the
     * old list until it is given the new one through setSongs or setAlbums.
     */
    private ArrayList<Song> localSongs = new ArrayList<Song>();
    private ArrayList<Song> networkSongs = new ArrayList<Song>();
    private ArrayList<Album> albums = new ArrayList<Album>();

    // network
    private SongAdapter2 networkAdapter = null;

    // load file's local
    private SongAdapter2 localAdapter = null;

    // album/playlist
    private AlbumAdapter albumAdapter = null;
    /**
     * With the default of 3, none of the branches in deleteCallback run, so the result stays
     * at -1.
     */
    public int actionType = 3;

    int loadedCount = 0;
    int defaultLimit = AppConfig.searchLimit;
    boolean loading = false;
    /**
     * Used as a set of song ids already added to networkSongs; the values are empty strings.
     * Repeated fetches and load-more pages check it so a song is never added twice.
     */
    private HashMap<String, String> seenIds = new HashMap<String, String>();
    protected Bundle intentExtras = null;
    protected boolean autoRefresh = true;
    private ArrayList<Playlist> playlists = new ArrayList<Playlist>();
    
    public LibraryFragment2() {}
    
    /**
     * Stores the type in the arguments so onCreate can read it back, and keeps the callback in the
     * inherited playlistLoader field.
     */
    public LibraryFragment2(int libraryType, PairCallback playlistLoader) {
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", libraryType);
        setArguments(args);
        this.playlistLoader = playlistLoader;
    }

    /**
     * Unlike the two-argument form, this leaves playlistLoader unset.
     */
    public static LibraryFragment2 newInstance(int libraryType) {
        LibraryFragment2 fragment = new LibraryFragment2();
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", libraryType);
        fragment.setArguments(args);
        return fragment;
    }

    public static LibraryFragment2 newInstance(int libraryType, PairCallback playlistLoader) {
        return new LibraryFragment2(libraryType, playlistLoader);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
        	// An argument bundle without the key selects type 20, the network top songs.
        	libraryType3 = args.getInt("typeLibSelected", 20);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        // The helper is created here because onResume and onActivityResult forward to it. It is
        // given the inherited session callback.
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);
        
        layoutInflater = inflater;
    	
        View root = inflater.inflate(R.layout.y_xmhlbftyp3yb9jbdi8z_rxbmn6z9eu3e9_sncl2, container, false);
        noSongTextView = (TextView) root.findViewById(R.id.noSongTxt);
        clearHistoryText = (TextView) root.findViewById(R.id.cleanHistoryTxt);
        clearHistoryLayout = (LinearLayout) root.findViewById(R.id.cleanHistoryLayout);
        clearHistoryLayout.setOnClickListener(clearHistoryClickListener);
        songCountText = (TextView) root.findViewById(R.id.numberSongHistoryTxt);

        // The lower list holds local, history and playlist songs. The upper load-more list holds
        // albums or network songs.
        songListView = (ListView) root.findViewById(R.id.songYoutubeListView);
        songListView.setOnItemClickListener(itemClickListener);
        
        topListView = (LoadMoreListView) root.findViewById(R.id.songYoutubeTopListView);
        topListView.setOnItemClickListener(itemClickListener);
        topListView.setFastScrollEnabled(true);
        
        return root;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);

    	// Extras must be applied before the adapters are built, because the adapters and the
    	// loader read libraryType3 as it stands at that moment.
    	applyIntentExtras();
    	setupAdaptersAndReceiver();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result together with the inherited share callback so the helper can finish
        // a pending share.
        facebookHelper.onActivityResult(requestCode, resultCode, data, shareCallback);

    }
    
    private void applyIntentExtras() {
        // getExtras returns null when the launching intent carried no extras. In that case the
        // static values from onCreate or an earlier screen stay in use.
        intentExtras = getActivity().getIntent().getExtras();
        if (intentExtras != null)
        {
            sourceFlag = 0;
            libraryName = intentExtras.getString("value_name_lib");
            libraryType3 = intentExtras.getInt("type_lib");
            selectedLibraryId = intentExtras.getString("value_lib_selected");
            playlistType3 = intentExtras.getInt("type_playlist");
        }

        initActionBar();
        // The title is set even when no extras arrived, using whatever libraryName already holds.
        supportActionBar.setTitle(libraryName);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // set a custom layout for the spinner
        genreNames = getResources().getStringArray(R.array.genres);
        genreIds = getResources().getStringArray(R.array.genres_id);

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getSherlockActivity().getSupportActionBar().getThemedContext(),
                R.array.genres, R.layout.sherlock_spinner_item);
        spinnerAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        // List navigation mode puts the genre spinner into the action bar. Each choice is reported
        // to onNavigationItemSelected.
        getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(spinnerAdapter, this);
    }

    public boolean onNavigationItemSelected(int position, long itemId)
    {
        // Reads genreNames, which onCreateOptionsMenu fills before the spinner can report any
        // selection.
        ToastUtils.showPlaceholder(activity, "Selected: " + genreNames[position]);
        return true;
    }

    private void initActionBar()
    {
        supportActionBar = getSherlockActivity().getSupportActionBar();

    }

    private void setupAdaptersAndReceiver() {
        // The adapters keep the current list references. Loads that replace albums must call
        // setAlbums again. The top list shows the albums of types 25 and 26, else the network
        // songs.
        albumAdapter = new AlbumAdapter(activity, albums, null, albumMoreClickListener, libraryType3);
        networkAdapter = new SongAdapter2(activity, networkSongs, null, null, libraryType3);
        topListView.setAdapter(libraryType3 == 25 || libraryType3 == 26 ? albumAdapter
                : networkAdapter);
        localAdapter = new SongAdapter2(activity, localSongs, null, null, libraryType3);
        songListView.setAdapter(localAdapter);

        // The first load starts before the receiver is registered.
        startLoader();

        AppState.libraryLoaded = true;

        // Each broadcast on the update action reruns the whole load, so the shown list follows
        // database changes made elsewhere. The value the listener receives is ignored.
        localReceiver = new NationSongReceiver(new DisplayAdsListener() {
            @Override
            public void onDisplayAdsValue(String displayAds) {
                startLoader();
            }
        });

        if (activity != null)
        {
            try
            {
                activity.registerReceiver(localReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_NATION_SONG_APPMUSIC"));
            } catch (Exception ex)
            {
                // If the first registration throws, the receiver is unregistered and registered
                // again. A second failure only shows a toast, and the screen then works without
                // broadcast refreshes.
                try
                {
                    activity.unregisterReceiver(localReceiver);
                    activity.registerReceiver(localReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_NATION_SONG_APPMUSIC"));
                } catch (Exception ex1)
                {
                    ToastUtils.showPlaceholder(activity, "UnregisterReceiver fail");
                }

            }

        }
    }
    
    private void startLoader() {
        loaderTask = new ListenedTask(scanCallback);
        // The task receives no arguments, because every input it needs comes from the fields.
        loaderTask.execute(new String[0]);
    }

    private TaskListener scanCallback = new TaskListener() {
        public void onStart() {
            Logger.debug(tag, "start scan media");
            DialogHelper.showLoading(activity);
        }

        public void onBackground() {
        	// Runs off the main thread and only swaps in new list references, without touching any
        	// view. Types other than these five leave the lists as they were.
        	switch (libraryType3) {
        		case 25:
        			String region = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
                    albums = MusicDatabase2.getInstance(activity).getAlbumsByRegion(region);
                    break;

                case 26:
                    albums = MusicDatabase2.getInstance(activity).getAlbumsByType(26);
                    break;
        
                case 20:
                    networkSongs = MusicDatabase2.getInstance(activity).getSongsByType(1);
                    break;
        
                case 22:
                    localSongs = MusicDatabase2.getInstance(activity).getAllSongs();
                    break;
        
                case 23:
                    localSongs = MusicDatabase2.getInstance(activity).getAllSongs();
                    break;
        		}
        	
        }

        public void onFinish() {
            clearHistoryLayout.setVisibility(View.GONE);
            // Types 20, 21, 25 and 26 use the upper list. The placeholder text is shown first and
            // is hidden later by updateEmptyView once albums exist.
            if (libraryType3 == 20 || libraryType3 == 21 || libraryType3 == 25 || libraryType3 == 26)
            {
                showListView(false);
                // Counts the albums, even for the song types 20 and 21.
                loadedCount = albums.size();
                noSongTextView.setText(getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
                noSongTextView.setVisibility(View.VISIBLE);

                if (libraryType3 == 20)
                {
                    // check empty, fetch data
                    if (networkSongs.size() == 0)
                    {
                        fetchNetworkSongs();
                    }
                    else
                    {
                        showListView(false);
                        updateEmptyView();
                        networkAdapter.setSongs(networkSongs);
                        networkAdapter.notifyDataSetChanged();
                    }

                }
                else if (libraryType3 == 21)
                {
                    fetchNetworkSongsAlt();

                }
                else if (libraryType3 == 25)
                {
                    // reload when the list is empty or a refresh is due
                    if (albums.size() == 0 || ApiKeys.isNetworkAvailable(activity))
                    {
                        // For example, cached albums plus a working connection still trigger a
                        // fetch. Cached albums are shown straight from the database only when
                        // there is no connection.
                        fetchRegionAlbums();
                    }
                    else
                    {
                        showListView(false);
                        updateEmptyView();
                        albumAdapter.setAlbums(albums);
                        albumAdapter.notifyDataSetChanged();
                    }

                }
                else if (libraryType3 == 26)
                {
                    // The saved albums are shown as they are, without a fetch.
                    showListView(false);
                    updateEmptyView();
                    albumAdapter.setAlbums(albums);
                    albumAdapter.notifyDataSetChanged();
                }

            }
            else if (libraryType3 == 7 || libraryType3 == 14 || libraryType3 == 12)
            {
                showListView(false);

                if (localSongs.size() > 0)
                {
                    noSongTextView.setVisibility(View.GONE);
                    songListView.setVisibility(View.VISIBLE);

                    clearHistoryLayout.setVisibility(View.VISIBLE);
                    String tempTitle = activity.getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
                    if (libraryType3 == 14) tempTitle = activity.getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
                    else if (libraryType3 == 12) tempTitle = activity.getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
                    clearHistoryText.setText(tempTitle);

                    songCountText.setText("(" + ApiKeys.formatCount(localSongs.size()) + ")");

                    localAdapter.setSongs(localSongs);
                    localAdapter.notifyDataSetChanged();

                }
                else
                {
                    noSongTextView.setText(getString(R.string.b71r70bf344e89ybiexi0jqzzfzv7h5etpgw36j05));
                    noSongTextView.setVisibility(View.VISIBLE);
                    songListView.setVisibility(View.GONE);
                    clearHistoryLayout.setVisibility(View.GONE);

                }

            }
            else if (libraryType3 != 0 && playlistType3 == 5)
            {
                showListView(false);

                if (localSongs.size() > 0)
                {
                    noSongTextView.setVisibility(View.GONE);
                    songListView.setVisibility(View.VISIBLE);
                    localAdapter.setSongs(localSongs);
                    localAdapter.notifyDataSetChanged();
                }
                else
                {
                    noSongTextView.setText(getString(R.string.b71r70bf344e89ybiexi0jqzzfzv7h5etpgw36j05));
                    noSongTextView.setVisibility(View.VISIBLE);
                    songListView.setVisibility(View.GONE);
                }

            }
            // Hides the loading dialog opened in onStart. Any network fetch started above finishes
            // later through its own callback.
            DialogHelper.hideLoading();
        }
    };

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Both list views share this listener, and position always indexes the album list,
            // albums.
            albumStore = albums.get(position);
            selectedLibraryId = albumStore.getId();
            albumStore.markOpened();
            libraryName = albumStore.getName();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, SongListActivity.SongListFragment.newInstance(25, selectedLibraryId), "detail")
                    .addToBackStack(null)
                    .commit();
            return;
        }
    };

    private View.OnClickListener albumMoreClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String[] arrSplits = ((String) v.getTag()).split(",");
            // The tag holds comma-separated values, and the second one is the row position. For
            // example, a tag of "x,4" selects albums.get(4).
            selectedPosition = Integer.valueOf(arrSplits[1]);
            sourceType = 1;
            // The inherited pageSize field carries the current library type here.
            pageSize = libraryType3;
            albumStore = albums.get(selectedPosition);
            DialogHelper.showAlbumOptions(activity, albumStore.getName(), libraryType3, albumMenuListener);
            return;
        }
    };

    private MoreMenuListener albumMenuListener = new MoreMenuListener()
    {
        @Override
        public void onAddToPlaylist()
        {
            loadSongs();
        }

        @Override
        public void onPlayNext()
        {
        }

        @Override
        public void onSubscribe()
        {
            // Saved with the favourite-albums type, which the type-26 list loads.
            albumStore.setType(26);
            addAlbumToFollowing(albumStore);
        }

        @Override
        public void onAddToQueue()
        {
        }

        @Override
        public void onCache()
        {
        }

        @Override
        public void onDelete()
        {
            // The row shows for the favourite albums (type 26) only: removes the album chosen in
            // the menu.
            if (MusicDatabase2.getInstance(activity).deleteAlbum(albumStore.getAlbumId(), libraryType3) > -1)
            {
                // Removes by the stored position, which must still point at the album the menu was
                // opened for.
                albums.remove(selectedPosition);
                albumAdapter.notifyDataSetChanged();
            }
            DialogHelper.hideContextMenu();
        }

        @Override
        public void onShare()
        {
            // Shares the link of the album chosen in the menu.
            String theUrl = albumStore.getUri();
            showShareChooser(getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), theUrl);
            DialogHelper.hideContextMenu();

        }

        @Override
        public void onRename()
        {
        }

        @Override
        public void onShuffle()
        {
        }

        @Override
        public void onGotoArtist()
        {
            // Builds the heading text from the album name before the album screen opens.
            defaultTypeId = activity.getString(R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu, albumStore.getName());
            openAlbumActivity(albumStore);
        }

        @Override
        public void onPlayVideo()
        {
            DialogHelper.hideContextMenu();
        }
    };

    private SongActionListener dialogCallback = new SongActionListener() {
        public void onFavorite() {
            saveCurrentAlbum();
        }

        public void onMarkReview() {
            followAlbum();
        }

        public void onFollowing() {
            addFromSharedCode();
        }

        public void onProperties()
        {
            // Shows the details of the song held in the inherited selectedSongItem.
            onSongSelected(selectedSongItem);
        }

        @Override
        public void onDelete()
        {
            // Asks for confirmation first. deleteCallback runs only after the dialog answers.
            onPlaylistSaved(deleteCallback);
        }

        public void onAddToPlaylist() {
            loadSongs();
        }

        public void onShare() {
            // The shared link is built from the video id of selectedPlaylistItem.
            String theUrl = ApiUrls.watchUrl(selectedPlaylistItem.getVideoId());
            showShareChooser(getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), theUrl);
            DialogHelper.hideContextMenu();
        }

    };

    protected BooleanCallback deleteCallback = new BooleanCallback()
    {
        @Override
        public void onBoolean(boolean result)
        {
            long resultAction = -1;
            // sourceType 1 is set when a row menu is opened through albumMoreClickListener.
            if (sourceType == 1)
            {
                if (actionType == 2)
                {
                    // Removes the song from the playlist whose id is in selectedLibraryId.
                    resultAction = MusicDatabase2.getInstance(activity).removeFromPlaylist(selectedLibraryId, selectedPlaylistItem.getVideoId());

                    // update list and notify
                    localSongs.remove(selectedPosition);
                    localAdapter.setSongs(localSongs);
                    localAdapter.notifyDataSetChanged();

                }
                else if (actionType == 0 || actionType == 1 || actionType == 6)
                {
                    // actionType 0, 1 and 6 delete with types 1, 0 and 3. This is the same mapping
                    // the clear-history dialog uses for library types 7, 14 and 12.
                    if (actionType == 0)
                        resultAction = MusicDatabase2.getInstance(activity).deleteVideo(selectedPlaylistItem.getVideoId(), 1);
                    else if (actionType == 1)
                        resultAction = MusicDatabase2.getInstance(activity).deleteVideo(selectedPlaylistItem.getVideoId(), 0);
                    else resultAction = MusicDatabase2.getInstance(activity).deleteVideo(selectedPlaylistItem.getVideoId(), 3);

                    // update list and notify
                    localSongs.remove(selectedPosition);
                    localAdapter.setSongs(localSongs);
                    localAdapter.notifyDataSetChanged();

                    // Updates the header count to the list size after the removal.
                    songCountText.setText("(" + ApiKeys.formatCount(localSongs.size()) + ")");
                }
            }

            // On success the confirm dialog is closed. On failure a different toast is shown and
            // the dialog is left to close itself.
            if (resultAction > -1)
            {
                ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
                DialogHelper.hideConfirm();
            }
            else ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);

            DialogHelper.hideContextMenu();
        }
    };


    // end menu action
    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener()
    {

        public void onLoadMore()
        {
            // Each load-more request starts a new task, because an AsyncTask can run only once.
            new LoadMoreTask().execute();
        }

    };

    private class LoadMoreTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object... params)
        {
            // The raw AsyncTask passes Object arrays, which are cast to the Void types used by the
            // helper methods.
            return loadMore((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            onLoadFinished((Void) result);
        }

        protected Void loadMore(Void... params)
        {
            if (!isCancelled())
            {
                try
                {
                    // Waits the configured delay before fetching. An interruption only cuts the
                    // wait short.
                    Thread.sleep(AppConfig.loadDelayMs);
                }
                catch (InterruptedException e)
                {
                }

                // Only types 11 and 13 fetch another page. Any other type returns with nothing
                // loaded.
                if (libraryType3 == 11)
                {
                    loadedCount = networkSongs.size();
                    fetchNetworkSongs();
                }
                else if (libraryType3 == 13)
                {
                    loadedCount = networkSongs.size();
                    fetchNetworkSongsAlt();
                }

            }

            return null;
        }

        protected void onLoadFinished(Void result)
        {
            // Runs on the main thread after the background step. The list's load-more indicator is
            // ended by the fetch callbacks, not here.
            networkAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled()
        {
            // A cancelled task still ends the load-more indicator, so the list can take another
            // request.
            topListView.onLoadMoreComplete();
        }
    }

    /**
     * Fetches the top songs, merges the new ones into networkSongs and saves the list to the
     * database. Both callbacks end the load-more indicator.
     */
    private void fetchNetworkSongs() {
        DataLoader.loadTopSongs(activity, new ValueCallback() {
            public void onValue(String result) {

                ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);

                ArrayList<Song> loadedSongs = SongParser.parseSongs(result, 1);

                for (Song item : loadedSongs)
                {
                    // Skips songs with a blank title and songs whose id is already in seenIds. For
                    // example, a page holding ids a, b and a already seen adds only b.
                    if (!item.getTitle().trim().equals("") && !seenIds.containsKey(item.getId()))
                    {
                        networkSongs.add(item);
                        seenIds.put(item.getId(), "");
                    }
                }

                showListView(false);
                updateEmptyView();

                // add song to db
                MusicDatabase2.getInstance(activity).insertSongs(networkSongs);

                networkAdapter.notifyDataSetChanged();
                // Ends the load-more indicator so the list can ask for the next page.
                topListView.onLoadMoreComplete();
            }

            // On failure the list keeps what it had, and the empty view is updated.
            public void onValue(int code) {
                updateEmptyView();
                ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                topListView.onLoadMoreComplete();
            }
        });
    }

    /**
     * Merges like fetchNetworkSongs, but does not write the songs to the database.
     */
    private void fetchNetworkSongsAlt() {
        DataLoader.loadTopSongs(activity, new ValueCallback() {
            public void onValue(String result) {

                ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);

                ArrayList<Song> loadedSongs = SongParser.parseSongs(result, 1);

                for (Song item : loadedSongs) {
                    if (!item.getTitle().trim().equals("") && !seenIds.containsKey(item.getId())) {
                        networkSongs.add(item);
                        seenIds.put(item.getId(), "");
                    }
                }

                showListView(false);
                updateEmptyView();
                networkAdapter.notifyDataSetChanged();
                topListView.onLoadMoreComplete();
            }

            public void onValue(int code) {
                updateEmptyView();
                ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                topListView.onLoadMoreComplete();
            }
        });
    }

    private void fetchRegionAlbums() {
        // Read once and kept final so both callbacks use the same region code.
        final String region = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
        DataLoader.loadRegionAlbums(activity, new ValueCallback() {
            public void onValue(String result) {
                ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);

                // Add to database
                ArrayList<Album> parsedAlbums = SongParser.parseAlbums(result);
                ArrayList<RegionAlbum> regionAlbums = new ArrayList<RegionAlbum>();
                ArrayList<Album> newAlbums = new ArrayList<Album>();
                HashMap<String, String> oldAlbums = MusicDatabase2.getInstance(activity).getAlbumIds();
                // Each album's index becomes its position in the region. For example, the third
                // parsed album is stored with position 2.
                for (int i = 0; i < parsedAlbums.size(); i++) {
                    Album album = parsedAlbums.get(i);
                    // Only albums missing from the album table are inserted, but every parsed
                    // album gets a region link.
                    if (!oldAlbums.containsKey(album.getId())) newAlbums.add(album);
                    regionAlbums.add(new RegionAlbum(album.getId(), i, region));
                }

                showListView(false);
                updateEmptyView();

                // The region's old links are cleared before the new ones are inserted, so the
                // links in the database match the latest fetch.
                MusicDatabase2.getInstance(activity).clearRegionAlbums(region);
                MusicDatabase2.getInstance(activity).insertRegionAlbums(regionAlbums);
                MusicDatabase2.getInstance(activity).insertAlbums(newAlbums);

                // Reloads from the database so the list reflects the stored rows rather than the
                // parsed ones.
                loadCachedAlbums(region);
            }

            public void onValue(int code) {
                ToastUtils.showPlaceholderRes(activity, R.string.bxedmy95zx5tzq5nj27mmluvmb9pw_mzm2pgblvde);
                // A failed fetch still shows whatever albums are cached for the region.
                loadCachedAlbums(region);
            }
        });
    }

    private void loadCachedAlbums(String region) {
        // Replaces the albums reference, which is why setAlbums is called in both branches.
        albums = MusicDatabase2.getInstance(activity).getAlbumsByRegion(region);
        // When the region has no albums, the empty view is updated and the load-more indicator is
        // not ended here.
        if (albums.size() == 0) {
            updateEmptyView();
            albumAdapter.setAlbums(albums);
            albumAdapter.notifyDataSetChanged();
        }
        else {
            albumAdapter.setAlbums(albums);
            albumAdapter.notifyDataSetChanged();
            topListView.onLoadMoreComplete();
        }
    }

    private void updateEmptyView()
    {
        // Decides by the albums list, even when the upper list is showing songs.
        if (albums.size() > 0)
        {
            noSongTextView.setVisibility(View.GONE);
            topListView.setVisibility(View.VISIBLE);
        }
        else
        {
            topListView.setVisibility(View.VISIBLE);
            noSongTextView.setText(getString(R.string.b71r70bf344e89ybiexi0jqzzfzv7h5etpgw36j05));
            // With the empty view set, the list shows the text by itself whenever its adapter is
            // empty.
            topListView.setEmptyView(noSongTextView);
        }
    }

    private void showListView(boolean yesTop)
    {
        // Shows the upper list and hides the lower one whatever the argument is.
        topListView.setVisibility(View.VISIBLE);
        songListView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Facebook helper needs the resume event to keep its session state up to date.
        facebookHelper.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {

        // This balances the registration in setupAdaptersAndReceiver, made for each new view. The
        // null check covers a receiver that was never created.
        if (activity != null && localReceiver != null)
        {
            activity.unregisterReceiver(localReceiver);
        }

        super.onDestroyView();

    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                return;
        }
    }
    
    MusicDatabase2 dbHelper = null;
    private View.OnClickListener clearHistoryClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String title = "", message = "";
            // Picks a title and message for the three history types. Any other type opens the
            // dialog with empty strings.
            switch (libraryType3) {
                case 7:
                    title = getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
                    message = getString(R.string.fryans53q81njvwa4u3uk1hxv02g_9tbpuac86s56);
                    break;
    
                case 14:
                    title = getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
                    message = getString(R.string.llnotjyc4687vyl0gd_qt5e88tbqaar8bi9xyvvpd);
                    break;
    
                case 12:
                    title = getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
                    message = getString(R.string.kqf_3fimpz21e28o36qsfrk3k2xlqgyss5lmp7jgu);
                    break;
    
                default:
                    break;
            }
            // clearHistoryConfirmListener runs when the user confirms.
            DialogHelper.showConfirm(activity, title, message, true, clearHistoryConfirmListener);
        }
    };
    
    private DialogInterface.OnClickListener clearHistoryConfirmListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {

            long resultAction = -1;

            // Deletes every song of the matching stored type: 7 maps to 1, 14 to 0 and 12 to 3.
            // Any other type leaves the result at -1, so the failure toast is shown.
            switch (libraryType3) {
                case 7:
                    resultAction = MusicDatabase2.getInstance(activity).deleteByType(1);
                    break;

                case 14:
                    resultAction = MusicDatabase2.getInstance(activity).deleteByType(0);
                    break;

                case 12:
                    resultAction = MusicDatabase2.getInstance(activity).deleteByType(3);
                    break;

                default:
                    break;


            }

            // After a successful delete, the count is set to zero and the shown list is emptied in
            // place.
            if (resultAction > -1) {

                ToastUtils.showCustomToastRes(activity, R.string.jjwa6ymd_vihctbdxi_jah7jnlej8sht7nmxqkany);

                // cap nhat ui
                songCountText.setText("(" + ApiKeys.formatCount(0) + ")");
                localSongs.clear();
                localAdapter.setSongs(localSongs);
                localAdapter.notifyDataSetChanged();

            } else ToastUtils.showCustomToastRes(activity, R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);
        }
    };


    // menu picker

    @Override
    protected void saveCurrentAlbum()
    {
        // Only closes the menu.
        DialogHelper.hideContextMenu();

    }

    @Override
    protected void followAlbum()
    {
        // Only closes the menu.
        DialogHelper.hideContextMenu();
    }

    @Override
    protected void addFromSharedCode() {

        // add via music database
        MusicDatabase2.getInstance(activity).addSharedCode(albumStore.getSharedCode());
        // The menu closes whatever the insert returned.
        DialogHelper.hideContextMenu();

    }

    @Override
    protected void onPlaylistSaved(BooleanCallback input) {
        // Shows a confirm dialog with a checkbox. The given callback receives the boolean result
        // when the user answers.
        DialogHelper.showConfirmWithCheckbox(activity, getString(R.string.bu9zv7flytxoe6zsh10cmg4lqt1b_7gdr34e6knwt), getString(R.string.bxroxyv39lp0_s_849gt4hfr9cn26c9eqo3hju009), input);
    }

}
