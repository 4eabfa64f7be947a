/*
 * Lists the user's saved playlists in three list views split by playlist type, and lets the user
 * open, create, rename, share, follow or delete them. Each new view registers a broadcast receiver
 * and starts a background load from MusicDatabase2, and the load's finish step sorts the rows into
 * music, online and video lists that back three PlaylistAdapter instances. The update broadcast
 * and each successful create or delete rerun that load. Row and menu taps first copy the chosen
 * playlist into shared inherited fields such as userSession, selectedValue, subType and
 * sourceType, which the option dialogs and the inherited open, rename and delete helpers then
 * read. While a SettingsStore flag is unset, a first-run task also builds a default video playlist
 * from featured videos.
 */
package com.fenberen.free.appmusic.fragment;

import android.content.DialogInterface;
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

import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.util.ListViewUtils;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.PlaylistReceiver;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.PlaylistAdapter;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.callbacks.ControlListener;
import com.fenberen.free.appmusic.callbacks.Marker;
import com.fenberen.free.appmusic.callbacks.MoreMenuListener;
import com.fenberen.free.appmusic.callbacks.PairCallback;
import com.fenberen.free.appmusic.callbacks.TextIndexCallback;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity3.YoutubeSongsFragment;
import com.fenberen.free.appmusic.myactivities.SongListActivity;

import java.util.ArrayList;

