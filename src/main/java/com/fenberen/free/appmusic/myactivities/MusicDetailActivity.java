/*
 * Shows one screen of songs picked by a numeric library type and a string value, and lets the user
 * play them or act on them. The activity attaches a single list fragment. Once the fragment's view
 * exists, it reads the intent, sets the action bar title, binds an adapter and starts a task. The
 * task reads cached songs from MusicDatabase2 and then either shows them or fetches from the
 * server through DataLoader. Network callbacks parse the JSON, often rewrite the database cache,
 * and rebind the list. The static libType, selectedValue and libTitle are shared by every fragment
 * instance and read by nearly every listener.
 */
package com.fenberen.free.appmusic.myactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.Analytics;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.broadbase.CacheReceiver;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter2;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.database.RegionSongDao;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.callbacks.SongMenuListener;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.RegionSong;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts the song list fragment in the content view and reports the screen to Analytics.
 */
public class MusicDetailActivity extends BaseMusicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the earlier fragment itself, so a new one
		// is added only on first creation, otherwise two lists would stack in the content view.
		if (fm.findFragmentById(android.R.id.content) == null) {
			SongListFragment list = new SongListFragment();
			fm.beginTransaction().add(android.R.id.content, list).commit();
		}

		Analytics.getInstance(activity);
		Analytics.sendScreen("MusicDetail_iMusic");

	}

	/**
	 * Loads, caches and displays the songs for the current libType, and routes row taps and option
	 * menus to playback and library actions.
	 */
	public static class SongListFragment extends MusicLibraryFragment implements View.OnClickListener,
			ActionBar.OnNavigationListener {

		/**
		 * Static, so every instance shares it. It is read as an album value for type 31, a genre
		 * code for type 33, a search term for type 37 and an id for type 35.
		 */
		private static String selectedValue = "0";
		private ArrayList<Song> songs = new ArrayList<Song>();
		private ArrayList<Album> playlists = new ArrayList<Album>();
		private LoadMoreListView songListView;
		private TextView noSongText;
		private SongAdapter2 adapter = null;
		/**
		 * Static title shown in the action bar and passed to playback and header binding.
		 */
		public static String libTitle = AppConfig.appName;

		/**
		 * Menu variant handed to the song options dialog, and reassigned per libType on each
		 * options tap.
		 */
		public int menuType = 3;
		/**
		 * Size of songs recorded before a load, in onFinish and before each extra page.
		 */
		int songCount = 0;

		private ListenedTask mediaScanTask;

		int pageLimit = AppConfig.searchLimit;
		boolean loading = false;
		/**
		 * Used as a set of song ids already appended by appendTopSongs, so the stored values are
		 * always empty strings.
		 */
		private HashMap<String, String> loadedIds = new HashMap<String, String>();
		protected Bundle intentExtras = null;
		protected boolean showHeader = true;
		private CacheReceiver cacheReceiver;
		TextView cleanHistoryText;
		TextView historyCountText;
		LinearLayout cleanHistoryLayout;
		private ArrayList<Playlist> historyItems = new ArrayList<Playlist>();
		MusicDatabase2 database = null;
		private String[] navigationItems;
		private ActionBar actionBar;

		/**
		 * Static and shared across instances. Its default of 33 selects the region and genre
		 * branch of the scan.
		 */
		public static int libType = 33;

		/**
		 * Packs the library type and value into arguments that onCreate reads back into the static
		 * fields.
		 */
		public static SongListFragment newInstance(int type, String valueSelected) {
			SongListFragment f = new SongListFragment();

			// Supply index input as an argument.
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", type);
			args.putString("valueLibSelected", valueSelected);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Arguments come from newInstance, which never sets "titleActionBar", so libTitle
			// falls back to AppConfig.appName unless a caller adds that key. loadIntentArguments
			// runs later and overwrites these values whenever the activity intent carries extras.
			Bundle args = getArguments();
			if (args != null) {
				// A missing type falls back to 33, while a missing value leaves selectedValue
				// null.
				libType = args.getInt("typeLibSelected", 33);
				selectedValue = args.getString("valueLibSelected");
				libTitle = args.getString("titleActionBar", AppConfig.appName);
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);

			// The helper is fed onResume and onActivityResult from this fragment's own callbacks
			// below.
			facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
			facebookHelper.onCreate(savedInstanceState);

			layoutInflater = inflater;
			final View layout = inflater.inflate(R.layout.y_xmhlbftyp3yb9jbdi8z_rxbmn6z9eu3e9_sncl2, container,
					false);

			// Locate our UI components
			noSongText = (TextView) layout.findViewById(R.id.noSongTxt);

			cleanHistoryText = (TextView) layout.findViewById(R.id.cleanHistoryTxt);
			cleanHistoryLayout = (LinearLayout) layout.findViewById(R.id.cleanHistoryLayout);
			cleanHistoryLayout.setOnClickListener(cleanHistoryClickListener);
			historyCountText = (TextView) layout.findViewById(R.id.numberSongHistoryTxt);
			songListView = (LoadMoreListView) layout.findViewById(R.id.songYoutubeTopListView);
			songListView.setOnItemClickListener(itemClickListener);
			songListView.setFastScrollEnabled(true);

			// The header is added as not selectable and before setupList calls setAdapter, which
			// older Android versions require. It shifts every song row down by one position.
			songListView.addHeaderView(playlistHeaderView, null, false);

			return layout;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Order matters here. loadIntentArguments sets libType and selectedValue from the
			// intent, and setupList then builds the adapter and starts the scan, which both read
			// libType.
			loadIntentArguments();
			setupList();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			facebookHelper.onActivityResult(requestCode, resultCode, data, shareCallback);
		}

		private void loadIntentArguments() {
			// getExtras returns null when the intent has no extras. When extras exist, missing
			// keys yield null strings and 0 ints, and a type of 0 matches no scan branch.
			intentExtras = getActivity().getIntent().getExtras();
			if (intentExtras != null) {
				songPlayingOrder = 0;
				libTitle = intentExtras.getString("value_name_lib");
				libType = intentExtras.getInt("type_lib");
				selectedValue = intentExtras.getString("value_lib_selected");
				playlistType = intentExtras.getInt("type_playlist");
			}

			// Runs whether or not extras exist, so the title comes from either the arguments or
			// the intent.
			setupActionBar();
		}

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			ToastUtils.showCustomToast(activity, "Selected: " + navigationItems[itemPosition]);
			// Returning true marks the navigation selection as handled.
			return true;
		}

		private void setupActionBar() {
			// Set up the action bar.
			actionBar = getSherlockActivity().getSupportActionBar();
			actionBar.setTitle(libTitle);
		}

		private void setupList() {
			// Initialize adapter
			adapter = new SongAdapter2(activity, songs, null, itemButtonListener, libType);
			songListView.setAdapter(adapter);

			startMediaScan();

			// On each cache-update broadcast, the current songs are rebound so rows redraw with
			// fresh cache state.
			cacheReceiver = new CacheReceiver(new DisplayAdsListener() {

				@Override
				public void onDisplayAdsValue(String value) {
					adapter.setSongs(songs);
					adapter.notifyDataSetChanged();
				}
			});
			if (activity != null)
				try {
					activity.registerReceiver(cacheReceiver,
							new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_CACHE_APPMUSIC"));
				} catch (Exception ex) {
					try {
						activity.unregisterReceiver(cacheReceiver);
						// re-register receiver
						activity.registerReceiver(cacheReceiver, new IntentFilter(
								"com.fenberen.free.appmusic.ACTION_UPDATE_CACHE_APPMUSIC"));
					} catch (Exception ex1) {
						ToastUtils.showCustomToast(activity, "UnregisterReceiver fail");
					}

				}
		}

		private void startMediaScan() {
			// A fresh task is made per scan, and scanListener supplies its start, background and
			// finish steps.
			mediaScanTask = new ListenedTask(scanListener);
			mediaScanTask.execute();
		}


		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();
			facebookHelper.onResume();
		}

		@Override
		public void onDestroy() {
			// Guarded because cacheReceiver stays null when the view was never set up.
			if (activity != null && cacheReceiver != null)
				activity.unregisterReceiver(cacheReceiver);
			super.onDestroy();
		}

		@Override
		public void onDestroyView() {

			super.onDestroyView();
		}

		@Override
		public void onClick(View v) {
			// No view ids are handled, so every click falls through to default.
			switch (v.getId()) {
			default:
				break;

			}

		}

		// Background Listener

		private TaskListener scanListener = new TaskListener() {
			@Override
			public void onStart() {
				Logger.debug(tag, "start scan media");
				DialogHelper.showLoading(activity);
			}

			// Only types 20, 31 and 33 read the database here. Every other type leaves songs as it
			// was, which is empty on first load, so onFinish goes straight to a network fetch. For
			// example, type 37 ends up calling searchItunesSongs.
			@Override
			public void onBackground() {
				switch (libType) {
				case 20:
					sortMode = 30;
					String countryCodeTop = SettingsStore.getInstance(activity).getCountryYoutube().getCode();

					// Replaces the field with a new list. The adapter still holds the old list
					// until setSongs runs in onFinish.
					songs = MusicDatabase2.getInstance(activity).getSongsByRegion(countryCodeTop);
					break;
				case 31:

					// Album type 6 matches the type that fetchSongs uses for libType 31, whose
					// results are inserted into the database, so a second visit finds them here.
					songs = MusicDatabase2.getInstance(activity).getSongsByTypeAndAlbum(6, selectedValue);

					break;
				case 33:
					String country = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
					songs = MusicDatabase2.getInstance(activity).getSongsByRegionAndGenre(country, selectedValue);
					break;
				default:
					break;
				}
			}

			@Override
			public void onFinish() {

				cleanHistoryLayout.setVisibility(View.GONE);

				// Types 21 and 25 pass this check but match no inner branch. They only reset the
				// list and show the message text.
				if (libType == 20 || libType == 21 || libType == 25 || libType == 35 || libType == 31
						|| libType == 33 || libType == 37) {
					resetListView(false);

					songCount = songs.size();
					// The message is made visible before the branch. refreshSongList hides it
					// again once songs is non-empty.
					noSongText.setText(activity.getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
					noSongText.setVisibility(View.VISIBLE);

					if (libType == 20) {
						// An empty region cache triggers a network fetch. Otherwise the cached
						// rows are shown directly.
						if (songCount == 0) {
							fetchRegionTopSongs();
						} else {
							resetListView(false);
							refreshSongList();
							adapter.setSongs(songs);
							adapter.notifyDataSetChanged();
						}
					} else if (libType == 35) {
						if (songs.size() == 0) {
							fetchSongs(selectedValue, 4, false);
						} else {
							resetListView(false);
							refreshSongList();
							adapter.setSongs(songs);
							adapter.notifyDataSetChanged();
						}
					} else if (libType == 31) {
						if (songs.size() == 0) {
							fetchSongs(selectedValue, 6, false);
						} else {
							resetListView(false);
							refreshSongList();
							adapter.setSongs(songs);
							adapter.notifyDataSetChanged();
						}
					} else if (libType == 33) {
						// Cached songs are used only when some exist and there is no network. With
						// a network, even 50 cached rows are synced again. An empty cache while
						// offline also syncs, and that error path reloads the cache.
						if (songs.size() != 0 && !ApiKeys.isNetworkAvailable(activity)) {
							resetListView(false);
							refreshSongList();
							adapter.setSongs(songs);
							adapter.notifyDataSetChanged();
						} else {
							// need fetch
							syncSongsFromServer(selectedValue);
						}
					} else if (libType == 37) {
						if (songs.size() == 0) {
							searchItunesSongs(selectedValue);
						} else {
							resetListView(false);
							refreshSongList();
							adapter.setSongs(songs);
							adapter.notifyDataSetChanged();
						}
					}
				}

				// Dismiss the progress bar
				DialogHelper.hideLoading();
			}
		};

		private View.OnClickListener noOpClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		};

		// Song item click listener
		private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// skip the header view
				int songIndex = index - 1;

				// AdKeys.audioMode picks audio playback, which receives the list directly, over
				// the video path. Each path broadcasts its own refresh action.
				if (AdKeys.audioMode) {
					playFromListWithFlag(songs, songIndex, libType, libTitle, selectedValue, false);
					broadcastSongPlaying("com.fenberen.free.appmusic.DATA_SONG_PLAYING_REFRESH_APPMUSIC");
				} else {

					// playPlaylistSongs takes no list, so the songs must be published through this
					// static field before it is called.
					SongDetailFragment.onlineSongs = songs;
					playPlaylistSongs(libType, libTitle, selectedValue, songIndex, playlistType);
					broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
				}

			}

		};

		// Song options click listener
		private View.OnClickListener itemButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Find the song selected
				String[] params = ((String) view.getTag()).split(",");

				selectedPosition = Integer.valueOf(params[1]);
				sourceType = 1;
				// Library types not listed keep the menuType left from the previous tap, which
				// starts at 3.
				if (libType == 21) {
					menuType = 3;
				} else if (libType == 22) {
					menuType = 0;
				} else if (libType == 23) {
					menuType = 1;
				} else if (libType == 33) {
					menuType = 3;
				}

				// Stored in a shared field because the menu callbacks below act on it after the
				// dialog returns.
				selectedSongItem = songs.get(selectedPosition);
				pageSize = libType;
				// Show the options dialog
				DialogHelper.showSongOptions(activity, selectedSongItem, menuType, songMenuListener);

			}
		};

		// Song options listener
		private SongMenuListener songMenuListener = new SongMenuListener() {
			// Every callback acts on selectedSongItem, so this listener is only meaningful after
			// itemButtonListener has set that field.
			@Override
			public void onMoreSongs() {
				defaultTypeId = activity.getString(R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf,
						selectedSongItem.getTitle());
				openTrackActivity();
			}

			@Override
			public void onViewArtist() {
				defaultTypeId = activity.getString(R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu,
						selectedSongItem.getTitle());
				openArtistActivity();
			}

			@Override
			public void onDownloadOnITunes() {
				DialogHelper.hideContextMenu();

				openItunesLink(selectedSongItem);
			}

			@Override
			public void onFollowing() {
				followSong(selectedSongItem);

			}

			@Override
			public void onAddToPlaylist() {
				loadSongsFor(selectedSongItem);
			}

			@Override
			public void onFavorite() {
				saveSongAndRefresh(selectedSongItem);
			}

			@Override
			public void onDelete() {
				// actionCallback shows a result toast and closes the context menu.
				SongListFragment.this.onPlaylistSaved(actionCallback);
			}

			@Override
			public void onPlayVideo() {
				DialogHelper.hideContextMenu();
				onSongSelected(selectedSongItem);
			}

			@Override
			public void onViewAlbum() {}

			@Override
			public void onViewLyrics() {}

			@Override
			public void onShare() {}

			@Override
			public void onPlayNext() {}

			@Override
			public void onAddToQueue() {}

			@Override
			public void onCached() {}
		};

		// own album options click listener
		private SongActionListener songOptionListener = new SongActionListener() {
			@Override
			public void onFavorite() {
				saveCurrentAlbum();
			}

			@Override
			public void onAddToPlaylist() {
				loadSongs();
			}

			@Override
			public void onMarkReview() {
				openTrackActivity();
			}

			@Override
			public void onProperties() {
				openArtistActivity();
			}

			@Override
			public void onShare() {
				// The share link is built from the playlist item's video id.
				String url = ApiUrls.watchUrl(selectedPlaylistItem.getVideoId());
				showShareChooser(getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), url);
				DialogHelper.hideContextMenu();
			}

			@Override
			public void onFollowing() {
				followSong(selectedSongItem);
			}

			@Override
			public void onDelete() {
				SongListFragment.this.onPlaylistSaved(actionCallback);
			}

		};

		protected BooleanCallback actionCallback = new BooleanCallback() {
			@Override
			public void onBoolean(boolean added) {
				if (false) {
					ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
					DialogHelper.hideConfirm();
				} else {
					ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
				}

				// Closes the context menu after the toast.
				DialogHelper.hideContextMenu();
			}
		};

		// Paging listener
		private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

			// Each request for more rows starts a separate LoadMoreTask.
			@Override
			public void onLoadMore() {
				// Retrieve the next page of results
				LoadMoreTask extraTask = new LoadMoreTask();
				extraTask.execute();
			}
		};

		// listener load more
		private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

			/**
			 * Clears the list's loading state even when the task is cancelled.
			 */
			@Override
			protected void onCancelled() {
				// Notify the loading more operation has finished
				songListView.onLoadComplete();
			}

			@Override
			protected Void doInBackground(Void... params) {
				if (!isCancelled()) {
					try {
						// Waits AppConfig.loadDelayMs before requesting the next page, and an
						// interruption just ends the wait early.
						Thread.sleep(AppConfig.loadDelayMs);
					} catch (InterruptedException e) {}
					// Only types 11 and 13 load more. For any other type the task does nothing
					// except notify the adapter.
					if (libType == 11) {

						songCount = songs.size();
						fetchRegionTopSongs();

					} else if (libType == 13) {

						songCount = songs.size();
						appendTopSongs();

					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The DataLoader callbacks also notify the adapter when they finish, so this only
				// redraws whatever songs holds at this moment.
				adapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}
		}

		private View.OnClickListener cleanHistoryClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String title = "";
				String content = "";
				// Only types 7, 12 and 14 get a title and text. Any other type shows the confirm
				// dialog with empty strings.
				switch (libType) {
				case 7:
					title = getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
					content = getString(R.string.fryans53q81njvwa4u3uk1hxv02g_9tbpuac86s56);
					break;
				case 12:
					title = getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
					content = getString(R.string.kqf_3fimpz21e28o36qsfrk3k2xlqgyss5lmp7jgu);
					break;
				case 14:
					title = getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
					content = getString(R.string.llnotjyc4687vyl0gd_qt5e88tbqaar8bi9xyvvpd);
					break;
				default:
					break;
				}

				DialogHelper.showConfirm(activity, title, content, true, cleanDialogListener);
			}
		};

		private DialogInterface.OnClickListener cleanDialogListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				long result = -1;
				// Maps type 7 to stored type 1, 12 to 3 and 14 to 0. Any other type keeps result
				// at -1 and reports failure. The which argument is not checked.
				switch (libType) {
				case 7:

					result = MusicDatabase2.getInstance(activity).deleteByType(1);
					break;
				case 12:

					result = MusicDatabase2.getInstance(activity).deleteByType(3);
					break;
				case 14:

					result = MusicDatabase2.getInstance(activity).deleteByType(0);
					break;
				default:
					break;
				}

				// Any result above -1 counts as success, including a delete of zero rows. The
				// shown count is then reset to zero.
				if (result > -1) {
					ToastUtils.showCustomToastRes(activity, R.string.jjwa6ymd_vihctbdxi_jah7jnlej8sht7nmxqkany);

					historyCountText.setText("(" + ApiKeys.formatCount(0) + ")");
				} else {
					ToastUtils.showCustomToastRes(activity, R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);

				}

			}
		};

		// Fetch data show in list
		private void fetchSongs(final String typeId, final int type, final boolean more) {

			// On success the parsed page replaces songs. On error the same arguments go to
			// loadCachedSongs.
			DataLoader.lookupAlbumSongs(activity, typeId, new ValueCallback() {
				@Override
				public void onValue(String newsJson) {
					ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
					songs = SongParser.parsePagedSongs(newsJson, typeId, type, more);
					resetListView(false);
					refreshSongList();
					if (libType == 31) {
						// Only type 31 caches the fetched songs, and those are the rows the scan
						// reads back for that type.
						MusicDatabase2.getInstance(activity).insertSongs(songs);
					}

					adapter.setSongs(songs);
					adapter.notifyDataSetChanged();
					songListView.onLoadComplete();
				}

				@Override
				public void onValue(int errorCode) {
					ToastUtils.showPlaceholderRes(activity, R.string.h88yeslx0jn2q1naqs5ev32t9501r1udrent31g51);
					loadCachedSongs(typeId, type, more);
				}
			});
		}

		/**
		 * Acts only on a first page. When more is true, nothing runs, not even onLoadComplete.
		 */
		private void loadCachedSongs(final String typeId, final int type, final boolean more) {

			// only applies to the first page
			if (!more) {
				songs = MusicDatabase2.getInstance(activity).getCachedSongs(typeId);
				if (songs.size() > 0) {
					resetListView(false);
					refreshSongList();
					adapter.setSongs(songs);
					adapter.notifyDataSetChanged();
				} else {
					// With an empty cache, refreshSongList only shows the empty-list message.
					refreshSongList();
				}
				songListView.onLoadComplete();
			}
		}

		// sync region songs of a genre from the server
		private void syncSongsFromServer(final String genreCode) {
			// The region code is read once before the request, so the deleted rows, the inserted
			// rows and the reload all use the same key even if the setting changes meanwhile.
			final String regionCode = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
			DataLoader.loadTopSongsByGenre(activity, genreCode, new ValueCallback() {
				@Override
				public void onValue(String newsJson) {
					ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
					ArrayList<Song> parsedSongs = SongParser.parseSongs(newsJson, 1, genreCode);
					ArrayList<RegionSong> regionSongs = new ArrayList<RegionSong>();
					ArrayList<Song> newSongs = new ArrayList<Song>();
					HashMap<String, String> songIds = MusicDatabase2.getInstance(activity).getSongIdMap();
					for (int i = 0; i < parsedSongs.size(); i++) {
						Song s = parsedSongs.get(i);
						// Only songs whose ids are not stored yet are inserted, but every parsed
						// song gets a ranking row at its index. For example, 3 parsed songs with 1
						// already stored give 2 song inserts and region rows ranked 0, 1 and 2.
						if (!songIds.containsKey(s.getId())) {
							newSongs.add(s);
						}
						RegionSong rs = new RegionSong(s.getId(), i, regionCode, genreCode);
						regionSongs.add(rs);
					}

					resetListView(false);
					refreshSongList();
					// replace the cached region songs
					MusicDatabase2.getInstance(activity).deleteByRegionAndGenre(regionCode, genreCode);
					MusicDatabase2.getInstance(activity).insertRegionSongs(regionSongs);
					MusicDatabase2.getInstance(activity).insertSongs(newSongs);
					// Reloads from the database instead of using the parsed list, so the display
					// follows the stored rows. The error path also falls back to this cache.
					loadSongsByKey(regionCode, genreCode);
				}

				@Override
				public void onValue(int errorCode) {
					ToastUtils.showPlaceholderRes(activity, R.string.bxedmy95zx5tzq5nj27mmluvmb9pw_mzm2pgblvde);

					loadSongsByKey(regionCode, genreCode);
				}
			});

		}

		private void loadSongsByKey(String regionCode, String genreCode) {
			// When the result is empty, refreshSongList shows the message but doesn't pass the
			// empty list to the adapter.
			songs = MusicDatabase2.getInstance(activity).getSongsByRegionAndGenre(regionCode, genreCode);
			refreshSongList();
		}

		// search songs on iTunes
		private void searchItunesSongs(String term) {
			// Results are not written to the database, and the scan has no branch for type 37, so
			// every visit searches again.
			DataLoader.searchItunes(activity, term, false, new ValueCallback() {
				@Override
				public void onValue(String newsJson) {
					ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
					songs = SongParser.parseChartSongs(newsJson);
					resetListView(false);
					refreshSongList();
					adapter.setSongs(songs);
					adapter.notifyDataSetChanged();
					songListView.onLoadComplete();
				}

				@Override
				public void onValue(int errorCode) {
					ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
					refreshSongList();
					songListView.onLoadComplete();
				}
			});
		}

		// fetch region songs and cache them
		private void fetchRegionTopSongs() {
			DataLoader.loadTopSongs(activity, new ValueCallback() {
				@Override
				public void onValue(String newsJson) {
					ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
					// This local list shadows the field, which is why the field is assigned
					// explicitly further down.
					ArrayList<Song> songs = SongParser.parseSongs(newsJson, 1, RegionSongDao.defaultId);
					ArrayList<RegionSong> regionSongs = new ArrayList<RegionSong>();
					ArrayList<Song> newSongs = new ArrayList<Song>();
					HashMap<String, String> songIds = MusicDatabase2.getInstance(activity).getSongIdMap();
					// Rows are keyed by region only, unlike syncSongsFromServer, which adds a
					// genre.
					String regionCode = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
					for (int i = 0; i < songs.size(); i++) {
						Song s = songs.get(i);
						if (!songIds.containsKey(s.getId())) {
							newSongs.add(s);
						}
						RegionSong rs = new RegionSong(s.getId(), i, regionCode);
						regionSongs.add(rs);
					}
					resetListView(false);

					// The region's old ranking rows are deleted first, so only this fetch's order
					// remains.
					MusicDatabase2.getInstance(activity).deleteByRegion(regionCode);
					MusicDatabase2.getInstance(activity).insertRegionSongs(regionSongs);
					MusicDatabase2.getInstance(activity).insertSongs(newSongs);

					// Re-reads the stored rows so the shown list and its order come from the
					// database.
					SongListFragment.this.songs = MusicDatabase2.getInstance(activity).getSongsByRegion(regionCode);
					refreshSongList();
					adapter.setSongs(SongListFragment.this.songs);
					adapter.notifyDataSetChanged();
					songListView.onLoadComplete();
				}

				@Override
				public void onValue(int errorCode) {
					refreshSongList();
					ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
					songListView.onLoadComplete();
				}
			});
		}

		// append new songs that are not yet listed
		private void appendTopSongs() {
			// Adds to the current songs instead of replacing them, so earlier pages stay in place.
			DataLoader.loadTopSongs(activity, new ValueCallback() {
				@Override
				public void onValue(String newsJson) {
					ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
					ArrayList<Song> foundSongs = SongParser.parseSongs(newsJson, 1);
					for (Song s : foundSongs) {
						// Songs with blank titles and ids already appended are skipped, and a null
						// title throws. loadedIds is only filled here, so songs from other loads
						// are not treated as duplicates.
						if (!s.getTitle().trim().equals("") && !loadedIds.containsKey(s.getId())) {
							songs.add(s);
							loadedIds.put(s.getId(), "");
						}
					}
					resetListView(false);
					refreshSongList();
					adapter.notifyDataSetChanged();
					songListView.onLoadComplete();
				}

				@Override
				public void onValue(int errorCode) {
					refreshSongList();
					ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
					songListView.onLoadComplete();
				}
			});
		}

		/**
		 * Always rebinds the header. A non-empty list hides the message, pushes songs to the
		 * adapter and ends the loading state, while an empty list only sets the message text.
		 */
		private void refreshSongList() {
			bindSongHeader(songListView, songs, libTitle, libType);
			if (!songs.isEmpty()) {
				noSongText.setVisibility(View.GONE);
				songListView.setVisibility(View.VISIBLE);
				adapter.setSongs(songs);
				adapter.notifyDataSetChanged();
				songListView.onLoadComplete();
			} else {
				songListView.setVisibility(View.VISIBLE);
				noSongText.setText(getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
			}
		}

		private void resetListView(boolean controlLoadMore) {

			// Hiding and then showing the list leaves it visible either way.
			hideSongList();
			songListView.setVisibility(View.VISIBLE);
		}

		private void hideSongList() {
			songListView.setVisibility(View.GONE);

		}
	}
}
