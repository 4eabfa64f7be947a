/*
 * Shows two song-card lists, a plain subscribe list and a load-more list, and refills them with a
 * ListenedTask whose results go to taskListener. onCreateView inflates the layout and attaches the
 * listener fields. onViewCreated then resets static state, builds both adapters, starts the first
 * load and registers a MusicReceiver that starts a new load on each matching broadcast.
 * onDestroyView unregisters and clears that receiver, so each new view registers its own. Statics
 * such as shownListType, selectedType and SongHistoryFragment.typeLibSelected are shared with
 * other code, and most lifecycle calls are forwarded to a per-view UiLifecycleHelper.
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
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.MusicReceiver;
import com.fenberen.free.appmusic.customize.adapter.SongCardAdapter;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;

import java.util.ArrayList;

/**
 * Handles clicks through the OnClickListener it implements, but onClick acts on no view id, so a
 * click here has no effect.
 */
public class ArtistFragment extends MusicLibraryFragment implements android.view.View.OnClickListener{

	private TextView noSongText;

    private LoadMoreListView artistYoutubeList;

    private SongCardAdapter youtubeAdapter;

    private ArrayList<SongInfo> youtubeSongs = new ArrayList<SongInfo>();

    TextView cleanHistoryText, numberSongHistoryText;
    LinearLayout cleanHistoryLayout;
    private View.OnClickListener cleanHistoryListener;
    private AdapterView.OnItemClickListener youtubeItemClickListener;
    private LoadMoreListView.OnLoadMoreListener loadMoreListener;
    private View.OnClickListener adapterClickListener;

    /**
     * Static, so its value is shared with every instance and with any other code that sets it.
     * onResume compares it with 18, the card type given to the subscribe adapter; the default 15
     * matches the load-more adapter.
     */
    public static int  shownListType = 15;
    public static String appTitle = "Top Music Tube";

    /**
     * Static, and resetDefaults sets it back to 0 for every new view.
     */
    public static int selectedType = 0;
    private MusicReceiver updateReceiver;
    private ListenedTask loadTask;
    private ActionBar supportActionBar;

    private TaskListener taskListener;

    public static String emptyText7 = "";

    private ListView artistSubscribeList;

    private ArrayList<SongInfo> subscribeSongs = new ArrayList<SongInfo>();

    private SongCardAdapter subscribeAdapter;

    private AdapterView.OnItemClickListener subscribeItemClickListener;

