/*
 * Shows a paged list of popular videos fetched through DataLoader, and lets the user play one or
 * act on it through a context dialog. When the view is created, the static paging values are
 * reset, the adapter is attached and a ListenedTask starts; its listener shows a loading dialog
 * and, for library type 11, requests the first page. Each response is parsed by SongParser, and
 * new songs are appended, duplicates being dropped through songIds. The page token and offset then
 * advance, and the list and SharedCache are refreshed. Scrolling to the bottom starts
 * LoadSongsTask, which waits and then requests the next page. Several fields are static, so every
 * instance of the fragment shares them.
 */
package com.fenberen.free.appmusic.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongListAdapter;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.detail.MainPagerFragment;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.myactivities.SharedCache;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;

public class TopMusicTubeFragment extends MusicLibraryFragment implements View.OnClickListener {
    /**
     * Backing list of the adapter: the same object is handed to SongListAdapter, changed in place
     * and then shown through notifyDataSetChanged. It is also copied into
     * SharedCache.otherPlaylists.
     */
    private ArrayList<Song2> songs = new ArrayList<Song2>();
    private SongListAdapter songAdapter = null;
    private ListenedTask mediaScanTask;
    /**
     * Passed to DialogHelper.showHistoryOptions; the more-button handler sets it to 3 for library
     * types 11 and 13.
     */
    public int displayType = 3;
    /**
     * Chooses the behaviour: 11 pages through popular videos, 13 calls reloadSongs, and 7, 12 and
     * 14 choose which history the clean dialog deletes. Being static, it is overwritten for all
     * instances by the newest onCreate that has arguments.
     */
    public static int libraryType4 = 11;
    /**
     * Used as a set of song ids with empty-string values, so a song that comes back on a later
     * page is not added twice.
     */
    private HashMap<String, String> songIds = new HashMap<String, String>();
    private LoadMoreListView songListView;
    private TextView noSongTextView;
    /**
     * Replaced with a string resource in onCreateView, so this initial value only holds until a
     * view is created.
     */
    public static String sourceName = "TopMusicTube";
    public static int playlistKind = 3;
    public static int startIndex = 0;
    public static String keyword = "";
    public static String category = "0";
    private ArrayList<Playlist> playlistItems2 = new ArrayList<Playlist>();
    /**
     * Empty for the first request, then replaced after each page with the token parsed from that
     * response.
     */
    private String nextPageToken = "";
    private ActionBar supportActionBar;

    /**
     * Stores the library type under "typeLibSelected"; onCreate reads it back under the same key.
     */
    public static TopMusicTubeFragment newInstance(int typeLibSelected) {
        TopMusicTubeFragment fragment = new TopMusicTubeFragment();
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeLibSelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives 11. When there are no arguments at all, the static value left by
            // an earlier instance stays.
            libraryType4 = args.getInt("typeLibSelected", 11);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // onResume and onActivityResult forward to facebookHelper, so it is created here, together
        // with the view.
        sourceName = activity.getString(R.string.ja3whde4vlhb1fpeqpx9rch8o2zwzs79ysij08qp3);
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);
        layoutInflater = inflater;
        /** Get the layout */
        View layout = inflater.inflate(R.layout.y_xmhlbftyp3yb9jbdi8z_rxbmn6z9eu3e9_sncl2,
                container, false);
        //empty
        noSongTextView = (TextView) layout.findViewById(R.id.noSongTxt);
        noSongTextView.setText(activity.getString(R.string.there_is_no_video));

        //clean history
        cleanHistoryText = (TextView) layout.findViewById(R.id.cleanHistoryTxt);
        cleanHistoryLayout = (LinearLayout) layout.findViewById(R.id.cleanHistoryLayout);
        // A tap on the clean-history bar opens the confirm dialog built by
        // cleanHistoryClickListener.
        cleanHistoryLayout.setOnClickListener(cleanHistoryClickListener);
        historyCountText = (TextView) layout.findViewById(R.id.numberSongHistoryTxt);

