package com.fenberen.free.appmusic.myactivities;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.api.Analytics;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.PlaylistReceiver;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.customize.adapter.SongListAdapter;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicDetailActivity2 extends BaseMusicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//get main fragment
		MusicListFragment fragment;
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		//set fragment for activity
		if (fragmentManager.findFragmentById(android.R.id.content) == null) {
			fragment = new MusicListFragment();
			fragmentManager.beginTransaction()
			.add(android.R.id.content, fragment).commit();
		}
		
		//analytics
		Analytics.getInstance(activity);
		Analytics.sendScreen("MusicDetail_iMusic");
	}
	
	public static class MusicListFragment extends MusicLibraryFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
		//static keys
		private static String valueLibSelected = "0";
		/**
		 * These fields are static, so every instance of this fragment shares them. onCreate and
		 * readArguments overwrite them, and the last screen opened wins.
		 */
		public static String libTitle = "LibMusic";
		public static int libType = 15;
		public static int typePlaylist = 5;
		public static int pageStart = 0;
		
		//main views
		private View contentView;
		private LoadMoreListView songListView;
		private TextView noSongText;
		
		//songs
		private PlaylistReceiver songUpdateReceiver;
		private ArrayList<Song2> songs = new ArrayList<Song2>();
		private SongListAdapter songAdapter = null;//adapter to display song list
		
		//data
		public int menuType = 3;//the menu display by click at moreButton
		protected Bundle intentExtras = null;
		
		//reloading
		private ListenedTask loadTask, scanTask;
		int songOffset = 0, pageLimit = AppConfig.searchLimit;
		boolean loading = false;
		private HashMap<String,String> songIds = new HashMap<String, String>();
		private String nextPageToken = "";
		
		/** set arguments*/
		public static MusicListFragment newInstance(int libType, String valueLibSelected) {
			MusicListFragment fragment = new MusicListFragment();
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", libType);
			args.putString("valueLibSelected", valueLibSelected);
			fragment.setArguments(args);
			return fragment;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			//get arguments
			Bundle args = getArguments();
			if (args != null) {
				// These defaults apply only when arguments exist. readArguments later overwrites
				// these fields from the activity's intent extras whenever that intent has extras.
				libType = args.getInt("typeLibSelected", 15);
				valueLibSelected = args.getString("valueLibSelected", "0");
				libTitle = args.getString("titleActionBar",AppConfig.appName);	
			}
			
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			
			//share
			facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
			facebookHelper.onCreate(savedInstanceState);
			layoutInflater = inflater;
			
			// attachToRoot is false because the fragment container attaches the returned view
			// itself.
			contentView = inflater.inflate(R.layout.taveyu4t_snjb101_m6rlce0lqp0zr90bi7xhy957, container, false);
			
			//call asyn to fetch data
			startScan(contentView);
			//analytics
			Analytics.getInstance(activity);
			Analytics.sendScreen("PlayYoutube_iMusic");
			return contentView;
		}
		
		/**
		 * The scan runs through scanCallback. Its three stages set up the views, read the
		 * arguments and create the adapter, then show the list and start the first load.
		 */
		private void startScan(View contentView) {
			//scan media
			scanTask = new ListenedTask(scanCallback);
			scanTask.execute();
		}
		
		// define callback from asyn task
		private TaskListener scanCallback = new TaskListener() {
			
			@Override
			public void onStart() {
				Logger.log("PlayerYoutube", "start scan media");
				DialogHelper.showLoading(activity);
			}
			
			@Override
			public void onBackground() {
				// Order matters here: songListView is looked up in initViews and
				// songAdapter is created in registerSongReceiver, and onFinish uses both, so
				// these steps must finish first.
				initViews();
				//read arguments
				readArguments();
				
				//register song receiver
				registerSongReceiver();
			}
			
			@Override
			public void onFinish() {
				//show song list
				songListView.setAdapter(songAdapter);
				songListView.setFastScrollEnabled(true);
				
				//load song list from storage
				reloadSongs();
				
				DialogHelper.hideLoading();
			}
		};
		
		// start a new rescan when the dialog button is clicked
		private DialogInterface.OnClickListener rescanDialogListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ListenedTask(rescanCallback).execute();
			}
		};
		
		// callback of the rescan task
		protected TaskListener rescanCallback = new TaskListener() {
			
			@Override
			public void onStart() {
				DialogHelper.showLoading(activity);
			}
			
			@Override
			public void onBackground() {
			}
			
			@Override
			public void onFinish() {
				//reload songs
				loadTask = new ListenedTask(loadCallback);
				loadTask.execute();
				DialogHelper.hideLoading();
				ToastUtils.showCustomToastRes(activity, R.string.kd4f87fm3tbkoxqg_7higz7bu1gr462qa4t9032uz);
			}
		};
		
		/** display playlist header view (details song info) on header list*/
		private void initViews() {
			noSongText = (TextView) contentView.findViewById(R.id.noSongTxt);
			// add header content
			songSummaryLayout.setVisibility(View.GONE);
			//song first header
			numberSongsText.setVisibility(View.VISIBLE);
			durationText.setVisibility(View.VISIBLE);
			layoutAlignText.setVisibility(View.VISIBLE);
			//set up spinner
			sortSpinner.setOnItemSelectedListener(this);//be called when user select some option
			// The saved sort index selects the spinner entry. Because the listener is set first,
			// this selection also calls onItemSelected.
			int pos = SettingsStore.getInstance(activity).getSortSongTube();//get saved sort method
			sortSpinner.setSelection(pos);//set selection of sort spinner
			
			
			//init song list
			songListView = (LoadMoreListView) contentView.findViewById(R.id.songYoutubeLoadMoreListView);
			songListView.setOnItemClickListener(songClickListener);//play song when select a song from list
			songListView.setOnLoadMoreListener(loadMoreListener);//reload more songs
			// The header is not selectable, and it shifts every song position by one.
			songListView.addHeaderView(playlistHeaderView, null, false);//add header view to list
		}

		/** read arguments*/
		private void readArguments() {
			intentExtras = getActivity().getIntent().getExtras();
			if (intentExtras != null) {
				// Bundle.getInt returns 0 for a missing key and getString returns null, so absent
				// extras reset the fields instead of keeping their earlier values.
				pageStart = 0;
				libTitle = intentExtras.getString("value_name_lib");//get title from bundle
				libType = intentExtras.getInt("type_lib");// get type lib from bundle
				valueLibSelected = intentExtras.getString("value_lib_selected");//get selected value from bundle
				typePlaylist = intentExtras.getInt("type_playlist");// get playlist type from bundle
			}
		}
		
		private void registerSongReceiver() {
			//use list song adapter
			songAdapter = new SongListAdapter(activity, songs, null, menuClickListener, 15);
			
			//register song receiver to update data when play song
			songUpdateReceiver = new PlaylistReceiver(new DisplayAdsListener() {
				
				@Override
				public void onDisplayAdsValue(String adsInfo) {
					reloadSongs();
				}
			});
			
				//register
			if (activity != null){
				// If registering throws, the receiver is unregistered and registered once more, so
				// only one registration stays active.
				try {
					activity.registerReceiver(
							songUpdateReceiver,
							new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC"));
				} catch (Exception e) {
					activity.unregisterReceiver(songUpdateReceiver);
					activity.registerReceiver(
							songUpdateReceiver,
							new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC"));
				}
			}
		}
		
		private void reloadSongs(){
			//load showed songs
			loadTask = new ListenedTask(loadCallback);
			loadTask.execute();
		}
		
		// define callback from asyn task
		private TaskListener loadCallback = new TaskListener() {

			@Override
			public void onStart() {
				Logger.log(tag, "start scan media");
				DialogHelper.showLoading(activity);
			}

			@Override
			public void onBackground() {
				
			}

			@Override
			public void onFinish() {
				// Library type 2 skips the remote fetch and only hides the loading dialog.
				if (!(libType == 2)) {
					//show song list
				 	showSongList(false);
					//Load tracks in background
					songOffset = songs.size();
					// The shared cache is emptied before new pages arrive. refreshSongList fills
					// it again once there are songs.
					SharedCache.otherPlaylists.clear();
					noSongText.setText(getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
					noSongText.setVisibility(View.VISIBLE);
					fetchSongs(valueLibSelected);
				}
				DialogHelper.hideLoading();
			}
		};
		
		@Override
		public void onResume() {
			super.onResume();
			// refresh list songs
			if (songAdapter != null) {				
				// On resume, only library types 15, 16, 17 and 19 rebind the adapter to the
				// current list.
				if ((libType == 16) || (libType == 15) ||( libType == 17) || (libType == 19)) {
					songAdapter.setSongs(songs);
					songAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onDestroy() {
			// This undoes the registration made in registerSongReceiver, if the scan got that far.
			if (activity != null && songUpdateReceiver != null)
				activity.unregisterReceiver(songUpdateReceiver);
			super.onDestroy();
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			//get current position
			int curPos = SettingsStore.getInstance(activity).getSortSongTube();
			// The saved sort and the adapter change only when the choice differs from the saved
			// one. The setSelection call with the saved value in initViews therefore
			// causes no re-sort.
			if (curPos!=position) {
				SettingsStore.getInstance(activity).setSortSongTube(position);
				songs = sortPlaylists(songs, position);
				songAdapter.setSongs(songs);
				songAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.actionMoreMenu: {
					break;
				}
				case R.id.actionSleepTime:{
					showSleepTimerDialog();
					break;
				}
				case android.R.id.home:
					activity.finish();
	                break;
				default:
					return super.onOptionsItemSelected(item);
			}
			return false;
		}
		
		/** @description display song list*/
		private void showSongList(boolean showPlaylist){
			hideSongList();
			//display song list
			songListView.setVisibility(View.VISIBLE);
		}
		
		/** @description clear and hide song list*/
		private void hideSongList(){
			//hide song list
			songListView.setVisibility(View.GONE);
		}
		
		// define on click
		@Override
		public void onClick(View v) {}
		
		// add playlist from shared code
		@Override
		protected void addFromSharedCode() {
			String url = selectedPlaylistItem.getYoutubeChannelId();
			DataLoader.loadChannel(activity, new ValueCallback() {
				
				@Override
				public void onValue(String values) {
					SongInfo info = SongParser.parseSongInfo(values);
					// A song info with an empty name is not inserted, and no toast is shown.
					if(!info.getName().equalsIgnoreCase("")){
						info.setType(0);
						long result = MusicDatabase2.getInstance(activity).insertSongInfo(info);
						ToastUtils.showToastByCondition(activity, result, activity.getString(R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4), activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
					}
				}
				
				@Override
				public void onValue(int resultCode) {
					ToastUtils.showPlaceholder(activity, activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
				}
			}, url);
			DialogHelper.hideContextMenu();
		}
		
		private void fetchSongs(String id) {
			DataLoader.loadVideos(activity, 3, nextPageToken, id, new ValueCallback() {
				
				@Override
				public void onValue(String values) {
					// The token is replaced on every page, so the next load-more request continues
					// from this response.
					nextPageToken = SongParser.parseNextPageToken(values);
					ArrayList<Song2> songsLoaded = SongParser.parseVideos(values);
					// add song to current list
					for (Song2 song : songsLoaded) {
						// skip songs without title and duplicates
						if (!song.getTitle().trim().equals("") && !songIds.containsKey(song.getVideoId())) {
							songs.add(song);
							songIds.put(song.getVideoId(), "");
						}
					} // end for song
					// The offset grows by the page size, not by the number of songs kept. For
					// example, if a 50-song page has 3 duplicates, songs grows by 47 while
					// songOffset still grows by 50.
					songOffset += pageLimit;
					// refresh song list
					showSongList(false);
					refreshSongList();
					songAdapter.notifyDataSetChanged();
					// Notify for data load
					songListView.onLoadMoreComplete();
				}
				
				@Override
				public void onValue(int resultCode) {
					// refresh song list
					refreshSongList();
					// Notify for data load
					songListView.onLoadMoreComplete();
				}
			}, id, songOffset);
		}
		
		private void refreshSongList() {
			// bind playlist header view to display details infomation of playlist
			bindPlaylistHeader(songListView, songs, libTitle, libType);
			
			if(songs.size()>0){
				// display song list
				songs = sortPlaylists(songs, SettingsStore.getInstance(activity).getSortSongTube());
				noSongText.setVisibility(View.GONE);
				songListView.setVisibility(View.VISIBLE);	
				//remember last content
				if((libType == 15) ||
						(libType == 16) ||
						(libType == 17) ||
						(libType == 19) ||
						(libType == 18)){
					SharedCache.otherPlaylists.clear();
					for (Song2 song : songs) {
						SharedCache.otherPlaylists.add(song);
					}
										
					// The map is copied, so later additions to songIds do not reach
					// SharedCache.settings.
					SharedCache.settings = new HashMap<String, String>(songIds);
				}
			}
			else {
				// With no songs, the list stays visible and the empty text changes to the no-video
				// message.
				songListView.setVisibility(View.VISIBLE);
				noSongText.setText(getString(R.string.there_is_no_video));
			}
		}
		
		// play song in song list when select
		private AdapterView.OnItemClickListener songClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//get real position (header list)
				int songPos = position-1;
				
				//start playing
				if (AdKeys.audioMode) {
					playFromListWithFlag(toSongs(songs), songPos, libType,
							libTitle, valueLibSelected, false);
					broadcastSongPlaying("com.fenberen.free.appmusic.DATA_SONG_PLAYING_REFRESH_APPMUSIC");
					
				}
				else
				{
					replacePlaylistCache(songs);
					playSongList(libType, libTitle, valueLibSelected, songPos, typePlaylist);
					broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
				}	
			}
		};
		
		// play playlist when select a playlist while list shown
		private AdapterView.OnItemClickListener playlistClickListener2 = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//build arguments	
				Bundle b = buildLibraryArgs(libType, libTitle, valueLibSelected, position);
				b.putInt("type_playlist", typePlaylist);
				//open activity by ongoing list
				startActivityWithBundle(activity, PlayerActivity.class, b);
			}
		};
			
		private class RefreshTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... nothing) {
				// wait before loading the next page
				if (!this.isCancelled()) {
					try {
						// This waits AppConfig.loadDelayMs before asking for the next page. An
						// interrupt ends the wait early, and the fetch still runs.
						Thread.sleep(AppConfig.loadDelayMs);
					} catch (InterruptedException ex) {}
					fetchSongs(valueLibSelected);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				songAdapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				// A cancelled task still ends the load-more state, so the list can ask again
				// later.
				songListView.onLoadMoreComplete();
			}
		}
		
		protected BooleanCallback playCallback = new BooleanCallback() {
			@Override
			public void onBoolean(boolean result) {
				long rowId = -1;
				if(sourceType==2){
				}
				//show result
				if (rowId > -1) {
					ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
					DialogHelper.hideConfirm();
				} else {
					ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
				}

				// dismiss context menu
				DialogHelper.hideContextMenu();
			}
		};
		
		private View.OnClickListener menuClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag holds comma-separated fields, and the second one is the song position.
				// Integer.valueOf throws if that field is not a number.
				String values[] = ((String) view.getTag()).split(",");
				selectedPosition = Integer.valueOf(values[1]);
				sourceType = 2;
				//check library type
				if (libType == 2){
					menuType = 5;
				} else {
					menuType = 3;
					//get playlist item
					selectedPlaylistItem = songs.get(selectedPosition);
				}
				DialogHelper.showHistoryOptions(activity, selectedPlaylistItem.getTitle(),
						menuType, actionCallback);
			}
		};
		
		private SongActionListener actionCallback = new SongActionListener() {
			@Override
			public void onFavorite() {
				// Redirect to parent implementation
				saveCurrentAlbum();
			}

			@Override
			public void onMarkReview() {
				// Redirect to parent implementation
				followAlbum();
			}

			@Override
			public void onFollowing() {
				// Redirect to parent implementation
				addFromSharedCode();
			}

			@Override
			public void onProperties() {
				// Redirect to parent implementation
				shareSelectedPlaylist(selectedPlaylistItem);
			}
			
			@Override
			public void onDelete() {
				onPlaylistSaved(playCallback);
			}

			@Override
			public void onAddToPlaylist() {
				// Redirect to parent implementation
				loadSongs();
			}

			@Override
			public void onShare() {
				String url = ApiUrls.watchUrl(selectedPlaylistItem.getVideoId());
				//share link
				showShareChooser(getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), url);
				DialogHelper.hideContextMenu();
			}
		};
		
		private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Start to load more items
				new RefreshTask().execute();
			}
		};
	}

}
