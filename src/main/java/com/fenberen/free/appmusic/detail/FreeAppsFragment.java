/*
 * Shows a list of app entries in a ListView, taking them from the shared
 * BaseMusicActivity.otherApps list, and opens a link or an app when an entry is tapped. The list
 * is filled only when AppConfig.enableSearchHistory is true; otherwise the adapter stays on an
 * empty list and the footer is hidden. Once the list is loaded, a visibility switch shows either
 * the list with its footer or the no-apps text.
 */
package com.fenberen.free.appmusic.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.MediaListAdapter;
import com.fenberen.free.appmusic.model.MediaItem;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.myactivities.BaseMusicActivity;

public class FreeAppsFragment extends MusicLibraryFragment implements OnClickListener {
		
	private TextView noAppText;
	
	private ListView freeAppList;
	private TextView footerText;
	
	private ArrayList<MediaItem> items = new ArrayList<MediaItem>(); 
	private MediaListAdapter adapter = null;
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int pos, long arg3) {
			// pos indexes items directly, which works because this fragment adds no header views
			// to the list. Type 0 values go to openUrl and every other type goes to openApp.
			MediaItem item = items.get(pos);
			// Type 0 items open their link only when one is set
			if (item.getType() == 0) {				
				if (item.getValue().length()>0) {
					openUrl(item.getValue());	
				}				
			} else {
				openApp(item.getValue());				
			}						
		}
	
	};
	
	public FreeAppsFragment() {
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        layoutInflater = inflater;
		rootContainer = container;
		
        View rootView = inflater.inflate(R.layout.fragment_free_apps, container, false);
        noAppText = (TextView) rootView.findViewById(R.id.noAppTxt);
        
        freeAppList = (ListView) rootView.findViewById(R.id.freeAppListView);
        freeAppList.setOnItemClickListener(itemClickListener);
        
        footerText =  (TextView) rootView.findViewById(R.id.footerTxt);
                
        return rootView;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupList();
	}
	
	private void setupList() {
		// The adapter starts on the fragment's own empty list; refreshTracks later points it at
		// the shared list.
		adapter = new MediaListAdapter(activity, items);
		freeAppList.setAdapter(adapter); 
		
		if (AppConfig.enableSearchHistory) {
			refreshTracks();
		} else {
			footerText.setVisibility(View.GONE);
		}
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	activity.finish();
	    	break;
	    default:
	    	returnValue = super.onOptionsItemSelected(item);
	    }
	    return returnValue;
	}
	
	/**
	 * Called only from refreshTracks, so when the list is never loaded, the list and the no-apps
	 * text keep their layout visibility and only the footer is hidden.
	 */
	private void updateEmptyState() {
		if (items.size() > 0) {
			freeAppList.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.VISIBLE);
			noAppText.setVisibility(View.GONE);
		} else {
			freeAppList.setVisibility(View.GONE);
			footerText.setVisibility(View.GONE);
			noAppText.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshTracks() {
		// items now points at the same list as BaseMusicActivity.otherApps. Changes made through
		// either field show up in both.
		items = BaseMusicActivity.otherApps;
		// The adapter is given the new list before notifyDataSetChanged, so the redraw uses the
		// new list.
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		updateEmptyState();		
	}
		
	/**
	 * Shows a loading dialog, appends twenty MediaItems built from 0 to 19 to items in
	 * onBackground, and hides the dialog in onFinish; when items is the shared list, those entries
	 * land there too.
	 */
	private TaskListener listener = new TaskListener() {

		@Override
		public void onStart() {
			Logger.debug(tag, "start scan media");
			DialogHelper.showLoading(activity);
		}

		@Override
		public void onBackground() {
			for (int i=0; i<20; i++) {
				MediaItem item = new MediaItem(0+i);
				items.add(item);
			}			
		}

		@Override
		public void onFinish() {				
			DialogHelper.hideLoading();
		}		
	};
}