public class PlaylistFragment extends MusicLibraryFragment implements
        View.OnClickListener {

    /**
     * Static, so one value is shared by every instance: each onCreate that finds arguments
     * overwrites it, and the key's default is 2.
     */
    public static int libType = 2;
    View headerView;
    View footerView;
    /**
     * Replaced by a new task on every reload, so this holds only the most recently started load.
     */
    private ListenedTask playlistLoadTask;
    private TextView headerMusicText;
    private TextView headerVideoText;
    private TextView headerOnlineText;
    private TextView noSongText;
    private ListView musicListView;
    private ListView videoListView;
    private ListView onlineListView;

    private LinearLayout addNewPlaylistLayout;

    public PlaylistFragment() {

    }

    /**
     * The library type goes into the arguments bundle, so it survives recreation, but the callback
     * is kept only in the field; an instance recreated through the empty constructor has a null
     * playlistLoader, which the online tap handler checks for.
     */
    public PlaylistFragment(int _libType, PairCallback _callback) {
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", _libType);
        setArguments(args);
        this.playlistLoader = _callback;
    }

    public static PlaylistFragment newInstance(int _libType,
                                               PairCallback _callback) {
        return new PlaylistFragment(_libType,
                _callback);
    }

    /**
     * These three list objects are given to the adapters and are cleared and refilled in place by
     * the load's finish step, after which the adapters are notified.
     */
    private ArrayList<Playlist> musicPlaylists = new ArrayList<Playlist>();
    private ArrayList<Playlist> videoPlaylists = new ArrayList<Playlist>();
    private ArrayList<Playlist> onlinePlaylists = new ArrayList<Playlist>();
    private PlaylistAdapter musicAdapter = null;
    private PlaylistAdapter videoAdapter = null;
    private PlaylistAdapter onlineAdapter = null;
    private ListenedTask defaultPlaylistLoader;
    /**
     * Created in onViewCreated before the first load; the load's background step reads it, so it
     * must be set before any load starts.
     */
    MusicDatabase2 playlistDb = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Only runs when arguments exist; without them libType keeps whatever an earlier
            // instance left in it.
            libType = args.getInt("typeLibSelected", 2);
        }
    }

    /*-------------------------------------------------------*/
    /*
     * Lifecycle handle
     */
    /*-------------------------------------------------------*/
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the Facebook helper, which reports share
        // outcomes to shareCallback.
        facebookHelper.onActivityResult(requestCode, resultCode, data,
                shareCallback);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        selectedName = activity.getString(R.string.top_artist);
        // A new helper is built with each view; onPause, onResume and onDestroyView forward the
        // matching lifecycle calls to it.
        this.facebookHelper = new UiLifecycleHelper(this.activity,
                this.sessionCallback);
        this.facebookHelper.onCreate(savedInstanceState);
        layoutInflater = inflater;
        View v = inflater.inflate(R.layout.o25ajc1ws16irbkvwsqcfffhwmwdig970_yzdxzjr,
                container, false);
        headerView = inflater.inflate(R.layout.jj4ssi3qn_bcv0fq5ywx4thozgmtr3rnweu_is_kb,
                null);
        headerMusicText = (TextView) v
                .findViewById(R.id.headerMusicTextView);
        headerVideoText = (TextView) v
                .findViewById(R.id.headerVideoTextView);
        headerOnlineText = (TextView) v
                .findViewById(R.id.headerOnlineTextView);
        addNewPlaylistLayout = (LinearLayout) v.findViewById(R.id.addNewPlaylistLayout);
        addNewPlaylistLayout.setOnClickListener(this);
        footerView = inflater.inflate(R.layout.nrjod5i5f43rxu87hip5cyex52kx9ryefb66u_xwp, null);
        noSongText = (TextView) v.findViewById(R.id.noSongTxt);
        musicListView = (ListView) v.findViewById(R.id.songListView);
        musicListView.setOnItemClickListener(musicItemClickListener);
        videoListView = (ListView) v.findViewById(R.id.songYoutubeListView);
        videoListView.setOnItemClickListener(videoItemClickListener);
        onlineListView = (ListView) v.findViewById(R.id.songOnlineListView);
        onlineListView.setOnItemClickListener(onlineItemClickListener);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each row's third listener differs: music rows get videoDeleteClickListener, which reads
        // musicPlaylists, while online and video rows share videoEditClickListener. The listeners
        // expect each clicked view's tag to hold the row position.
        musicAdapter = new PlaylistAdapter(activity, musicPlaylists, noopClickListener, musicMoreClickListener, videoDeleteClickListener, false, 3);
        musicListView.setAdapter(musicAdapter);
        onlineAdapter = new PlaylistAdapter(activity, onlinePlaylists, noopClickListener, onlineMoreClickListener, videoEditClickListener, false, 4);
        onlineListView.setAdapter(onlineAdapter);
        videoAdapter = new PlaylistAdapter(activity, videoPlaylists, noopClickListener, videoMoreClickListener, videoEditClickListener, false, 5);
        videoListView.setAdapter(videoAdapter);
        playlistReceiver = new PlaylistReceiver(
                new DisplayAdsListener() {

                    @Override
                    public void onDisplayAdsValue(String result) {
                        loadPlaylists();
                    }
                });
        // Registered for each new view and unregistered in onDestroyView, so it reloads the lists
        // on each update broadcast while the view exists.
        if (activity != null) {
            try {
                // If registering throws, the receiver is unregistered and registered again with
                // the same action filter.
                activity.registerReceiver(playlistReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC"));
            } catch (Exception ex) {
                activity.unregisterReceiver(playlistReceiver);
                activity.registerReceiver(playlistReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC"));
            }
        }

        // Must come before loadPlaylists, because the load's background step reads playlistDb.
        playlistDb = new MusicDatabase2(activity);
        loadPlaylists();
        // An unset flag means the default playlist has not been built yet, so the first-run task
        // is started.
        if(!SettingsStore.getInstance(activity).isFirstScanMusic())
        {
            defaultPlaylistLoader = new ListenedTask(defaultLoadCallback);
            defaultPlaylistLoader.execute(new String[]{});
        }
    }

    private PlaylistReceiver playlistReceiver;//reloads the playlists when the update broadcast arrives

    private void loadPlaylists()
    {
        // A fresh task is built for every load instead of reusing playlistLoadTask.
        playlistLoadTask = new ListenedTask(playlistLoadCallback);
        playlistLoadTask.execute(new String[]{});
    }

    @Override
    public void onPause() {
        super.onPause();
        this.facebookHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.facebookHelper.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (activity != null && playlistReceiver != null) {
            // Pairs with the registration in onViewCreated; the null check covers a view torn down
            // before the receiver was created.
            activity.unregisterReceiver(playlistReceiver);
        }
        // The helper is created with each view in onCreateView.
        this.facebookHelper.onDestroy();
        super.onDestroyView();
    }

    /*-----------------------------------------------------------*/
    /*
     * Define data handle
     */
    /*----------------------------------------------------------*/
    private TaskListener playlistLoadCallback = new TaskListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onBackground() {
            // Runs in the task's background step and stores the rows in the inherited
            // searchResults, which onFinish then reads.
            searchResults = playlistDb.getPlaylists();
        }

        @Override
        public void onFinish() {
            // The lists the adapters show are refilled here, on the main thread.
            // type 5 is a video playlist, type 4 an online playlist, everything else is music
            musicPlaylists.clear();
            videoPlaylists.clear();
            onlinePlaylists.clear();
            for (Playlist playlist : searchResults) {
                // For example, types 3, 4, 5 and 0 go to the music, online, video and music lists
                // respectively.
                if (playlist.getType() == 5 || playlist.getType() == 4) {
                    if (playlist.getType() == 5) {
                        videoPlaylists.add(playlist);
                    } else {
                        onlinePlaylists.add(playlist);
                    }
                } else {
                    musicPlaylists.add(playlist);
                }
            }
            sortMode = 2;
            musicAdapter.setData(musicPlaylists);
            musicAdapter.notifyDataSetChanged();
            videoAdapter.setData(videoPlaylists);
            videoAdapter.notifyDataSetChanged();
            onlineAdapter.setData(onlinePlaylists);
            onlineAdapter.notifyDataSetChanged();
            // After the data is set, this step hides the music and online list views and all three
            // headers on every load, leaving the video list as the only list it does not hide.
            ListViewUtils.resetListView(videoListView);
            musicListView.setVisibility(View.GONE);
            onlineListView.setVisibility(View.GONE);
            headerMusicText.setVisibility(View.GONE);
            headerOnlineText.setVisibility(View.GONE);
            headerVideoText.setVisibility(View.GONE);
        }

    };
    private View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
        }
    };

    private AdapterView.OnItemClickListener musicItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent,
                                final View view, final int position, final long id) {
            Playlist albumPlaylist;
            sortMode = 2;
            sourceType = 0;
            // Reads the list the tapped adapter shows.
            albumPlaylist = musicPlaylists.get(position);
            // Opens SongListActivity with sort mode 2, source type 0 and the playlist's name and
            // id, plus its own type under type_playlist.
            Bundle args = buildLibraryArgs(sortMode, albumPlaylist.getName(), albumPlaylist.getId(), sourceType);

            args.putInt("type_playlist", albumPlaylist.getType());
            startActivityWithBundle(activity, SongListActivity.class, args);
        }
    };
    private AdapterView.OnItemClickListener videoItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent,
                                final View view, final int position, final long id) {

            sortMode = 2;
            // Reads the list the tapped adapter shows.
            userSession = videoPlaylists.get(position);
            selectedValue = userSession.getId();
            selectedName = userSession.getName();

            // Swaps the content frame for a YouTube songs fragment of this playlist's id and adds
            // it to the back stack, so Back returns to this list.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, YoutubeSongsFragment.newInstance(2, selectedValue), "detail")
                    .addToBackStack(null).commit();

        }
    };
    private AdapterView.OnItemClickListener onlineItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent,
                                final View view, final int position, final long id) {

            // Reads the list the tapped adapter shows.
            userSession = onlinePlaylists.get(position);
            selectedValue = userSession.getId();
            selectedName = userSession.getName();

            // Null when the fragment was created without a callback, for example through the empty
            // constructor.
            if (playlistLoader != null) {
                playlistLoader.onResult(selectedValue, selectedName);
            }
        }
    };

    /*------------------------------------------------------*/
    private View.OnClickListener musicMoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // The tag must be an Integer position in musicPlaylists; any other tag makes this cast
            // fail.
            selectedPosition = (Integer) v.getTag();
            userSession = musicPlaylists.get(selectedPosition);
            selectedValue = userSession.getId();
            subType = 2;
            sourceType = 0;
            pageSize = 2;
            // The values set above stay in inherited fields, so the option handlers below act on
            // this playlist.
            DialogHelper.showPlaylistOptions(activity, selectedValue, subType, playlistOptionsListener);

        }

    };
    /**
     * Shared by the music and video option dialogs; each handler acts on the fields that the most
     * recent row-menu tap set.
     */
    private ControlListener playlistOptionsListener = new ControlListener() {

        @Override
        public void onViewAlbum() {
            // Formats the resource with the name of selectedSongItem into defaultTypeId before
            // opening the album screen.
            defaultTypeId = activity
                    .getString(
                            R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf,
                            selectedSongItem.getName());
            openTrackActivity();
        }

        @Override
        public void onFavorite() {

        }

        @Override
        public void onPlayVideo() {

        }

        @Override
        public void onAddToPlaylist() {

            loadSongs();

        }

        @Override
        public void onProperties() {

        }

        @Override
        public void onRename() {
            showRenamePlaylistDialog(false);
        }

        @Override
        public void onPlayAudio() {

        }

        @Override
        public void onDelete() {
            // Deletion goes through the inherited confirmListener once the user confirms this
            // dialog.
            showConfirmWithText(confirmListener,
                    getString(R.string.v65qatxywfbu2k8a4ncikmaq42i6tgvjg7e8kkc5r),
                    getString(R.string.onsy3w4xqv7aud4px5g26jykim2am49dvr5c7o3gw)
            );
        }

        @Override
        public void onResetScore() {

        }

        @Override
        public void onMoreSongs() {

        }

        @Override
        public void onViewArtist() {
            // Formats the resource with the name of selectedSongItem into defaultTypeId before
            // opening the artist screen.
            defaultTypeId = activity.getString(
                    R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu,
                    selectedSongItem.getName());
            openArtistActivity();

        }
    };

    //---------------ONLINE PLAYLIST------------------
    private View.OnClickListener onlineMoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Here the tag indexes onlinePlaylists, since only online rows use this listener.
            selectedPosition = (Integer) v.getTag();
            userSession = onlinePlaylists.get(selectedPosition);
            selectedValue = userSession.getId();
            subType = 30;
            sourceType = 1;
            pageSize = 30;
            // Online playlists get the album-style menu, keyed by the playlist name, with subType,
            // sourceType and pageSize set to 30, 1 and 30.
            DialogHelper.showAlbumOptions(activity, userSession.getName(), subType, onlineMenuListener);
        }
    };
    private MoreMenuListener onlineMenuListener = new MoreMenuListener() {

        @Override
        public void onShare() {
            // The share link is built from the id of selectedPlaylistItem, not from userSession.
            String url = ApiUrls.buildShareUrl(selectedPlaylistItem.getId());
            showShareChooser(getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), url);
            DialogHelper.hideContextMenu();
        }

        @Override
        public void onShuffle() {
        }

        @Override
        public void onPlayNext() {

        }

        @Override
        public void onAddToPlaylist() {
            loadSongs();
        }

        @Override
        public void onGotoArtist() {

        }

        @Override
        public void onAddToQueue() {
        }

        @Override
        public void onRename() {
            showRenamePlaylistDialog(false);
        }

        @Override
        public void onCache() {
        }

        @Override
        public void onPlayVideo() {

        }

        @Override
        public void onSubscribe() {
            // Follows whatever album is held in the inherited albumStore.
            addAlbumToFollowing(albumStore);
        }

        @Override
        public void onDelete() {
            // Delete here goes through the inherited confirmDeletePlaylist rather than
            // deleteConfirmListener.
            confirmDeletePlaylist(false);
        }
    };

    //------------------Video playlist------------------
    Marker playlistMenuListener2 = new Marker() {
    };

    private View.OnClickListener videoMoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            selectedPosition = (Integer) v.getTag();
            userSession = videoPlaylists.get(selectedPosition);
            selectedValue = userSession.getId();
            // Video playlists set subType, sortMode and pageSize to 6, sourceType to 2, and keep
            // the name in emptyText.
            subType = 6;
            sourceType = 2;
            emptyText = userSession.getName();
            sortMode = 6;
            pageSize = 6;
            DialogHelper.showPlaylistOptions(activity, userSession.getName(), subType, playlistOptionsListener);
        }
    };
    private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Songs are cleared before the playlist row is removed. Either call returning above -1
            // counts as success: clear returning -1 and delete returning 1 still shows the success
            // toast and reloads.
            long result1 = MusicDatabase2.getInstance(activity).clearPlaylist(userSession.getId());
            long result2 = MusicDatabase2.getInstance(activity).deletePlaylist(userSession.getId());
            if (result1 > -1 || result2 > -1) {
                ToastUtils.showCustomToastRes(activity, R.string.r50y85iqlwnjo1xhrq823m6sjtef_gozuq6_et12n);
                playlistLoadTask = new ListenedTask(playlistLoadCallback);
                playlistLoadTask.execute(new String[]{});
            } else {
                ToastUtils.showCustomToastRes(activity, R.string.vnthnqi2jmaos7jivybseddyec3ssnuc3p3mfftmz);
            }
            // The context menu is closed whether or not the deletion succeeded.
            DialogHelper.hideContextMenu();

        }
    };

    private View.OnClickListener videoDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedPosition = (Integer) v.getTag();
            // The tag is the row's position in the music list.
            userSession = musicPlaylists.get(selectedPosition);
            // openPlaylistActivity reads playlistType, selectedValue and emptyText, so all three
            // are set first.
            playlistType = 3;
            selectedValue = userSession.getId();
            emptyText = userSession.getName();
            openPlaylistActivity();
        }
    };
    private View.OnClickListener videoEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This listener is shared by the online and video adapters; the tag indexes the list of
            // the row's own list view.
            selectedPosition = (Integer) v.getTag();
            // getPositionForView gives INVALID_POSITION for a view outside the video list; a tap
            // on online row 2 therefore reads onlinePlaylists.get(2), while a tap on video row 2
            // reads videoPlaylists.get(2).
            userSession = videoListView.getPositionForView(v) != AdapterView.INVALID_POSITION
                    ? videoPlaylists.get(selectedPosition) : onlinePlaylists.get(selectedPosition);
            selectedValue = userSession.getId();
            emptyText = userSession.getName();
            playlistType = 5;
            openPlaylistActivity();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the add-playlist row is registered with this listener, so no other id is
            // handled.
            case R.id.addNewPlaylistLayout:
                showAddPlaylistDialog();
                break;
        }
    }

    private void showAddPlaylistDialog() {
        DialogHelper.showSavePlaylist(activity, new TextIndexCallback() {

            @Override
            public void onTextIndex(String text, int index) {
                createLocalPlaylist(text, index);
            }
        }, 2);
    }

    private void createLocalPlaylist(String text, int index) {
        Playlist playlist = new Playlist();
        // The id is the current time in milliseconds as a string.
        playlist.setId(String.valueOf(System.currentTimeMillis()));
        playlist.setName(text);
        // Dialog index 0, 1 or 2 gives type 3, 4 or 5, which the load's finish step files under
        // music, online or video. Any other index leaves the Playlist default type.
        if (index == 0) {
            playlist.setType(3);
        } else if (index == 1) {
            playlist.setType(4);
        } else if (index == 2) {
            playlist.setType(5);
        }
        long result = playlistDb.insertPlaylist(playlist);
        // The list reloads only when the insert returns above -1; the toast below picks its
        // message from the same result.
        if (result > -1) {
            playlistLoadTask = new ListenedTask(playlistLoadCallback);
            playlistLoadTask.execute(new String[]{});
        }
        ToastUtils.showToastByCondition(activity, result, getString(R.string.zmy4537ryl1o1dj8c_6lzouoj3znae58lk4urpu6v), getString(R.string.qazb7q3ura2683i57h7jj4j0lzdtpai2zythvidee));
        DialogHelper.hideSavePlaylist();
    }


    private TaskListener defaultLoadCallback = new TaskListener() {
        @Override
        public void onStart() {
            // The loading dialog covers the whole first-run task and is hidden in onFinish.
            DialogHelper.showLoading(activity);
        }

        @Override
        public void onBackground() {
            //check if default playlist has not been created before and has created it already, do not execute again
            if(!SettingsStore.getInstance(activity).isFirstScanMusic())
            {
                createDefaultPlaylist();
                // Set as soon as createDefaultPlaylist returns, independent of what its callback
                // later receives, so later views do not start this task again.
                SettingsStore.getInstance(activity).setFirstScanMusic(true);
            }

        }
        @Override
        public void onFinish() {
            DialogHelper.hideLoading();
        }
    };

    private void createDefaultPlaylist()
    {
        final int len = AppConfig.listLimit;
        // Type 5 puts the default playlist in the video list; the id comes from the current time.
        final Playlist defaultPlaylist = new Playlist(String.valueOf(System.currentTimeMillis()),
                activity.getString(R.string.lvtus032_4ol11dmhy51_kz45wt2gqud48dtzofwh), 5, 0, 0, "");
        DataLoader.loadFeaturedVideos(activity, 0, "", new ValueCallback() {

            @Override
            public void onValue(String json) {
                ArrayList<Song2> songs = SongParser.parseVideos(json);
                if (songs.size() > 0) {

                    final int limit = AppConfig.listLimit;
                    // Takes the smaller of the parsed count and the limit: with 12 parsed videos
                    // and a limit of 20, all 12 are kept, and with 35 only the first 20.
                    final int maxItemOnline = songs.size() < AppConfig.listLimit ? songs.size() : limit;
                    ArrayList<Song2> resultList = new ArrayList<Song2>();
                    int preDuration = 0;
                    for (int i = 0; i < maxItemOnline; i++) {
                        Song2 onlineSongEntity = songs.get(i);
                        onlineSongEntity.setTypeYoutubeSong(105);
                        // The playlist duration is the sum of the kept videos' durations, and the
                        // song count is the number kept.
                        preDuration += onlineSongEntity.getDuration();
                        resultList.add(onlineSongEntity);
                    }

                    defaultPlaylist.setDuration(preDuration);
                    defaultPlaylist.setSongCount(resultList.size());

                    // The cover is the album art of the first kept video.
                    defaultPlaylist.setCover(resultList.get(0).getAlbumArt());
                    // The playlist row is inserted before its videos are added to it.
                    MusicDatabase2.getInstance(activity).insertPlaylist(defaultPlaylist);
                    MusicDatabase2.getInstance(activity).addVideosToPlaylist(resultList, defaultPlaylist);
                    //mark the default playlist as created so it is not built again
                    SettingsStore.getInstance(activity).setFirstScanMusic(true);

                } else {
                    // With no parsed videos, the playlist is still inserted, but empty.
                    MusicDatabase2.getInstance(activity).insertPlaylist(defaultPlaylist);
                }
                // Reloads so the new playlist shows up in the lists.
                loadPlaylists();
            }

            @Override
            public void onValue(int value) {
                // The int result path also stores an empty default playlist and reloads.
                MusicDatabase2.getInstance(activity).insertPlaylist(defaultPlaylist);
                loadPlaylists();
            }
        });
    }
}