        songListView = (LoadMoreListView) layout.findViewById(R.id.songYoutubeTopListView);
        songListView.setOnItemClickListener(itemClickListener);
        songListView.setFastScrollEnabled(true);
        // Reaching the bottom of the list fires loadMoreListener, which starts a LoadSongsTask.
        songListView.setOnLoadMoreListener(loadMoreListener);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the static paging and category values before the adapter exists and the scan
        // starts. Item clicks pass playlistKind and category straight to playSongList.
        saveAndRefreshPlaylist();
        setupAdapter();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data, shareCallback);
    }

    /**
     * Restores the static paging values that another instance may have changed: start index 0,
     * category "0", and playlist kind 5 in place of the field's initial 3.
     */
    private void saveAndRefreshPlaylist() {
        initActionBar();
        startIndex = 0;
        category = "0";
        playlistKind = 5;
    }

    private void initActionBar() {

        supportActionBar = getSherlockActivity().getSupportActionBar();


    }

    private void setupAdapter() {
        // The adapter gets this fragment's songs list and moreClickListener, so the more button of
        // each row reaches the context dialog below.
        songAdapter = new SongListAdapter(activity, songs, null, moreClickListener, libraryType4);
        songListView.setAdapter(songAdapter);
        startMediaScan();

        // Records in MainPagerFragment that this tab has been loaded.
        MainPagerFragment.isTabTwoLoaded = true;
    }

    private void startMediaScan() {

        // A new task is made on every call, because an AsyncTask instance can be executed only
        // once.
        mediaScanTask = new ListenedTask(mediaScanListener);
        // The listener does the work. onStart shows the loading dialog and onFinish starts the
        // first page load.
        mediaScanTask.execute(new String[0]);
    }

    @Override
    public void onPause() {
        super.onPause();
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

    TextView cleanHistoryText;
    LinearLayout cleanHistoryLayout;
    TextView historyCountText;

    /**
     * Listens for user interaction
     */
    @Override
    public void onClick(View v) {

        // Every view id reaches the default branch, so clicks routed here do nothing.
        switch (v.getId()) {
            default:
                return;
        }

    }

    /**
     * Started on each load-more event. loadNextPage only issues the request; its callback fills
     * the list. onPostExecute then refreshes the adapter.
     */
    private class LoadSongsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {
            // Sleeps AppConfig.loadDelayMs before loading. An interrupt cuts the sleep short, but
            // loading still goes ahead.
            if (!isCancelled()) {
                //delay
                try {
                    Thread.sleep(AppConfig.loadDelayMs);
                } catch (InterruptedException e) {
                }

                // Type 11 requests the next page and type 13 calls reloadSongs. Any other type
                // loads nothing, and onPostExecute only refreshes the adapter.
                if (libraryType4 == 11) {

                    loadNextPage();
                } else if (libraryType4 == 13) {


                    reloadSongs();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            songAdapter.notifyDataSetChanged();

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {

            // Clears the list's loading state, so a later scroll to the bottom can fire load-more
            // again.
            songListView.onLoadMoreComplete();   // Notify end of loading
        }
    }

    /**
     * Offset sent with each request. onFinish first sets it to songs.size(), and each page then
     * adds pageStep: with a page size of 20 and an empty list it goes 0, 20, 40.
     */
    int currentOffset = 0;
    int pageStep = AppConfig.pageSize;
    boolean loading = false;
    private void loadNextPage() {

        // The String overload of onValue receives the response text. The int overload leaves
        // songs, token and offset unchanged, shows a toast and ends the loading indicator.
        DataLoader.loadPopularVideos(activity,  currentOffset, nextPageToken, new ValueCallback() {
            @Override
            public void onValue(String param) {

                // Parsed from the same response before the videos, so the next call asks for the
                // page after this one.
                nextPageToken = SongParser.parseNextPageToken(param);
                for (Song2 song : SongParser.parseVideos(param)) {
                    // Titles that are empty or only whitespace are skipped, and so are ids already
                    // in songIds.
                    if (!song.getTitle().trim().equals("")) {
                        // Reject duplicates
                        if(!songIds.containsKey(song.getId()))
                        {
                            songs.add(song);
                            songIds.put(song.getId(), "");
                        }
                    }
                }
                // The offset grows by the full step even when songs were skipped: if 3 of 20 were
                // duplicates, songs grows by 17 while the offset still grows by 20.
                currentOffset += pageStep;
                updateLoadingState(false);
                updateEmptyState();
                songAdapter.notifyDataSetChanged();
                // Lets the list fire load-more again on the next scroll to the bottom.
                songListView.onLoadMoreComplete();   // Notify end of loading
            }

            @Override
            public void onValue(int numberPage) {
                updateEmptyState();
                ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                songListView.onLoadMoreComplete();   // Notify end of loading



            }
        });
    }

    private void reloadSongs() {

    }

    /**
     * With songs present, the empty text is hidden and, for types 11 and 13, SharedCache is
     * rebuilt from songs and songIds. With no songs, the list gets noSongTextView as its empty
     * view, so the list shows that text.
     */
    private void updateEmptyState() {
        if (songs.size() > 0) {
            noSongTextView.setVisibility(View.GONE);
            songListView.setVisibility(View.VISIBLE);

            if (libraryType4 == 11 || libraryType4 == 13) {
                // Both caches are cleared before refilling, so they mirror the current list
                // instead of adding to older entries.
                SharedCache.otherPlaylists.clear();
                SharedCache.settings.clear();
                for (Song2 check : songs) {
                    SharedCache.otherPlaylists.add(check);
                }
                // Takes a copy of songIds, so ids added later reach the cache only on the next
                // call.
                SharedCache.settings = new HashMap<>(songIds);
            }
        } else {

            songListView.setVisibility(View.VISIBLE);
            noSongTextView.setText(getString(R.string.there_is_no_video));
            songListView.setEmptyView(noSongTextView);

        }
    }

    /**
     * Hides the list and then shows it again only for types 11 and 13; for any other type it stays
     * hidden.
     */
    private void updateLoadingState(boolean showLoading) {
        hideSongList();
        if (libraryType4 == 11 || libraryType4 == 13) {
            songListView.setVisibility(View.VISIBLE);
        }
    }

    private void hideSongList() {
        songListView.setVisibility(View.GONE);

    }

    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Listens for user song list click
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The current songs are cached before playback starts, and position indexes into that
            // same list.
            replacePlaylistCache(songs);
            playSongList(libraryType4, sourceName, category, position, playlistKind);
            // Sends the same action string through both inherited broadcast helpers.
            broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
            broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
        }
    };

    /**
     * Listens for user menu click
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The row tag holds comma-separated values with the position in the second field: a
            // tag of "x,4" selects position 4. A tag without a comma makes segments[1] throw
            // ArrayIndexOutOfBoundsException.
            String tag = (String) v.getTag();
            String[] segments = tag.split(",");
            selectedPosition = Integer.valueOf(segments[1]);

            sourceType = 2;

            // Types 11 and 13 take the tapped song. Any other type leaves selectedPlaylistItem as
            // it was before the tap.
            switch (libraryType4) {
                case 11:
                    displayType = 3;
                    selectedPlaylistItem = songs.get(selectedPosition);
                    break;

                case 13:
                    displayType = 3;
                    selectedPlaylistItem = songs.get(selectedPosition);
                    break;


            }
            subType = 11;

            // The dialog's choices come back through songActionListener, which acts on
            // selectedPlaylistItem.
            DialogHelper.showHistoryOptions(activity, selectedPlaylistItem.getTitle(), displayType, songActionListener);

        }

    };
    private int scrollPosition = 0;
    /**
     * Sends each dialog choice to a handler inherited from MusicLibraryFragment. onDelete passes
     * dialogListener so that the result is reported here.
     */
    private SongActionListener songActionListener = new SongActionListener() {
        @Override
        public void onFavorite() {
            saveCurrentAlbum();
        }


        @Override
        public void onMarkReview() {
            followAlbum();
        }

        @Override
        public void onFollowing() {
            addFromSharedCode();
        }

        @Override
        public void onProperties() {
            shareSelectedPlaylist(selectedPlaylistItem);
        }

        @Override
        public void onDelete() {
            onPlaylistSaved(dialogListener);
        }

        @Override
        public void onAddToPlaylist() {

            loadSongs();
        }


        @Override
        public void onShare() {
            // The share link is built from the id of the selected song.
            String playlistUrl = ApiUrls.watchUrl(selectedPlaylistItem.getId());

            showShareChooser(getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), playlistUrl);

            // The context menu is closed after the share chooser opens.
            DialogHelper.hideContextMenu();

        }
    };
    protected BooleanCallback dialogListener = new BooleanCallback() {
        @Override
        public void onBoolean(boolean value) {

            long id = -1;
            if (id > -1) {

                ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
                DialogHelper.hideConfirm();

            } else {
                ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
            }

            // The context menu is closed in both branches.
            DialogHelper.hideContextMenu();
        }
    };
    /**
     * Load more song lists when scrolled to bottom
     */
    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Each load-more event starts a new task, since a finished AsyncTask cannot run again.
            new LoadSongsTask().execute();
        }
    };

    protected Bundle savedState = null;
    protected boolean userVisible = true;
    MusicDatabase2 historyManager = null;
    /**
     * Clean history
     */
    private View.OnClickListener cleanHistoryClickListener = new View.OnClickListener() {
        // Types 7, 12 and 14 each pick their own title and message. Any other type shows the
        // dialog with empty strings, and confirming it deletes nothing.
        @Override
        public void onClick(View v) {
            String title = "";
            String message = "";
            switch (libraryType4) {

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
            DialogHelper.showConfirm(activity, title, message, true, cleanConfirmListener);

        }
    };
    /**
     * Delete when confirmed
     */
    private DialogInterface.OnClickListener cleanConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            long id = -1;
            // Maps the library type to the argument of deleteByType: 7 gives 1, 12 gives 3 and 14
            // gives 0. Other types keep id at -1 and get the second toast.
            switch (libraryType4) {


                case 7:
                    id = MusicDatabase2.getInstance(activity).deleteByType(1);
                    break;
                case 12:
                    id = MusicDatabase2.getInstance(activity).deleteByType(3);
                    break;
                case 14:
                    id = MusicDatabase2.getInstance(activity).deleteByType(0);
                    break;
            }
            // Any non-negative result counts as done, and the history count label is reset to the
            // formatted zero inside parentheses.
            if (id > -1) {
                ToastUtils.showCustomToastRes(activity, R.string.jjwa6ymd_vihctbdxi_jah7jnlej8sht7nmxqkany);
                historyCountText.setText("(" + ApiKeys.formatCount(0) + ")");
            } else {
                ToastUtils.showCustomToastRes(activity, R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);
            }
        }
    };
    /**
     * Listens for media scan task events
     */
    private TaskListener mediaScanListener = new TaskListener() {
        @Override
        public void onStart() {
            Logger.log(tag, "start scan media");

            // The loading dialog stays open until the end of onFinish.
            DialogHelper.showLoading(activity);
        }

        @Override
        public void onBackground() {

            // Every library type reaches the default branch, so the background step does no work.
            switch (libraryType4) {
                default:
                    return;
            }

        }

        @Override
        public void onFinish() {
            // The clean-history bar is hidden for every library type.
            cleanHistoryLayout.setVisibility(View.GONE);

            if (libraryType4 == 11) {
                updateLoadingState(false);
                // With an empty list this starts paging at 0; a list that already holds songs
                // continues from its size.
                currentOffset = songs.size();
                // This text shows while the first page loads; updateEmptyState hides it once songs
                // arrive.
                noSongTextView.setText(activity.getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
                noSongTextView.setVisibility(View.VISIBLE);
                loadNextPage();


            } else {
                if (libraryType4 != 7
                        && libraryType4 != 14
                        && libraryType4 != 12
                        && libraryType4 != 0) {


                }
            }


            // Runs right after loadNextPage returns, for every library type.
            DialogHelper.hideLoading();

        }


    };


}
