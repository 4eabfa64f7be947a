/*
 * Shows one stored video list in a staggered grid: favorites when listType is 7, history when it
 * is 14, followed videos when it is 12. onCreate takes listType from the arguments, and
 * onCreateView inflates the layout and wires the controls. onViewCreated then resets the shared
 * static state, builds the adapter, starts a database load and registers a receiver that reloads
 * on an update broadcast. Tapping an item plays the list, while the item's action button opens an
 * options dialog whose choices write to or delete from MusicDatabase2. The clean control confirms
 * and then deletes every stored video of the current type.
 */
package com.fenberen.free.appmusic.artist;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.UpdateReceiver;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;
import com.etsy.android.grid.StaggeredGridView;
import com.fenberen.free.appmusic.mygd.grid.adapter.TrackGridAdapter;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.ApiKeys;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteVideoFragment extends MusicLibraryFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {
	/**
	 * These fields are static, so every instance shares them; the last onCreate or
	 * initViewState call decides the library type, title, source and play mode for all of
	 * them.
	 */
	public static String sourceId = "0";
	public static String title = AppConfig.appName;
	/**
	 * Selects which stored list is loaded: 7 reads favorites, 14 history and 12 followed videos;
	 * any other value leaves items untouched in onBackground.
	 */
	public static int listType = 7;
	/**
	 * initViewState overwrites this with 5 from onViewCreated, so taps normally pass 5 to
	 * playSongList.
	 */
	public static int playMode = 3;
	public static int pageOffset = 0;
	public static String searchText = "";
	// grid view
	private StaggeredGridView gridView;
	/**
	 * Set by onScroll once the grid reaches its end, so later scroll events at the end do not call
	 * loadMore again.
	 */
	private boolean loadingMore;
	// for grid view
	private TrackGridAdapter gridAdapter;
	// actionbar
	private ActionBar actionBar9;
	// base view
	private View rootView5;
	// controls
	TextView cleanHistoryText;
	TextView countText;
	LinearLayout cleanLayout;
	private TextView noSongText;
	// list of videos
	private ArrayList<Song2> items = new ArrayList<Song2>();
	// actionType
	public int actionType = 3;
	int pageIndex = 0;
	// loader
	private ListenedTask loadTask;
	int pageSize5 = AppConfig.pageSize;
	boolean isReady = false;
	private HashMap<String, String> playlistMap = new HashMap<String, String>();
	protected Bundle savedState = null;
	protected boolean shouldLoad = true;
	private ArrayList<Playlist> pendingEntries = new ArrayList<Playlist>();
	MusicDatabase2 database = null;
	private UpdateReceiver updateReceiver;
	
	public FavoriteVideoFragment() {
	}
	
	/**
	 * ListenedTask drives these callbacks: onBackground replaces items with a fresh database list
	 * and onFinish binds it to the views.
	 */
	private TaskListener loadCallback = new TaskListener() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onBackground() {
			switch(listType){
			case 7:
				// items is replaced by a new list, so the adapter keeps showing the old one until
				// onFinish calls setItems.
				items = MusicDatabase2.getInstance(activity).getFavoriteVideos();
				break;
			case 14:
				items = MusicDatabase2.getInstance(activity).getHistoryVideos();
				break;
			case 12:
				items = MusicDatabase2.getInstance(activity).getFollowedVideos();
				break;
			}
		}
		
		@Override
		public void onFinish() {
			
			// Hidden up front, and both branches below hide it again, so the clean layout stays
			// gone after any load.
			cleanLayout.setVisibility(View.GONE);
			if(listType == 7 || listType == 14 || listType == 12){
				showGrid(false);
				if(items.size()>0){
					// Sort
					applySort(SettingsStore.getInstance(activity).getSortFavoriteVideo());
					bindTrackSummary(items);
					noSongText.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					cleanLayout.setVisibility(View.GONE);
					// The heading follows the list type: favorites keep this default, history (14)
					// and followed (12) replace it.
					int resId = R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4;
					if(listType == 14){
						resId = R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi;
					}else if(listType == 12){
						resId = R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o;
					}
					cleanHistoryText.setText(activity.getString(resId));
					// With 12 items this shows "(" plus formatCount(12) plus ")".
					countText.setText("("+ApiKeys.formatCount(items.size())+")");
					// show grid
					gridAdapter.setItems(items);
					gridAdapter.notifyDataSetChanged();
				}else{
					// An empty result shows the no-video text and hides the grid, even though
					// showGrid just made it visible.
					noSongText.setText(activity.getString(R.string.there_is_no_video));
					noSongText.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					cleanLayout.setVisibility(View.GONE);
				}
			}
		}
	};
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
			// The grid carries songHeaderView as its first row (see onCreateView), so positions
			// are shifted by one; the header itself is not selectable.
			int index = location - 1;
			// In audio mode the items are converted to songs and played directly; otherwise they
			// are cached as the playlist and played with the static playMode. Each path then sends
			// its own refresh broadcast. Tapping grid position 3 plays items index 2.
			if(AdKeys.audioMode){
				playFromListWithFlag(toSongs(items), index, listType, title, sourceId,false);
				broadcastSongPlaying("com.fenberen.free.appmusic.DATA_SONG_PLAYING_REFRESH_APPMUSIC");
			}else{
				replacePlaylistCache(items);
				playSongList(listType, title, sourceId, index, playMode);
				broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			}
		}
	};
	private View.OnClickListener itemActionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// the tag holds comma separated values, the second one is the item position
			String[] codes = ((String)v.getTag()).split(",");
			// A tag such as "x,4" selects position 4; a tag without a comma or with a non-numeric
			// second part throws here.
			selectedPosition = Integer.valueOf(codes[1]);
			sourceType = 2;
			// Mapping: favorites give actionType 0, history 1, followed 6, and listType 2 gives 5.
			// For any other listType, selectedPlaylistItem keeps its previous value.
			switch(listType){
			case 7:
				
				actionType = 0;
				selectedPlaylistItem = items.get(selectedPosition);
				break;
			case 14:
				actionType = 1;
				selectedPlaylistItem = items.get(selectedPosition);
				break;
			case 2:
				actionType = 5;
				selectedPlaylistItem = items.get(selectedPosition);
				break;
			case 12:
				actionType = 6;
				selectedPlaylistItem = items.get(selectedPosition);
				break;
				
			}
			DialogHelper.showHistoryOptions(activity, selectedPlaylistItem.getTitle(), actionType, actionListener);
			
		}
	};
	/**
	 * Routes each dialog choice to a method of this fragment; onDelete only opens a confirmation
	 * whose answer reaches confirmCallback.
	 */
	private SongActionListener actionListener = new SongActionListener() {
		@Override
		public void onFavorite() {
			saveCurrentAlbum();
		}
		@Override
		public void onMarkReview() {
			followAlbum();
		}
		@Override
		public void onFollowing() {
			addFromSharedCode();
		}
		@Override
		public void onProperties() {
			shareSelectedPlaylist(selectedPlaylistItem);
		}
		@Override
		public void onDelete() {
			onPlaylistSaved(confirmCallback);
		}
		@Override
		public void onAddToPlaylist() {
			loadSongs();
		}
		@Override
		public void onShare() {
			// Items of type 100 are shared with a code; all others share a watch URL built from
			// the item id and close the context menu.
			if(selectedPlaylistItem.getTypeYoutubeSong() != 100){
				String watchUrl = ApiUrls.watchUrl(selectedPlaylistItem.getId());
				showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), watchUrl);
				DialogHelper.hideContextMenu();
			}else{
				shareSongWithCode(selectedPlaylistItem);
			}
		}
	};
	/**
	 * Deletes the selected item from the database and from items. The deleteVideo type follows
	 * actionType: 0 gives 1, 1 gives 0 and 6 gives 3. These match the deleteByType values
	 * confirmCleanListener uses for lists 7, 14 and 12.
	 */
	protected BooleanCallback confirmCallback = new BooleanCallback() {
		@Override
		public void onBoolean(boolean flag) {
			long id = -1;
			if(sourceType == 2){
				if(actionType == 2){
					id = MusicDatabase2.getInstance(activity).removeFromPlaylist(sourceId, selectedPlaylistItem.getId());
					// Removal is by index, so selectedPosition must still point into the current
					// items list.
					items.remove(selectedPosition);
					// show grid
					gridAdapter.setItems(items);
					gridAdapter.notifyDataSetChanged();
				}else if(actionType == 0 || actionType == 1 || actionType == 6){
					if(actionType == 0){
						id = MusicDatabase2.getInstance(activity).deleteVideo(selectedPlaylistItem.getId(), 1);
					}else if(actionType == 1){
						id = MusicDatabase2.getInstance(activity).deleteVideo(selectedPlaylistItem.getId(), 0);
					}else{
						id = MusicDatabase2.getInstance(activity).deleteVideo(selectedPlaylistItem.getId(), 3);
					}
					items.remove(selectedPosition);
					gridAdapter.setItems(items);
					gridAdapter.notifyDataSetChanged();
					// Keeps the counter in step with the list, for example 5 items become "(4)" in
					// formatted form.
					countText.setText("("+ApiKeys.formatCount(items.size())+")");
				}
			}
			// A negative id counts as failure, and then the confirm dialog stays open; the context
			// menu is closed either way.
			if(id > -1){
				ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
				DialogHelper.hideConfirm();
			}else{
				ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
			}
			DialogHelper.hideContextMenu();
		}
	};
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// LoadMoreTask loads nothing; it only waits in the background.
			new LoadMoreTask().execute();
			
		}
	};
	// clean click
	private View.OnClickListener cleanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String title = "";
			String message = "";
			switch(listType){
			case 7:
				title = activity.getString(R.string.clean_favorite_video);
				message = activity.getString(R.string.message_confirm_clean_favorite_video);
				break;
			case 14:
				title = activity.getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
				message = activity.getString(R.string.llnotjyc4687vyl0gd_qt5e88tbqaar8bi9xyvvpd);
				break;
			case 12:
				title = activity.getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
				message = activity.getString(R.string.kqf_3fimpz21e28o36qsfrk3k2xlqgyss5lmp7jgu);
				break;
			}
			DialogHelper.showConfirm(activity, title, message, true, confirmCleanListener);
		}
	};
	/**
	 * Deletes every stored video of the current type: 1 for favorites, 0 for history, 3 for
	 * followed.
	 */
	private View.OnClickListener confirmCleanListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			long id = -1;
			switch(listType){
			case 7:
				id = MusicDatabase2.getInstance(activity).deleteByType(1);
				break;
			case 14:
				id = MusicDatabase2.getInstance(activity).deleteByType(0);
				break;
			case 12:
				id = MusicDatabase2.getInstance(activity).deleteByType(3);
				break;
			}
			DialogHelper.hideConfirm();
			// Any other listType leaves id at -1, so only the failure toast appears and items stay
			// as they are.
			if(id > -1){
				ToastUtils.showCustomToastRes(activity, R.string.jjwa6ymd_vihctbdxi_jah7jnlej8sht7nmxqkany);
				// On success the counter, summary and grid are all reset to zero entries without
				// reloading from the database.
				countText.setText("("+ApiKeys.formatCount(0)+")");
				numberSongsText.setText(ApiKeys.formatCount(0));
				durationText.setText(ApiKeys.formatDuration(0));
				items.clear();
				bindTrackSummary(items);
				gridAdapter.setItems(items);
				gridAdapter.notifyDataSetChanged();
			}else{
				ToastUtils.showCustomToastRes(activity, R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);
			}
		}
	};
	/**
	 * The position becomes listType through the "typeLibSelected" argument that onCreate reads.
	 */
	public static FavoriteVideoFragment newInstance(int position) {
		FavoriteVideoFragment f = new FavoriteVideoFragment();
	
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("typeLibSelected", position);
		f.setArguments(args);
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// A missing key gives 11, which onBackground does not load. With no arguments at all,
			// the static listType from an earlier instance stays.
			listType = args.getInt("typeLibSelected", 11);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// title is static and is set to the favorites string whatever listType is; it is passed on
		// to playback.
		title = activity.getString(R.string.favorite_videos);
		// initialize facebook
	    facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
	    facebookHelper.onCreate(savedInstanceState);
		layoutInflater = inflater;
		rootView5 = inflater.inflate(R.layout.oryratefo6rwqlc3bshzjg7jv8sb3wk24uh5akgbo, container, false);
		noSongText = (TextView) rootView5.findViewById(R.id.noSongTxt);
		noSongText.setText(activity.getString(R.string.there_is_no_video));
		cleanHistoryText = (TextView) rootView5.findViewById(R.id.cleanHistoryTxt);
		cleanLayout = (LinearLayout)rootView5.findViewById(R.id.cleanHistoryLayout);
		cleanLayout.setOnClickListener(cleanClickListener);
		countText = (TextView)rootView5.findViewById(R.id.numberSongHistoryTxt);
		// clean button
		
		songSummaryLayout.setVisibility(View.VISIBLE);
		numberSongsText.setVisibility(View.VISIBLE);
		durationText.setVisibility(View.VISIBLE);
		cleanSongText.setText(activity.getString(R.string.clean));
		songSummaryLayout.setOnClickListener(cleanClickListener);
		// sort spinner
		sortSpinner.setOnItemSelectedListener(this);
		// Restores the stored sort. onItemSelected compares against the stored value, so this
		// selection does not sort again.
		sortSpinner.setSelection(SettingsStore.getInstance(activity).getSortFavoriteVideo());
		// setup grid
		gridView = (StaggeredGridView) rootView5.findViewById(R.id.songGridView);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setFastScrollEnabled(true);
		// The header is added before setupGridView sets the adapter; it is why item clicks
		// subtract one from the position.
		gridView.addHeaderView(songHeaderView, null, false);// song header view
	    if (savedInstanceState == null) {
	    	getActivity().getLayoutInflater();
	    }
		return rootView5;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Resets the static source and play mode before setupGridView starts loading.
		initViewState();
		
		setupGridView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// When scrolling to the end of the list
		if (!loadingMore && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
			loadingMore = true;
			loadMore();

		}
	}
	
	private void loadMore() {

	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	/**
	 * Resets the static fields shared by all instances; playMode 5 is what itemClickListener later
	 * hands to playSongList.
	 */
	private void initViewState() {
		setupActionBar();
		pageOffset = 0;
		sourceId = "0";
		playMode = 5;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,	long id) {
		// Acts only on a real change: it stores the new choice, re-sorts items and refreshes the
		// adapter.
		if(SettingsStore.getInstance(activity).getSortFavoriteVideo() != position){
			SettingsStore.getInstance(activity).setSortFavoriteVideo(position);
			applySort(position);
			
			// show grid
			gridAdapter.setItems(items);
			gridAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * sortPlaylists returns the list stored in items; the adapter is not touched here, so callers
	 * must call setItems afterwards.
	 */
	private void applySort(int sortType) {
		items = sortPlaylists(items, sortType);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	private void setupActionBar() {
		actionBar9 = getSherlockActivity().getSupportActionBar();
	}
	/**
	 * The adapter is built only once and keeps the listType it was created with; every later
	 * reload reuses it.
	 */
	private void setupGridView() {
		// create adapter
		if(gridAdapter == null){
			gridAdapter = new TrackGridAdapter(activity, items, itemActionListener, listType);
		}
        // set for the gridview
        gridView.setAdapter(gridAdapter);
        // Empty view
        gridView.setEmptyView(rootView5.findViewById(android.R.id.empty));
        loadData();
         
		// reload the list when the favorites change
		updateReceiver = new UpdateReceiver(new DisplayAdsListener(){
			@Override
			public void onDisplayAdsValue(String packageName) {
				loadData();
			}
		});
		if(activity != null){
			// If registering throws, the receiver is unregistered and registered again; a second
			// failure only shows a toast.
			try{
				activity.registerReceiver(updateReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_FAVORITE_YOUTUBE_APPMUSIC"));
			}catch(Exception ex){
				try{
					activity.unregisterReceiver(updateReceiver);
					activity.registerReceiver(updateReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_FAVORITE_YOUTUBE_APPMUSIC"));
				}catch(Exception e){
					ToastUtils.showCustomToast(activity, "UnregisterReceiver fail");
				}
			}
		}
	}
	/**
	 * Each call builds a new task, so the first load and every broadcast-driven reload run
	 * separately.
	 */
	private void loadData() {
		loadTask = new ListenedTask(loadCallback);
		loadTask.execute();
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
		// Unregisters only a receiver that setupGridView actually created.
		if(activity != null){
			if(updateReceiver != null){
				activity.unregisterReceiver(updateReceiver);
			}
		}
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}
	@Override
	protected void saveCurrentAlbum() {
		if(selectedPlaylistItem != null){
			// Mark 1 stores the item as a favorite, the same type that deleteVideo and
			// deleteByType use for list 7.
			selectedPlaylistItem.setMarkWatch(1);
			long id = MusicDatabase2.getInstance(activity).insertVideo(selectedPlaylistItem);
			if(id != -1){
				ToastUtils.showCustomToastRes(activity, R.string.d52xkzfvb6i4dbym0ycg8j7is3ehzpjmy6tsx3ure);
			}else{
				ToastUtils.showCustomToastRes(activity, R.string.ebbxasfuys71itolgpac7z25yjslem8ll20auj6mo);
			}
		}
		DialogHelper.hideContextMenu();
	}
	
	@Override
	protected void followAlbum() {
		if(selectedPlaylistItem != null){
			// Mark 3 stores the item as followed, matching the type used to delete followed
			// videos.
			selectedPlaylistItem.setMarkWatch(3);
			long id = MusicDatabase2.getInstance(activity).insertVideo(selectedPlaylistItem);
			if(id != -1){
				ToastUtils.showCustomToastRes(activity, R.string.wrs05vtkmy6w5am148f_x8m6ooy29rr9usmcxkxoi);
			}else{
				ToastUtils.showCustomToastRes(activity, R.string.h7fqyzfk9ej0brauw53kgwkymz1ofh0dyhod8smsk);
			}
		}
		DialogHelper.hideContextMenu();
	}
	@Override
	protected void addFromSharedCode() {
		// Loads the channel of the selected item. A parsed result with an empty artist id stores
		// nothing; otherwise it is saved with type 0 and a toast reports the insert result.
		String sharedCode = selectedPlaylistItem.getYoutubeChannelId();
		DataLoader.loadChannel(activity, new ValueCallback() {
			@Override
			public void onValue(String code) {
				SongInfo songInfo = SongParser.parseSongInfo(code);
				if(!songInfo.getArtistId().equalsIgnoreCase("")){
					songInfo.setType(0);
					long id = MusicDatabase2.getInstance(activity).insertSongInfo(songInfo);
					ToastUtils.showToastByCondition(activity, id, activity.getString(R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4), 
							activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
	            }
			}
			@Override
			public void onValue(int value) {
        		// The numeric callback shows the same message that the insert branch uses as its
        		// second toast text.
        		ToastUtils.showPlaceholder(activity, activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
			}
		}, sharedCode);
		DialogHelper.hideContextMenu();
	}
	// confirm deleting the selected video
	@Override
	protected void onPlaylistSaved(BooleanCallback confirmCallback2) {
		// The user's answer goes to confirmCallback2; actionListener passes confirmCallback here.
		DialogHelper.showConfirmWithCheckboxAlt(activity, activity.getString(R.string.aske1ph6d5aoaogvxovakf0mh2_qu_xufayen6hnt), activity.getString(R.string.message_confirm_delete_video), confirmCallback2);
	}
	/**
	 * Started by loadMoreListener; onPostExecute and onCancelled add nothing beyond the base
	 * class.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			// We don't care about exception right now.
			if (!isCancelled()) {
				try {
					// Only waits AppConfig.loadDelayMs; no data is loaded and the result is
					// ignored.
					Thread.sleep(AppConfig.loadDelayMs);
				} catch (InterruptedException ignore) {}
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled() {

		}
	}
	/**
	 * The argument does not matter: the grid is made visible, and onFinish may hide it again when
	 * the list is empty.
	 */
	private void showGrid(boolean isShowGrid){
		
		gridView.setVisibility(View.VISIBLE);
	}
}
