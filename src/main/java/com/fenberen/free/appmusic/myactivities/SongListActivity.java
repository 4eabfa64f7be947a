/*
 * Shows one screen of songs picked by a numeric library code (typeLib) and a selection value,
 * drawing on the local database and on remote loaders. When the view is created, the fragment
 * reads the intent extras, builds one adapter for device songs and one for online songs, and then
 * starts a background scan. The scan's finish step shows one of two lists. For several online
 * codes, if the stored list is empty it starts a network fetch that later refills topSongs, sorts
 * it and caches it. Much of the selection state is static, so every instance in the process shares
 * it. Menu listeners store the chosen song, position and source in inherited fields, and
 * dialogCallback reads them later to remove that song.
 */
package com.fenberen.free.appmusic.myactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.broadbase.CacheReceiver;
import com.fenberen.free.appmusic.broadbase.MusicReceiver;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter2;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.ControlListener;
import com.fenberen.free.appmusic.callbacks.MoreMenuListener;
import com.fenberen.free.appmusic.callbacks.SongMenuListener;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.RegionSong;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts a single SongListFragment in the content area and adds no other views of its own.
 */
public class SongListActivity extends BaseMusicActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();

        // When the activity is recreated, the fragment manager restores the old fragment, so a
        // fragment is added only when none is present; without this check a second copy would be
        // stacked on top.
        if (fm.findFragmentById(android.R.id.content) == null) {
            SongListFragment mainFragment = new SongListFragment();
            fm.beginTransaction().add(android.R.id.content, mainFragment).commit();
        }
    }
    /**
     * Owns two lists: songListView, which shows songs, and topListView, which shows topSongs and
     * can load more. The sort spinner, the action bar and the song menus all act on whichever list
     * the current typeLib selects.
     */
    public static class SongListFragment extends MusicLibraryFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ActionBar.OnNavigationListener{
        /**
         * This value is the key passed to every database or network query, and it is read as a
         * genre, album, artist, playlist or channel id depending on typeLib. It is static, so
         * onCreate and loadIntentArguments write it and all the listeners read it.
         */
        private static String valueLibSelected= "0";
        public static String actionBarTitle= AppConfig.appName;
        /**
         * typeLib selects the background query, the list that is shown and the menu type. When
         * typePlaylist is 5, onFinish does not update the device-song views for non-history codes.
         */
        public static int typeLib =0, typePlaylist = 3, intentMode =0;
        /**
         * country is refreshed from settings in setupAdapters and passed to
         * loadPlaylistFromServer. queryText is the search text used when typeLib is 5.
         */
        public static String country = "us", queryText= "";
        /**
         * Paged list for topSongs. Each fetch path calls onLoadComplete when it ends so that the
         * list can ask for more again.
         */
        private LoadMoreListView topListView;

        /**
         * Unregistered in onDestroy, but only when it has been set.
         */
        private MusicReceiver musicReceiver;
        private CacheReceiver playerReceiver;
        private ActionBar supportActionBar;
        private LinearLayout nowPlayingLayout;
        private String []navigationItems;
        TextView cleanHistoryText, songCountText;
        LinearLayout cleanHistoryLayout;
        private TextView noSongText;
        private ListView songListView;
        private ListenedTask scanTask;
        /**
         * Several paths replace this reference, for example the database queries and sortSongs, so
         * each replacement is followed by songAdapter.setItems before the adapter is notified.
         */
        private ArrayList<Song> songs = new ArrayList<>(); //songs on device
        /**
         * Like songs, this reference is replaced by the loaders and by sorting, so
         * topAdapter.setItems has to be called again after each replacement.
         */
        private ArrayList<Song> topSongs = new ArrayList<>();  //songs on youtube
        private SongAdapter2 topAdapter= null, songAdapter= null;
        public int menuType = 3;
        /**
         * topCount records the size of topSongs when a scan finishes or a load-more starts.
         */
        int topCount = 0, sortOrder = AppConfig.searchLimit;
        boolean loading = false;
        /**
         * Holds the ids already appended by the top-song loaders, so a song that appears on more
         * than one page is added only once. Only the keys matter, and every value stored is the
         * same string.
         */
        private HashMap<String, String> addedIds = new HashMap<String, String>();
        /**
         * Extras from the launching intent. When they are present, they override the fragment
         * arguments.
         */
        protected Bundle intentExtras = null;
        protected boolean autoLoad = true;
        private ArrayList<Playlist> pendingSongs = new ArrayList<>();
        MusicDatabase2 database = null;
        //loads the song lists in the background
        private TaskListener scanListener = new TaskListener() {
            @Override
            public void onStart() {
                Logger.debug(tag, "start scan media");
                // The loading dialog stays up until the end of onFinish, whichever branch runs
                // there.
                DialogHelper.showLoading(activity);
            }

            @Override
            public void onBackground() {
                // typeLib picks the query. Codes 1, 2, 3 and 5 and the history codes 7, 12 and 14
                // fill songs, the codes from 20 up fill topSongs, and any other code leaves both
                // lists as they were.
                switch (typeLib){
                    // The genre, album and artist queries all take valueLibSelected as their key.
                    case 1:
                        songs = MusicDatabase2.getInstance(activity).findSongsByGenre(valueLibSelected);
                        break;

                    case 2:
                        songs = MusicDatabase2.getInstance(activity).getSongsOfAlbum(valueLibSelected);
                        break;

                    case 3:
                        songs = MusicDatabase2.getInstance(activity).getSongsOfArtist(valueLibSelected);
                        break;

                    // Code 5 searches with the static queryText rather than valueLibSelected.
                    case 5:
                        songs = MusicDatabase2.getInstance(activity).findSongs(queryText);
                        break;

                    // The favourite, followed and history queries return their own row type, and
                    // toSongs converts the rows into Song items for songAdapter.
                    case 7:
                        songs = toSongs(MusicDatabase2.getInstance(activity).getFavoriteVideos());
                        break;

                    case 12:
                        songs = toSongs(MusicDatabase2.getInstance(activity).getFollowedVideos());
                        break;

                    case 14:
                        songs = toSongs(MusicDatabase2.getInstance(activity).getHistoryVideos());
                        break;

                    case 20:
                        topSongs = MusicDatabase2.getInstance(activity).getSongsByType(1);
                        break;

                    // Codes 25 and 36 run the same type-2 album query. For code 36 the result only
                    // sets topCount, because onFinish always refetches from the server for that
                    // code.
                    case 25:
                        topSongs = MusicDatabase2.getInstance(activity).getSongsByTypeAndAlbum(2, valueLibSelected);
                        break;

                    case 30:
                        topSongs = MusicDatabase2.getInstance(activity).getOnlineSongsOfPlaylist(valueLibSelected);
                        break;

                    // Codes 31 and 32 run the same type-6 query. They differ only in the cache
                    // flag that onFinish passes on when this query returns nothing.
                    case 31:
                        topSongs= MusicDatabase2.getInstance(activity).getSongsByTypeAndAlbum(6, valueLibSelected);
                        break;

                    case 32:
                        topSongs= MusicDatabase2.getInstance(activity).getSongsByTypeAndAlbum(6, valueLibSelected);
                        break;

                    // Uses the country code currently in settings rather than the static country
                    // field, so a region change made since setupAdapters is reflected here.
                    case 33: {
                        String countryCode = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
                        topSongs= MusicDatabase2.getInstance(activity).getSongsByRegionAndGenre(countryCode, valueLibSelected);
                        break;
                    }

                    // Reads the cached songs for this channel. If there are none, onFinish fetches
                    // them with subtype 7 and caching on.
                    case 34:
                        topSongs= MusicDatabase2.getInstance(activity).getCachedSongs(valueLibSelected);
                        break;

                    case 36:
                        topSongs= MusicDatabase2.getInstance(activity).getSongsByTypeAndAlbum(2, valueLibSelected);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onFinish() {
                // Hidden first. Only the history branch below shows it again, so online and plain
                // device lists never show the clear-history row.
                cleanHistoryLayout.setVisibility(View.GONE);

                // This set of online codes must match the one in showFilteredList. Codes 28, 29,
                // 35 and 38 have no query above, so topSongs keeps its previous contents until a
                // fetch replaces it. Code 35 has no branch below either, so for it only topCount
                // and the empty text change.
                if(typeLib== 20 || typeLib== 33 || typeLib== 34
                        || typeLib== 25 || typeLib== 28 || typeLib== 29
                        || typeLib== 31 || typeLib== 32 || typeLib== 35
                        || typeLib== 36 || typeLib== 30 || typeLib== 38){
                    topCount = topSongs.size();
                    // The empty-list text is set early and made visible. refreshTopList later
                    // hides it once songs arrive.
                    noSongText.setText(getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
                    noSongText.setVisibility(View.VISIBLE);

                    // For codes 20, 25, 33, 34, 31 and 32, stored rows are shown directly and an
                    // empty result starts a fetch. For example, code 34 with 0 cached rows calls
                    // loadSongsFromServer(value, 7, true), and if that fails it falls back to
                    // reading the cache again.
                    if (typeLib == 20) {
                        if (topSongs.size() == 0) {
                            // Appends fetched top songs, stores them in the database and updates
                            // the list when the response arrives.
                            loadRemoteSongs();
                        } else {
                            showFilteredList(false);
                            refreshTopList();
                            topAdapter.setItems(topSongs);
                            topAdapter.notifyDataSetChanged();
                        }
                    } else if(typeLib== 25){
                        if (topSongs.size() == 0) {
                            // Passes the static country so the playlist lookup is made for the
                            // current region.
                            loadPlaylistFromServer(valueLibSelected, country);
                        } else {
                            showFilteredList(false);
                            refreshTopList();
                            topAdapter.setItems(topSongs);
                            topAdapter.notifyDataSetChanged();
                        }

                    } else if(typeLib== 33){
                        if (topSongs.size() == 0) {
                            // valueLibSelected acts as the genre query here. The region rows
                            // written by this fetch are what the code 33 background query reads on
                            // later visits.
                            loadSongsByQuery(valueLibSelected);
                        } else {
                            showFilteredList(false);
                            refreshTopList();
                            topAdapter.setItems(topSongs);
                            topAdapter.notifyDataSetChanged();
                        }
                    }else if(typeLib== 34){
                        if (topSongs.size() == 0) {
                            loadSongsFromServer(valueLibSelected, 7, true);
                        } else {
                            showFilteredList(false);
                            refreshTopList();
                            topAdapter.setItems(topSongs);
                            topAdapter.notifyDataSetChanged();
                        }
                    } else if(typeLib== 28){
                        loadSongsFromServer(valueLibSelected, 4, true);
                    } else if(typeLib== 29 || typeLib== 36 || typeLib== 38){
                        loadSongsFromServer(valueLibSelected, 4, false);
                    } else if(typeLib== 31){
                        if (topSongs.size() == 0) {
                            loadSongsFromServer(valueLibSelected, 6, false);
                        } else {
                            showFilteredList(false);
                            refreshTopList();
                            topAdapter.setItems(topSongs);
                            topAdapter.notifyDataSetChanged();
                        }
                    } else if(typeLib== 32){
                        if (topSongs.size() == 0) {
                            loadSongsFromServer(valueLibSelected, 6, true);
                        } else {
                            showFilteredList(false);
                            refreshTopList();
                            topAdapter.setItems(topSongs);
                            topAdapter.notifyDataSetChanged();
                        }
                    } else if(typeLib== 30){
                        showFilteredList(false);
                        refreshTopList();
                        topAdapter.setItems(topSongs);
                        topAdapter.notifyDataSetChanged();
                    }
                } else {
                    // History-style codes show a clear-history row, with a title for the code and
                    // the song count, whenever there is at least one song.
                    if(typeLib== 7 || typeLib== 14 || typeLib== 12) {
                        showFilteredList(false);
                        if (songs.size() > 0) { //found songs
                            bindSongSummary(songListView, songs);
                            noSongText.setVisibility(View.GONE);
                            songListView.setVisibility(View.VISIBLE);
                            cleanHistoryLayout.setVisibility(View.VISIBLE);
                            String titleCleanHistTxt= activity.getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
                            // The default title belongs to code 7. Codes 14 and 12 replace it with
                            // their own titles.
                            if(typeLib== 14)
                                titleCleanHistTxt= activity.getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
                            else if(typeLib== 12)
                                titleCleanHistTxt= activity.getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);

                            cleanHistoryText.setText(titleCleanHistTxt);
                            // The count is written in brackets, for example "(12)" for twelve
                            // songs, using the shared count formatter.
                            songCountText.setText("(" + ApiKeys.formatCount(songs.size()) + ")");
                            songAdapter.setItems(songs);
                            songAdapter.notifyDataSetChanged();
                        } else { //no songs
                            noSongText.setText(getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
                            noSongText.setVisibility(View.VISIBLE);
                            songListView.setVisibility(View.GONE);
                            cleanHistoryLayout.setVisibility(View.GONE);
                        }
                    } else if (typePlaylist != 5) {
                        showFilteredList(false);
                        if (songs.size() > 0) { //found songs
                            bindSongSummary(songListView, songs);
                            noSongText.setVisibility(View.GONE);
                            songListView.setVisibility(View.VISIBLE);
                            songAdapter.setItems(songs);
                            songAdapter.notifyDataSetChanged();
                        } else { //no songs
                            noSongText.setText(getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
                            noSongText.setVisibility(View.VISIBLE);
                            songListView.setVisibility(View.GONE);
                        }
                    }
                }
                // Runs on every path. Any network fetch started above finishes later and calls
                // onLoadComplete itself.
                DialogHelper.hideLoading();
            }
        };

        /**
         * Placeholder click handler that does nothing.
         */
        private View.OnClickListener noopClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        };

        /**
         * Set on songListView, so taps on device songs do nothing. Songs there are played through
         * the menu button instead.
         */
        private AdapterView.OnItemClickListener noopItemListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        };

        //online playlist item click listener
        private AdapterView.OnItemClickListener topItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The header view occupies position 0 of topListView, so tapping the first song
                // gives position 1 and index 0 in topSongs.
                int pos = position - 1; //skip the header item
                // The audio-mode flag chooses between playing through the list player and handing
                // the list to the song detail screen. The detail screen gets topSongs through a
                // static field shared with it.
                if(AdKeys.audioMode) {
                    playFromListWithFlag(topSongs, pos, typeLib, actionBarTitle, valueLibSelected, false);
                    broadcastSongPlaying("com.fenberen.free.appmusic.DATA_SONG_PLAYING_REFRESH_APPMUSIC");
                } else {
                    SongDetailFragment.onlineSongs= topSongs;
                    playPlaylistSongs(typeLib, actionBarTitle, valueLibSelected, pos, typePlaylist);
                    broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
                }
            }
        };

        //click on song menu item listener
        private View.OnClickListener songMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button's tag is a comma-separated string, and its second field is the
                // row index into songs. For example, a tag ending ",4" selects songs.get(4). A tag
                // whose second field is not numeric makes Integer.valueOf throw.
                String[] params = ((String) v.getTag()).split(",");
                selectedPosition = Integer.valueOf(params[1]);
                selectedSongItem = songs.get(selectedPosition);
                emptyText = getString(R.string.ywwxyn6wbbt61ye1xqzf8abzek0mkpmdq9t3i5exl);
                // sourceType 0 marks the selection as coming from songs, which sends
                // dialogCallback down its device-song removal path.
                subType = 0;
                sourceType = 0;
                pageSize = 0;
                DialogHelper.showPlaylistOptions(activity, selectedSongItem.getTitle(), subType, songActionListener);
            }
        };

        /**
         * Handles menu actions for the device-song list. Actions that need confirmation go through
         * dialogCallback, which reads selectedSongItem and selectedPosition as set by
         * songMenuClickListener.
         */
        private ControlListener songActionListener = new ControlListener() {
            @Override
            public void onPlayAudio() {
                onDataRefresh();
            }

            @Override
            public void onResetScore() {

            }

            @Override
            public void onRename() {

            }

            @Override
            public void onProperties() {

            }

            @Override
            public void onDelete() {
                // Opens the confirmation dialog. If the user confirms, dialogCallback deletes the
                // selected song.
                showInfoDialog(dialogCallback, getString(R.string.bu9zv7flytxoe6zsh10cmg4lqt1b_7gdr34e6knwt), getString(R.string.bxroxyv39lp0_s_849gt4hfr9cn26c9eqo3hju009));
            }

            @Override
            public void onAddToPlaylist() {
                loadSongsFor(selectedSongItem);
            }

            @Override
            public void onViewAlbum() {

            }

            @Override
            public void onFavorite() {
                saveSongAndRefresh(selectedSongItem);
            }

            @Override
            public void onPlayVideo() { //play selected song on list
                DialogHelper.hideContextMenu(); //hide context menu dialog
                SongListFragment.this.onSongSelected(selectedSongItem);
            }

            @Override
            public void onViewArtist() {
                // Builds a lookup string from a formatted resource and the song title, and sets it
                // before openArtistActivity is called.
                defaultTypeId = activity.getString(R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu, selectedSongItem.getTitle());
                openArtistActivity();
            }

            @Override
            public void onMoreSongs() {
                // Uses the same pattern as onViewArtist, with a different format string, before
                // opening the track screen.
                defaultTypeId = activity.getString(R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf, selectedSongItem.getTitle());
                openTrackActivity();
            }
        };

        //click on top song menu item listener
        private View.OnClickListener topMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the tag in the same way as songMenuClickListener: the second
                // comma-separated field is the row index.
                String []params= ((String) v.getTag()).split(",");
                selectedPosition= Integer.valueOf(params[1]);
                // sourceType 1 marks the selection as coming from the online list. dialogCallback
                // only removes it when menuType is 2.
                sourceType = 1;

                // typeLib decides which list the tag index points into and what menuType is.
                // Codes 22 and 23 index songs; all others index topSongs. Only menuType 2 (code
                // 30) enables removal from the playlist in dialogCallback.
                switch (typeLib){
                    case 20:
                        menuType= 3;
                        selectedSongItem = topSongs.get(selectedPosition);
                        break;

                    case 21:
                        menuType= 3;
                        selectedSongItem = topSongs.get(selectedPosition);
                        break;

                    case 22:
                        menuType= 0;
                        selectedSongItem = songs.get(selectedPosition);
                        break;

                    case 23:
                        menuType= 1;
                        selectedSongItem = songs.get(selectedPosition);
                        break;

                    case 30:
                        menuType= 2;
                        selectedSongItem = topSongs.get(selectedPosition);
                        break;

                    case 33:
                        menuType= 3;
                        selectedSongItem = topSongs.get(selectedPosition);
                        break;

                    default:
                        menuType= 3;
                        selectedSongItem = topSongs.get(selectedPosition);
                        break;
                }

                // pageSize is reused to carry the current library code to the inherited helpers.
                pageSize= typeLib;
                // The options dialog shown depends on menuType, and topActionListener receives the
                // user's choice.
                DialogHelper.showSongOptions(activity, selectedSongItem, menuType, topActionListener);
            }
        };

        /**
         * Handles menu actions for the online list. Each one acts on selectedSongItem as set by
         * topMenuClickListener.
         */
        private SongMenuListener topActionListener = new SongMenuListener() {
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
                followSong(selectedSongItem);
            }

            @Override
            public void onViewArtist() {
                defaultTypeId= activity.getString(R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu, selectedSongItem.getTitle());
                openArtistActivity();
            }

            @Override
            public void onMoreSongs() {
                defaultTypeId= activity.getString(R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf, selectedSongItem.getTitle());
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
            public void onCached() {

            }

            @Override
            public void onDelete() {
                // Asks for confirmation through the checkbox dialog that onPlaylistSaved opens,
                // with dialogCallback as the result handler.
                onPlaylistSaved(dialogCallback);
            }

            @Override
            public void onViewLyrics() {

            }

            @Override
            public void onPlayNext() {

            }

            @Override
            public void onAddToQueue() {

            }

            @Override
            public void onPlayVideo() { //play selected song on list
                DialogHelper.hideContextMenu(); //hide context menu dialog
                SongListFragment.this.onSongSelected(selectedSongItem);
            }

            @Override
            public void onDownloadOnITunes() {
                DialogHelper.hideContextMenu(); //hide context menu dialog
                // The context menu is closed before the external link is opened.
                openItunesLink(selectedSongItem);
            }
        };

        //click on top menu item listener
        private MoreMenuListener moreMenuListener = new MoreMenuListener() {

            @Override
            public void onAddToPlaylist() {
                // Passes the library code and selection key through pageSize and currentFilter
                // before the inherited loadSongs runs.
                pageSize= typeLib;
                currentFilter= valueLibSelected;
                loadSongs();
            }

            @Override
            public void onRename() {
                showRenamePlaylistDialog(true);
            }

            @Override
            public void onSubscribe() {
                followAlbumEntity(albumStore);
            }

            @Override
            public void onDelete() {
                confirmDeletePlaylist(true);
            }

            @Override
            public void onShuffle() {

            }

            @Override
            public void onCache() {

            }

            @Override
            public void onShare() {
                // The share link is built from the selected playlist's id, not from the current
                // song.
                String shareUrl= ApiUrls.watchUrl(selectedPlaylistItem.getPlaylistId());
                showShareChooser(getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), shareUrl);
                DialogHelper.hideContextMenu(); //hide context menu dialog
            }

            @Override
            public void onPlayNext() {

            }

            @Override
            public void onAddToQueue() {

            }

            @Override
            public void onGotoArtist() {
                openAlbumActivity(albumStore);
            }

            @Override
            public void onPlayVideo() {
                DialogHelper.hideContextMenu(); //hide context menu dialog
            }
        };


        //select callback
        protected BooleanCallback dialogCallback = new BooleanCallback() {
            @Override
            public void onBoolean(boolean flag) {
                // -1 means failure. It stays -1 when sourceType is 1 and menuType is not 2, and
                // in that case the failure toast is shown. The flag argument is not read.
                long result= -1;
                if(sourceType== 1){
                    if(menuType== 2){
                        // The database row is removed first using the song's id, and then the list
                        // entry at the same position is removed so that the view and the database
                        // stay in step.
                        result = MusicDatabase2.getInstance(activity).removeFromPlaylist(valueLibSelected, selectedSongItem.getId());
                        topSongs.remove(selectedPosition);
                        topAdapter.setItems(topSongs);
                        topAdapter.notifyDataSetChanged();
                    }

                } else if(sourceType== 0){
                    // Device songs are always removed from the song table. For typeLib 2 the
                    // result is then overwritten by the playlist removal, so the toast reflects
                    // only that second step.
                    result = MusicDatabase2.getInstance(activity).removeSong(selectedSongItem);
                    if(typeLib== 2){
                        result = MusicDatabase2.getInstance(activity).removeFromPlaylist(valueLibSelected, selectedSongItem.getId());
                        songs.remove(selectedPosition);
                        songAdapter.setItems(songs);
                        songAdapter.notifyDataSetChanged();
                    } else{
                        songs.remove(selectedPosition);
                        songAdapter.setItems(songs);
                        songAdapter.notifyDataSetChanged();
                    }
                }

                // Any result of 0 or more counts as success. For example, a removal returning 0
                // still shows the success toast.
                if(result > -1) {
                    ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
                } else {
                    ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
                }

                // Closes both the confirmation dialog and the context menu, whichever of them
                // opened this callback.
                DialogHelper.hideConfirm();
                DialogHelper.hideContextMenu(); //hide context menu dialog
            }
        };

        // on load more listener
        private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // A fresh task is created for each request, because one AsyncTask instance can
                // execute only once.
                new LoadMoreTask().execute();
            }
        };

        private View.OnClickListener cleanHistoryClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Codes other than 7, 12 and 14 leave both texts empty, but the dialog is still
                // shown.
                String cleanHistTxt= "", cleanHistTxt2= "";
                switch (typeLib){
                    case 7:
                        cleanHistTxt= getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
                        cleanHistTxt2= getString(R.string.fryans53q81njvwa4u3uk1hxv02g_9tbpuac86s56);
                        break;

                    case 12:
                        cleanHistTxt= getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
                        cleanHistTxt2= getString(R.string.kqf_3fimpz21e28o36qsfrk3k2xlqgyss5lmp7jgu);
                        break;

                    case 14:
                        cleanHistTxt= getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
                        cleanHistTxt2= getString(R.string.llnotjyc4687vyl0gd_qt5e88tbqaar8bi9xyvvpd);
                        break;
                }
                DialogHelper.showConfirm(activity, cleanHistTxt, cleanHistTxt2, true, cleanHistoryDialogListener);
            }
        };

        private DialogInterface.OnClickListener cleanHistoryDialogListener= new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each history code maps to a stored type: 7 deletes type 1, 12 deletes type 3 and
                // 14 deletes type 0. Any other code leaves the result at -1 and shows the failure
                // toast.
                long result= -1;
                switch (typeLib){
                    case 7:
                        result= MusicDatabase2.getInstance(activity).deleteByType(1);
                        break;

                    case 12:
                        result= MusicDatabase2.getInstance(activity).deleteByType(3);
                        break;

                    case 14:
                        result= MusicDatabase2.getInstance(activity).deleteByType(0);
                        break;
                }

                if(result> -1){
                    ToastUtils.showCustomToastRes(activity, R.string.jjwa6ymd_vihctbdxi_jah7jnlej8sht7nmxqkany);
                    // On success the count reads zero and songs is cleared in place, so the
                    // adapter's list is emptied as well.
                    songCountText.setText("(" + ApiKeys.formatCount(0) + ")");
                    songs.clear();
                    songAdapter.setItems(songs);
                    songAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showCustomToastRes(activity, R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);
                }
            }
        };


        /**
         * Android recreates fragments through a public no-argument constructor, so this must stay.
         */
        public SongListFragment() { }

        /**
         * Packs the code and value under the keys that onCreate reads back. No title is stored, so
         * the title falls back to the app name.
         */
        public static SongListFragment newInstance(int typeLib, String value) {
            SongListFragment fragment = new SongListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("typeLibSelected", typeLib);
            bundle.putString("valueLibSelected", value);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The hosting activity adds the fragment without arguments, so in that path the bundle
            // is null and the static fields keep their values. loadIntentArguments may override
            // them later in onViewCreated.
            Bundle bundle = getArguments();
            if(bundle != null) {
                // When the key is missing, code 20 is the default, and 20 is one of the online
                // codes.
                typeLib = bundle.getInt("typeLibSelected", 20);
                valueLibSelected = bundle.getString("valueLibSelected", "0");
                actionBarTitle = bundle.getString("titleActionBar", AppConfig.appName);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // A helper is created on every view creation and given sessionCallback.
            // onActivityResult forwards results to it together with shareCallback.
            facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
            facebookHelper.onCreate(savedInstanceState);
            layoutInflater= inflater;
            View view = inflater.inflate(R.layout.ysin3wxir1app1vrdj1w5dt052iuro5xfo72tul_z, container, false);

            noSongText = (TextView) view.findViewById(R.id.noSongTxt);
            //recent history layout
            cleanHistoryText = (TextView) view.findViewById(R.id.cleanHistoryTxt);
            cleanHistoryLayout = (LinearLayout) view.findViewById(R.id.cleanHistoryLayout);
            cleanHistoryLayout.setOnClickListener(cleanHistoryClickListener);
            songCountText = (TextView) view.findViewById(R.id.numberSongHistoryTxt);

            songListView = (ListView) view.findViewById(R.id.songYoutubeListView);
            songListView.setOnItemClickListener(noopItemListener);
            songListView.setFastScrollEnabled(true);
            // The same header view is added to both lists. On topListView it is added as
            // non-selectable, and topItemClickListener subtracts 1 from the position to skip it.
            songListView.addHeaderView(playlistHeaderView);
            // These header views come from the parent fragment: the summary is hidden while the
            // count, duration and alignment texts are shown.
            songSummaryLayout.setVisibility(View.GONE);
            numberSongsText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            layoutAlignText.setVisibility(View.VISIBLE);

            //sort song feature
            sortSpinner.setOnItemSelectedListener(this);
            sortSpinner.setSelection(SettingsStore.getInstance(activity).getSortSongTube());

            topListView = (LoadMoreListView) view.findViewById(R.id.songYoutubeTopListView);
            topListView.setOnItemClickListener(topItemClickListener);
            topListView.setFastScrollEnabled(true);
            // Passing false makes the header on the online list unclickable.
            topListView.addHeaderView(playlistHeaderView, null, false);

            nowPlayingLayout= (LinearLayout) view.findViewById(R.id.nowplaying);

            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The arguments must be read first, because setupAdapters passes typeLib to both
            // adapters and then starts the scan that reads the static selection fields.
            loadIntentArguments();
            setupAdapters();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwards results to the helper created in onCreateView, which must have run before
            // this point.
            facebookHelper.onActivityResult(requestCode, resultCode, data, shareCallback);
        }

        private void loadIntentArguments() {
            // Obtains the action bar before the title is set below.
            initActionBar();
            intentExtras = getActivity().getIntent().getExtras();
            // When extras are present they override every field. A missing key gives null for the
            // strings and 0 for the ints, so an intent without "type_lib" ends up with typeLib 0,
            // which no query handles.
            if (intentExtras != null) {
                intentMode = 0;
                actionBarTitle = intentExtras.getString("value_name_lib");
                typeLib = intentExtras.getInt("type_lib");
                valueLibSelected = intentExtras.getString("value_lib_selected");
                typePlaylist = intentExtras.getInt("type_playlist");
            }
            // A null title from missing extras is passed on as it is.
            supportActionBar.setTitle(actionBarTitle);
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Re-sorts only when the chosen index differs from the stored one. For example, with 0
            // stored, choosing 2 stores 2 and sorts songs and topSongs by that order. The new
            // lists are then set on both adapters.
            if(SettingsStore.getInstance(activity).getSortSongTube()!= position){
                SettingsStore.getInstance(activity).setSortSongTube(position);
                songs= sortSongs(songs, position);
                topSongs= sortSongs(topSongs, position);
                songAdapter.setItems(songs);
                topAdapter.setItems(topSongs);
                songAdapter.notifyDataSetChanged();
                topAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, view, menuInfo);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        }

        /**
         * The three handled items return false after acting, and any other item goes to the parent
         * fragment.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    activity.finish();
                    break;

                case R.id.actionSleepTime:
                    showSleepTimerDialog();
                    break;

                case R.id.actionMoreMenu:
                    // Opens the album options dialog for the current title and code, and
                    // moreMenuListener handles the choice.
                    DialogHelper.showAlbumOptions(activity, actionBarTitle, typeLib, moreMenuListener);
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }

            return false;
        }

        @Override
        public boolean onNavigationItemSelected(int i, long l) {
            // Uses i as an index into navigationItems to build the toast text.
            ToastUtils.showCustomToast(activity, "Selected: " + navigationItems[i]);
            return true;
        }

        /*
         * Init the action bar
         */
        private void initActionBar() {
            supportActionBar = getSherlockActivity().getSupportActionBar();
        }

        /*
         * Add list to adapters on start app
         */
        private void setupAdapters() {
            // The region is read from settings once per view creation. That value is then used in
            // loadPlaylistFromServer.
            country = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
            // Each adapter starts with the current list object. Because the lists are replaced
            // later, every update calls setItems before notifyDataSetChanged.
            songAdapter = new SongAdapter2(activity, songs, null, songMenuClickListener, typeLib);
            songListView.setAdapter(songAdapter);

            topAdapter = new SongAdapter2 (activity, topSongs, null, topMenuClickListener, typeLib);
            topListView.setAdapter(topAdapter);

            // The scan runs last because onFinish writes to both adapters and would fail if they
            // were still null.
            startScan();
        }

        /*
         * Start scan tracks
         */
        private void startScan() {
            // A new task is created on each call, and scanListener receives its callbacks.
            scanTask= new ListenedTask(scanListener);
            scanTask.execute();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onDestroy() {
            // Each receiver is unregistered only when both it and the activity are non-null.
            if (activity != null && musicReceiver != null) {
                activity.unregisterReceiver(musicReceiver);
            }
            if (activity != null && playerReceiver != null) {
                activity.unregisterReceiver(playerReceiver);
            }
            super.onDestroy();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onClick(View view) {
            // No view ids are handled, so every click simply returns.
            switch (view.getId()){
                default:
                    return;
            }
        }

        @Override
        protected void addFromSharedCode() {
            // The channel URL is built from the prefix and the playlist's channel id. An empty id
            // switches to the playlist's fallback URL instead.
            String channelId= selectedPlaylistItem.getYoutubeChannelId();
            String url= AppConfig.channelPrefix+channelId;
            if(channelId.equalsIgnoreCase("")){
                url= selectedPlaylistItem.getFallbackUrl();
            }

            // The context menu below is hidden straight away, before this load returns.
            DataLoader.loadChannel(activity, new ValueCallback() {
                @Override
                public void onValue(String data) {
                    SongInfo songInfo = SongParser.parseSongInfo(data);
                    // A song is saved only when the parsed info has a non-empty URI, and it is
                    // stored as type 0. The toast then chooses its success or failure text from
                    // the returned row id.
                    if (!songInfo.getUri().equalsIgnoreCase("")) {
                        songInfo.setType(0);
                        long rowId = MusicDatabase2.getInstance(activity).insertSongInfo(songInfo);
                        String success= activity.getString(R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4);
                        String failure= activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x);
                        ToastUtils.showToastByCondition(activity, rowId, success, failure);
                    }
                }

                @Override
                public void onValue(int errorCode) {
                    // Any error code gets the same failure message.
                    ToastUtils.showPlaceholder(activity, activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
                }
            }, url);

            DialogHelper.hideContextMenu(); //hide context menu dialog
        }

        @Override
        protected void onPlaylistSaved(BooleanCallback booleanCallback) {
            // Used for deletes from the online list. The confirm dialog has a checkbox, and its
            // result goes to the given callback.
            DialogHelper.showConfirmWithCheckbox(activity,
                    getString(R.string.bu9zv7flytxoe6zsh10cmg4lqt1b_7gdr34e6knwt),
                    getString(R.string.bxroxyv39lp0_s_849gt4hfr9cn26c9eqo3hju009),
                    booleanCallback);
        }

        /*
         * Load remote songs and cache them
         */
        private void loadRemoteSongs() {
            // Appends a page of top songs rather than replacing the list. Entries with blank
            // titles and ids already in addedIds are skipped. For example, with A already present,
            // a page containing A and B adds only B.
            DataLoader.loadTopSongs(activity, new ValueCallback() {
                @Override
                public void onValue(String data) {
                    ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                    for (Song song : SongParser.parseSongs(data, 1)) {
                        if (!song.getTitle().trim().equals("") && !addedIds.containsKey(song.getId())) {
                            topSongs.add(song);
                            addedIds.put(song.getId(), "");
                        }
                    }
                    // Sorting can replace the topSongs reference, which is why setItems is called
                    // again below.
                    showFilteredList(false);
                    refreshTopList();
                    // Writes the whole of topSongs to the database on each page, including songs
                    // stored on earlier pages.
                    MusicDatabase2.getInstance(activity).insertSongs(topSongs);
                    topAdapter.setItems(topSongs);
                    topAdapter.notifyDataSetChanged();
                    // Tells the list that the current load has ended so it can request the next
                    // page.
                    topListView.onLoadComplete();
                }

                @Override
                public void onValue(int errorCode) {
                    refreshTopList();
                    ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                    topListView.onLoadComplete();
                }
            });
        }

        /*
         * Load remote songs without caching them
         */
        private void loadRemoteSongsNoCache() {
            // Uses the same filtering and appending as loadRemoteSongs. It differs in that it
            // makes no database insert and no setItems call, and only notifies the adapter.
            DataLoader.loadTopSongs(activity, new ValueCallback() {
                @Override
                public void onValue(String data) {
                    ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                    for (Song song : SongParser.parseSongs(data, 1)) {
                        if (!song.getTitle().trim().equals("") && !addedIds.containsKey(song.getId())) {
                            topSongs.add(song);
                            addedIds.put(song.getId(), "");
                        }
                    }
                    showFilteredList(false);
                    refreshTopList();
                    topAdapter.notifyDataSetChanged();
                    topListView.onLoadComplete();
                }

                @Override
                public void onValue(int errorCode) {
                    refreshTopList();
                    ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                    topListView.onLoadComplete();
                }
            });
        }

        /**
         * load remote play list content
         */
        private void loadPlaylistFromServer(final String playlistUrl, String countryCode) {
            // Replaces topSongs with the parsed playlist instead of appending, and caches it. The
            // playlist URL is passed to the parser as the key.
            DataLoader.lookupArtistSongs(activity, playlistUrl, countryCode, new ValueCallback() {
                @Override
                public void onValue(String data) {
                    ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                    topSongs= SongParser.parseSongsByKey(data, playlistUrl);
                    showFilteredList(false);
                    refreshTopList();
                    MusicDatabase2.getInstance(activity).insertSongs(topSongs);
                    topAdapter.setItems(topSongs);
                    topAdapter.notifyDataSetChanged();
                    topListView.onLoadComplete();
                }

                @Override
                public void onValue(int errorCode) {
                    refreshTopList();
                    ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                    topListView.onLoadComplete();
                }
            });
        }


        /*
         * Load songs for a query and store them by region
         */
        private void loadSongsByQuery(final String query) {
            // Stores the fetched order per region and genre, and then reloads the list from the
            // database. With 3 results of which 1 is already stored, it writes 3 region rows
            // (positions 0, 1 and 2) and 2 new song rows.
            DataLoader.loadTopSongsByGenre(activity, query, new ValueCallback() {
                @Override
                public void onValue(String data) {
                    ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                    ArrayList<Song> remoteSongs = SongParser.parseSongs(data, 1, query);
                    ArrayList<RegionSong> regionSongs= new ArrayList<>();
                    ArrayList<Song> newSongs= new ArrayList<>();
                    // A map of song ids already stored, so only new songs are inserted into the
                    // song table.
                    HashMap<String, String> songExist= MusicDatabase2.getInstance(activity).getSongIdMap();
                    // This local variable hides the static country field and takes its value fresh
                    // from settings.
                    String country= SettingsStore.getInstance(activity).getCountryYoutube().getCode();
                    for (int i=0; i< remoteSongs.size(); i++) {
                        Song song= remoteSongs.get(i);
                        if(!songExist.containsKey(song.getId())){
                            newSongs.add(song);
                        }
                        regionSongs.add(new RegionSong(song.getId(), i, country, query));
                    }

                    showFilteredList(false);
                    // The old rows for this region and genre are deleted before the new ones are
                    // written, so the rows from one fetch never mix with those from another.
                    MusicDatabase2.getInstance(activity).deleteByRegionAndGenre(country, query);
                    MusicDatabase2.getInstance(activity).insertRegionSongs(regionSongs);
                    MusicDatabase2.getInstance(activity).insertSongs(newSongs);
                    // The list shown comes from the database rather than from the parsed response,
                    // so the stored region rows decide its content and order.
                    topSongs= MusicDatabase2.getInstance(activity).getSongsByRegionAndGenre(country, query);
                    refreshTopList();

                    topAdapter.setItems(topSongs);
                    topAdapter.notifyDataSetChanged();
                    topListView.onLoadComplete();
                }

                @Override
                public void onValue(int errorCode) {
                    refreshTopList();
                    ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                    topListView.onLoadComplete();
                }
            });
        }


        /*
         * Load songs from the server, falling back to the database on failure
         */
        private void loadSongsFromServer(final String channelId, final int subType, final boolean cache) {
            // Replaces topSongs with the parsed page. The subtype and cache flag are handed to the
            // parser, while the database insert depends only on typeLib.
            DataLoader.lookupAlbumSongs(activity, channelId, new ValueCallback() {
                @Override
                public void onValue(String data) {
                    ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
                    topSongs= SongParser.parsePagedSongs(data, channelId, subType, cache);
                    showFilteredList(false);
                    refreshTopList();

                    // Only codes 31, 32 and 34 write the fetched songs to the database.
                    if(typeLib== 31 || typeLib== 32 || typeLib== 34)
                        MusicDatabase2.getInstance(activity).insertSongs(topSongs);

                    topAdapter.setItems(topSongs);
                    topAdapter.notifyDataSetChanged();
                    topListView.onLoadComplete();
                }

                @Override
                public void onValue(int errorCode) {
                    ToastUtils.showPlaceholderRes(activity, R.string.h88yeslx0jn2q1naqs5ev32t9501r1udrent31g51);
                    // On failure, the fallback reads the database, but only when cache is true.
                    loadFromDatabase(channelId, subType, cache);
                }
            });
        }

        /**
         * Acts only when cache is true. With cache false it shows nothing and does not call
         * onLoadComplete, so the current list and the load-more state stay as they were.
         */
        private void loadFromDatabase(String channelId, int subType, boolean cache) {
            if(cache) {
                topSongs = MusicDatabase2.getInstance(activity).getCachedSongs(channelId);

                // A cached list is sorted and shown. An empty cache only refreshes the header and
                // the empty-list text.
                if (topSongs.size() > 0) {
                    showFilteredList(false);
                    refreshTopList();
                    topAdapter.setItems(topSongs);
                    topAdapter.notifyDataSetChanged();
                } else
                    refreshTopList();

                topListView.onLoadComplete();
            }
        }

        /*
         * Refresh top list
         */
        private void refreshTopList() {
            // Rebuilds the shared header for topSongs using the current title and code.
            bindSongHeader(topListView, topSongs, actionBarTitle, typeLib);
            // topListView is made visible whether or not it has songs. The empty branch sets the
            // message text but does not change whether that text is visible.
            if (topSongs.size() > 0) {
                noSongText.setVisibility(View.GONE);
                topListView.setVisibility(View.VISIBLE);
            } else {
                topListView.setVisibility(View.VISIBLE);
                noSongText.setText(getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
            }
        }

        /*
         * Show filtered list
         */
        private void showFilteredList(boolean isAscending) {
            // Hides both lists and then shows only the one that matches typeLib. Before showing
            // it, the list is sorted by the stored sort index and its count is written to the
            // header.
            hideLists();
            // This set must stay the same as the set of online codes in onFinish. Otherwise a code
            // would be sorted and shown in the wrong list.
            if(typeLib== 20 || typeLib== 33 || typeLib== 34
                    || typeLib== 25 || typeLib== 28 || typeLib== 29
                    || typeLib== 31 || typeLib== 32 || typeLib== 35
                    || typeLib== 36 || typeLib== 30 || typeLib== 38){
                // sortSongs returns the list that is assigned here, and each caller then calls
                // setItems so the adapter uses it.
                topSongs = sortSongs(topSongs, SettingsStore.getInstance(activity).getSortSongTube());
                topListView.setVisibility(View.VISIBLE);
                numberSongsText.setText(ApiKeys.formatCount(topSongs.size()));
            } else {
                songs = sortSongs(songs, SettingsStore.getInstance(activity).getSortSongTube());
                songListView.setVisibility(View.VISIBLE);
                numberSongsText.setText(ApiKeys.formatCount(songs.size()));
            }
        }

        /*
         * Hide Lists
         */
        private void hideLists() {
            songListView.setVisibility(View.GONE);
            topListView.setVisibility(View.GONE);
        }


        /**
         * Load-more step. It waits a fixed delay and then starts another top-song fetch, but only
         * for codes 11 and 13. Other codes fetch nothing, and only the adapter is notified.
         */
        private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled()) {
                    try {
                        // An interrupted sleep is ignored and the fetch still starts.
                        Thread.sleep(AppConfig.loadDelayMs);
                    } catch (InterruptedException e) {
                    }

                    // Code 11 fetches with database caching and code 13 fetches without it. Both
                    // record the current size of topSongs in topCount first.
                    if (typeLib == 11) {
                        topCount = topSongs.size();
                        loadRemoteSongs();
                    } else if (typeLib == 13) {
                        topCount = topSongs.size();
                        loadRemoteSongsNoCache();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread once doInBackground has returned. It only refreshes the
                // adapter, because the fetch it started updates the list on its own.
                topAdapter.notifyDataSetChanged();
                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                // When the task is cancelled, this resets the load-more state so that the list can
                // trigger another load.
                topListView.onLoadComplete();
            }
        }
    }
}
