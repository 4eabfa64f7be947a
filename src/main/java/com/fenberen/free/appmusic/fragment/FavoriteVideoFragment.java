/*
 * Shows a list of videos that are read from MusicDatabase2, sorted by the stored sort choice, and
 * offers per-row actions and a clear-all action. onCreate reads listType from the arguments.
 * onViewCreated resets the shared static state, then setupList builds the adapters, starts the
 * first background load and registers a receiver that reloads the list on each matching broadcast.
 * The background load replaces the items field, and onFinish binds it to the adapter.
 * moreClickListener records the chosen row in selectedPosition, selectedPlaylistItem and menuType,
 * and the menu and delete callbacks then act on those values.
 */
package com.fenberen.free.appmusic.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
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
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.UpdateReceiver;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongListAdapter;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.util.ApiKeys;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A library fragment with two lists. listView shows database-backed types 7, 12 and 14, and
 * topListView is a paging list that is shown only for types 11 and 13. Each instance registers an
 * UpdateReceiver in setupList and unregisters it in onDestroy.
 */
public class FavoriteVideoFragment extends MusicLibraryFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * These fields are static, so every instance shares them, and the most recently created
	 * fragment's values apply to all. listType is the exception: each instance keeps its own.
	 */
	public static String currentId = "0";
	
	/**
	 * Overwritten in onCreateView with the favorite_videos string, and passed as the queue title
	 * to playSongList when a row is tapped.
	 */
	public static String title = AppConfig.appName;
	
	/**
	 * Defaults to 7 and is replaced in onCreate by the "typeLibSelected" argument, falling back to
	 * 11 when the bundle lacks that key. It selects the database query, the menu set, the delete
	 * code and which list is visible.
	 */
	public int listType = 7;
	
	/**
	 * Set to 5 by saveAndRefreshPlaylist on every view creation, and forwarded to playSongList on
	 * item clicks.
	 */
	public static int playlistKind = 3;
	/**
	 * Reset to 0 on each view creation.
	 */
	public static int pageIndex = 0;
	public static String keyword = "";
	/**
	 * Load-more list that becomes visible only through showContent for types 11 and 13.
	 */
	private LoadMoreListView topListView;
	/** Task get list data */
	private ListenedTask loadTask;
	private UpdateReceiver updateReceiver;
	private ActionBar supportActionBar;
	TextView cleanHistoryText;
	TextView countView;
	LinearLayout cleanLayout;
	private TextView noSongTextView;
	private ListView listView;
	/**
	 * The background load and sortItems replace this whole reference, not its contents. Every
	 * change must therefore be pushed into adapter with setSongs before notifyDataSetChanged, or
	 * the adapter keeps showing the old list.
	 */
	private ArrayList<Song2> items = new ArrayList<Song2>();
	private ArrayList<Song2> topItems = new ArrayList<Song2>();
	private SongListAdapter topAdapter = null;
	private SongListAdapter adapter = null;	
	public int menuType = 3;
	/**
	 * Holds topItems.size() as read by LoadMoreTask before a further page is requested.
	 */
	int topCount = 0;
	int pageSize9 = AppConfig.pageSize;
	boolean loading = false;
	private HashMap<String, String> videoExtras = new HashMap<String, String>();
	protected Bundle savedState = null;
	protected boolean isActive = true;
	private ArrayList<Playlist> selectedVideos = new ArrayList<Playlist>();
	MusicDatabase2 database = null;

	/**
	 * Builds the fragment with the list type under the "typeLibSelected" key that onCreate reads
	 * back.
	 */
	public static FavoriteVideoFragment newInstance(int type){
		FavoriteVideoFragment fragment =  new FavoriteVideoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("typeLibSelected",type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if(b!=null){
			// A missing key yields 11, a paging type whose list is never filled by onBackground.
			listType = b.getInt("typeLibSelected",11 );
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
		title = activity.getString(R.string.favorite_videos);
		// The Facebook helper must receive onCreate with the saved state before it can track the
		// session through sessionCallback.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		
		layoutInflater = inflater;
		
		// Both lists, the empty-state text and the clean bar all come from this one layout, so
		// each findViewById result depends on these ids existing in it.
		View v = inflater.inflate(R.layout.y_xmhlbftyp3yb9jbdi8z_rxbmn6z9eu3e9_sncl2, container, false);
		noSongTextView = (TextView) v.findViewById(R.id.noSongTxt);
		noSongTextView.setText(activity.getString(R.string.there_is_no_video));
				
		cleanHistoryText = (TextView) v.findViewById(R.id.cleanHistoryTxt);
		cleanLayout = (LinearLayout) v.findViewById(R.id.cleanHistoryLayout);
		cleanLayout.setOnClickListener(cleanClickListener);
		
		countView = (TextView) v.findViewById(R.id.numberSongHistoryTxt);
		
		listView = (ListView) v.findViewById(R.id.songYoutubeListView);
		listView.setOnItemClickListener(itemClickListener);		
		listView.setFastScrollEnabled(true);
		// Added as non-selectable, so the header occupies adapter position 0 and the first video
		// row sits at position 1.
		listView.addHeaderView(songHeaderView, null, false);
		
		songSummaryLayout.setVisibility(View.VISIBLE);
		numberSongsText.setVisibility(View.VISIBLE);
		durationText.setVisibility(View.VISIBLE);		
		cleanSongText.setText(activity.getString(R.string.clean));
		// Tapping the summary bar opens the same clear-all confirmation as the clean bar.
		songSummaryLayout.setOnClickListener(cleanClickListener);
		sortSpinner.setOnItemSelectedListener(this);
		// Restores the stored sort choice. onItemSelected compares the new position with the
		// stored value, so this restore does not trigger a second sort.
		sortSpinner.setSelection(SettingsStore.getInstance(activity).getSortFavoriteVideo());

		topListView = (LoadMoreListView) v.findViewById(R.id.songYoutubeTopListView);
		topListView.setOnItemClickListener(itemClickListener);
		topListView.setFastScrollEnabled(true);
		topListView.setOnLoadMoreListener(loadMoreListener);				
		
		// listView starts visible and topListView hidden until onFinish calls showContent with the
		// loaded type.
		listView.setVisibility(View.VISIBLE);
		topListView.setVisibility(View.GONE);
		
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		saveAndRefreshPlaylist();
		setupList();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This must run before setupList. loadCallback's onFinish checks playlistKind == 5 for types
	 * outside 7, 14 and 12, so playlistKind has to be set first.
	 */
	private void saveAndRefreshPlaylist() {
		initActionBar();
		pageIndex = 0;
		currentId = "0";
		playlistKind = 5;
	}
	
	// ......Spinner.............
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Re-sorts only when the choice differs from the saved one. It saves first, so a later
		// reload in onFinish sorts by the same position.
		if(SettingsStore.getInstance(activity).getSortFavoriteVideo()!=position){
			SettingsStore.getInstance(activity).setSortFavoriteVideo(position);
			this.sortItems(position);
			// sortItems assigns a new list to items, so the adapter has to be given the new
			// reference.
			adapter.setSongs(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void sortItems(int position){
		// Replaces the field with the list that sortPlaylists returns, using position as the sort
		// choice.
		items = sortPlaylists(items, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	// .........Spinner..........

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	
	private void initActionBar() {
		supportActionBar = getSherlockActivity().getSupportActionBar();
	}
	
	private void setupList() {
		// Both adapters start with the current list references and the list type, which decides
		// how each row is drawn. The more button on each row goes to moreClickListener.
		adapter = new SongListAdapter(activity, items, null, moreClickListener, listType);
		listView.setAdapter(adapter);

		topAdapter = new SongListAdapter(activity, topItems, null, moreClickListener, listType);
		topListView.setAdapter(topAdapter);
		// The first load starts before the receiver is registered. Each later broadcast on the
		// favorite-update action starts a full reload through loadData.
		loadData();
		updateReceiver = new UpdateReceiver(new DisplayAdsListener() {
			@Override
			public void onDisplayAdsValue(String value) {
				loadData();
			}
		});
		if (activity != null) {
			try {
				activity.registerReceiver(updateReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_FAVORITE_YOUTUBE_APPMUSIC"));
			} catch (Exception e) {
				// the receiver may already be registered: register it again
				try {
					activity.unregisterReceiver(updateReceiver);
					activity.registerReceiver(updateReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_FAVORITE_YOUTUBE_APPMUSIC"));
				} catch (Exception e1) {
					ToastUtils.showCustomToast(activity, "UnregisterReceiver fail");
				}
			}
		}
		
	}
	
	private void loadData(){
		// A new task is made for each load, and the field keeps only the most recent one.
		loadTask = new ListenedTask(loadCallback);
		loadTask.execute(new String[0]);
	}

	private TaskListener loadCallback = new TaskListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onBackground() {
			// Maps list type to database query: 12, 7 and 14 each read their own video set. Any
			// other type leaves items as it was.
			switch (listType) {
			case 12:
				items = MusicDatabase2.getInstance(activity).getFollowedVideos();
				break;
			case 7:
				items = MusicDatabase2.getInstance(activity).getFavoriteVideos();
				break;
			case 14:
				items = MusicDatabase2.getInstance(activity).getHistoryVideos();
				break;
			}
		}

		@Override
		public void onFinish() {
			// The clean bar is hidden first and stays hidden on every path below.
			cleanLayout.setVisibility(View.GONE);
			if (listType == 7
					|| listType == 14
					|| listType == 12) {
				showContent(false);
				// An empty result hides the list and shows the no-video text instead of an empty
				// list.
				if (items.size() > 0) {
					// Sorting comes before bindTrackSummary and setSongs, so the summary and the
					// rows both use the stored order.
					sortItems(SettingsStore.getInstance(activity).getSortFavoriteVideo());
					bindTrackSummary(items);
					noSongTextView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					cleanLayout.setVisibility(View.GONE);
					// Starts from the type-7 heading and switches it for types 14 and 12.
					String favoriteTitle = activity.getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
					if(listType==14){
						favoriteTitle = activity.getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
					}else if(listType==12){
						favoriteTitle = activity.getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
					}
					cleanHistoryText.setText(favoriteTitle);
					// The count sits in parentheses, formatted by ApiKeys.formatCount.
					countView.setText("(" + ApiKeys.formatCount(items.size()) + ")");
					adapter.setSongs(items);
					adapter.notifyDataSetChanged();
				} else {
					noSongTextView.setText(activity.getString(R.string.there_is_no_video));
					noSongTextView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					cleanLayout.setVisibility(View.GONE);
				}
				
			} else if (listType != 0
					&& playlistKind == 5) {
				showContent(false);
				if (items.size() > 0) {
					noSongTextView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.setSongs(items);
					adapter.notifyDataSetChanged();
				} else {
					noSongTextView.setText(activity.getString(R.string.there_is_no_video));
					noSongTextView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		}
	};
	
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The playlist cache is replaced with items before playback starts, so the row index
			// passed below points into that same list.
			replacePlaylistCache(items);
			// position - 1 skips the list header
			playSongList(listType, title, currentId, position - 1, playlistKind);
			// Two broadcasts on the same action go out after playback starts, one through each
			// helper.
			broadcastYoutubePlaying("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
		}
	};
	
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is a comma-separated string whose second field is the row index. For
			// example, a tag whose second field is 4 selects the item at index 4. A non-numeric
			// field makes Integer.valueOf throw.
			String key = (String) v.getTag();
			String[] ids = key.split(",");
			selectedPosition = Integer.valueOf(ids[1]);
			// deleteCallback deletes only when sourceType is 2, so this marks the pending action
			// as coming from this list.
			sourceType = 2;
			// Types 11 and 13 take the item from topItems, and the others from items. For an
			// unlisted type, selectedPlaylistItem and menuType keep their previous values.
			switch (listType) {
			case 2:
				menuType = 5;
				selectedPlaylistItem = items.get(selectedPosition);
				break;
			case 7:
				menuType = 0;
				selectedPlaylistItem = items.get(selectedPosition);
				break;
			case 11:
				menuType = 3;
				selectedPlaylistItem = topItems.get(selectedPosition);
				break;
			case 12:
				menuType = 6;
				selectedPlaylistItem = items.get(selectedPosition);
				break;
			case 13:
				menuType = 3;
				selectedPlaylistItem = topItems.get(selectedPosition);
				break;
			case 14:
				menuType = 1;
				selectedPlaylistItem = items.get(selectedPosition);
				break;
			}
			// menuType picks which options the dialog offers and later which delete code
			// deleteCallback uses.
			DialogHelper
					.showHistoryOptions(activity, selectedPlaylistItem.getTitle(),
							menuType, menuCallback);
		}
	};
	
	/**
	 * Routes each dialog choice to a base-class action on selectedPlaylistItem, which
	 * moreClickListener set before showing the dialog.
	 */
	private SongActionListener menuCallback = new SongActionListener() {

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
			onPlaylistSaved(deleteCallback);
		}

		@Override
		public void onAddToPlaylist() {
			loadSongs();
		}
		
		@Override
		public void onShare() {
			// A video whose YouTube type is 100 is shared through shareSongWithCode. Any other
			// video is shared as a watch URL built from its id.
			if(selectedPlaylistItem.getTypeYoutubeSong()!=100){
				String shareUrl = ApiUrls.watchUrl(selectedPlaylistItem.getId());
				showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), shareUrl);
				DialogHelper.hideContextMenu();
			}else{
				shareSongWithCode(selectedPlaylistItem);
			}
		}
	};
	
	/** on delete the selected video */
	protected BooleanCallback deleteCallback = new BooleanCallback() {
		public void onBoolean(boolean value) {
			// Stays -1 when no branch runs, such as for an unhandled menuType, which leads to the
			// failure toast.
			long result = -1;
			if (sourceType == 2) {
				// menuType 2 removes the video from the playlist named by currentId instead of
				// deleting it.
				if (menuType == 2) {
					result = MusicDatabase2.getInstance(activity).removeFromPlaylist(currentId, selectedPlaylistItem.getId());
					items.remove(selectedPosition);
					adapter.setSongs(items);
					adapter.notifyDataSetChanged();
				} else if (menuType == 0
						|| menuType == 1
						|| menuType == 6) {
					// Maps menu to delete code: 0 gives 1, 1 gives 0, and 6 gives 3. For example,
					// a type-14 list sets menuType to 1, so deleteVideo gets 0, the same code that
					// clear-all passes to deleteByType for type 14.
					result = menuType == 0 ? MusicDatabase2
							.getInstance(activity).deleteVideo(
									selectedPlaylistItem.getId(), 1)
							: menuType == 1 ? MusicDatabase2
									.getInstance(activity).deleteVideo(
											selectedPlaylistItem.getId(),
											0) : MusicDatabase2
									.getInstance(activity).deleteVideo(
											selectedPlaylistItem.getId(),
											3);
					// The row is removed by selectedPosition whatever the database returned, so
					// the index must still match the row that opened the menu.
					items.remove(selectedPosition);
					adapter.setSongs(items);
					adapter.notifyDataSetChanged();
					countView.setText("(" + ApiKeys.formatCount(items.size()) + ")");
				}
			}
			// Any non-negative result counts as success and closes the confirm dialog.
			if (result > -1) {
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
			// Each load-more request starts a new task.
			new LoadMoreTask().execute();
		}
	};
	
	private View.OnClickListener cleanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// For types other than 7, 12 and 14 the confirm dialog gets empty title and message.
			String title = "";
			String message = "";
			switch (listType) {
			case 7:
				title = activity.getString(R.string.clean_favorite_video);
				message = activity.getString(R.string.message_confirm_clean_favorite_video);
				break;
			case 12:
				title = activity.getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
				message = activity.getString(R.string.kqf_3fimpz21e28o36qsfrk3k2xlqgyss5lmp7jgu);
				break;
			case 14:
				title = activity.getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
				message = activity.getString(R.string.llnotjyc4687vyl0gd_qt5e88tbqaar8bi9xyvvpd);
				break;
			}			
			DialogHelper
					.showConfirm(
							activity,
							title,
							message, true,cleanConfirmListener);
		}
	};
	
	private DialogInterface.OnClickListener cleanConfirmListener = new DialogInterface.OnClickListener() {			
		@Override
		public void onClick(DialogInterface dialog, int which) {
			long result = -1;
			// Uses the same type codes as deleteCallback: 12 gives 3, 7 gives 1 and 14 gives 0.
			// Other types leave result at -1.
			switch (listType) {
			case 12:
				result = (MusicDatabase2.getInstance(activity).deleteByType(3));
				break;
			case 7:
				result =(MusicDatabase2.getInstance(activity).deleteByType(1));				
				break;
			case 14:				
				result = MusicDatabase2.getInstance(activity).deleteByType(0);
				break;
			}
			if(result>-1){
				ToastUtils.showCustomToastRes(activity, R.string.jjwa6ymd_vihctbdxi_jah7jnlej8sht7nmxqkany);
				// On success the count, the summary number and the duration are reset to zero.
				countView.setText("(" + ApiKeys.formatCount(0) + ")");
				numberSongsText.setText(ApiKeys.formatCount(0));
				durationText.setText(ApiKeys.formatDuration(0));
				// Clears the list in place instead of replacing it, and then re-feeds it to the
				// adapter.
				items.clear();
				adapter.setSongs(items);
				adapter.notifyDataSetChanged();
			}else{
				ToastUtils.showCustomToastRes(activity, R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);
			}
		}
	};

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
		// Unregisters only when setupList has created the receiver.
		if (activity != null) {
			if (updateReceiver != null)
				activity.unregisterReceiver(updateReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	@Override
	protected void saveCurrentAlbum() {
		// With no selected item only the menu closes.
		if(selectedPlaylistItem!=null){
			// Marks the video with 1, the code that the type-7 list uses in deleteVideo and
			// deleteByType, before inserting it.
			selectedPlaylistItem.setMarkWatch(1);		
			long newId = MusicDatabase2.getInstance(activity).insertVideo(selectedPlaylistItem);
			// insertVideo returns -1 on failure, which picks the second toast.
			if (newId != -1) {
				ToastUtils.showCustomToastRes(activity, R.string.d52xkzfvb6i4dbym0ycg8j7is3ehzpjmy6tsx3ure);
			} else {
				ToastUtils.showCustomToastRes(activity,R.string.ebbxasfuys71itolgpac7z25yjslem8ll20auj6mo);
			}
		}
		DialogHelper.hideContextMenu();
	}

	@Override
	protected void followAlbum() {
		if(selectedPlaylistItem!=null){
			// Marks the video with 3, the code that the type-12 list uses for deletes, before
			// inserting it.
			selectedPlaylistItem.setMarkWatch(3);			
			long newId = MusicDatabase2.getInstance(activity).insertVideo(selectedPlaylistItem);
			if (newId != -1) {
				ToastUtils.showCustomToastRes(activity, R.string.wrs05vtkmy6w5am148f_x8m6ooy29rr9usmcxkxoi);
			} else {
				ToastUtils.showCustomToastRes(activity,R.string.h7fqyzfk9ej0brauw53kgwkymz1ofh0dyhod8smsk);
			}
		}
		DialogHelper.hideContextMenu();
	}

	@Override
	protected void addFromSharedCode() {
		// The channel id of the selected video is the lookup key for DataLoader.loadChannel.
		String code = selectedPlaylistItem.getYoutubeChannelId();
		DataLoader.loadChannel(activity, new ValueCallback() {
			@Override
			public void onValue(String data) {
				SongInfo song = SongParser.parseSongInfo(data);
				// Inserts only when the parsed info has a non-empty artist id. Otherwise the
				// callback shows nothing.
				if (!song.getArtistId().equalsIgnoreCase("")) {
					// Type 0 is set on the parsed info before it is inserted.
					song.setType(0);
					long insertId = MusicDatabase2.getInstance(activity).insertSongInfo(song);
					ToastUtils.showToastByCondition(activity, insertId, activity.getString(R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4),
							activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
				}
			}
			@Override
			public void onValue(int value){
				// The int callback shows the same second message that the string path passes to
				// showToastByCondition.
				ToastUtils.showPlaceholder(activity, activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
			}
		}, code);
		// Runs straight after the request starts, before either callback.
		DialogHelper.hideContextMenu();
	}
	
	@Override
	protected void onPlaylistSaved(BooleanCallback callback) {
		// The confirm dialog hands its result to callback, which from the delete menu is
		// deleteCallback.
		DialogHelper
				.showConfirmWithCheckbox(
						activity,
						activity.getString(R.string.aske1ph6d5aoaogvxovakf0mh2_qu_xufayen6hnt),
						activity.getString(R.string.message_confirm_delete_video),callback);
	}
	
	/**
	 * Background paging for topListView. It waits, records topCount for types 11 and 13, then
	 * refreshes topAdapter.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			updateAdapter(result);
		}

		protected Void loadInBackground(Void... params) {
			// A cancelled task skips the wait and the paging step and returns null.
			if (!isCancelled()) {
				try {
					// The sleep comes before the list is checked, so every load-more waits
					// AppConfig.loadDelayMs even when nothing is loaded.
					Thread.sleep(AppConfig.loadDelayMs);
				} catch (InterruptedException e1) {
				}
				// Only types 11 and 13 record topCount and take a paging step. Other types only
				// wait.
				if (listType == 11) {
					topCount = topItems.size();
					onTopDataLoaded();
				} else if (listType == 13) {
					topCount = topItems.size();
					onNextDataLoaded();
				}
			}
			return null;
		}

		protected void updateAdapter(Void result) {
			// Refreshes topAdapter after every load-more pass, even if nothing changed.
			topAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// onLoadMoreComplete is called only when the task is cancelled.
			topListView.onLoadMoreComplete();
		}
	}
		
	private void onTopDataLoaded() {
	}

	private void onNextDataLoaded() {
	}
	
	/**
	 * Hides both lists, then shows topListView for 11 and 13 or listView for 7, 14, 12 and 6. Any
	 * other type leaves both hidden.
	 */
	private void showContent(boolean isReload) {
		hideLists();
		if(listType==11
				|| listType==13){
			topListView.setVisibility(View.VISIBLE);
		}else if(listType==7
				|| listType==14
				|| listType==12
				|| listType==6){
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Both lists are set to GONE so that exactly one can then be shown.
	 */
	private void hideLists() {
		listView.setVisibility(View.GONE);
		topListView.setVisibility(View.GONE);
	}
}
