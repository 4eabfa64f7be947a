/*
 * Shows two song lists backed by Song2 lists, a plain one and a load-more list, with
 * SongListAdapter rows whose type comes from the static typeLibSelected. The lists are filled by a
 * ListenedTask reporting to taskListener and reloaded on each matching broadcast. Static paging
 * state (offset, sourceId, pageLimit) is reset for every new view before the first load. The base
 * class's context-menu hooks are overridden here. Two of them store the selected item in
 * MusicDatabase2 under mark code 1 or 3, one fetches a channel through DataLoader and saves the
 * parsed SongInfo, and the last shows a confirmation dialog with a checkbox.
 */
package com.fenberen.free.appmusic.detail;

import android.content.Intent;
import android.content.IntentFilter;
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
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.MusicReceiver;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongListAdapter;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;

import java.util.ArrayList;

public class SongHistoryFragment extends MusicLibraryFragment implements
        android.view.View.OnClickListener {

    private TextView noSongText;

    private ListView songYoutubeList;
    private LoadMoreListView songYoutubeTopList;

    private ArrayList<Song2> youtubeSongs = new ArrayList<Song2>();
    private ArrayList<Song2> topSongs = new ArrayList<Song2>();
	private SongListAdapter topAdapter;
	private SongListAdapter youtubeAdapter;
    TextView cleanHistoryText, numberSongHistoryText;
    LinearLayout cleanHistoryLayout;
    private AdapterView.OnItemClickListener itemClickListener;
    private LoadMoreListView.OnLoadMoreListener loadMoreListener;
    private View.OnClickListener adapterClickListener;

    //region ----Variable----
    public static String sourceId = "0";
    public static String sourceName = "TopMusicTube";

    private TaskListener taskListener;

    /**
     * Written by this class's onCreate (default 11) and by ArtistFragment's onCreate (default 8),
     * so it holds whichever ran last. For example, if an ArtistFragment is created with no key
     * after this fragment, the value becomes 8 before setupAdapters reads it.
     */
    public static int typeLibSelected = 0;

    /**
     * Starts at 3, but resetDefaults sets it to 5 before any adapter is built, so 3 only holds
     * until the first view exists.
     */
    public static int pageLimit = 3;

    public static int offset = 0;
    public static String searchQuery = "";
    private MusicReceiver updateReceiver;
    private ListenedTask loadTask;
    private View.OnClickListener cleanHistoryListener;
    private ActionBar supportActionBar;
    //endregion


    public SongHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A null bundle leaves the shared value as it was.
            typeLibSelected = bundle.getInt("typeLibSelected", 11);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A new helper is made for each view. This class forwards only onActivityResult and
        // onResume to it.
        this.facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        this.facebookHelper.onCreate(savedInstanceState);
        this.layoutInflater = inflater;

        View contentView = inflater.inflate(R.layout.y_xmhlbftyp3yb9jbdi8z_rxbmn6z9eu3e9_sncl2, container, false);

        noSongText = (TextView)contentView.findViewById(R.id.noSongTxt);

        cleanHistoryText = (TextView)contentView.findViewById(R.id.cleanHistoryTxt);
        cleanHistoryLayout = (LinearLayout)contentView.findViewById(R.id.cleanHistoryLayout);
        cleanHistoryLayout.setOnClickListener(cleanHistoryListener);
        numberSongHistoryText = (TextView)contentView.findViewById(R.id.numberSongHistoryTxt);
        songYoutubeList = (ListView) contentView.findViewById(R.id.songYoutubeListView);
        // The same listener instance handles item clicks on both lists.
        songYoutubeList.setOnItemClickListener(itemClickListener);

        songYoutubeTopList = (LoadMoreListView) contentView.findViewById(R.id.songYoutubeTopListView);
        songYoutubeTopList.setOnItemClickListener(itemClickListener);
        // Only the top list can request more items.
        songYoutubeTopList.setOnLoadMoreListener(loadMoreListener);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The statics are reset before setupAdapters starts the first load, so that load runs with
        // offset 0.
        resetDefaults();
        setupAdapters();

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data, shareCallback);
    }

    private void resetDefaults() {
        loadActionBar();
        // Set default data local
        offset = 0;
        // These fields are static, so the reset also affects every other reader of them.
        sourceId = "0";
        pageLimit = 5;

    }

    private void loadActionBar() {
        supportActionBar = getSherlockActivity().getSupportActionBar();
    }

    //region ----ACTION: Set Up Adapters----
    private void setupAdapters() {
        // typeLibSelected is read once here, so later changes to the static do not affect adapters
        // that already exist.
        youtubeAdapter = new SongListAdapter(activity, youtubeSongs, null, adapterClickListener, typeLibSelected);
        songYoutubeList.setAdapter(youtubeAdapter);

        topAdapter = new SongListAdapter(activity, topSongs, null, adapterClickListener, typeLibSelected);
        songYoutubeTopList.setAdapter(topAdapter);
        // Starts loading right away. Each later reloadQueue call replaces loadTask with a fresh
        // task.
        reloadQueue();

        // Whatever the broadcast value, the receiver reloads both lists.
        updateReceiver = new MusicReceiver( new DisplayAdsListener(){
            @Override
            public void onDisplayAdsValue(String value) {
                Logger.log("update queue");
                reloadQueue();
            }
        });

        if (activity != null) {
            try {
                // A failed registration is retried once after unregistering, and a toast is shown
                // if the retry also fails.
                activity.registerReceiver(updateReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_STATUS_SONG_PLAYING_APPMUSIC"));
            } catch (Exception e) {
                try {
                    activity.unregisterReceiver(updateReceiver);
                    activity.registerReceiver(updateReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_STATUS_SONG_PLAYING_APPMUSIC"));
                } catch (Exception ex) {
                    ToastUtils.showCustomToast(activity, "UnregisterReceiver fail");
                }

            }
        }

    }
    //endregion

    private void reloadQueue(){
        loadTask = new ListenedTask(
                taskListener);
        // Results arrive through taskListener, which is captured when the task is constructed.
        loadTask.execute();

    }

    //region ----ACTIVITY LIFECYCLE: PAUSED----
    //
    @Override
    public void onPause() {
        super.onPause();
    }

    //endregion

    //region ----ACTIVITY LIFECYCLE: RESUME----
    //
    @Override
    public void onResume() {
        super.onResume();
        facebookHelper.onResume();
    }

    //endregion


    @Override
    public void onDestroy() {

        // updateReceiver is null when no view was ever created or onDestroyView released it.
        if (activity != null && updateReceiver != null) {
            activity.unregisterReceiver(updateReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The view's receiver goes with it: setupAdapters registers a new one for each new view.
        if (activity != null && updateReceiver != null) {
            activity.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        // No id has a case, so clicks are ignored.
        switch (v.getId()) {

            default:
                break;
        }

    }

    @Override
    protected void saveCurrentAlbum() {
        // Saves with list code 1 (followAlbum uses 3); insertPlaylist returning -1 selects the second
        // toast.
        if (selectedPlaylistItem != null) {
            // The mark code is written onto the selected item itself before the insert. When no
            // item is selected, nothing is stored and only the menu is closed.
            selectedPlaylistItem.setMarkWatch(1);
            long result = MusicDatabase2.getInstance(activity).insertVideo(selectedPlaylistItem);
            if (result != -1) {
                ToastUtils.showCustomToastRes(activity, R.string.d52xkzfvb6i4dbym0ycg8j7is3ehzpjmy6tsx3ure);

            } else {
                ToastUtils.showCustomToastRes(activity, R.string.ebbxasfuys71itolgpac7z25yjslem8ll20auj6mo);

            }
        }
        // Runs whether or not an item was selected.
        DialogHelper.hideContextMenu();

    }

    @Override
    protected void followAlbum() {
        if (selectedPlaylistItem != null) {
            // Same flow as saveCurrentAlbum, but the stored list code is 3.
            selectedPlaylistItem.setMarkWatch(3);
            // The item keeps mark code 3 after the call, replacing any code it had before.
            long result = MusicDatabase2.getInstance(activity).insertVideo(selectedPlaylistItem);

            if (result != -1) {
                ToastUtils.showCustomToastRes(activity, R.string.wrs05vtkmy6w5am148f_x8m6ooy29rr9usmcxkxoi);
            } else {
                ToastUtils.showCustomToastRes(activity, R.string.h7fqyzfk9ej0brauw53kgwkymz1ofh0dyhod8smsk);
            }
        }
        DialogHelper.hideContextMenu();
    }

    @Override
    protected void addFromSharedCode() {
        // Unlike the two methods above, there is no null check, so selectedPlaylistItem and its
        // channel id must both be non-null here.
        String shareCode = selectedPlaylistItem.getYoutubeChannelId();
        // The prefixed code is built even when the link is chosen instead.
        String prefixedCode = AppConfig.channelPrefix + shareCode;
        // Without a share code the item's link is used instead
        String query = shareCode.equalsIgnoreCase("") ? selectedPlaylistItem.getLink() : prefixedCode;
        // The menu is hidden as soon as loadChannel returns, whichever callback runs.
        DataLoader.loadChannel(activity, new ValueCallback() {
            @Override
            public void onValue(String categoryStr) {
                // The raw string from the loader is parsed into a SongInfo before anything is
                // stored.
                SongInfo categorySelect = SongParser
                        .parseSongInfo(categoryStr);
                // A parsed category with an empty id is dropped with no insert and no message;
                // getArtistId must not return null.
                if (!categorySelect.getArtistId().equalsIgnoreCase("")) {
                    // Type 0 is set on the parsed item right before it is inserted.
                    categorySelect.setType(0);
                    long result = MusicDatabase2.getInstance(activity).insertSongInfo(categorySelect);
                    // The insert result is passed along with two messages, and the second of them
                    // is also the one the error callback shows.
                    ToastUtils.showToastByCondition(activity, result,
                            activity.getString(R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4),
                            activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));

                }
            }

            @Override
            public void onValue(int errorCode) {
                // The error code is ignored, and the same failure message is always shown.
                ToastUtils.showPlaceholder(activity, activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
            }
        }, query);

        // This runs right after the load is requested, whether or not a callback has run yet.
        DialogHelper.hideContextMenu();
    }

    @Override
    protected void onPlaylistSaved(final BooleanCallback value) {
        // The title and message come from resources, and the callback is passed straight to the
        // dialog helper without any other handling here.
        DialogHelper.showConfirmWithCheckbox(activity,
                getString(R.string.bu9zv7flytxoe6zsh10cmg4lqt1b_7gdr34e6knwt),
                getString(R.string.bxroxyv39lp0_s_849gt4hfr9cn26c9eqo3hju009), value);
    }
}
