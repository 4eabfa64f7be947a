/*
 * Shows a fixed list of music genres in a staggered grid and opens a song list for the tapped
 * genre. When the view is created, a ListenedTask runs, and its finish callback builds GenreItem
 * objects from three parallel string-array resources and hands them to the grid adapter. A tap
 * records the genre in shared fields and swaps in a SongListFragment on the back stack. A separate
 * handler-driven chain walks pendingItems by index, fetching each genre's top songs and saving the
 * first song's album art as the genre cover; each fetch callback schedules the next step, so the
 * requests run one after another.
 */
package com.fenberen.free.appmusic.artist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fenberen.free.appmusic.DelayHandler;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.AppState;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.callbacks.ControlListener;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.Song;
import com.etsy.android.grid.StaggeredGridView;
import com.fenberen.free.appmusic.mygd.grid.adapter.GenreGridAdapter;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity.SongListFragment;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;

import java.util.ArrayList;

public class GenreFragment extends MusicLibraryFragment implements AbsListView.OnScrollListener {

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private android.view.View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

        }};
    /**
     * Position indexes displayedGenres directly, so the adapter must keep the same order.
     * currentGenre is static, so the tapped name outlives this instance and is shared by all
     * instances.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            GenreItem item = displayedGenres.get(position);

            SettingsStore.getInstance(activity).getCountryYoutube().clear();

            currentGenre = item.getName();

            selectedValue = item.getId();
            headerTitle = currentGenre;

            // The song list replaces the whole content frame and is added to the back stack, so
            // Back returns to this grid.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, SongListFragment.newInstance(33, selectedValue), "detail")
                    .addToBackStack(null)
                    .commit();
        }
    };
    /**
     * Set once the grid reaches its end, so onScroll does not call loadMore again on every later
     * scroll callback.
     */
    private boolean loadingMore;
    /**
     * Holds the app name until a genre is tapped.
     */
    public static String currentGenre = AppConfig.appName;
    private GenreGridAdapter gridAdapter;
    private String[] genreNames, genreIds, genreAlbums;
    private StaggeredGridView gridView;
    private ArrayList<GenreItem> genreList = new ArrayList<GenreItem>();
    private ArrayList<GenreItem> displayedGenres = new ArrayList<GenreItem>();
    private ArrayList<GenreItem> pendingItems = new ArrayList<GenreItem>();
    /**
     * Cursor into pendingItems for the fetch chain. Both fetch callbacks advance it, whether the
     * request succeeded or failed, so a failing genre is skipped rather than retried.
     */
    private int nextIndex = 0;
    private ListenedTask genreLoader;
    private TaskListener loadListener = new TaskListener(){
        @Override
        public void onStart() {

        }

        @Override
        public void onBackground() {

        }

        @Override
        public void onFinish() {
            genreNames = getResources().getStringArray(R.array.genres);
            // Skips rebuilding when the list is already full, as when the view is recreated after
            // returning from the song list. With 12 names and 12 displayed items, the existing
            // list and adapter are kept.
            if(displayedGenres.size() >= genreNames.length)
                return;
            displayedGenres.clear();
            genreIds = getResources().getStringArray(R.array.genres_id);
            genreAlbums = getResources().getStringArray(R.array.genres_album);
            // The three arrays are read in parallel by index, so genres_id and genres_album need
            // at least as many entries as genres, or this loop throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < genreNames.length; i++) {
                GenreItem item = new GenreItem(genreIds[i], genreNames[i], genreAlbums[i]);
                displayedGenres.add(item);
            }
            // displayedGenres is the same list the adapter was built with, so passing it again and
            // notifying redraws the grid.
            gridAdapter.setItems(displayedGenres);
            gridAdapter.notifyDataSetChanged();
        }};
    public static GenreFragment newInstance()
    {
        return new GenreFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.layoutInflater = inflater;
        View rootView = inflater.inflate(R.layout.il4lmuh89w0ca0_gqq181nfjiytqh1g967lu6ot6h, container, false);
        gridView = (StaggeredGridView) rootView.findViewById(R.id.songGridView);
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setFastScrollEnabled(true);
        // The fragment instance keeps its fields while its view is destroyed on the back stack, so
        // the adapter is built once and reattached to each new grid view.
        if (gridAdapter == null) {
            gridAdapter = new GenreGridAdapter(activity, displayedGenres, emptyClickListener, footerClickListener, null,false);
        }
        gridView.setAdapter(gridAdapter);

        gridView.setEmptyView(rootView.findViewById(android.R.id.empty));
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        // Runs on every view creation, and the guard in onFinish prevents duplicate entries.
        // AppState.initialized is set as soon as the load starts, not when it finishes.
        loadGenres();
        AppState.initialized = true;
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The sum reaches the total once the last item is on screen. With an empty grid, 0 + 0 >=
        // 0 is already true, so the first scroll callback triggers it.
        if (!loadingMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            loadMore();
        }
    }

    private void loadMore() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadGenres() {
        genreLoader = new ListenedTask(loadListener);
        genreLoader.execute();
    }

    // Works through the pending genres one at a time until all have been handled
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // With 3 pending items, the task fetches indexes 0, 1 and 2 across three runs. At
            // nextIndex 3 it removes any queued copy of itself and the chain stops.
            if(pendingItems.size() > 0 && nextIndex < pendingItems.size()){
                fetchItemSong(nextIndex);
            }else {
                cancelRetry();
                pendingItems.size();
            }
        }
    };

    // Loads the genre's songs and stores the first song's cover on the genre
    private void fetchItemSong(int index) {
        final GenreItem item = pendingItems.get(index);
        final String genreId = item.getId();
        DataLoader.loadGenreTopSongs(activity, genreId, new ValueCallback() {
            @Override
            public void onValue(String response) {
                // Incremented before parsing, so the index has already moved on when the next post
                // runs.
                nextIndex++;
                ArrayList<Song> songs = SongParser.parseSongs(response, 4, genreId);
                // Only the first parsed song is used. If parsing yields no songs, the genre is
                // neither changed nor saved, but the chain still continues after the success
                // delay.
                if (songs.size() > 0) {
                    Song song = songs.get(0);
                    item.setCoverUrl(song.getAlbumArt());
                    MusicDatabase2.getInstance(activity).saveGenre(item);
                }
                // The next step waits genreFetchDelayMs after a success but genreRetryDelayMs after an error.
                handler.postDelayed(retryTask, AppConfig.genreFetchDelayMs);
            }

            @Override
            public void onValue(int error) {
                nextIndex++;
                handler.postDelayed(retryTask, AppConfig.genreRetryDelayMs);
            }
        });
    }

    private void cancelRetry() {
        // Removes only queued runs of retryTask. A request already in flight will still post it
        // again when its callback arrives.
        if (handler != null) handler.removeCallbacks(retryTask);
    }
    /**
     * Menu actions for a selected song. Most are empty; the four that act delegate to helpers
     * inherited from MusicLibraryFragment.
     */
    private ControlListener eventListener = new ControlListener() {
        @Override
        public void onPlayVideo() {

        }

        @Override
        public void onFavorite() {

        }

        @Override
        public void onMoreSongs() {
            openPlaylistActivity();
        }

        @Override
        public void onRename() {

        }

        @Override
        public void onPlayAudio() {

        }

        @Override
        public void onAddToPlaylist() {
            loadSongs();
        }

        @Override
        public void onDelete() {

        }

        @Override
        public void onResetScore() {

        }

        @Override
        public void onProperties() {

        }

        @Override
        public void onViewArtist() {
            // selectedSongItem must be set before this action runs, because its title is read
            // without a null check.
            defaultTypeId = activity.getString(R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu, selectedSongItem.getTitle());
            openArtistActivity();
        }

        @Override
        public void onViewAlbum() {
            // Same precondition as onViewArtist: the selected song's title is formatted into the
            // resource before the track screen opens.
            defaultTypeId = activity.getString(R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf, selectedSongItem.getTitle());
            openTrackActivity();
        }
    };
    private DelayHandler handler;
    public GenreFragment() {
        // Created in the constructor, so the handler exists before any view and before
        // fetchItemSong can post to it.
        handler = new DelayHandler();
    }

}