    public ArtistFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selected library type is shared through SongHistoryFragment
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // When the key is absent the value is 8, while SongHistoryFragment's own onCreate
            // falls back to 11. Whichever of the two onCreate methods runs last decides the value
            // its adapters later read. A null bundle leaves the static unchanged.
            SongHistoryFragment.typeLibSelected = bundle.getInt("typeLibSelected", 8);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A new helper is built for each view. onActivityResult, onResume, onPause and onDestroy
        // all forward to whichever helper was created most recently.
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);
        this.layoutInflater = inflater;

        View contentView = inflater.inflate(R.layout.mehq3380bapg3i1u28ck286tqqmujj3r_fswb84f_, container, false);

        noSongText = (TextView)contentView.findViewById(R.id.noSongTxt);

        artistSubscribeList = (ListView)contentView.findViewById(R.id.artistSubscribeListView);
        // The listener objects are read from their fields at this point, so assigning a field
        // later does not change what a view already holds.
        artistSubscribeList.setOnItemClickListener(subscribeItemClickListener);
        artistYoutubeList = (LoadMoreListView)contentView.findViewById(R.id.artistYoutubeListView);
        artistYoutubeList.setOnItemClickListener(youtubeItemClickListener);
        artistYoutubeList.setOnLoadMoreListener(loadMoreListener);
        cleanHistoryText = (TextView)contentView.findViewById(R.id.cleanHistoryTxt);
        cleanHistoryLayout = (LinearLayout)contentView.findViewById(R.id.cleanHistoryLayout);
        cleanHistoryLayout.setOnClickListener(cleanHistoryListener);
        numberSongHistoryText = (TextView)contentView.findViewById(R.id.numberSongHistoryTxt);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // resetDefaults runs first so the statics are reset before setupAdapters starts the first
        // load.
        resetDefaults();
        setupAdapters();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper receives the result together with the base class's shareCallback, so it can
        // finish any pending share flow.
        facebookHelper.onActivityResult(requestCode, resultCode, data, shareCallback);
    }

    private void resetDefaults() {

        loadActionBar();
        selectedType = 0;
   
    }
    
    private void loadActionBar() {
        // Stores the host's support action bar; getSherlockActivity is expected to return the host
        // activity.
        supportActionBar = getSherlockActivity().getSupportActionBar();
    }
    
    //region ----ACTION: Set Up Adapters----
    private void setupAdapters() {
    	
    	// Both adapters share one click listener. The last argument, 18 here and 15 for the
    	// load-more list, selects the card type, and onResume compares shownListType against the
    	// same codes.
    	subscribeAdapter = new SongCardAdapter(activity, subscribeSongs, null, adapterClickListener, 18);
		artistSubscribeList.setAdapter(subscribeAdapter);
    	
        youtubeAdapter = new SongCardAdapter(activity, youtubeSongs, null, adapterClickListener, 15);
        artistYoutubeList.setAdapter(youtubeAdapter);
        // The first load starts as soon as both adapters exist. Each call replaces loadTask with a
        // new task, so the field only refers to the latest load.
        reloadQueue();

        // The broadcast value is only logged against and otherwise ignored; any matching broadcast
        // triggers a full reload.
        updateReceiver = new MusicReceiver(new DisplayAdsListener() {
            @Override
            public void onDisplayAdsValue(String value) {
                Logger.log("update queue");
                reloadQueue();
            }
        });

        if (activity != null) {
            // If registering throws, the receiver is unregistered and registered once more. If
            // that second attempt also fails, a toast is shown and the receiver stays
            // unregistered, while the field still holds it.
            try {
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

    private void reloadQueue() {
        // Results are delivered through taskListener, which is read at the moment the task is
        // built.
        loadTask = new ListenedTask(
                taskListener);
        loadTask.execute();


    }

    //region ----ACTIVITY LIFECYCLE: PAUSED----
    //
    @Override
    public void onPause() {
        super.onPause();
         facebookHelper.onPause();
    }
    //endregion
    
    //region ----ACTIVITY LIFECYCLE: RESUME----
    //
    @Override
    public void onResume() {
        super.onResume();
        // Only when shownListType is exactly 18 does the subscribe adapter get refreshed; any other
        // value, including the default 15, refreshes the load-more list.
        if(shownListType != 18){
        	// The same list objects are handed back to the adapter, and notifyDataSetChanged then
        	// redraws the rows from their current contents.
        	youtubeAdapter.setArtists(youtubeSongs);
        	youtubeAdapter.notifyDataSetChanged();
        }
        else{
        	subscribeAdapter.setArtists(subscribeSongs);
        	subscribeAdapter.notifyDataSetChanged();
        }
        facebookHelper.onResume();
    }
    //endregion

    @Override
    public void onDestroy() {

        // updateReceiver is null when no view was ever created or onDestroyView released it, so
        // there is nothing to unregister.
        if (activity != null && updateReceiver != null) {
            // The field is not cleared here, since the fragment is being destroyed.
            activity.unregisterReceiver(updateReceiver);
        }
        facebookHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The view's receiver goes with it: setupAdapters registers a new one for each new view.
        if (activity != null && updateReceiver != null) {
            activity.unregisterReceiver(updateReceiver);
            // Clearing the field keeps onDestroy from unregistering a second time. Android throws
            // if a receiver that is not registered gets unregistered.
            updateReceiver = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        // Every id falls to default, so each click returns without doing anything.
        switch (v.getId()) {
            default:
                return;
        }
    }

}
