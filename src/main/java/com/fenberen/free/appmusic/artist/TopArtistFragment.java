/*
 * Shows a staggered grid of top artists and fills it from a local database and a bundled asset
 * file, or page by page from a network feed, depending on AppConfig.sortMode. When the view is
 * created, setupGrid binds the adapter to this instance's artists list and starts a ListenedTask.
 * Its background step may read the database, and its finish step either starts the network fetch
 * or falls back to the asset file and rewrites the cache. Scrolling to the end calls fetchArtists
 * again; each response is de-duplicated by name through loadedIds, advances offset and refreshes
 * the adapter, while the loading flag keeps scrolling from starting a second fetch while one is
 * pending. Tapping an artist opens its detail list, the per-item button opens an options dialog,
 * and Facebook session handling is forwarded through the lifecycle callbacks.
 */
package com.fenberen.free.appmusic.artist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.api.AssetLoader;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.detail.MainPagerFragment;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.model.Country;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.LifecycleCallback;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.etsy.android.grid.StaggeredGridView;
import com.fenberen.free.appmusic.mygd.grid.adapter.ArtistGridAdapter;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity2;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class TopArtistFragment extends MusicLibraryFragment implements
        OnClickListener, OnScrollListener {

    /**
     * These statics are shared by every instance and outlive the fragment, so the library type
     * persists when the view is recreated. The artist list is each instance's own, like the
     * offset and loadedIds that page it, and also persists when the view is recreated.
     */
    public ArrayList<SongInfo> artists = new ArrayList<SongInfo>();
    /**
     * Overwritten with the top-artist string on every onCreateView and with the tapped artist's
     * name on each item click; being static, the last writer wins for all instances.
     */
    public static String artistTitle = AppConfig.appName;
    /**
     * Defaults to 15 and is replaced in onCreate from the "typeLibSelected" argument; 15 is the
     * type that enables the database read in the scan task, and 18 is the only type the
     * clean-history handlers act on.
     */
    public static int listType = 15;
    /**
     * Reset to 0 by initViewState every time the view is created.
     */
    public static int pageIndex = 0;
    public static String searchText = "";

    private StaggeredGridView gridView;
    private ArtistGridAdapter gridAdapter;
    private ActionBar actionBar7;

    private TextView noSongText;
    private View rootView2;

    private ListenedTask mediaScanTask;
    /**
     * Starts at 3 and is set to 15 right before the options dialog is shown, so the dialog always
     * receives 15 from this fragment.
     */
    public int mode = 3;
    /**
     * Feed offset for the next page request; it is advanced by pageStep only after a successful
     * response, e.g. with a page size of 20 the requests go out at 0, 20, 40.
     */
    int offset = 0;
    int pageStep = AppConfig.pageSize;
    boolean loadFlag = false;
    /**
     * True from the moment onScroll triggers a fetch until a success or final-failure callback (or
     * the scan task's non-network branch) clears it.
     */
    private boolean loading;
    /**
     * Used as a set of artist names already added; the values are always empty strings.
     */
    private HashMap<String, String> loadedIds = new HashMap<String, String>();
    TextView cleanHistoryText;
    TextView historyCountText;
    LinearLayout cleanHistoryLayout;
    protected Bundle savedState = null;
    protected boolean retainState = true;
    MusicDatabase2 cacheStore = null;
    String countryCode = "";

    /**
     * The key "typeLibSelected" written here is the one onCreate reads back, so both must change
     * together.
     */
    public static TopArtistFragment newInstance(int typeLibSelected) {
        TopArtistFragment fragment = new TopArtistFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeLibSelected", typeLibSelected);
        fragment.setArguments(bundle);// must be align with onCreate
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Since listType is static, each fragment created this way resets it for every live
            // instance.
            listType = bundle.getInt("typeLibSelected", 15);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the fragment as visible to the user whenever its state is saved.
        this.setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // activity, facebookHelper, sessionCallback and layoutInflater are inherited fields set up
        // by the superclass.
        artistTitle = activity.getString(R.string.top_artist);
        // init FacebookHelper
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);

        layoutInflater = inflater;
        rootView2 = inflater.inflate(R.layout.k308dijq2tlsv0wmdzs_4pj5wkdw3e1nrgfxny7t3,
                container, false);
        this.noSongText = (TextView) rootView2.findViewById(R.id.noSongTxt);
        this.cleanHistoryText = (TextView) rootView2.findViewById(R.id.cleanHistoryTxt);
        this.cleanHistoryLayout = (LinearLayout) rootView2.findViewById(R.id.cleanHistoryLayout);
        // The clean-history row is hidden again by the scan task's onFinish, so this listener only
        // matters if something makes the row visible.
        this.cleanHistoryLayout.setOnClickListener(cleanHistoryClick);
        this.historyCountText = (TextView) rootView2.findViewById(R.id.numberSongHistoryTxt);
        // init
        countryCode = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
        gridView = (StaggeredGridView) rootView2.findViewById(R.id.artistGridView);
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setFastScrollEnabled(true);
        // The grid shows android.R.id.empty from the layout whenever the adapter has no items.
        gridView.setEmptyView(rootView2.findViewById(android.R.id.empty));
        return rootView2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize
        initViewState();
        setupGrid();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row reaches the end, e.g. first 10 + visible 6 >= total 16;
        // an empty grid (0 >= 0) also triggers it.
        if (!loading && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
            loading = true;
            loadMore();
        }

    }

    private void loadMore() {
        // Only sort mode 0 pages from the network; in other modes this does nothing and loading
        // stays true until the scan task's finish step clears it.
        switch (AppConfig.sortMode) {
            case 0:
                fetchArtists(listType);
                break;

            default:
                break;
        }
    }

    /**
     * Facebook code=================================>
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook helper must receive activity results so share dialogs can report through
        // shareCallback.
        facebookHelper.onActivityResult(requestCode, resultCode, data, shareCallback);
    }

    private void initViewState() {
        initActionBar();
        pageIndex = 0;
    }

    private void initActionBar() {
        actionBar7 = getSherlockActivity().getSupportActionBar();
    }

    private void setupGrid() {
        // The adapter is kept across view recreation so the existing artists list is reused
        // instead of rebuilt.
        if (gridAdapter == null) {
            gridAdapter = new ArtistGridAdapter(activity, artists, null,
                    artistClickListener, 15);
        }
        gridView.setAdapter(gridAdapter);
        // A new scan task is started on every view creation, so each return to this view reloads
        // data.
        this.startMediaScan();
        // Tells the pager that this tab has finished its first setup.
        MainPagerFragment.isTabFourLoaded = true;
    }

    private void startMediaScan() {
        mediaScanTask = new ListenedTask(mediaScanListener);
        mediaScanTask.execute(new String[0]);
    }

    private TaskListener mediaScanListener = new TaskListener() {

        @Override
        public void onStart() {
            Logger.debug(tag, "start scan media");
            DialogHelper.showLoading(activity);
        }

        @Override
        public void onBackground() {

            // get data
            if (listType == 15
                    && AppConfig.sortMode == 1) {
                if (SettingsStore.getInstance(activity).isYoutubeSupport()) {
                    // Reassigns artists to a new list, so the adapter is refreshed in onFinish
                    // with setItems rather than relying on the original reference.
                    artists = MusicDatabase2.getInstance(activity).getArtists("0", countryCode);
                } else {
                    // Without YouTube support the cache for "US" is used regardless of the
                    // configured country.
                    artists = MusicDatabase2.getInstance(activity).getArtists("0", "US");
                }

            }

        }

        @Override
        public void onFinish() {
            // The history controls never apply to the top-artist list, so they are hidden once
            // loading ends.
            cleanHistoryLayout.setVisibility(View.GONE);
            if (AppConfig.sortMode == 0) {
                noSongText.setText(activity
                        .getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
                noSongText.setVisibility(View.VISIBLE);
                // In network mode the no-song text stays visible until updateEmptyView hides it
                // after the first page arrives.
                fetchArtists(listType);
            } else {
                if (artists.size() == 0) {
                    noSongText.setText(activity
                            .getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
                    noSongText.setVisibility(View.VISIBLE);
                    if (SettingsStore.getInstance(activity).isYoutubeSupport() && artists.size() == 0) {
                        // First fallback when the database had nothing: the bundled JSON file
                        // filtered by the current country.
                        artists = AssetLoader.getInstance(activity).loadFromAssets(
                                "data/json_top.txt",
                                countryCode);
                    }

                    // Second fallback: if the country yields nothing, the "US" cache is cleared
                    // and refilled from the asset file so later starts can read it from the
                    // database.
                    if (artists.size() == 0) {
                        MusicDatabase2.getInstance(activity).clearArtists("US");
                        artists = AssetLoader.getInstance(activity).loadFromAssets(
                                "data/json_top.txt", "US");
                        MusicDatabase2.getInstance(activity).saveArtists(
                                artists);
                    } else {
                        // clear previous cache
                        MusicDatabase2.getInstance(activity).clearArtists(countryCode);
                        MusicDatabase2.getInstance(activity).saveArtists(artists);
                    }
                }

                showGrid(false);
                updateEmptyView();
                gridAdapter.setItems(artists);
                gridAdapter.notifyDataSetChanged();
                loading = false;
            }
            // Runs in both branches so the loading dialog shown in onStart is always dismissed,
            // even while a network fetch is still pending.
            DialogHelper.hideLoading();
        }

    };

    private OnClickListener cleanHistoryClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String title = "", mess = "";
            // Only list type 18 has a title and message; any other type opens the confirmation
            // with empty strings.
            switch (listType) {
                case 18:
                    title = activity.getString(R.string.mle1wubb6uqpsf5ve6pffcgf10xxhs37_p767iipz);
                    mess = activity.getString(R.string.ufb1uxg0b4atyhs1sna_he923jsw7zkxt8mbtdjz8);
                    break;

                default:
                    break;
            }
            DialogHelper.showConfirm(activity, title,
                    mess, true, cleanHistoryDialog);
        }
    };

    private DialogInterface.OnClickListener cleanHistoryDialog = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Stays -1 for every list type except 18, so confirming on another type always ends in
            // the failure toast.
            long result = -1;
            switch (listType) {
                case 18:
                    result = MusicDatabase2.getInstance(activity)
                            .clearFollowedArtists();
                    break;
                default:
                    break;
            }

            // The toast shows only on a negative result; a successful clear gives no feedback
            // here.
            if (result <= -1) {
                ToastUtils.showCustomToastRes(activity, R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);
            }

        }

    };

    private AdapterView.OnItemClickListener noopItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight onto the artists list, which the adapter was given.
            SongInfo artist = artists.get(position);
            selectedValue = artist.getChannelId();
            artistTitle = artist.getName();
            headerTitle = artistTitle;
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame,
                            MusicDetailActivity2.MusicListFragment.newInstance(15, selectedValue), "detail")
                    .addToBackStack(null).commit();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The Facebook helper needs onPause and onResume forwarded to keep its session state in
        // step with the fragment.
        facebookHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        facebookHelper.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
           
        }// end switch

    }

    private OnClickListener artistClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is a comma-separated string whose second field is the list position, e.g.
            // "x,3" selects artists.get(3); a tag with no comma throws on the index.
            String[] tagData = ((String) view.getTag()).split(",");
            // selectedPosition and selectedArtist are inherited fields that the dialog callbacks
            // below read after the user picks an option.
            selectedPosition = Integer.valueOf(tagData[1]);
            mode = 15;
            selectedArtist = artists.get(selectedPosition);
            DialogHelper
                    .showSubscribeOptions(activity, selectedArtist.getName(),
                            mode,
                            actionListener);
        }
    };

    /**
     * The rows of the options dialog: properties subscribes, share shares the channel link,
     * delete asks for confirmation, and subscribe saves.
     */
    private LifecycleCallback actionListener = new LifecycleCallback() {
        @Override
        public void onProperties() {
            subscribeArtist(selectedArtist);
        }

        @Override
        public void onShare() {
            // Shares the channel link built from the selected artist's channel id, then closes the
            // context menu.
            String textShare = ApiUrls.channelUrl(selectedArtist.getChannelId());
            showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk),
                    textShare);
            DialogHelper.hideContextMenu();
        }

        @Override
        public void onDelete() {
            showConfirmDialog(resultListener);
        }

        @Override
        public void onSubscribe() {
            saveCurrentPlaylist();
        }
    };

    protected BooleanCallback resultListener = new BooleanCallback() {

        @Override
        public void onBoolean(boolean isPassed) {
            // Closes the context menu whatever the confirmation answer was.
            DialogHelper.hideContextMenu();
        }
    };

    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        // Starts LoadArtistsTask, which pauses before fetching the next page.
        @Override
        public void onLoadMore() {
            // Do the work to load more items at the end of list
            new LoadArtistsTask().execute();
        }
    };

    private class LoadArtistsTask extends AsyncTask<Void, String, Void> {
        protected Void doInBackground(Void... empty) {
            if (!isCancelled()) {
                try {
                    // This waits loadDelayMs before fetching the next page. Fetching happens only
                    // in sort mode 0.
                    Thread.sleep(AppConfig.loadDelayMs);
                } catch (InterruptedException e) {
                }
                switch (AppConfig.sortMode) {
                    case 0:
                        // fetchArtists is called here from the background thread, unlike the
                        // onScroll path, which calls it on the UI thread.
                        fetchArtists(listType);
                        break;

                    default:
                        break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        protected void onCancelled() {
        }
    }

    /**
     * Counts 400 responses across all fetches of this instance; it is never reset here, so at most
     * three fallback retries happen over the fragment's life.
     */
    private int retryCount = 0;

    private void fetchArtists(int listType) {
        switch (listType) {
            default:
                // The current offset selects the page; the callback below either appends the page
                // or handles an error status.
                DataLoader.loadMusicianFeed(activity, listType, offset,
                        new ValueCallback() {
                            @Override
                            public void onValue(String response) {
                                ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                                ArrayList<SongInfo> parsed = SongParser
                                        .parseArtists(response);

                                // Items with a blank title are skipped. So are items whose key was
                                // already seen, which keeps overlapping pages from adding the same
                                // artist twice. loadedIds and artists both live on the instance.
                                for (SongInfo artist : parsed) {
                                    if (artist.getName().trim()
                                            .equals("")
                                            || loadedIds.containsKey(artist
                                                    .getName())) {
                                        continue;
                                    }
                                    artists.add(artist);
                                    loadedIds.put(artist.getName(), "");
                                }

                                // The offset advances even when every item in the page was skipped
                                // as blank or already seen.
                                offset += pageStep;
                                showGrid(false);
                                updateEmptyView();
                                gridAdapter.setItems(artists);
                                gridAdapter
                                        .notifyDataSetChanged();
                                loading = false;
                            }

                            @Override
                            public void onValue(int status) {
                                // A 400 response is taken to mean the country has no results, so
                                // the country is switched to the United States, saved, and the
                                // fetch repeated with the static listType; loading stays true
                                // across the retry.
                                if (retryCount < 3 && status == 400) {
                                    retryCount++;
                                    ToastUtils.showCustomToastRes(activity, R.string.message_there_is_no_song_found_change_to_world);
                                    Country country = new Country("US",
                                            "United States", "English", "", true);
                                    SettingsStore.getInstance(activity).saveCountryYoutube(country);
                                    fetchArtists(TopArtistFragment.listType);
                                } else {
                                    // On a final failure loading is cleared so that the next
                                    // scroll to the end can try again.
                                    updateEmptyView();
                                    ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                                    loading = false;
                                }
                            }
                        });
                break;
        }
    }

    private void updateEmptyView() {
        // With items, the message is hidden; with none, only its text changes, so it stays visible
        // only if an earlier step made it visible.
        if (artists.size() > 0) {
            noSongText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            noSongText.setText(activity
                    .getString(R.string.gn2ex1a7dksmnnc34s9hcx31591ibn4vs994jjdii));
        }
    }

    /**
     * The argument is ignored; the grid is always made visible.
     */
    private void showGrid(boolean showList) {
        gridView.setVisibility(View.VISIBLE);
    }
}
