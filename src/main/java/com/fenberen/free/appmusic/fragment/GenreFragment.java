/*
 * Shows a list of music genres and lets the user open one. When the view is created, a
 * ListenedTask reads the saved genres from MusicDatabase2 in its background step. Its finish step
 * adds every resource genre the database lacks and puts the combined list into a new SongAdapter.
 * Those added genres are queued in pendingGenres and fetched one at a time: fetchRunnable, run
 * through delayHandler, asks DataLoader for the genre's top songs, saves the first song's album
 * art as the thumbnail, then schedules itself again. fetchIndex is the shared cursor of that
 * chain, and onDestroyView cancels the task, empties the queue and drops the scheduled runnable.
 */
package com.fenberen.free.appmusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.DelayHandler;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.AppState;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.callbacks.ControlListener;
import com.fenberen.free.appmusic.callbacks.PairCallback;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity.SongListFragment;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GenreFragment extends MusicLibraryFragment {
    private ListenedTask task;

    /**
     * Static, so the last tapped genre name is shared by every instance and outlives this
     * fragment; it holds AppConfig.appName until a row is tapped.
     */
    public static String selectedGenreName = AppConfig.appName;
    private ListView songListView;
    private List<String> idsExports = new ArrayList();
    private ArrayList<GenreItem> genrePlaylists = new ArrayList();
    private SongAdapter adapter = null;

    /**
     * Starts empty so the first adapter in onCreateView has a list; onBackground replaces it with
     * the database rows and onFinish appends missing resource genres, and row positions index this
     * list.
     */
    private ArrayList<GenreItem> genres = new ArrayList();
    private TaskListener taskListener = new TaskListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onBackground() {
            // Replaces the list object itself, which is why onFinish builds a new adapter instead
            // of relying on the one from onCreateView.
            GenreFragment.this.genres = MusicDatabase2.getInstance(GenreFragment.this.activity).getGenres();
            // Collects one <item>label</item> line per genre into a single log entry.
            String genreLog = "";
            for(GenreItem genreItem : GenreFragment.this.genres){
                genreLog += ("<item>" + genreItem.getLabel() + "</item>" + "\n");
            }
            Logger.log(genreLog);
        }

        @Override
        public void onFinish() {
            // The two arrays are matched by position: genreIds[i] is the id of genreNames[i].
            genreNames = getResources().getStringArray(R.array.genres);
            genreIds = getResources().getStringArray(R.array.genres_id);

            // Kiem tra xem database da load lan nao chua
            if (genres.size() < genreNames.length && genreIds.length == genreNames.length) {
                // Tao pending genres de fetch thumbnails
                pendingGenres.clear();
                // Restarting at 0 makes fetchRunnable begin with the first newly queued genre.
                fetchIndex = 0;
                // Ids of rows already in the database, so a genre saved on an earlier load is not
                // queued again. Example: 10 resource genres and 7 saved rows leave 3 queued and
                // shown after the 7.
                List<String> savedIds = new ArrayList<String>();
                for (GenreItem saved : genres) {
                    savedIds.add(saved.getId());
                }
                // Reached only when the database has fewer genres than the resource array and the
                // id and name arrays have equal length. Each resource genre not yet saved starts
                // with an empty thumbnail and is added both to the fetch queue and after the
                // database rows in the shown list.
                for (int i = 0; i < genreNames.length; i++) {
                    if (savedIds.contains(genreIds[i])) {
                        continue;
                    }
                    GenreItem item = new GenreItem(genreIds[i], genreNames[i], "");
                    pendingGenres.add(item);
                    genres.add(item);
                }
                // Bat dau fetch thumbnails tuan tu
                onGenresLoaded(pendingGenres);
            }

            for(GenreItem genreItem : genres){
                Logger.log("GENRE" +  genreItem.getName(), genreItem.getLabel());
            }
            // The load replaced the genres list, so the adapter is given the new one.
            GenreFragment.this.adapter = new SongAdapter(GenreFragment.this.activity, GenreFragment.this.genres, GenreFragment.this.emptyClickListener, GenreFragment.this.footerClickListener, null, true);
            GenreFragment.this.songListView.setAdapter(GenreFragment.this.adapter);
        }
    };

    private ArrayList<GenreItem> pendingGenres = new ArrayList();  // Genres chua fetch thumbnail
    /**
     * Position in pendingGenres of the next genre to fetch; both result branches of fetchGenre
     * advance it, so a failed genre is passed over rather than retried in this run, and reaching
     * the queue size ends the chain.
     */
    private int fetchIndex = 0;               // Index genre dang fetch

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The row position is used directly as an index into genres, the same list given to
            // the adapter.
            GenreItem genreItem = GenreFragment.this.genres.get(position);
            SettingsStore.getInstance(GenreFragment.this.activity).getCountryYoutube().clear();
            GenreFragment.selectedGenreName = genreItem.getName();
            // The genre id goes into the shared selectedValue and is also passed to the new
            // SongListFragment together with the type value 33.
            MusicLibraryFragment.selectedValue = genreItem.getId();
            // Replacing content_frame under the tag detail and adding to the back stack lets Back
            // return to this genre list.
            GenreFragment.this.activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, SongListFragment.newInstance(33, MusicLibraryFragment.selectedValue), "detail").addToBackStack(null).commit();
        }
    };

    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        public void onClick(View view) {
        }
    };
    private ControlListener optionMenuListener = new ControlListener() {
        @Override
        public void onPlayVideo() {

        }

        @Override
        public void onFavorite() {

        }

        @Override
        public void onMoreSongs() {
            GenreFragment.this.openPlaylistActivity();
        }

        @Override
        public void onRename() {

        }

        @Override
        public void onDelete() {

        }

        @Override
        public void onAddToPlaylist() {
            GenreFragment.this.loadSongs();
        }

        @Override
        public void onPlayAudio() {

        }

        @Override
        public void onResetScore() {

        }

        @Override
        public void onProperties() {

        }

        @Override
        public void onViewArtist() {
            // Fills defaultTypeId from a formatted string resource with the selected song's title
            // before opening the artist screen; onViewAlbum does the same with another resource
            // before opening the track screen.
            defaultTypeId = activity.getString(R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu, GenreFragment.this.selectedSongItem.getTitle());
            GenreFragment.this.openArtistActivity();
        }

        @Override
        public void onViewAlbum() {
            defaultTypeId = activity.getString(R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf, GenreFragment.this.selectedSongItem.getTitle());
            GenreFragment.this.openTrackActivity();
        }
    };
    private String[] genreNames;
    private String[] genreIds;
    // Delay handler de fetch thumbnails
    private DelayHandler delayHandler = new DelayHandler();
    // Runnable de fetch thumbnail cho genre tiep theo
    private Runnable fetchRunnable = new Runnable() {
        public void run() {
            // Fetches only while the cursor is inside the queue; an empty queue or a cursor at the
            // end takes the stop branch.
            if (GenreFragment.this.pendingGenres.size() > 0 && GenreFragment.this.fetchIndex < GenreFragment.this.pendingGenres.size()) {
                // Fetch genre tiep theo
                GenreFragment.this.fetchGenre(GenreFragment.this.fetchIndex);
            } else {
                GenreFragment.this.cancelPendingFetch();
                // The toast appears when the cursor equals the queue size. Example: with 3 queued
                // genres the runs fetch indexes 0, 1 and 2, and the fourth run finds 3 == 3.
                if (fetchIndex == pendingGenres.size()) {
                    ToastUtils.showCustomToast(activity, activity.getString(R.string.n8rurz460l3vr42l4xrerl8v8fst7d17otdoq8my9));
                }
            }
        }
    };

    public GenreFragment() {
    }

    public GenreFragment(PairCallback playlistLoader) {
        new GenreFragment();
        // Stores the given PairCallback in the inherited playlistLoader field.
        this.playlistLoader = playlistLoader;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.layoutInflater = inflater;
        View rootView = inflater.inflate(R.layout.zx4370_ggg13iagh6n4xvdr30ql4r1trmf5hvwpgq, container, false);
        this.songListView = (ListView) rootView.findViewById(R.id.songListView);
        this.songListView.setFastScrollEnabled(true);
        this.songListView.setOnItemClickListener(this.itemClickListener);
        // This adapter wraps whatever genres holds now, empty on first creation; onFinish swaps in
        // a new adapter once the load ends.
        this.adapter = new SongAdapter(this.activity, this.genres, this.emptyClickListener, this.footerClickListener, null, true);
        this.songListView.setAdapter(this.adapter);

        return rootView;
    }

    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // The load starts only after the view exists, because onFinish sets an adapter on
        // songListView.
        loadGenres();
        AppState.genresOpened = true;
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
    public void onDestroyView() {
        // The load and the thumbnail chain start again with the next view (onViewCreated).
        task.cancel(false);
        // With the queue emptied, any fetchRunnable run that still happens takes the stop branch
        // instead of fetching.
        pendingGenres.clear();
        cancelPendingFetch();
        super.onDestroyView();
    }

    /**
     * Load genres tu database trong nen, bo sung tu resources khi thieu
     * Sau khi load xong, fetch thumbnails tuan tu
     */
    private void loadGenres() {
        task = new ListenedTask(taskListener);
        // Each call makes a new ListenedTask and keeps it in task so onDestroyView can cancel it.
        task.execute();
    }

    /**
     * Callback khi genres da load xong
     * Bat dau fetch thumbnails neu con genre chua fetch
     */
    private void onGenresLoaded(ArrayList<GenreItem> genres) {
        // Bat dau fetch thumbnails
        if (pendingGenres.size() > 0) {
            // Reads the field pendingGenres, not the parameter; onFinish passes that same list.
            // The first fetch waits genreFetchDelayMs, like each later successful step.
            scheduleFetch();
        }
    }

    /**
     * Fetch thumbnail cho 1 genre theo index
     */
    private void fetchGenre(int index) {
        // The index comes from fetchIndex via fetchRunnable, which has already checked that it
        // lies within the queue.
        final GenreItem genreItem = pendingGenres.get(index);
        final String genreId = genreItem.getId();

        DataLoader.loadGenreTopSongs(activity, genreId, new ValueCallback() {
            @Override
            public void onValue(String json) {
                // The cursor advances before parsing, so the next scheduled run moves on even if
                // this genre gets no thumbnail.
                fetchIndex++;
                // Only the first parsed song is used: its album art becomes the thumbnail and the
                // genre is saved, so a later load finds its id and does not queue it. With no
                // songs the genre stays unsaved and is queued again on the next load.
                ArrayList<Song> songs = SongParser.parseSongs(json, 4, genreId);
                if(songs.size() > 0) {
                    songs.get(0).getAlbumArt();
                    genreItem.setThumbnail(songs.get(0).getAlbumArt());
                    MusicDatabase2.getInstance(activity).saveGenre(genreItem);
                }
                // Fetch genre tiep theo sau genreFetchDelayMs
                delayHandler.schedule(fetchRunnable, AppConfig.genreFetchDelayMs);
            }

            @Override
            public void onValue(int jsonCode) {
                // After an error the next fetch waits genreRetryDelayMs instead of genreFetchDelayMs.
                fetchIndex++;
                // Error - van tiep tuc fetch genre tiep theo sau timeout
                delayHandler.schedule(fetchRunnable, AppConfig.genreRetryDelayMs);
            }
        });
    }

    /**
     * Schedule fetch
     */
    private void scheduleFetch() {
        // Drops any scheduled fetchRunnable before scheduling a new one, so a repeated call
        // restarts the wait rather than adding a second chain.
        cancelPendingFetch();
        if (delayHandler != null) {
            delayHandler.schedule(fetchRunnable, AppConfig.genreFetchDelayMs);
        }
    }

    /**
     * Cancel pending fetch
     */
    private void cancelPendingFetch() {
        // Only scheduled runs are dropped; a DataLoader request already sent still calls back and
        // schedules fetchRunnable again.
        if (delayHandler != null) {
            delayHandler.removeCallbacks(fetchRunnable);
        }
    }
}
