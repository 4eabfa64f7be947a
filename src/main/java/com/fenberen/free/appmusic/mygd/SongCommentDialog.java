/*
 * Shows one song at the top as a single-row list and, below it, that song's comment threads,
 * loaded a page at a time. The constructor wires both lists and at once requests the first page
 * for the song's id. Each load-more event starts a delay task whose onPostExecute requests the
 * next page only while nextPageToken is non-empty. The callbacks append comments, refresh the
 * empty-state view and end the list's loading state through refreshComments.
 */
package com.fenberen.free.appmusic.mygd;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.CommentAdapter;
import com.fenberen.free.appmusic.customize.adapter.SongListAdapter;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.model.Comment;
import com.fenberen.free.appmusic.model.Song2;

import java.util.ArrayList;

public class SongCommentDialog extends Dialog {

	ArrayList<Comment> comments = new ArrayList<Comment>();
	private Context context;
	TextView noCommentText, commentText;
	ListView songListView;
	private ArrayList<Song2> songs = new ArrayList<Song2>();
	LoadMoreListView commentListView;
	private SongListAdapter songAdapter;
    private CommentAdapter commentAdapter;
	/**
	 * Set to the comment count just before each further page request and passed to
	 * DataLoader.loadCommentThreads; it is 0 for the first page.
	 */
	int previousCount = 0;
	Song2 song = new Song2();
	private String nextPageToken = "";
	protected View headerView;

	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			new LoadCommentsTask().execute();
		}
	};
	
	public SongCommentDialog(Context context, Song2 song) {
		super(context);
		this.context = context;
		setContentView(R.layout.v7a83sr0px_l5um9dl8rgqu4zvxgbh0ez8y_p3zo2);
		// The header is inflated without a parent and added to the comment list, so it scrolls
		// with the comments.
		headerView = getLayoutInflater().inflate(R.layout.d7_4wbiqvk71k52p3cz_zc0p0cszm5e66augx0_0a, null);
		this.song = song;
        
		setTitle(context.getString(R.string.of_vqbhmr8y42_ns6bo50ifsjjusof8bzk4oqkl7p));
		noCommentText = (TextView) findViewById(R.id.noCommentTxt);
		commentText = (TextView) findViewById(R.id.commentTxt);
		// The song is wrapped in a one-element list so that SongListAdapter can render it in
		// songListView.
		songs.add(song);
		songListView = (ListView) findViewById(R.id.songListView);
		songAdapter = new SongListAdapter(context, songs, null, null,-1);
		songListView.setAdapter(songAdapter);
		commentListView = (LoadMoreListView) findViewById(R.id.commentListView);
		commentAdapter = new CommentAdapter(context, comments);
		commentListView.setAdapter(commentAdapter);
		commentListView.addHeaderView(headerView);
		commentListView.setOnLoadMoreListener(loadMoreListener);

		initCommentView();
    
    }
	

    private void initCommentView() {
        // The comment list stays hidden behind a loading text until the first callback calls
        // updateEmptyState.
        noCommentText.setText(context.getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
        commentListView.setVisibility(View.GONE);
        loadComments(song.getId());
    }

    /**
     * Shared by both callbacks: it redraws the comments and ends the load-more state, so further
     * scrolling can trigger another page.
     */
    public void refreshComments() {
        commentAdapter.notifyDataSetChanged();
        commentListView.onLoadMoreComplete();
    }


    public void loadComments(String vid) {
		DataLoader.loadCommentThreads(context, nextPageToken, new ValueCallback() {

			@Override
			public void onValue(String json) {
				// An empty token from the last page stops LoadCommentsTask from requesting more.
				nextPageToken = SongParser.parseNextPageToken(json);
				ArrayList<Comment> comments2 = SongParser.parseComments(json);
				for (int i = 0; i < comments2.size(); i++) {
					Comment comment = comments2.get(i);
					comments.add(comment);
				}
				
				updateEmptyState();
				refreshComments();
			}

			@Override
			public void onValue(int code) {
				// On failure the comments already loaded stay; with none loaded the no-comment
				// text is shown, and then a toast appears.
				updateEmptyState();
		        ToastUtils.showPlaceholder(context, context.getString(R.string.bco4yw7434vs06k3t9oo66ftzs3_z53alt3tysc7o));
				refreshComments();
			}
		}, vid, previousCount);
	}	
	private void updateEmptyState()
    {
        if (comments.size() > 0)
        {
            noCommentText.setVisibility(View.GONE);
            commentListView.setVisibility(View.VISIBLE);
        }else
        {
            noCommentText.setText(context.getString(R.string.qln_o9e27r3v0bj9hlf5y6kd063z1p7plhai3hd2t));
            noCommentText.setVisibility(View.VISIBLE);
            commentListView.setVisibility(View.GONE);
        }
    }
    /**
     * Load-more worker. It waits AppConfig.loadDelayMs, then requests the next page only while a
     * token remains; otherwise it only ends the load-more state.
     */
    private class LoadCommentsTask extends AsyncTask<Void, Void, Void> {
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
            // Updated before the token check, so it holds the current size even when no further
            // page is requested; for example, 20 loaded comments give 20.
            previousCount = comments.size();
            if (nextPageToken.length() > 0)
            {
                loadComments(song.getId());
            } else
            {
                commentListView.onLoadMoreComplete();
            }
            commentAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled()
        {
            commentListView.onLoadMoreComplete();
        }
    }
}
