/*
 * Shows the songs of one stored playlist and lets the user play, sort, share or remove them,
 * reloading when a playlist-update broadcast arrives. The activity attaches the fragment once. The
 * fragment's onCreateView starts a scan task whose callbacks build the views, read the intent
 * extras, create the adapter and register the receiver, then attach the adapter and start
 * reloadCallback. reloadCallback fills the song list from MusicDatabase2 when typeLib is 2 and
 * otherwise shows the empty text. The library type, selected value, title and playlist type are
 * static fields, so every fragment instance reads and writes the same values.
 */
package com.fenberen.free.appmusic.myactivities;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class MusicDetailActivity3 extends BaseMusicActivity {


	/**
	 * The fragment is added only when the content container has none, so on recreation the
	 * restored fragment is kept rather than a second one being stacked on top.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		if (fragment == null) {
			fragment = new YoutubeSongsFragment();
			fm.beginTransaction().add(android.R.id.content, fragment).commit();
		}
		Analytics.getInstance(activity);
		Analytics.sendScreen("MusicDetail_iMusic");
	}

	public static class YoutubeSongsFragment extends MusicLibraryFragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {
		/**
		 * These fields are static, so every YoutubeSongsFragment shares them and they keep their
		 * last values while the class stays loaded; onCreate, readArguments and the click handlers
		 * all read and overwrite them.
		 */
		private static String valueLibSelected = "0";
		public static String actionBarTitle = "LibMusic";
		public static int typeLib = 2;
		public static int typePlaylist = 5;
		public static int scrollOffset = 0;
		
	    private PlaylistReceiver playlistReceiver;
		private TextView noSongText;
		private ListView songListView;

		private ListenedTask reloadTask;
		private ListenedTask mediaScanLoader;
		private View contentView;
		private ArrayList<Song2> songs = new ArrayList<Song2>();

		private SongListAdapter songAdapter = null;
		/**
		 * Starts at 3; songTagClickListener sets it to 5, which deleteCallback requires before it
		 * removes anything.
		 */
		public int menuType = 3;

		protected Bundle intentExtras = null;
	    int pageOffset = 0;
		int sortOrder = AppConfig.searchLimit;
		boolean loading = false;
		private HashMap<String,String> itemsMap = new HashMap<String, String>();
		
		/**
		 * The keys written here are the ones onCreate reads; "titleActionBar" is not set, so a
		 * fragment made this way gets AppConfig.appName as its title.
		 */
		public static YoutubeSongsFragment newInstance(int typeLibS,String valueLibS) {
			YoutubeSongsFragment fragment = new YoutubeSongsFragment();
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", typeLibS);
			args.putString("valueLibSelected", valueLibS);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Missing keys fall back to type 2 and value "0". These values can be replaced later by
		 * readArguments, which runs during the scan, after this method.
		 */
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			if (args != null) {
				try {
					typeLib = args.getInt("typeLibSelected",2);			
					valueLibSelected = args.getString("valueLibSelected","0");
					actionBarTitle = args.getString("titleActionBar",AppConfig.appName);
				} catch (Exception e) {
				}
			}
		}

		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			
		}
		

		/**
		 * Creates the Facebook lifecycle helper and passes it the saved state, keeps the inflater,
		 * inflates the layout and starts the scan that wires up the list.
		 */
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
			facebookHelper.onCreate(savedInstanceState);
			layoutInflater = inflater;
			contentView = inflater.inflate(R.layout.mp9se535o_6oph0bv222w7717dhwtzus1iizo55nz, container, false);
			startScan(contentView);
			Analytics.getInstance(activity);
			Analytics.sendScreen("PlayYoutube_iMusic");
			return contentView;
		}
		
		private void startScan(View rootView) {
			mediaScanLoader = new ListenedTask(mediaScanCallback);
			mediaScanLoader.execute();
		}
		
		/**
		 * This must run after contentView is inflated. It adds the header before the adapter is set
		 * in onFinish, which shifts every click position by one.
		 */
		private void initViews() {
			noSongText = (TextView) contentView.findViewById(R.id.noSongTxt);

			songListView = (ListView)contentView.findViewById(R.id.songYoutubeListView);
			songListView.setOnItemClickListener(songClickListener);
			// The header is added as not selectable, so taps on it are not delivered to
			// songClickListener as a song row.
			songListView.addHeaderView(playlistHeaderView, null, false);
			songSummaryLayout.setVisibility(View.GONE);
			numberSongsText.setVisibility(View.VISIBLE);
			durationText.setVisibility(View.VISIBLE);
			layoutAlignText.setVisibility(View.VISIBLE);
			sortSpinner.setOnItemSelectedListener(this);
			sortSpinner.setSelection(SettingsStore.getInstance(activity).getSortSongTube());
		}

		/**
		 * Because this runs during the scan, after onCreate, any intent extras replace the values
		 * taken from the fragment arguments; scrollOffset is reset to 0 only when extras exist.
		 */
		private void readArguments() {
			intentExtras = getActivity().getIntent().getExtras();
			if (intentExtras != null) {
				scrollOffset = 0;
				actionBarTitle = intentExtras.getString("value_name_lib");
				typeLib = intentExtras.getInt("type_lib");
				valueLibSelected = intentExtras.getString("value_lib_selected");
				typePlaylist = intentExtras.getInt("type_playlist");
			}
		}

		/**
		 * The adapter starts on the songs list as it is at this point, and later reloads hand it
		 * new lists through setSongs. The receiver's callback ignores the displayAds string and
		 * simply reloads.
		 */
		private void setupAdapterAndReceiver() {
			songAdapter = new SongListAdapter(activity, songs, null, songTagClickListener, 2);
			playlistReceiver = new PlaylistReceiver(new DisplayAdsListener() {
				
				@Override
				public void onDisplayAdsValue(String displayAds) {
					reloadSongs();
				}
			});
			// If registering throws, the receiver is unregistered and then registered again with
			// the same filter.
			if (activity != null) {
				try {
					activity.registerReceiver(playlistReceiver,
							new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC"));
				} catch (Exception ex) {
					activity.unregisterReceiver(playlistReceiver);
					activity.registerReceiver(playlistReceiver,
							new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_PLAYLIST_SONG_APPMUSIC"));
				}
			}
		}

		/**
		 * Runs at the end of the scan and on each playlist-update broadcast; reloadTask keeps only
		 * the most recent task.
		 */
		void reloadSongs() {
			reloadTask = new ListenedTask(reloadCallback);
			reloadTask.execute();
		}
		
		/**
		 * The order of steps matters. onBackground creates the views and the adapter, and onFinish
		 * then attaches that adapter and starts the first song reload.
		 */
		private TaskListener mediaScanCallback = new TaskListener() {
			@Override
			public void onStart() {
				Logger.log("PlayerYoutube", "start scan media");
				DialogHelper.showLoading(activity);
			}

			@Override
			public void onBackground() {
				initViews();
				readArguments();
				setupAdapterAndReceiver();
			}

			@Override
			public void onFinish() {
				songListView.setAdapter(songAdapter);
				songListView.setFastScrollEnabled(true);
				reloadSongs();

				DialogHelper.hideLoading();
			}
		};

		private DialogInterface.OnClickListener reloadClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				new ListenedTask(refreshCallback).execute();
				
			}
		};
		
		/**
		 * The background step does nothing, so a refresh amounts to showing the loading dialog,
		 * starting reloadCallback, hiding the dialog and showing a toast.
		 */
		protected TaskListener refreshCallback = new TaskListener() {
			@Override
			public void onStart() {
				DialogHelper.showLoading(activity);
					
			}

			@Override
			public void onBackground() {
				
			}

			@Override
			public void onFinish() {
				reloadTask = new ListenedTask(reloadCallback);
				reloadTask.execute();
				
				DialogHelper.hideLoading();
				ToastUtils.showCustomToastRes(activity, R.string.kd4f87fm3tbkoxqg_7higz7bu1gr462qa4t9032uz);
				
			}
		};

		/**
		 * The database is read only for typeLib 2; for other types songs keeps its previous
		 * contents and onFinish takes the empty-text path.
		 */
		private TaskListener reloadCallback = new TaskListener() {
			@Override
			public void onStart() {
				Logger.log(tag, "start scan media");
				DialogHelper.showLoading(activity);
				
			}

			@Override
			public void onBackground() {
				if (typeLib == 2) {
					MusicDatabase2 db = MusicDatabase2.getInstance(activity);
					// This replaces the list reference; the adapter only sees the new list once
					// onFinish calls setSongs.
					songs = db.getVideosByPlaylist(valueLibSelected);
				}
			}

			@Override
			public void onFinish() {
				// For any type other than 2 the list stays hidden, because refreshListVisibility
				// hides it and shows it again only for type 2; the shared otherPlaylists cache is
				// also cleared.
				if (typeLib != 2) {
					refreshListVisibility(false);
					SharedCache.otherPlaylists.clear();
					noSongText.setText(getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
					noSongText.setVisibility(View.VISIBLE);
					loadData(valueLibSelected);
				} else {
					// The header is bound to the unsorted list. The list is then sorted by the
					// stored sort index and handed to the adapter, so rows appear in the order
					// chosen on the spinner.
					bindPlaylistHeader(songListView, songs, actionBarTitle, typeLib);
					songs = sortPlaylists(songs, SettingsStore.getInstance(activity).getSortSongTube());
					updateEmptyView();
					songAdapter.setSongs(songs);
					songAdapter.notifyDataSetChanged();
					
				}
				DialogHelper.hideLoading();
			}
		};

		private AdapterView.OnItemClickListener songClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header view, so positions are shifted by one
				int clickedPosition = position - 1;
				// In audio mode, the song plays straight from the list. Otherwise the shared
				// playlist cache is replaced first and playback goes through playSongList.
				if (AdKeys.audioMode) {
					playFromListWithFlag(toSongs(songs), clickedPosition, typeLib, actionBarTitle, valueLibSelected, false);
					broadcastSongPlaying("com.fenberen.free.appmusic.DATA_SONG_PLAYING_REFRESH_APPMUSIC");
				} else {
					replacePlaylistCache(songs);
					playSongList(typeLib,actionBarTitle,valueLibSelected,clickedPosition,typePlaylist);
					broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
					
				}
			}
		};
		
		/**
		 * Passes the raw position to buildLibraryArgs, adds the playlist type and opens
		 * PlayerActivity with that bundle.
		 */
		private AdapterView.OnItemClickListener songInfoClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = buildLibraryArgs(typeLib, actionBarTitle, valueLibSelected, position);
				bundle.putInt("type_playlist", typePlaylist);
				startActivityWithBundle(activity, PlayerActivity.class, bundle);
			}
		};

		/**
		 * A delete happens only when sourceType is 2 and menuType is 5, both set by
		 * songTagClickListener. Otherwise result stays -1 and the failure toast is shown.
		 */
		protected BooleanCallback deleteCallback = new BooleanCallback() {
			@Override
			public void onBoolean(boolean bool) {
				// -1 means nothing was removed, and any value above -1 from removeFromPlaylist
				// counts as success. The row is removed from the database first, then from the
				// local list at selectedPosition, and the adapter is refreshed; the context menu
				// is hidden in both outcomes.
				long result = -1;
				if (sourceType == 2) {
					if (menuType == 5) {
						MusicDatabase2 db = MusicDatabase2.getInstance(activity);
						result = db.removeFromPlaylist(valueLibSelected, selectedPlaylistItem.getId());
						songs.remove(selectedPosition);
						songAdapter.setSongs(songs);
						songAdapter.notifyDataSetChanged();
					}
				}
				if (result > -1) {
					ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
					DialogHelper.hideConfirm();
				} else {
					ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
				}
				DialogHelper.hideContextMenu();
			}
		};
		private View.OnClickListener songTagClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				// The tag is a comma-separated string whose second field is the row index into
				// songs; a tag such as "a,3" selects songs.get(3). sourceType and menuType are set
				// here so that a following delete passes deleteCallback's checks.
				String[] tags = ((String) view.getTag()).split(",");
				selectedPosition = Integer.valueOf(tags[1]);
				sourceType = 2;
				menuType = 5;
				selectedPlaylistItem = songs.get(selectedPosition);
				DialogHelper.showHistoryOptions(activity, selectedPlaylistItem.getTitle(), menuType, songActionListener);
			}
		};

		/**
		 * Receives the option chosen in the dialog that songTagClickListener opens after it has
		 * set selectedPlaylistItem; delete goes through onPlaylistSaved with deleteCallback.
		 */
		private SongActionListener songActionListener = new SongActionListener() {
			public void onFavorite() {
				saveCurrentAlbum();
			}

			public void onMarkReview() {
				followAlbum();
			}

			@Override
			public void onFollowing() {
				addFromSharedCode();
			}

			public void onDelete() {
				onPlaylistSaved(deleteCallback);
			}

			public void onAddToPlaylist() {
				loadSongs();
			}

			@Override
			public void onShare() {
				// An item of any type other than 100 is shared as a watch URL built from its id,
				// and the menu is closed here; type 100 goes to shareSongWithCode instead.
				if (selectedPlaylistItem.getTypeYoutubeSong() != 100) {
					String url = ApiUrls.watchUrl(selectedPlaylistItem.getId());
					showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), url);
					DialogHelper.hideContextMenu();
				} else {
					shareSongWithCode(selectedPlaylistItem);
				}
			}

			@Override
			public void onProperties() {
				shareSelectedPlaylist(selectedPlaylistItem);
				
			}
		};
		
		private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Each load-more event starts a new ReloadTask.
				new ReloadTask().execute();
			}
		};

		/**
		 * The task waits AppConfig.loadDelayMs before loading. Cancellation is checked only before
		 * that wait, and an interrupt just ends the wait early.
		 */
		private class ReloadTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... params) {
				if (!isCancelled()) {
					try {
						Thread.sleep(AppConfig.loadDelayMs);
					} catch (InterruptedException e) {
					}
					loadData(valueLibSelected);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}

			protected void onCancelled() {

			}
		}

		public void onResume() {
			super.onResume();
		}

		public void onPause() {
			super.onPause();
		}
		
		

		/**
		 * This unregisters the receiver that setupAdapterAndReceiver registered on the same
		 * activity, if the scan got that far.
		 */
		public void onDestroy() {
			if (activity != null && playlistReceiver != null)
			  activity.unregisterReceiver(playlistReceiver);
			super.onDestroy();
		}

		

		/**
		 * The stored sort index is compared first, so the setSelection call in
		 * initViews, which passes that same index, does not trigger a re-sort.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// A different index is stored first, and then the current list is re-sorted with it
			// and pushed to the adapter.
			if (SettingsStore.getInstance(activity).getSortSongTube() != position) {
				SettingsStore.getInstance(activity).setSortSongTube(position);
				songs = sortPlaylists(songs, position);
				songAdapter.setSongs(songs);
				songAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
		}

		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		}

		/**
		 * Sleep timer and home are handled here, and home finishes the host activity. Handled ids
		 * return false; unknown ids go to the base class.
		 */
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.actionMoreMenu:
				break;
			case R.id.actionSleepTime:
				showSleepTimerDialog();
				break;
			case android.R.id.home:
				activity.finish();
				return false;
			default:
				return super.onOptionsItemSelected(item);
			}
			return false;
		}

		/**
		 * The list is hidden first and shown again only when typeLib is 2.
		 */
		private void refreshListVisibility(boolean isListReady) {
			hideListView();
			if (typeLib == 2)
				songListView.setVisibility(View.VISIBLE);
		}

		private void hideListView() {
			songListView.setVisibility(View.GONE);
		}
		
		@Override
		public void onClick(View arg0) {
			
		}
		
		@Override
		protected void addFromSharedCode() {
			// If the item has no channel id, its name is used as the whole load URL instead of
			// AppConfig.channelPrefix plus the id; for example, an empty id with name "x" loads
			// "x".
			String playlistDesc = selectedPlaylistItem.getYoutubeChannelId();
			String loadUrl = AppConfig.channelPrefix + playlistDesc;
			if(playlistDesc.equalsIgnoreCase("")) {
				loadUrl = selectedPlaylistItem.getName();
			}
				
			DataLoader.loadChannel(activity, new ValueCallback() {
				
				@Override
				public void onValue(String jsonString) {
					
					SongInfo songInfo = SongParser.parseSongInfo(jsonString);
					// Only a parsed result with a non-empty URI is stored, with its type set to 0,
					// and the toast picks the success or failure text from the insert result. An
					// empty URI produces no toast.
					if(!songInfo.getUri().equalsIgnoreCase("")){
						songInfo.setType(0);
						long insertOK = MusicDatabase2.getInstance(activity).insertSongInfo(songInfo);
						ToastUtils.showToastByCondition(activity, insertOK, activity.getString(R.string.wh5cdrt2cqi_plrgqp3ismta68g5xykoqwqmvg0k4), activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
					}
					
				}
				
				@Override
				public void onValue(int jsonNumber) {
					ToastUtils.showPlaceholder(activity,activity.getString(R.string.w7_av2mfr2lxh5igu8yptz5urhsgabtsp8w6p_b4x));
					
				}
			},loadUrl);
			// The context menu closes as soon as the load starts, without waiting for either
			// callback.
			DialogHelper.hideContextMenu();			
		}

		private void loadData(String jsonString) {
		}
		
		/**
		 * A non-empty list hides the no-song text and shows the list. An empty one keeps the list
		 * visible and replaces the text with the no-video message.
		 */
		private void updateEmptyView() {
			if (songs.size() > 0) {
				noSongText.setVisibility(View.GONE);
				songListView.setVisibility(View.VISIBLE);
			} else {
				songListView.setVisibility(View.VISIBLE);
				noSongText.setText(getString(R.string.there_is_no_video));
			}
		}

		
	}

	

}
