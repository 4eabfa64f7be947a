/*
 * Lists SoundCloud tracks found by searching the selected video's title and artist, shown in a
 * paging list. The constructor always runs the first search, even when the passed list already
 * holds songs, and results are appended to that same caller-owned list. Each load-more event waits
 * in LoadYoutubeSongsTask, then repeats the search with a start value taken from the current list
 * size. There is no page token, so each load-more triggers another request.
 */
package com.fenberen.free.appmusic.mygd;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter2;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.util.DialogStyler;

import java.util.ArrayList;
import java.util.HashMap;

public class YoutubeSongDialog extends Dialog {

	ArrayList<Song> songs = new ArrayList<Song>();
	int songCount = 0;
	int pageSize = AppConfig.SEARCH_LIMIT;
	TextView emptyText;
	LoadMoreListView listView;
	Context context;
	boolean loadFailed = false;
	private SongAdapter2 adapter;
	private String keyword = "";
	/**
	 * Compared with 8 in LoadYoutubeSongsTask and also passed to SongAdapter2.
	 */
	private int sourceType = 8;
    private Song selectedVideo = new Song();
	public HashMap<String, String> params = new HashMap<String, String>();
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
		    new LoadYoutubeSongsTask().execute();
		}
	};

	public YoutubeSongDialog(Context context,
			ArrayList<Song> songs,
			Song selectedVideo,
			AdapterView.OnItemClickListener itemClickListener,
			View.OnClickListener addListener, int sourceType) {
		super(context);
		this.context = context;
		setContentView(R.layout.g25kak8kew02m5xb2bobpahzbo791xfmkwg65uti9);
		DialogStyler.applyStyle(this, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
		this.songs = songs;
		this.selectedVideo = selectedVideo;
		this.sourceType = sourceType;
		setTitle(selectedVideo.getTitle());
		emptyText = (TextView) findViewById(R.id.noResultTxt);
		listView = (LoadMoreListView) findViewById(R.id.songYoutubeTopListView);
		adapter = new SongAdapter2(context, songs, null, addListener, sourceType);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(loadMoreListener);
		listView.setOnItemClickListener(itemClickListener);
		loadVideos(selectedVideo);
	}
	

	/**
	 * Shows the list if any tracks exist and otherwise the no-result text; it runs after each
	 * successful search.
	 */
	private void updateEmptyState()
    {
        if (songs.size() > 0)
        {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else
        {
            emptyText.setText(context.getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
    private void loadVideos(Song selectedVideo)
    {
        // Example: title A and artist B give the query "A B".
        String term = selectedVideo.getTitle() + " " + selectedVideo.getArtist();
        // Derived from the list size before each request: with 20 songs loaded the value is 21,
        // and with none it is 1.
        songCount = songs.size() + 1;
        DataLoader.searchSoundcloudPaged(context, term, songCount, AppConfig.soundcloudPageSize, new ValueCallback()
        {

            @Override
            public void onValue(String json)
            {
                ArrayList<Song> songs2 = SongParser.parseSoundcloudTracks(json);
                for (Song song : songs2)
                {
                    songs.add(song);
                }
                // The adapter shares this list, so notifying right after the appends keeps its
                // rows in step with the list.
                adapter.notifyDataSetChanged();
                listView.onLoadMoreComplete();
                updateEmptyState();

            }

            @Override
            public void onValue(int code)
            {
                // On an error code only the text changes; the visibility of the list and the text
                // stays as it was.
                emptyText.setText(context.getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
                listView.onLoadMoreComplete();
            }
        });
    }

	

    /**
     * Load-more worker. It waits AppConfig.loadDelayMs, then repeats the search for the same video
     * with the updated count.
     */
    private class LoadYoutubeSongsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0)
        {
            if (this.isCancelled())
            {
                return null;
            }
            try
            {
                Thread.sleep(AppConfig.loadDelayMs);
            } catch (InterruptedException e)
            {
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result)
        {
            // The search is requested before the adapter refresh. This refresh only redraws rows
            // already present, and the search callback notifies again when new tracks arrive.
            loadVideos(selectedVideo);
            adapter.notifyDataSetChanged();
            if (sourceType == 8)
            {
                if (loadFailed)
                {
                    ToastUtils.showCustomToastRes(context, R.string.kuqm_6fhkes9bsabi4_264qtkfhniag5wod2jp8fd);
                    listView.onLoadMoreComplete();
                }
            }
            
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled()
        {
            listView.onLoadMoreComplete();
        }
    }
	
}
