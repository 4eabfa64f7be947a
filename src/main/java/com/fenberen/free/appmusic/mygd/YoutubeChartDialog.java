/*
 * Builds a dialog that runs a search for the query through DataLoader.searchItunes as soon as it
 * is constructed. Each successful response is parsed into songs that are appended to the shared
 * list, then the adapter is refreshed, the load-more state ends and the empty text or list is
 * shown. Scrolling to the end starts LoadChartTask, which waits and then runs the same search
 * again, so results keep accumulating. All list and view changes happen in the callbacks and
 * onPostExecute, not in the background wait.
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

/**
 * Dialog that lists chart songs for a query. The list passed in is shared with the adapter and
 * grows with each load.
 */
public class YoutubeChartDialog extends Dialog {


    ArrayList<Song> songs = new ArrayList<Song>();
    int previousCount = 0;
    int pageSize = AppConfig.SEARCH_LIMIT;
    TextView emptyText;
    LoadMoreListView listView;
    Context context;
    boolean loadFailed = false;
    private SongAdapter2 adapter;
    private String query;
    private String keyword = "";
    public HashMap<String, String> params = new HashMap<String, String>();

    /**
     * Replaced by the constructor argument; the value is passed to the adapter and tested again in
     * LoadChartTask.onPostExecute.
     */
    private int sourceType = 8;

    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener()
    {
        @Override
        public void onLoadMore() {
            new LoadChartTask().execute();
        }
    };

    public YoutubeChartDialog(Context context,
            ArrayList<Song> songs,
            String query,
            AdapterView.OnItemClickListener itemClickListener,
            View.OnClickListener addListener, int sourceType) {
        super(context);
        this.context = context;
        setContentView(R.layout.g25kak8kew02m5xb2bobpahzbo791xfmkwg65uti9);
        DialogStyler.applyStyle(this, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        // The caller's list object is used directly, and the adapter is given the same object.
        this.songs = songs;
        this.query = query;
        this.sourceType = sourceType;
        setTitle(query);
        emptyText = (TextView) findViewById(R.id.noResultTxt);
        listView = (LoadMoreListView) findViewById(R.id.songYoutubeTopListView);
        adapter = new SongAdapter2(context, songs, null, addListener, sourceType);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(loadMoreListener);
        listView.setOnItemClickListener(itemClickListener);
        // The first search runs even when the passed list already holds items, and its results are
        // appended after them.
        loadChart(query);
    }

    private void updateEmptyState()
    {
        // Checked after every successful response, so a list that had items before the response
        // stays visible even if that response parsed to nothing.
        if (songs.size() > 0)
        {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else
        {
            // Reached only after a successful response that leaves the list empty; the failure
            // callback does not call this method.
            emptyText.setText(context.getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    
    /**
     * Each successful response shows a toast, then appends every parsed song. Nothing removes
     * earlier entries, so two loads of a 50-song chart leave 100 rows.
     */
    private void loadChart(String term)
    {
        DataLoader.searchItunes(context, term, false, new ValueCallback()
        {

            @Override
            public void onValue(String json)
            {
                ToastUtils.showPlaceholderRes(context, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);

                ArrayList<Song> songs2 = SongParser.parseChartSongs(json);
                for (Song song : songs2)
                {
                    songs.add(song);
                }
                // Hands the adapter the same list object it already holds, so the following notify
                // redraws all accumulated rows.
                adapter.setItems(songs);
                adapter.notifyDataSetChanged();
                // Ends the footer loading state so that a later scroll to the end can trigger
                // another load.
                listView.onLoadMoreComplete();
                updateEmptyState();

            }

            // On failure a message is shown, the list keeps its items and the load-more state is
            // ended.
            @Override
            public void onValue(int code)
            {
                ToastUtils.showPlaceholderRes(context,  R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
                listView.onLoadMoreComplete();

            }
        });
    }
    
    /**
     * Load-more worker. It waits AppConfig.loadDelayMs, then reloads the same query; no page token
     * or count is sent.
     */
    private class LoadChartTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0)
        {
            // A task cancelled before it starts skips the wait; onCancelled then ends the loading
            // state instead of onPostExecute.
            if (this.isCancelled())
            {
                return null;
            }
            try
            {
                // An interrupt only cuts the wait short; the method still returns normally and the
                // reload in onPostExecute still runs.
                Thread.sleep(AppConfig.loadDelayMs);
            } catch (InterruptedException e)
            {
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result)
        {
            // The search is asynchronous, so the notify on the next line runs before any new songs
            // arrive; the callback notifies again once they are appended.
            loadChart(query);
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
            // Without this the footer would keep showing a load in progress, because no search is
            // started for a cancelled task.
            listView.onLoadMoreComplete();
        }
    }
}
