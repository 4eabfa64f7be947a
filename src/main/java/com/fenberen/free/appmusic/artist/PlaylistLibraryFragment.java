/*
 * Shows the user's type-5 playlists in a staggered grid and lets the user create, open and act on
 * them. onCreateView inflates the layout and wires the add row and the grid's item click.
 * onViewCreated then builds the adapter over customPlaylists, registers a receiver that reloads on
 * playlist-update broadcasts, and starts the load task. playlistLoadListener reads every playlist
 * from MusicDatabase2 in onBackground, splits the list by type, and gives the custom list to the
 * adapter in onFinish; on a first run the sync task inserts two sample playlists and sets the scan
 * flag. The click listeners write the inherited selection fields (userSession, selectedValue,
 * sortMode and others) before they open a dialog, fragment or activity.
 */
package com.fenberen.free.appmusic.artist;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.PlaylistReceiver;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.callbacks.ControlListener;
import com.fenberen.free.appmusic.callbacks.Marker;
import com.fenberen.free.appmusic.callbacks.MoreMenuListener;
import com.fenberen.free.appmusic.callbacks.TextIndexCallback;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.myactivities.SongListActivity;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity3.YoutubeSongsFragment;
import com.etsy.android.grid.StaggeredGridView;
import com.fenberen.free.appmusic.mygd.grid.adapter.PlaylistGridAdapter;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;

import java.util.ArrayList;

public class PlaylistLibraryFragment extends MusicLibraryFragment implements OnClickListener, OnScrollListener {
    /**
     * Static, so all instances share one value; each onCreate that has arguments overwrites it,
     * and a Bundle without the key yields 2, the same as the initial value.
     */
    public static int libTypeSelected = 2;

    public PlaylistLibraryFragment() {
    }

