/*
 * Shows the followed artists stored in the local database in a staggered grid. The grid can be
 * sorted, cleared all at once, and each item has an options dialog. Once the view exists,
 * setupAdapter binds the adapter and starts a ListenedTask. The task reads the list off the main
 * thread, then onFinish sorts it with the saved sort setting and hands it to the adapter. A
 * broadcast receiver registered at the same time reruns that load whenever the update action
 * arrives. The static fields are shared by every instance, and item clicks and dialog callbacks
 * all act on the items list and on selectedItem or selectedPosition.
 */
package com.fenberen.free.appmusic.artist;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.DisplayAdsReceiver;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.LifecycleCallback;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.SongHistoryFragment;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.myactivities.MusicDetailActivity2.MusicListFragment;
import com.etsy.android.grid.StaggeredGridView;
import com.fenberen.free.appmusic.mygd.grid.adapter.ArtistGridAdapter;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.ApiKeys;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryFragment extends MusicLibraryFragment implements OnClickListener, OnScrollListener, OnItemSelectedListener {
	private ArrayList<SongInfo> items = new ArrayList<SongInfo>();
	private ListenedTask loadTask;

	/**
	 * These statics belong to the class, not the instance, so a value written by one instance (for
	 * example currentKey in an item click) is what every other instance reads.
	 */
	public static String currentKey = AppConfig.appName;
	/**
	 * Every listType branch in this class tests for 18, and the item click sets it back to 18. Any
	 * other value makes the load skip the adapter and makes clearing do nothing.
	 */
	public static int listType = 18;
	public static int selectedIndex = 0;
	public static String pendingId = "";
	private DisplayAdsReceiver receiver;
	private ActionBar actionBar6;
	private StaggeredGridView gridView;

	private boolean loading;
	private ArtistGridAdapter adapter;
	private TextView noSongText;
	/**
	 * Passed to the options dialog. It starts at 3 and becomes 18 on the first item action while
	 * listType is 18.
	 */
	public int mode = 3;
	int headerCount = 0;
	int defaultSource = AppConfig.pageSize;
	boolean hasMore = false;

	private HashMap<String, String> extras = new HashMap<String, String>();
	protected Bundle savedState = null;
	protected boolean visible = true;
	protected SongInfo selectedItem = new SongInfo();
	TextView cleanHistoryText, historyCountText;
	LinearLayout cleanHistoryLayout;
	MusicDatabase2 historyManager = null;
	/**
	 * The type is stored under "typeLibSelected"; onCreate reads it back from the arguments.
	 */
	public static HistoryFragment newInstance(int type) {
		HistoryFragment fragment = new HistoryFragment();
		Bundle args = new Bundle();
		args.putInt("typeLibSelected", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// This writes a static on SongHistoryFragment, so the most recently created instance
			// decides its value. It falls back to 8 when the key is absent.
			SongHistoryFragment.typeLibSelected = args.getInt("typeLibSelected", 8);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires once the last visible row reaches the end. For example, first 4, visible 6 and
		// total 10 gives 10 >= 10. Nothing in this class sets loading back to false, so loadMore
		// runs at most once per instance.
		if (!loading && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
			loading = true;
			loadMore();
		}
	}

	private void loadMore() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.setUserVisibleHint(true); 

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The helper is created here, so every later lifecycle forward (pause, resume, destroy,
		// activity result) depends on onCreateView having run first.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		layoutInflater = inflater;
		View rootView = inflater.inflate(R.layout.k308dijq2tlsv0wmdzs_4pj5wkdw3e1nrgfxny7t3, container, false);
		noSongText = (TextView) rootView.findViewById(R.id.noSongTxt);

		// footer
		numberSongsText.setVisibility(View.VISIBLE);
		durationText.setVisibility(View.GONE);
		songSummaryLayout.setVisibility(View.VISIBLE);
		cleanSongText.setText(activity.getString(R.string.clean));
		songSummaryLayout.setOnClickListener(cleanClickListener);

		// sort
		sortSpinner.setOnItemSelectedListener(this);
		// This sets the spinner to the saved value. onItemSelected then sees that the position
		// matches the stored one and does not sort again.
		sortSpinner.setSelection(SettingsStore.getInstance(activity).getSortFavoriteArtist());

		// history
		cleanHistoryText = (TextView) rootView.findViewById(R.id.cleanHistoryTxt);
		cleanHistoryLayout = (LinearLayout) rootView.findViewById(R.id.cleanHistoryLayout);
		cleanHistoryLayout.setOnClickListener(cleanClickListener);
		historyCountText = (TextView) rootView.findViewById(R.id.numberSongHistoryTxt);

		gridView = (StaggeredGridView) rootView.findViewById(R.id.artistGridView);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setFastScrollEnabled(true);
		gridView.addHeaderView(songHeaderView, null, false);
		gridView.setEmptyView(rootView.findViewById(android.R.id.empty));
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViewState();
		setupAdapter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data, shareCallback);
	}

	private void initViewState() {
		initActionBar();
		// Every new view resets this shared static to 0, whatever an earlier instance left there.
		selectedIndex = 0;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// It only acts when the choice differs from the stored one. If stored is 1 and the user
		// picks 2, it stores 2, re-sorts items and redraws.
		if (SettingsStore.getInstance(activity).getSortFavoriteArtist() != position) {
			SettingsStore.getInstance(activity).setSortFavoriteArtist(position);
			applySort(position);
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	private void applySort(int sortType) {
		// sortArtists returns a list that is assigned to items, so callers must pass items to the
		// adapter again afterwards, as both callers do.
		items = sortArtists(items, sortType);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	private void initActionBar() {
		actionBar6 = getSherlockActivity().getSupportActionBar();
	}

	private void setupAdapter() {
		// The adapter field outlives the view, so a recreated view reuses the same adapter instead
		// of building a new one.
		if (adapter == null) {
			adapter = new ArtistGridAdapter(activity, items, null, itemActionListener, 18);
		}

		gridView.setAdapter(adapter);
		// The first load starts right away. The receiver created below only triggers later
		// reloads.
		startLoading();
		receiver = new DisplayAdsReceiver(new DisplayAdsListener() {

			@Override
			public void onDisplayAdsValue(String ads) {
				startLoading();
			}
		});

		if (activity != null) {
			// If registering throws, the receiver is unregistered and registered once more. A
			// toast is shown only if that second attempt also throws.
			try {
				activity.registerReceiver(receiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_FOLLOWING_APPMUSIC"));
			} catch (Exception e) {
				try {
					activity.unregisterReceiver(receiver);
					activity.registerReceiver(receiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_FOLLOWING_APPMUSIC"));
				} catch (Exception ex) {
					ToastUtils.showCustomToast(activity, "UnregisterReceiver fail");
				}
			}
		}
	}

	private void startLoading() {
		// Each call makes a new task, and loadTask keeps only the latest one. If loads overlap,
		// each one's onFinish replaces items, so the one that finishes last wins.
		loadTask = new ListenedTask(loadCallback);
		loadTask.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		facebookHelper.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		facebookHelper.onResume();
	}

	@Override
	public void onDestroy() {
		facebookHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// This unregisters the receiver that setupAdapter registered with this view. It is skipped
		// when either the activity or the receiver is null.
		if (activity != null) {
			if (receiver != null) {
				activity.unregisterReceiver(receiver);
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	private TaskListener loadCallback = new TaskListener() {
		// Written in onBackground and read in onFinish, which carries the result from the worker
		// thread back to the main thread.
		private ArrayList<SongInfo> loaded;

		@Override
		public void onStart() {
		}

		@Override
		public void onBackground() {
			// The whole list is read from the database here; it replaces items in onFinish, on the
			// main thread with the grid, where it is sorted.
			loaded = MusicDatabase2.getInstance(activity).getFollowedArtists();
		}

		@Override
		public void onFinish() {
			items = loaded;
			// The history-clear row stays hidden on every load, whether or not any artists came
			// back.
			cleanHistoryLayout.setVisibility(View.GONE);
			applySort(SettingsStore.getInstance(activity).getSortFavoriteArtist());
			// The grid is refreshed only when the shared listType is 18. Otherwise the adapter
			// keeps its previous list and only the message text is shown.
			if (listType == 18) {
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				updateEmptyState();

			} else {
				noSongText.setText(activity.getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
				noSongText.setVisibility(View.VISIBLE);
			}

		}
	};

	private void updateEmptyState() {
		// When the list is empty, the message text is set but its visibility is left as it was.
		// The grid stays visible, so the empty view set in onCreateView covers that case.
		if (items.size() > 0) {
			noSongText.setVisibility(View.GONE);
			cleanHistoryLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			bindArtistSummary(items);
		} else {
			cleanHistoryLayout.setVisibility(View.GONE);
			
			
			gridView.setVisibility(View.VISIBLE);
			noSongText.setText(activity.getString(R.string.gn2ex1a7dksmnnc34s9hcx31591ibn4vs994jjdii));
		}
	}

	private OnClickListener cleanClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Title and message stay empty when listType is not 18, but the confirmation is still
			// shown.
			String title = "";
			String msg = "";
			switch (listType) {
			case 18:
				title = activity.getString(R.string.mle1wubb6uqpsf5ve6pffcgf10xxhs37_p767iipz);
				msg = activity.getString(R.string.ufb1uxg0b4atyhs1sna_he923jsw7zkxt8mbtdjz8);
				break;

			}
			DialogHelper.showConfirm(activity, title, msg, true, cleanDialogListener);

		}
	};

	private android.content.DialogInterface.OnClickListener cleanDialogListener = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// -1 counts as failure, so if listType is not 18 the error toast is shown.
			long result = -1;
			switch (listType) {
			case 18:
				result = MusicDatabase2.getInstance(activity).clearFollowedArtists();
				break;
			}

			if (result > -1) {
				ToastUtils.showCustomToastRes(activity, R.string.jjwa6ymd_vihctbdxi_jah7jnlej8sht7nmxqkany);
				// Both counters are set to zero directly rather than recounted. items is then
				// cleared in place, and the adapter is given the emptied list.
				historyCountText.setText("(" + ApiKeys.formatCount(0) + ")");
				numberSongsText.setText(ApiKeys.formatCount(0));
				items.clear();
				bindArtistSummary(items);
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showCustomToastRes(activity, R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);
			}
		}
	};

	private OnItemClickListener emptyItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid has a header view, not selectable, so adapter position 0 is the header and
			// item positions are shifted by one. Position 3 maps to items.get(2).
			SongInfo item = items.get(position - 1);
			selectedValue = item.getChannelId();
			listType = 18;
			// The artist name becomes the shared key and the header title before the detail list
			// replaces the content frame. addToBackStack lets Back return to this grid.
			currentKey = item.getName();
			headerTitle = currentKey;
			getFragmentManager().beginTransaction().replace(R.id.content_frame, MusicListFragment.newInstance(listType, selectedValue), "detail").addToBackStack(null)
					.commit();
		}
	};

	private OnClickListener itemActionListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag must be a string of comma-separated values whose second value is the row
			// index, such as "x,2". Without a comma the array lookup throws, and a non-numeric
			// index throws NumberFormatException.
			String[] parts = ((String) v.getTag()).split(",");

			selectedPosition = Integer.valueOf(parts[1]);
			if (listType == 18) {
				// When listType is not 18, mode and selectedItem keep whatever they held before,
				// so the dialog shows the previous item.
				mode = 18;
				selectedItem = items.get(selectedPosition);
			}
			DialogHelper.showSubscribeOptions(activity, selectedItem.getName(), mode, dialogCallback);
		}
	};

	/**
	 * The one callback serves the four options dialog rows. onProperties picks the item,
	 * onShare shares its channel URL, onDelete asks before deleting and onSubscribe saves.
	 */
	private LifecycleCallback dialogCallback = new LifecycleCallback() {

		@Override
		public void onProperties() {
			subscribeArtist(selectedItem);
		}

		@Override
		public void onShare() {
			// The share link is built from the selected item's channel id, and the context menu is
			// closed after the share chooser opens.
			String url = ApiUrls.channelUrl(selectedItem.getChannelId());
			showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), url);
			DialogHelper.hideContextMenu();
		}

		@Override
		public void onDelete() {

			showConfirmDialog(deleteCallback);
		}

		@Override
		public void onSubscribe() {
			saveCurrentPlaylist();
		}
	};

	protected BooleanCallback deleteCallback = new BooleanCallback() {

		@Override
		public void onBoolean(boolean isYes) {
			// The row is removed from items and the grid before the result is checked, so the grid
			// drops it even when the database call returns -1.
			long result = MusicDatabase2.getInstance(activity).deleteFollowedArtist(selectedItem.getArtistId());
			items.remove(selectedPosition);
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			if (result > -1) {
				bindArtistSummary(items);
				ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
				DialogHelper.hideConfirm();
			} else {
				ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
			}
			// The context menu is closed on both the success and the failure path.
			DialogHelper.hideContextMenu();
		}
	};

	/**
	 * Runs a fixed delay on a worker thread and then does nothing on the main thread. onWorkResult
	 * only calls the base AsyncTask onPostExecute, which is empty.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return doWork(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onWorkResult(result);
		}

		protected Void doWork(Void... params) {
			// The task waits AppConfig.loadDelayMs unless it is cancelled. An interrupt ends the
			// wait early, and the result is always null.
			if (!isCancelled()) {
				try {
					Thread.sleep(AppConfig.loadDelayMs);
				} catch (InterruptedException e) {
				}
			}
			return null;
		}

		protected void onWorkResult(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
		}

	}

	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// A new task is needed on every call because an AsyncTask instance can be executed
			// only once.
			new LoadMoreTask().execute();
		}
	};
}
