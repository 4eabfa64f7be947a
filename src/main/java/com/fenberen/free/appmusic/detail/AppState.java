/*
 * Hosts the music library screen as child fragments in a ViewPager, with a tab strip bound to that
 * pager. On the first run it also seeds one default playlist from a popular-videos request. Static
 * loaded flags are shared by every instance, and the four per-tab flags are cleared each time the
 * view is created. The ServiceConnection callbacks do nothing.
 */
package com.fenberen.free.appmusic.detail;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.config.AppConfig;
import com.astuetz.PagerSlidingTabStrip;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.mygd.TabsPagerAdapter;

public class AppState extends MusicLibraryFragment implements ServiceConnection {
		
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private TabsPagerAdapter pagerAdapter;
	
	private LinearLayout nowPlayingLayout;
	
	/**
	 * These flags are static, so all instances see one set and the values outlive any single
	 * fragment; resetFlags clears only these four and leaves those on the next line as they are.
	 */
	public static boolean isSongsLoaded = false;
	public static boolean isArtistsLoaded = false;
	public static boolean isAlbumsLoaded = false;
	public static boolean isPlaylistsLoaded = false;
	public static boolean libraryLoaded, loaded, genresOpened, refreshNeeded, initialized;
		
	public AppState() {
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        setupSearchActionBar();
        
        layoutInflater = inflater;
		rootContainer = container;
		
        View rootView = inflater.inflate(R.layout.fragment_music_tabs, container, false);
               
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // getChildFragmentManager makes the tab pages child fragments owned by this fragment, so
        // they follow its lifecycle.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        
        pager.setAdapter(pagerAdapter);        
        
        // Converts 4 dp to pixels for the current screen, giving 8 px at density 2.0; the int cast
        // drops any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Must come after pager.setAdapter, because the tab strip builds its tabs from the pager's
        // adapter when it is linked.
        tabs.setViewPager(pager);
        tabs.setIndicatorColorResource(R.color.color_tab_pager);
                       
        nowPlayingLayout = (LinearLayout) rootView.findViewById(R.id.nowplaying);
        
        return rootView;
    }
	
	@Override
    public void onSaveInstanceState(Bundle bundle) {
    	super.onSaveInstanceState(bundle);
    	
    }
	
	@Override
    public void onDetach() {
        super.onDetach();

        // Drop the child fragment manager so a reattached fragment gets a fresh one
        try {
            // Relies on the private field name inside the support Fragment class; if that name is
            // not found, detaching throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// On the first run, create the initial playlist once
		boolean isFirst = SettingsStore.getInstance(activity).isFirstScanMusic();
		// isFirstScanMusic reads false until this block has run once. The flag is stored right
		// after the request starts, not when the callback finishes, so seeding is attempted only
		// once even if the app closes before the callback.
		if (!isFirst) {
			createInitialPlaylist();
			SettingsStore.getInstance(activity).setFirstScanMusic(true);
		}
		
		// Runs on every view creation, so each new view starts with all four tab flags false.
		resetFlags();
	}
	
	public void resetFlags() {
		isSongsLoaded = false;
		isArtistsLoaded = false;
		isAlbumsLoaded = false;
		isPlaylistsLoaded = false;
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {	
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds the playlist object up front with a time-based id and the default name, then fills
	 * and saves it in the callback. Both callback branches save it and broadcast the update, so
	 * once the callback runs a playlist is stored whether the request succeeded or failed.
	 */
	private void createInitialPlaylist() {
		final int limit = AppConfig.listLimit;
		
		final Playlist playlist = new Playlist(String.valueOf(System.currentTimeMillis()),
				activity.getString(R.string.playlist_default_name), 
				5, 0, 0, "");
		
		DataLoader.loadPopularVideos(activity, 0, "", new ValueCallback() {
			
			@Override
			public void onValue(String result) {
				ArrayList<Song2> songs = SongParser.parseVideos(result);
				if (songs.size() > 0) {
					// songCount is capped at 4 and the loop starts at index 1. With 10 results it
					// takes indices 1 to 3, which is three songs; with one result it takes none,
					// so the saved playlist has a song count of 0 and no thumbnail.
					int songCount = songs.size() < 4 ? songs.size() : 4;
					ArrayList<Song2> tracks = new ArrayList<Song2>();
					
					// Takes up to three songs, skipping the first one
					int duration = 0;
					for (int i=1; i<songCount; i++) {
						duration += songs.get(i).getDuration();
						tracks.add(songs.get(i));
					}
					
					// Duration is the sum of the chosen tracks' durations, and the thumbnail is
					// taken from the first chosen track.
					playlist.setDuration(duration);
					playlist.setSongCount(tracks.size());
					if (tracks.size() > 0) {
						playlist.setThumbnail(tracks.get(0).getThumbnail());
					}
					
					// The playlist row is inserted before its videos are added to it.
					MusicDatabase2.getInstance(activity).insertPlaylist(playlist);
					MusicDatabase2.getInstance(activity).addVideosToPlaylist(tracks, playlist);
					
				} else {
					MusicDatabase2.getInstance(activity).insertPlaylist(playlist);
				}
				
				broadcastPlaylistUpdated();
			}
			
			@Override
			public void onValue(int statusCode) {
				// On a failed request the playlist is still saved, empty, with the values it was
				// built with.
				MusicDatabase2.getInstance(activity).insertPlaylist(playlist);
				broadcastPlaylistUpdated();				
			}
		});
		
		
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}
}
