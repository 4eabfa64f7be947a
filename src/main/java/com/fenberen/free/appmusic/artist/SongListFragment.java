package com.fenberen.free.appmusic.artist;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.broadbase.CacheReceiver;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.NationSongReceiver;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.database.RegionSongDao;
import com.fenberen.free.appmusic.detail.AppState;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.callbacks.SongMenuListener;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.RegionSong;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.myactivities.SharedCache;
import com.etsy.android.grid.StaggeredGridView;
import com.fenberen.free.appmusic.mygd.grid.adapter.SongGridAdapter;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class SongListFragment extends MusicLibraryFragment implements View.OnClickListener, AbsListView.OnScrollListener, ActionBar.OnNavigationListener {

	/**
	 * These are static, so every instance shares them, and initViewState resets
	 * pageIndex, playlistId and playMode. listType is each instance's own, set in onCreate.
	 */
	public static String playlistId = "0";
	public static String songsTitle = AppConfig.defaultSongsTitle;
	public int listType = 20;
	public static int playMode = 3;
	public static int pageIndex = 0;
	public static String queryText = "";

	private StaggeredGridView songGridView;
	
    private SongGridAdapter songAdapter;
    private View rootView3;
    private TextView noSongText;
    TextView cleanHistoryText;
    TextView numberSongHistoryText;
    LinearLayout cleanHistoryLayout;
	private ActionBar actionBar8;
	
	private ArrayList<Song> historySongs = new ArrayList<Song>();
   
	private ListenedTask scanTask;
	
	private CacheReceiver cacheReceiver;
	private NationSongReceiver nationReceiver;
	
	private ArrayList<Song> songs = new ArrayList<Song>();
    private ArrayList<Album> pendingSongs = new ArrayList<Album>();
    private HashMap<String, String> songIdMap = new HashMap<String, String>();
	private ArrayList<Playlist> downloadedSongs = new ArrayList<Playlist>();
	MusicDatabase2 songDao = null;
    
	protected Bundle savedState = null;
	protected boolean retainState = true;
	
	private boolean loadingMore;
	
	public int playType = 3;
	
    public static SongListFragment newInstance(int type) {
    	SongListFragment f = new SongListFragment();
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", type);
        f.setArguments(args);
        return f;
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so fields such as songAdapter keep their
        // values when the view is rebuilt.
        setRetainInstance(true);
		Bundle args = getArguments();
		if (args != null) {
			listType = args.getInt("typeLibSelected", 20);
		}
    }
    
	@Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout view = new FrameLayout(getActivity());
		view.setLayoutParams(params);
		
		layoutInflater = inflater;
		// The layout is inflated against the container without attaching it, then wrapped in a
		// FrameLayout that fills the parent.
		rootView3 = inflater.inflate(R.layout.oryratefo6rwqlc3bshzjg7jv8sb3wk24uh5akgbo, container, false);
		
		noSongText = (TextView) rootView3.findViewById(R.id.noSongTxt);
		cleanHistoryText = (TextView) rootView3.findViewById(R.id.cleanHistoryTxt);
		cleanHistoryLayout = (LinearLayout) rootView3.findViewById(R.id.cleanHistoryLayout);
		cleanHistoryLayout.setOnClickListener(cleanClickListener);
		numberSongHistoryText = (TextView) rootView3.findViewById(R.id.numberSongHistoryTxt);
		songGridView = (StaggeredGridView) rootView3.findViewById(R.id.songGridView);
        songGridView.setOnScrollListener(this);
        songGridView.setOnItemClickListener(itemClickListener);
        songGridView.setFastScrollEnabled(true);

		if (savedInstanceState == null) {
			getActivity().getLayoutInflater();
		}
		
		view.addView(rootView3);
		
		return view;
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
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once the last visible row reaches the end of the data. For example, first 10 plus
		// 5 visible against 15 total triggers it, and an empty grid (0 + 0 >= 0) triggers it at
		// once. loadingMore is set first so that repeated scroll callbacks cannot start a second
		// load. Only the fetch callbacks clear it, so for list types other than 11 and 13 it stays
		// true and paging never retries.
		if (!loadingMore && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
			loadingMore = true;
			
			loadMore();
		}
	}
	
	private void loadMore() {
		if (listType == 11) {
			// offset records how many songs were shown before the next page is requested. Only
			// list types 11 and 13 page.
			offset = songs.size();
			fetchSongs();
		} else if (listType == 13) {
			offset = songs.size();
			fetchNextSongs();
		}
	}

    private void initViewState() {
		initActionBar();
    	
		pageIndex = 0;
        playlistId = "0";
		playMode = 5;
        
        // Both broadcasts start a new scan, and the value passed in is ignored.
        cacheReceiver = new CacheReceiver(new DisplayAdsListener() {
			@Override
			public void onDisplayAdsValue(String cacheCount) {
				startScan();
			}
		});
        
        nationReceiver = new NationSongReceiver(new DisplayAdsListener() {
			@Override
			public void onDisplayAdsValue(String cacheCount) {
				startScan();
			}
		});
        
		if (activity != null) {
			// If registration throws, both receivers are unregistered and registered again once. A
			// second failure only shows a toast.
			try {
				activity.registerReceiver(nationReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_NATION_SONG_APPMUSIC"));
				activity.registerReceiver(cacheReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_CACHE_APPMUSIC"));
			} catch (Exception ex1) {
				// Registration failed: unregister and try once more
				try {
					activity.unregisterReceiver(nationReceiver);
					activity.unregisterReceiver(cacheReceiver);
					
					activity.registerReceiver(nationReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_NATION_SONG_APPMUSIC"));
					activity.registerReceiver(cacheReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_UPDATE_CACHE_APPMUSIC"));
				} catch (Exception ex2) {
					ToastUtils.showCustomToast(activity, "UnregisterReceiver fail");
				}
			}
		}
    }
    
    private String[] genreNames;
    private String[] genreIds;
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    	// genreNames is filled here, before the navigation callback is set. The spinner is built
    	// from the same genres array, so a selected position indexes genreNames directly.
    	genreNames = getResources().getStringArray(R.array.genres);
        genreIds = getResources().getStringArray(R.array.genres_id);
		
    	ArrayAdapter<CharSequence> mNavigationMenu = ArrayAdapter.createFromResource(
    			getSherlockActivity().getSupportActionBar().getThemedContext(), R.array.genres,
    			R.layout.sherlock_spinner_item);
    	mNavigationMenu.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

    	getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    	getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(mNavigationMenu, this);
	}
    
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		ToastUtils.showCustomToast(activity, "Selected: " + genreNames[itemPosition]);
		return true;
	}
    
	private void initActionBar() {
		actionBar8 = getSherlockActivity().getSupportActionBar();
	}
	
    private void setupAdapter() {
    	String countryName = SettingsStore.getInstance(activity).getCountryYoutube().getName();
    	songsTitle = activity.getString(R.string.n_qqhfk4u1bkjadt1rmyc90yu0f338bhzotdb_vsv, countryName);
    	// The adapter is built only once and then reused after the view is recreated. It is given
    	// the songs list at creation, and later lists reach it through setItems.
    	if (songAdapter == null) {
    		songAdapter = new SongGridAdapter(activity, R.id.txt_line1, songs, itemActionListener, listType);
    	}
        
        songGridView.setAdapter(songAdapter);
        songGridView.setEmptyView(rootView3.findViewById(android.R.id.empty));
		
        startScan();
		AppState.refreshNeeded = true;
    }
    
    private void startScan() {
    	scanTask = new ListenedTask(scanCallback);
		scanTask.execute(new String[0]);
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
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Unregister the receivers that onViewCreated registered with this view
		if (activity != null && cacheReceiver != null) {
			activity.unregisterReceiver(cacheReceiver);
		}
		
		if (activity != null && nationReceiver != null) {
			activity.unregisterReceiver(nationReceiver);
		}
		
		super.onDestroyView();
	}
	
    private TaskListener scanCallback = new TaskListener() {
		@Override
		public void onStart() {
			Logger.log(tag, "start scan media");
		}

		@Override
		public void onBackground() {
			// Type 20 reads the stored region list for the current country into songs. Types 22
			// and 23 read every stored song into historySongs, types 7, 14 and 12 the favourite,
			// history and followed videos, and other types load nothing.
			switch (listType) {
			case 20:
				sortMode = 30;
				String countryCode = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
				songs = MusicDatabase2.getInstance(activity).getSongsByRegion(countryCode);
				break;
			case 22:
				historySongs = MusicDatabase2.getInstance(activity).getAllSongs();
				break;
			case 23:
				historySongs = MusicDatabase2.getInstance(activity).getAllSongs();
				break;
			case 7:
				historySongs = toSongs(MusicDatabase2.getInstance(activity).getFavoriteVideos());
				break;
			case 14:
				historySongs = toSongs(MusicDatabase2.getInstance(activity).getHistoryVideos());
				break;
			case 12:
				historySongs = toSongs(MusicDatabase2.getInstance(activity).getFollowedVideos());
				break;
			default:
				break;
			}
		}

		// Types 20, 21 and 25 show the region list. Types 7, 14 and 12 show history with a clear
		// bar. Any other non-zero type shows historySongs, since initViewState always sets
		// playMode to 5.
		@Override
		public void onFinish() {
			cleanHistoryLayout.setVisibility(View.GONE);
			
			if (listType == 20
					|| listType == 21
					|| listType == 25) {
				showGridView(false);
				
				offset = songs.size();
				
				noSongText.setText(activity.getString(R.string.xblrxnldi11trd3jm2lfy8hpb2wfudcimoyi2_sby));
    			noSongText.setVisibility(View.VISIBLE);

				if (listType == 20) {
					// Cached rows are shown without a request only when the cache is non-empty and
					// there is no network. Otherwise, including an empty cache, the list is
					// fetched.
					if (offset != 0 && !ApiKeys.isNetworkAvailable(activity)) {
						showGridView(false);
						
						updateListState();

						songAdapter.setItems(songs);
						songAdapter.notifyDataSetChanged();
					} else {
						fetchSongs();
					}
				}
			} else if (listType == 7
    				|| listType == 14
    				|| listType == 12) {
    			showGridView(false);
    			if (historySongs.size() > 0) {
    				noSongText.setVisibility(View.GONE);

    				cleanHistoryLayout.setVisibility(View.VISIBLE);

    				String message = activity.getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
    				
    				// The default message belongs to type 7, and types 14 and 12 replace it.
    				if (listType == 14) {
        				message = activity.getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
        			} else if (listType == 12) {
        				message = activity.getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
        			}

					cleanHistoryText.setText(message);
					
					numberSongHistoryText.setText("(" + ApiKeys.formatCount(historySongs.size()) + ")");
					
					songAdapter.setItems(historySongs);
    				songAdapter.notifyDataSetChanged();
    			} else {
    				noSongText.setText(activity.getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
    				noSongText.setVisibility(View.VISIBLE);
    				songGridView.setVisibility(View.GONE);
    				
    				cleanHistoryLayout.setVisibility(View.GONE);
    			}
    		} else if (listType != 0 && playMode == 5) {
    			showGridView(false);
    			if (historySongs.size() > 0) {
    				noSongText.setVisibility(View.GONE);
    				songGridView.setVisibility(View.VISIBLE);
    				songAdapter.setItems(historySongs);
    				songAdapter.notifyDataSetChanged();
    			} else {
    				noSongText.setText(activity.getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
    				noSongText.setVisibility(View.VISIBLE);
    				songGridView.setVisibility(View.GONE);
    			}
    		}
		}    	
    };
        
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The region types show songs and the others historySongs, so the tap plays the list
			// the grid shows. With the ads flag on, the list is played directly. Otherwise the
			// static onlineSongs is set before playback, so the detail screen reads this list.
			ArrayList<Song> shown = (listType == 20 || listType == 21 || listType == 25) ? songs : historySongs;
			if (AdKeys.audioMode) {
				playFromListWithFlag(shown, position, listType, songsTitle, playlistId, false);
				broadcastSongPlaying("com.fenberen.free.appmusic.DATA_SONG_PLAYING_REFRESH_APPMUSIC");
			} else {
				SongDetailFragment.onlineSongs = shown;
				playPlaylistSongs(listType, songsTitle, playlistId, position,
						playMode);
				broadcastYoutubePlayingUi("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
			}
		}
	};

	private View.OnClickListener itemActionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be a String of comma-separated fields whose second field is the row
			// position, so a tag of "3,12" selects position 12. A tag with fewer than two fields
			// throws here.
			String[] pos2 = ((String) v.getTag()).split(",");
			selectedPosition = Integer.valueOf(pos2[1]);
			sourceType = 1;
			
			// Region lists 20 and 21 pick from songs with playType 3. History lists 22 and 23 pick
			// from historySongs with playType 0 and 1. Any other type keeps the previously
			// selected song.
			switch (listType) {
			case 20:
				playType = 3;
				selectedSongItem = songs.get(selectedPosition);
				
				subType = 20;
				break;
				
			case 21:
				playType = 3;
				selectedSongItem = songs.get(selectedPosition);
				break;
				
			case 22:
				playType = 0;
				selectedSongItem = historySongs.get(selectedPosition);
				
				break;
				
			case 23:
				playType = 1;
				selectedSongItem = historySongs.get(selectedPosition);
				
				break;
			default: break;
			}
			
			// pageSize receives the list type, not a count.
			pageSize = listType;
			DialogHelper.showSongOptions(activity, selectedSongItem, playType,
					songMenuListener);
		}
	};
	
	private SongMenuListener songMenuListener = new SongMenuListener() {

		@Override
		public void onAddToPlaylist() {
			loadSongsFor(selectedSongItem);
		}

		@Override
		public void onFavorite() {
			saveSongAndRefresh(selectedSongItem);
		}

		@Override
		public void onFollowing() {
			followFromSong(selectedSongItem);
		}

		@Override
		public void onViewArtist() {
			defaultTypeId = activity.getString(R.string.xj1ia5ikoi_69rxhr5rnzbl2ziy5oseth9f4gznpu, selectedSongItem.getTitle());
			openArtistActivity();
		}

		@Override
		public void onMoreSongs() {
			defaultTypeId = activity.getString(R.string.vk39qo1te21bvm4kdshsosnwbuhd30adbij9um3wf, selectedSongItem.getTitle());
			openTrackActivity();
		}

		@Override
		public void onPlayNext() {
		}

		@Override
		public void onShare() {
			shareSongLink(selectedSongItem);
		}

		@Override
		public void onCached() {
		}

		@Override
		public void onDelete() {
			onPlaylistSaved(songDeleteCallback);
		}

		@Override
		public void onViewAlbum() {
		}

		@Override
		public void onViewLyrics() {
		}

		@Override
		public void onAddToQueue() {
		}

		@Override
		public void onPlayVideo() {
			DialogHelper.hideContextMenu();
			onSongSelected(selectedSongItem);
		}
		
		@Override
		public void onDownloadOnITunes() {
			DialogHelper.hideContextMenu();
			openItunesLink(selectedSongItem);
		}
	};
	
	
	/**
	 * Runs only when sourceType is 1, which the song click listener always sets. The playType
	 * values 0, 1 and 6 map to list codes 1, 0 and 3, and playType 2 removes the song from the
	 * current playlist instead. deleteCount stays -1 when no branch runs, which reports failure.
	 */
	protected BooleanCallback songDeleteCallback = new BooleanCallback() {
        @Override
		public void onBoolean(boolean result) {
        	long deleteCount = -1;
        	
        	if (sourceType == 1) {
        		if (playType == 2) {
        			deleteCount = MusicDatabase2.getInstance(activity).removeFromPlaylist(playlistId, selectedSongItem.getId());
        			
        			historySongs.remove(selectedPosition);
        			songAdapter.setItems(historySongs);
    				songAdapter.notifyDataSetChanged();
        		} else if (playType == 0 || playType == 1 || playType == 6) {
        			if (playType == 0) {
        				deleteCount = MusicDatabase2.getInstance(activity).deleteVideo(selectedSongItem.getId(), 1);
            		} else if (playType == 1) {
            			deleteCount = MusicDatabase2.getInstance(activity).deleteVideo(selectedSongItem.getId(), 0);
            		} else {
            			deleteCount = MusicDatabase2.getInstance(activity).deleteVideo(selectedSongItem.getId(), 3);
            		}
            		
            		historySongs.remove(selectedPosition);
        			songAdapter.setItems(historySongs);
    				songAdapter.notifyDataSetChanged();
    				
    				numberSongHistoryText.setText("(" + ApiKeys.formatCount(historySongs.size()) + ")");
        		}
        	}
        	
        	// Zero removed rows still counts as success. The confirm dialog is closed only on
        	// success, and the context menu is always closed.
        	if (deleteCount > -1) {
        		ToastUtils.showCustomToastRes(activity, R.string.rcy44q2dkaiqkg36axpm8uz3mtf20koofem2tu4mh);
        		DialogHelper.hideConfirm();
        	} else {
        		ToastUtils.showCustomToastRes(activity, R.string.gmucp6cbvjc569ljz2oh7e7i0f9ln6o1n6bvg089b);
        	}
        	
        	DialogHelper.hideContextMenu();
        }
    };
    
	private SongActionListener songActionListener = new SongActionListener() {

		@Override
		public void onFavorite() {
			saveCurrentAlbum();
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
		public void onFollowing() {
			followSong(selectedSongItem);
		}

		@Override
		public void onDelete() {
			onPlaylistSaved(songDeleteCallback);
		}

		@Override
		public void onAddToPlaylist() {
			loadSongs();
		}

		@Override
		public void onShare() {
			String youtubeUrl = ApiUrls.watchUrl(selectedPlaylistItem.getVideoId());
			showShareChooser(activity.getString(R.string.fmcdweyfqnbd_qwhqex4f9lhvmmu6plz_a96jzlsk), youtubeUrl);
			DialogHelper.hideContextMenu();
		}
	};
    int offset = 0;
	int pageSize4 = AppConfig.searchLimit;
	boolean hasMore = false;
	
	@Override
	protected void onPlaylistSaved(BooleanCallback callback) {
		DialogHelper.showConfirmWithCheckbox(activity,
				activity.getString(R.string.bu9zv7flytxoe6zsh10cmg4lqt1b_7gdr34e6knwt),
				activity.getString(R.string.bxroxyv39lp0_s_849gt4hfr9cn26c9eqo3hju009), callback);
	}
	
    /**
     * Every parsed song gets a region link ranked by its index in the response, but only songs
     * whose id is missing from the stored id map are inserted as new songs. For example, 3 songs
     * with 1 already stored give 3 region rows at positions 0, 1 and 2, and 2 new song rows.
     */
    private void fetchSongs() {
    	final String countryCode = SettingsStore.getInstance(activity).getCountryYoutube().getCode();
    	
    	DataLoader.loadTopSongs(activity, new ValueCallback() {
			@Override
			public void onValue(String response) {
				ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
				
				ArrayList<Song> items2 = SongParser.parseSongs(response, 1, RegionSongDao.defaultId);

				ArrayList<RegionSong> updatedRs =  new ArrayList<RegionSong>();
				ArrayList<Song> updatedPs =  new ArrayList<Song>();
				HashMap<String, String> currentMap = MusicDatabase2.getInstance(activity).getSongIdMap();
				
		  		for (int i=0; i<items2.size(); i++) {
		  			Song ps = items2.get(i);
		  			if (!currentMap.containsKey(ps.getId())) {
		  				updatedPs.add(ps);
		  			}
		  			
		  			updatedRs.add(new RegionSong(ps.getId(), i, countryCode));
		   		}
		  		
		  		showGridView(false);
				updateListState();
		  			
		  		// The region name and links are written before the new songs, and the list is then
		  		// rebuilt from the database so that songs follows the stored order rather than the
		  		// parsed order.
		  		MusicDatabase2.getInstance(activity).deleteByRegion(countryCode);

				MusicDatabase2.getInstance(activity).insertRegionSongs(updatedRs);
				MusicDatabase2.getInstance(activity).insertSongs(updatedPs);
	  			
		  		reloadSongs(countryCode);
				
				ApiKeys.sendUpdate(activity);
				
				songAdapter.setItems(songs);
				songAdapter.notifyDataSetChanged();

				loadingMore = false;
			}
			
			@Override
			public void onValue(int completed) {
				ToastUtils.showPlaceholderRes(activity, R.string.bxedmy95zx5tzq5nj27mmluvmb9pw_mzm2pgblvde);
				
				reloadSongs(countryCode);
			}
		});
	}
    
    /**
     * This replaces the songs reference rather than filling the old list, so the adapter must be
     * handed the new list through setItems. When the region has no rows, only the empty state is
     * updated and loadingMore is left as it was.
     */
    private void reloadSongs(String countryCode) {
    	songs = MusicDatabase2.getInstance(activity).getSongsByRegion(countryCode);
    	
    	if (songs.size() == 0) {
    		updateListState();
    	} else {
    		songAdapter.setItems(songs);
    		songAdapter.notifyDataSetChanged();

    		loadingMore = false;
    	}
    }

	private void fetchNextSongs() {
		DataLoader.loadTopSongs(activity, new ValueCallback() {
			@Override
			public void onValue(String response) {
				ToastUtils.showPlaceholderRes(activity, R.string.zw5ii_s2rv57060890024rx9mjaz4quu1835nzu1n);
				
				ArrayList<Song> items2 = SongParser.parseSongs(response, 1);
		  		// Appends page results in place. Songs whose title is blank after trimming are
		  		// skipped, and the title must be non-null. An id already in songIdMap is never
		  		// added twice, and the map is never cleared here, so duplicates are filtered for
		  		// this fragment's whole lifetime. The map values are unused empty strings, so the
		  		// map works as a set.
		  		for (Song ps : items2) {
		  			if (!ps.getTitle().trim().equals("")) {
		  				if (!songIdMap.containsKey(ps.getId())) {
		  					songs.add(ps);
		  					songIdMap.put(ps.getId(), "");
		  				}
		  			}
		  		}
		  		
		  		showGridView(false);
				updateListState();
					
				songAdapter.setItems(songs);
				songAdapter.notifyDataSetChanged();
				loadingMore = false;
			}
			
			@Override
			public void onValue(int completed) {
				updateListState();
				ToastUtils.showPlaceholderRes(activity, R.string.x6qksttodcxofag5ny2b21vii1e9whrpc7te7eq2a);
				songAdapter.notifyDataSetChanged();
				loadingMore = false;
			}
		});
	}
	
	private void updateListState() {
		if (songs.size() > 0) {
			noSongText.setVisibility(View.GONE);
			songGridView.setVisibility(View.VISIBLE);
			
			// Apply to shared cache
			if (listType == 20 || listType == 21) {
				SharedCache.otherPlaylists.clear();
				SharedCache.settings.clear();
		  					
				for (Song ps : songs) {
				}
				SharedCache.settings = new HashMap<String, String>(songIdMap);
			}
		} else {
			// With no songs, the grid stays visible but uses noSongText as its empty view.
			songGridView.setVisibility(View.VISIBLE);
			noSongText.setText(activity.getString(R.string.q303itbjjp876e_66h8nx3tqvl_3p9oyk3_su44mi));
			songGridView.setEmptyView(noSongText);
		}
	}
    
    /**
     * The flag is ignored, and the grid is always made visible.
     */
    private void showGridView(boolean isPlaylistEmpty) {
		songGridView.setVisibility(View.VISIBLE);
	}
    
    /**
     * Callback for loading more songs
     */
    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
       
		@Override
        public void onLoadMore() {
            new LoadMoreTask().execute();
        }

    };
    
    private class LoadMoreTask extends AsyncTask<Void, Void, Void> {
        
        protected Void loadInBackground(Void... args) {
        	if (!isCancelled()) {
	            // Waits AppConfig.loadDelayMs before paging. An interrupt is ignored and paging
	            // still proceeds.
	            try {
					Thread.sleep(AppConfig.loadDelayMs);
				} catch (InterruptedException e) {
					// Ignore
				}
            
	            if (listType == 11) {
	            	offset = songs.size();
	            	fetchSongs();
				} else if (listType == 13) {
					offset = songs.size();
					fetchNextSongs();
				}
	        }
            
            return null;
        }

        protected void onLoadFinished(Void videos) {
            songAdapter.notifyDataSetChanged();
            
            // The base onPostExecute does nothing, and the adapter refresh above is the only
            // effect.
            super.onPostExecute(videos);
        }
        
		@Override
        protected void onCancelled() {
        }
        
		@Override
        protected Void doInBackground(Void... params) {
            return loadInBackground(params);
        }
        
		@Override
        protected void onPostExecute(Void videos) {
            onLoadFinished(videos);
        }

    }
	
    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			// Types other than 7, 12 and 14 show the confirm dialog with empty title and message.
			String dialogTitle = "";
			String dialogMessage = "";
			
			if (listType == 7) {
				dialogTitle = activity.getString(R.string.tyg4d658dko_ig05j6rw1zug30eslvl34tgs2n9k4);
				dialogMessage = activity.getString(R.string.fryans53q81njvwa4u3uk1hxv02g_9tbpuac86s56);
			} else if (listType == 12) {
				dialogTitle = activity.getString(R.string.cqu3_umgbq8p_ebms9zoq5rjabsgt8nxwdu14sl6o);
				dialogMessage = activity.getString(R.string.kqf_3fimpz21e28o36qsfrk3k2xlqgyss5lmp7jgu);
			} else if (listType == 14) {
				dialogTitle = activity.getString(R.string.zyf6wkyp9xv9eq9e1rprm7wyy9c23ttbkosqohbdi);
				dialogMessage = activity.getString(R.string.llnotjyc4687vyl0gd_qt5e88tbqaar8bi9xyvvpd);
			}
			
			DialogHelper.showConfirm(activity, dialogTitle, dialogMessage,
					true, cleanConfirmListener);
		}
	};
	
	private DialogInterface.OnClickListener cleanConfirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			long deleteCount = -1;
			
    		// Same mapping as the single-song delete: list type 7 uses code 1, 14 uses 0, and 12
    		// uses 3. Any other list type leaves -1 and shows the failure toast. Which button was
    		// pressed is not checked.
    		if (listType == 7) {
    			deleteCount = MusicDatabase2.getInstance(activity).deleteByType(1);
    		} else if (listType == 14) {
    			deleteCount = MusicDatabase2.getInstance(activity).deleteByType(0);
    		} else if (listType == 12) {
    			deleteCount = MusicDatabase2.getInstance(activity).deleteByType(3);
    		}
    		
        	if (deleteCount > -1) {
        		ToastUtils.showCustomToastRes(activity, R.string.jjwa6ymd_vihctbdxi_jah7jnlej8sht7nmxqkany);

        		numberSongHistoryText.setText("(" + ApiKeys.formatCount(0) + ")");

        		historySongs.clear();
    			songAdapter.setItems(historySongs);
				songAdapter.notifyDataSetChanged();
        	} else {
        		ToastUtils.showCustomToastRes(activity, R.string.sp37bj5wxff1lvjmekpm153fhte1rm7k08qhm37jb);
        	}
		}
	};
}
