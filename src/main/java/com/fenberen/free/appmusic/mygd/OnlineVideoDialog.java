/*
 * Shows a dialog that lists online videos for a search keyword and pages more in as the user
 * scrolls. The dialog keeps the caller's own list as videos, so the adapter, the empty-state check
 * and each fetch all work on that one list, and fetched items are appended to it. A load-more
 * event starts a delay task, whose onPostExecute calls loadVideos only while a page token remains.
 * Each fetch callback stores the next token, appends the results, ends the loading state and
 * reruns updateEmptyState.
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
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongListAdapter;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.util.DialogStyler;

import java.util.ArrayList;

public class OnlineVideoDialog extends Dialog {

	ArrayList<Song2> videos = new ArrayList<Song2>();
	/**
	 * Holds the size of videos at the moment a further page is requested and is passed to
	 * DataLoader.loadVideos with each fetch; it stays 0 for the first fetch.
	 */
	int previousCount = 0;
	TextView emptyText;
	LoadMoreListView listView;
	Context context;
	String keyword = "";
	private SongListAdapter adapter;

	/**
	 * Starts empty and is replaced by SongParser.parseNextPageToken after each successful fetch.
	 * While it is empty, load-more ends without fetching, so a dialog opened with a non-empty list
	 * never fetches.
	 */
	private String nextPageToken = "";
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			new LoadOnlineVideosTask().execute();
		}
	};
	
	
	public OnlineVideoDialog(Context context, String keyword,
			ArrayList<Song2> videos,
			AdapterView.OnItemClickListener itemClickListener,
			View.OnClickListener addListener) {
		super(context);
		this.context = context;
		this.keyword = keyword;
		setContentView(R.layout.jdp4jvmfqkrmuidng1ynl5e8tv0_qg1fe04ypso0k);
		DialogStyler.applyStyle(this, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
		setTitle(context.getString(R.string.mqi63a7bfzjckz5uzinwfsg82lcpr5eq1hcsx7vnc) + " " + keyword);
		this.videos = videos;
		emptyText = (TextView) findViewById(R.id.noResultTxt);
		listView = (LoadMoreListView) findViewById(R.id.songOnlineVideoListView);
		adapter = new SongListAdapter(context, videos, null, addListener, 5);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(loadMoreListener);
		listView.setOnItemClickListener(itemClickListener);
        // A prefilled list is shown as it is. Only an empty one triggers the first search, with
        // the loading text shown and the list hidden until the callback calls updateEmptyState.
        if (this.videos.size() == 0)
        {
            emptyText.setText(context.getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // load videos by keyword search
            loadVideos(keyword);
        }
	}

	private void updateEmptyState()
    {
        if (videos.size() > 0)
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
	/**
	 * Requests one page for query using the stored nextPageToken and previousCount. Both callbacks
	 * call onLoadMoreComplete, so the list leaves its loading state whether the fetch succeeds or
	 * fails.
	 */
	public void loadVideos(String query) {
	    DataLoader.loadVideos(context,
	            5,
                nextPageToken, "",
                new ValueCallback() {

                    @Override
                    public void onValue(String json) {
                        // parse json to get list songs information
                        nextPageToken = SongParser.parseNextPageToken(json);
                        ArrayList<Song2> items = SongParser.parseVideos(json);
                        for (Song2 item : items) {
                            videos.add(item);
                        }
                        adapter.setSongs(videos);
                        adapter.notifyDataSetChanged();
                        listView.onLoadMoreComplete();
                        updateEmptyState();
                    }

                    @Override
                    public void onValue(int code) {
                        // On an error code only the text changes and visibility stays as it was,
                        // so after a failed first search the no-result message replaces the
                        // loading text while the list stays hidden.
                        emptyText.setText(context.getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
                        listView.onLoadMoreComplete();
                    }
                }, query, previousCount);
	}
	
	/**
	 * Load-more worker. It waits AppConfig.loadDelayMs, then fetches the next page only when a
	 * token is present.
	 */
	private class LoadOnlineVideosTask extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			if (this.isCancelled()) {
				return null;
			}
			try {
				Thread.sleep(AppConfig.loadDelayMs);
			} catch (InterruptedException e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// Example: after a first page of 5 items that came with a token, previousCount becomes
			// 5 and the same keyword is searched again; with no token, only the loading state
			// ends.
			if (nextPageToken.length() > 0) {
				previousCount = videos.size();
				loadVideos(keyword);
			} else {
				listView.onLoadMoreComplete();
			}
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			listView.onLoadMoreComplete();
		}
	}
}