    /**
     * Stores typeVal under "typeLibSelected", the key onCreate reads back, so the value survives
     * when the fragment is recreated from its arguments.
     */
    public static PlaylistLibraryFragment newInstance(int typeVal) {
        PlaylistLibraryFragment fragment = new PlaylistLibraryFragment();
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeVal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            libTypeSelected = b.getInt("typeLibSelected", 2);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Triggers once the last visible row reaches the end, e.g. first 8 + 12 visible = 20 >= 20
        // total; the loading flag blocks repeat calls until playlistLoadListener.onFinish clears
        // it.
        if (!loading) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                loading = true;
                loadMore();
            }
        }
    }

    private boolean loading;

    private void loadMore() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // facebookHelper is only assigned in onCreateView, so this forwarding relies on the view
        // having been created before any result arrives.
        facebookHelper.onActivityResult(requestCode, resultCode, data, shareCallback);
    }

    private View rootView4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        selectedName = activity.getString(R.string.top_artist);
        // The helper is created here, not in onCreate, and receives savedInstanceState right away;
        // onResume and onActivityResult both call it later.
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);
        layoutInflater = inflater;
        rootView4 = inflater.inflate(R.layout.v8b0y10nbc8p40_63zlzu9o35k94xwvcoq2cbnzfz, container, false);
        footerView = inflater.inflate(R.layout.uurv5_lgodk5yhd1sku2_k_k4d3helchgepqi7ed7, null);

        // The add row sends clicks to this fragment's onClick, which tells it apart by view id.
        addPlaylistLayout = (LinearLayout) rootView4.findViewById(R.id.addNewPlaylistLayout);
        addPlaylistLayout.setOnClickListener(this);
        noSongText = (TextView) rootView4.findViewById(R.id.noSongTxt);
        playlistGridView = (StaggeredGridView) rootView4.findViewById(R.id.playlistGridView);
        // detailItemClickListener indexes customPlaylists, the same list the adapter shows, so
        // grid positions map straight into it.
        playlistGridView.setOnItemClickListener(detailItemClickListener);
        return rootView4;
    }


    private LinearLayout addPlaylistLayout;
    private TextView noSongText;
    private StaggeredGridView playlistGridView;
    View footerView;

    private PlaylistReceiver updateReceiver;
    private PlaylistGridAdapter adapter;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The adapter starts on whatever customPlaylists holds now; playlistLoadListener.onFinish
        // later hands it the list built in the background with setItems.
        adapter = new PlaylistGridAdapter(activity, customPlaylists, emptyClickListener, customMenuClickListener, gridMenuClickListener, false, 5);
        playlistGridView.setAdapter(adapter);

        playlistGridView.setEmptyView(v.findViewById(android.R.id.empty));
        // Every update broadcast triggers a full reload; the value passed to onDisplayAdsValue is
        // ignored.
        updateReceiver = new PlaylistReceiver(new DisplayAdsListener() {
            @Override
            public void onDisplayAdsValue(String displayValue) {
                reloadPlaylists();
            }
        });
        if (activity != null) {
            // If registering throws, the receiver is unregistered and registered once more; an
            // exception from that second attempt propagates.
            try {
                activity.registerReceiver(updateReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC"));
            } catch (Exception e) {
                activity.unregisterReceiver(updateReceiver);
                activity.registerReceiver(updateReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC"));
            }
        }

        // playlistManager must be set before reloadPlaylists, because the load task's onBackground
        // calls getPlaylists on it.
        playlistManager = new MusicDatabase2(activity);
        reloadPlaylists();

        // Runs only while the first-scan flag is unset; syncCallback sets it after inserting the
        // samples, so later view creations skip this task.
        if (!SettingsStore.getInstance(activity).isFirstScanMusic()) {
            syncTask = new ListenedTask(syncCallback);
            syncTask.execute();
        }
    }

    /**
     * Builds a new ListenedTask around playlistLoadListener on every call rather than re-executing
     * playlistLoadTask.
     */
    private void reloadPlaylists() {
        playlistLoadTask = new ListenedTask(playlistLoadListener);
        playlistLoadTask.execute();
    }


    private ListenedTask playlistLoadTask;
    private ListenedTask syncTask;

    /**
     * searchResults is split into these by type: user holds any type other than 4 or 5, custom
     * holds type 5 and is the only list the grid shows, system holds type 4.
     */
    private ArrayList<Playlist> userPlaylists = new ArrayList<Playlist>();
    private ArrayList<Playlist> customPlaylists = new ArrayList<Playlist>();
    private ArrayList<Playlist> systemPlaylists = new ArrayList<Playlist>();
    MusicDatabase2 playlistManager = null;
    private TaskListener playlistLoadListener = new TaskListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onBackground() {
            // searchResults keeps the full, unsplit list; click listeners that index it use
            // positions over all playlists, not over one type.
            searchResults = playlistManager.getPlaylists();
            userPlaylists.clear();
            // A new list, not clear(): the grid adapter still shows the old one until onFinish.
            customPlaylists = new ArrayList<Playlist>();
            systemPlaylists.clear();
            // type 5 goes to the custom list, type 4 to the system list, everything else to the user list
            for (Playlist p : searchResults) {
                // For stored types 3, 5, 4 in that order the split gives user [3], custom [5],
                // system [4].
                if (p.getType() != 5 && p.getType() != 4) {
                    userPlaylists.add(p);
                } else {
                    if (p.getType() == 5) {
                        customPlaylists.add(p);
                    } else {
                        systemPlaylists.add(p);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Each finished load sets sortMode back to 2, including after customMenuClickListener
            // has set it to 6.
            sortMode = 2;
            adapter.setItems(customPlaylists);
            adapter.notifyDataSetChanged();
            // Clearing the flag lets onScroll trigger again.
            loading = false;
        }
    };

    private OnClickListener emptyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private OnItemClickListener playlistItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sortMode = 2;
            sourceType = 0;
            Playlist item = searchResults.get(position);
            Bundle args = buildLibraryArgs(sortMode, item.getName(), item.getId(), 0);
            args.putInt("type_playlist", item.getType());
            startActivityWithBundle(activity, SongListActivity.class, args);
        }
    };
    private OnItemClickListener detailItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sortMode = 2;
            // userSession, selectedValue and selectedName are inherited fields, set here so the
            // base class and the next screen see this playlist as the selection.
            userSession = customPlaylists.get(position);
            selectedValue = userSession.getId();
            selectedName = userSession.getName();
            headerTitle = selectedName;
            // Replaces the content frame with the song fragment for this playlist id and adds the
            // step to the back stack, so Back returns to the grid.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, YoutubeSongsFragment.newInstance(2, selectedValue), "detail").addToBackStack(null).commit();
        }
    };
    private OnItemClickListener songItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int indexValue = userPlaylists.size() + position;
            userSession = searchResults.get(indexValue);
            selectedValue = userSession.getId();
            selectedName = userSession.getName();
            if (playlistLoader != null) {
                playlistLoader.onResult(selectedValue, selectedName);
            }
        }
    };

    private OnClickListener playlistMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedPosition = (Integer) v.getTag();
            userSession = userPlaylists.get(selectedPosition);
            selectedValue = userSession.getId();
            subType = 2;
            sourceType = 0;
            pageSize = 2;

            DialogHelper.showPlaylistOptions(activity, selectedValue, subType, playlistOpListener);
        }
    };
    /**
     * Receives the choice from the options dialog that customMenuClickListener opens, after that
     * listener has stored the selected playlist.
     */
    private ControlListener playlistOpListener = new ControlListener() {
        @Override
        public void onPlayVideo() {

        }

        @Override
        public void onRename() {
            showRenamePlaylistDialog(false);
        }

        @Override
        public void onFavorite() {
        }

        @Override
        public void onPlayAudio() {
        }

        @Override
        public void onDelete() {
            // The dialog is wired to the inherited confirmListener; both texts come from string
            // resources.
            showInfoDialog(confirmListener, activity.getString(R.string.v65qatxywfbu2k8a4ncikmaq42i6tgvjg7e8kkc5r), activity.getString(R.string.cwlr8py7ai8kqghbzgof4hzqc19c4gc5cx5quxbe5));
        }

        @Override
        public void onAddToPlaylist() {
            loadSongs();
        }

        @Override
        public void onResetScore() {
        }

        @Override
        public void onProperties() {
        }

        @Override
        public void onMoreSongs() {

        }

        @Override
        public void onViewArtist() {
            defaultTypeId = activity.getString(R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu, selectedSongItem.getTitle());
            openArtistActivity();
        }

        @Override
        public void onViewAlbum() {
            defaultTypeId = activity.getString(R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf, selectedSongItem.getTitle());
            openTrackActivity();
        }
    };

    private OnClickListener systemMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedPosition = (Integer) v.getTag();
            userSession = systemPlaylists.get(selectedPosition);
            selectedValue = userSession.getId();
            subType = 30;
            sourceType = 1;
            pageSize = 30;

            DialogHelper.showAlbumOptions(activity, userSession.getName(), subType, systemOpListener);
        }
    };
    private MoreMenuListener systemOpListener = new MoreMenuListener() {
        @Override
        public void onAddToPlaylist() {
            loadSongs();
        }

        @Override
        public void onRename() {
            showRenamePlaylistDialog(false);
        }

        @Override
        public void onSubscribe() {
            addAlbumToFollowing(albumStore);
        }

        @Override
        public void onDelete() {
            confirmDeletePlaylist(false);
        }

        @Override
        public void onShuffle() {
        }

        @Override
        public void onCache() {
        }

        @Override
        public void onShare() {
            String url = ApiUrls.watchUrl(selectedPlaylistItem.getId());
            showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), url);
            DialogHelper.hideContextMenu();
        }

        @Override
        public void onPlayNext() {

        }

        @Override
        public void onGotoArtist() {

        }

        @Override
        public void onAddToQueue() {

        }

        @Override
        public void onPlayVideo() {

        }
    };
    Marker noOpListener = new Marker() {
    };


    private OnClickListener customMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be an Integer position into customPlaylists; a view without one fails
            // at the cast or unboxing.
            selectedPosition = (Integer) v.getTag();
            userSession = customPlaylists.get(selectedPosition);
            selectedValue = userSession.getId();
            // All selection fields are written before the dialog opens, because its callbacks run
            // later against whatever these fields then hold.
            subType = 6;
            sourceType = 2;
            emptyText = userSession.getName();
            sortMode = 6;
            pageSize = 6;
            DialogHelper.showPlaylistOptions(activity, userSession.getName(), subType, playlistOpListener);
        }
    };
    private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int i) {
            long isDeleted = MusicDatabase2.getInstance(activity).deletePlaylist(userSession.getId());
            long isDeleted1 = MusicDatabase2.getInstance(activity).clearPlaylist(userSession.getId());
            if (isDeleted > -1 || isDeleted1 > -1) {
                ToastUtils.showCustomToastRes(activity, R.string.r50y85iqlwnjo1xhrq823m6sjtef_gozuq6_et12n);
                playlistLoadTask = new ListenedTask(playlistLoadListener);
                playlistLoadTask.execute();
            } else {
                ToastUtils.showCustomToastRes(activity, R.string.vnthnqi2jmaos7jivybseddyec3ssnuc3p3mfftmz);
            }
            DialogHelper.hideContextMenu();
        }
    };

    private OnClickListener allPlaylistMenuListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedPosition = (Integer) v.getTag();
            userSession = searchResults.get(selectedPosition);
            playlistType = 3;
            selectedValue = userSession.getId();
            emptyText = userSession.getName();
            openPlaylistActivity();

        }
    };

    private OnClickListener gridMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            // The tag is a position in customPlaylists, the list the grid adapter shows.
            selectedPosition = pos;
            userSession = customPlaylists.get(pos);
            selectedValue = userSession.getId();
            emptyText = userSession.getName();
            // 5 is the same type that onBackground sorts into customPlaylists, the list this
            // position came from.
            playlistType = 5;
            openPlaylistActivity();
        }
    };

    private TaskListener syncCallback = new TaskListener() {
        @Override
        public void onStart() {
            // Pairs with hideLoading in onFinish, so the indicator stays up for the whole time the
            // sample playlists are being created.
            DialogHelper.showLoading(activity);
        }

        @Override
        public void onBackground() {
            // Checked again before inserting; setting the flag right after the inserts keeps later
            // runs from adding the samples again.
            if (!SettingsStore.getInstance(activity).isFirstScanMusic()) {
                createDefaultPlaylists();
                SettingsStore.getInstance(activity).setFirstScanMusic(true);
            }
        }

        @Override
        public void onFinish() {
            DialogHelper.hideLoading();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The null checks cover a view torn down before onViewCreated assigned the receiver or
        // with no activity attached.
        if (activity != null && updateReceiver != null) {
            // Pairs with the registration in onViewCreated, which registers a new receiver each
            // time the view is created.
            activity.unregisterReceiver(updateReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // facebookHelper is created in onCreateView, which runs before onResume, so it exists by
        // this point.
        facebookHelper.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the add-playlist row is handled; clicks from any other view fall through and do
            // nothing.
            case R.id.addNewPlaylistLayout:
                showAddPlaylistDialog();
                break;
            default:
                break;
        }
    }

    private void showAddPlaylistDialog() {
        // The dialog returns the entered name and a type index, which createLocalPlaylist maps to
        // a stored type.
        DialogHelper.showSavePlaylist(activity, new TextIndexCallback() {
            @Override
            public void onTextIndex(String name, int index) {
                createLocalPlaylist(name, index);
            }
        }, 2);
    }

    private void createLocalPlaylist(String playlistName, int typeIndex) {
        Playlist playlist = new Playlist();
        // The id is the current time in milliseconds, written as a decimal string.
        playlist.setId(String.valueOf(System.currentTimeMillis()));
        playlist.setName(playlistName);
        // Index 0 gives type 3 (user list), 1 gives type 4 (system list), 2 gives type 5 (custom
        // list, shown in the grid); any other index leaves the type unset.
        if (typeIndex == 0) {
            playlist.setType(3);
        } else if (typeIndex == 1) {
            playlist.setType(4);
        } else if (typeIndex == 2) {
            playlist.setType(5);
        }
        // A negative id skips the refresh; the toast below still reports the outcome from _id.
        long _id = playlistManager.insertPlaylist(playlist);
        if (_id > -1) {
            // Unlike the background load, this re-splits on the calling thread and clears
            // customPlaylists in place, the same list object the adapter holds.
            searchResults = playlistManager.getPlaylists();
            userPlaylists.clear();
            customPlaylists.clear();
            systemPlaylists.clear();
            for (Playlist p : searchResults) {
                if (p.getType() != 5 && p.getType() != 4) {
                    userPlaylists.add(p);
                } else {
                    if (p.getType() == 5) {
                        customPlaylists.add(p);
                    } else {
                        systemPlaylists.add(p);
                    }
                }
            }

            adapter.setItems(customPlaylists);
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showToastByCondition(activity, _id, activity.getString(R.string.zmy4537ryl1o1dj8c_6lzouoj3znae58lk4urpu6v), activity.getString(R.string.qazb7q3ura2683i57h7jj4j0lzdtpai2zythvidee));
        // Closes the save dialog whether the insert succeeded or not.
        DialogHelper.hideSavePlaylist();
    }

    private void createDefaultPlaylists() {
        int maxItem = AppConfig.listLimit;

        // Both samples are type 5, so both land in customPlaylists and appear in the grid.
        Playlist sampleList = new Playlist(String.valueOf(System.currentTimeMillis()), activity.getString(R.string.lvtus032_4ol11dmhy51_kz45wt2gqud48dtzofwh), 5, 0, 0, "");
        MusicDatabase2.getInstance(activity).insertPlaylist(sampleList);

        // One millisecond on, so the two keys differ even when both inserts fall in the same millisecond.
        Playlist sampleList2 = new Playlist(String.valueOf(System.currentTimeMillis() + 1), activity.getString(R.string.sample_playlists2), 5, 0, 0, "");
        MusicDatabase2.getInstance(activity).insertPlaylist(sampleList2);
        // Reloads so the grid picks up the two new rows.
        reloadPlaylists();
    }
}
