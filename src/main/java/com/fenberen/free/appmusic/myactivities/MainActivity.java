/*
 * Runs the app's main screen. It joins a navigation drawer that swaps library fragments into a
 * content frame, a draggable video panel with YouTubeFragment on top and SongDetailFragment below,
 * and a sliding audio panel that hosts PlayQueue. Broadcast receivers registered in onCreate turn
 * app-wide action strings into panel, full-screen, back and ad behaviour, and onDestroy
 * unregisters them. A background service is started and bound, and its replies reach
 * MessageHandler, where play progress can trigger interstitials. Switching between video and audio
 * mode copies the queue, library fields and index between static fields of SongDetailFragment and
 * PlayQueue, so playback moves to the other panel.
 */
package com.fenberen.free.appmusic.myactivities;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.b.a.a.l;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.Analytics;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.InterstitialAdManager;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.fragment.LibraryFragment2;
import com.fenberen.free.appmusic.artist.FavoriteVideoFragment;
import com.fenberen.free.appmusic.artist.GenreFragment;
import com.fenberen.free.appmusic.artist.HistoryFragment;
import com.fenberen.free.appmusic.fragment.TopMusicTubeFragment;
import com.fenberen.free.appmusic.artist.PlaylistLibraryFragment;
import com.fenberen.free.appmusic.artist.SongListFragment;
import com.fenberen.free.appmusic.artist.TopArtistFragment;
import com.fenberen.free.appmusic.bgservice.BgService;
import com.fenberen.free.appmusic.broadbase.AdsCallback;
import com.fenberen.free.appmusic.broadbase.BackFragmentReceiver;
import com.fenberen.free.appmusic.broadbase.DisplayAdsListener;
import com.fenberen.free.appmusic.broadbase.DisplayAdsReceiver;
import com.fenberen.free.appmusic.broadbase.FullScreenReceiver;
import com.fenberen.free.appmusic.broadbase.HelpReceiver;
import com.fenberen.free.appmusic.broadbase.YoutubeStatusReceiver;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.drawer.DrawerAdapter;
import com.fenberen.free.appmusic.customize.drawer.DrawerHeader;
import com.fenberen.free.appmusic.customize.drawer.DrawerItem;
import com.fenberen.free.appmusic.customize.drawer.DrawerItemEntry;
import com.fenberen.free.appmusic.database.YoutubeSongDao;
import com.fenberen.free.appmusic.detail.MainPagerFragment;
import com.fenberen.free.appmusic.detail.MusicLibraryFragment;
import com.fenberen.free.appmusic.detail.PlayQueue;
import com.fenberen.free.appmusic.detail.SongDetailFragment;
import com.fenberen.free.appmusic.detail.TopChartFragment;
import com.fenberen.free.appmusic.detail.YouTubeFragment;
import com.fenberen.free.appmusic.model.Country;
import com.fenberen.free.appmusic.model.Song2;
import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggablePanel;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * The activity is its own ServiceConnection: serviceConnection points at this, so binding
 * BgService delivers onServiceConnected and onServiceDisconnected here.
 */
public class MainActivity extends BaseMusicActivity implements ServiceConnection {

    /**
     * These fragments are static, so each drawer page is a single instance shared by every
     * MainActivity in the process, and selectDrawerItem puts the same object back into the content
     * frame each time. Each factory gets an int argument whose meaning is set by that fragment
     * class; toggleVideoAudio later tests SongDetailFragment.libraryType against several of the
     * same numbers (2, 7, 14, 20, 25).
     */
    public static MusicLibraryFragment savedVideoPlaylistsFragment = PlaylistLibraryFragment.newInstance(2);
    public static MusicLibraryFragment savedFavoriteVideosFragment = FavoriteVideoFragment.newInstance(7);
    /**
     * This is the FavoriteVideoFragment from the fragment package, not the imported one from the
     * artist package, so the name is fully qualified.
     */
    public static MusicLibraryFragment savedHistoryFragment = com.fenberen.free.appmusic.fragment.FavoriteVideoFragment.newInstance(14);
    public static MusicLibraryFragment savedFavoriteAlbumsFragment = LibraryFragment2.newInstance(26);
    public static MusicLibraryFragment savedFavoriteArtistsFragment = HistoryFragment.newInstance(18);
    public static MusicLibraryFragment savedTopVideosFragment = TopMusicTubeFragment.newInstance(11);
    public static MusicLibraryFragment savedTopSongsFragment = SongListFragment.newInstance(20);
    public static MusicLibraryFragment savedTopAlbumsFragment = LibraryFragment2.newInstance(25);
    public static MusicLibraryFragment savedTopArtistsFragment = TopArtistFragment.newInstance(15);
    public static MusicLibraryFragment savedGenreListFragment = GenreFragment.newInstance();
    /**
     * Shown for drawer row 0, the first DrawerItemEntry.
     */
    public static MusicLibraryFragment defaultFragment = new MainPagerFragment();

    private final Handler handler = new Handler();
    /**
     * Top and bottom halves of draggablePanel. createTopFragment sets topFragment before
     * setupDraggablePanel hands both halves to the panel.
     */
    private Fragment topFragment;
    private Fragment bottomFragment;
    private DraggablePanel draggablePanel;
    private SlidingUpPanelLayout slidingPanel;
    private FrameLayout avatarFrame;
    private RelativeLayout slidingLayout;
    
    /**
     * savedTitle keeps the activity title as it was when the drawer was set up and is shown again
     * whenever the drawer opens. currentTitle follows every setTitle call.
     */
    private CharSequence savedTitle;
    private CharSequence currentTitle;
    /**
     * The PlayQueue added to slidingLayout by addNowPlayingFragment. The panel listener checks it
     * for null because panel callbacks may arrive before it is assigned.
     */
    private PlayQueue nowPlayingFragment;

    private Drawable panelBackground = null;
    private int panelColor = 0xFF666666;

    /**
     * The receivers are created in onCreate and each one is unregistered in onDestroy.
     */
    private DisplayAdsReceiver adsReceiver;
    private FullScreenReceiver fullScreenReceiver;
    private HelpReceiver helpReceiver;
    private YoutubeStatusReceiver youtubeReceiver;
    private BackFragmentReceiver backFragmentReceiver;
    /**
     * Holds the menu item passed to the latest auto-cache selection. toggleAutoCache reads it, so
     * onOptionsItemSelected assigns it first.
     */
    private MenuItem autoCacheItem;
    private FragmentManager supportFragmentManager;
    /**
     * Minimize and maximize update the static panelMaximized flag, which handleBackPress reads,
     * and broadcast the new view state. Swiping the video panel away to either side stops YouTube
     * playback and asks for an interstitial.
     */
    DraggableListener draggableListener = new DraggableListener() {
        @Override
        public void onMinimized() {
            panelMaximized = false;
            sendPanelViewStatus("com.fenberen.free.appmusic.DATA_VIEW_MINIMIZE_APPMUSIC");
        }

        @Override
        public void onMaximized() {
            panelMaximized = true;
            sendPanelViewStatus("com.fenberen.free.appmusic.DATA_VIEW_MAXIMIZE_APPMUSIC");
        }

        @Override
        public void onClosedToLeft() {
            stopYoutubePlayback();
        }

        @Override
        public void onClosedToRight() {
            stopYoutubePlayback();
        }

    };
    /**
     * The PlayQueue switches to compact mode when the audio panel collapses and to full mode when
     * it expands. Both events make the avatar frame visible again.
     */
    SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panelView, float slideOffset) {
        }

        @Override
        public void onPanelCollapsed(View panelView) {
            restoreAvatarView();
            if (nowPlayingFragment != null) {
                nowPlayingFragment.setCompactMode(true);
            }
        }

        @Override
        public void onPanelExpanded(View panelView) {
            restoreAvatarView();
            if (nowPlayingFragment != null) {
                nowPlayingFragment.setCompactMode(false);
            }
        }

        @Override
        public void onPanelAnchored(View panelView) {
        }

        @Override
        public void onPanelHidden(View panelView) {
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        l.a((Context) this).a(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The steps run in this order: layout, action bar and drawer, then the panels, then settings
     * and service start-up in initAppState, and the receivers last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zkgh0joh693a9cwvnhcfdcnvtcfuh5y9dkg27r9v1);

        // Takes a SHA digest of each signing certificate of the package named by the string
        // resource and logs it in Base64. If the package or the algorithm is not found, the error
        // is swallowed and start-up goes on.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    activity.getString(R.string.zgjy5460605rw6qfau2ei82fnwn43ma38si829un3),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        setupActionBar();
        // With no saved state, setupDrawer also commits the default page through showDefaultPage.
        setupDrawer(savedInstanceState);
        initViews();
        supportFragmentManager = activity.getSupportFragmentManager();

        // With a network, the settings and track list come from DataLoader. Without one, or when
        // that load fails, reloadOtherApps is used instead.
        if (ApiKeys.isNetworkAvailable(activity)) {
            initSettings(savedInstanceState);
        } else {
            reloadOtherApps();
        }

        // initAppState runs in both network branches, after the settings load has been started, so
        // the service and analytics start whether or not that load succeeds.
        initAppState(savedInstanceState);

        // Each receiver wraps a callback. The back-fragment callback ignores the string it gets
        // and runs the same logic as the Back key.
        backFragmentReceiver = new BackFragmentReceiver(new AdsCallback() {
            @Override
            public void onAdsResult(String result) {
                onBackFragmentAction(result);
            }
        });
        adsReceiver = new DisplayAdsReceiver(new DisplayAdsListener() { @Override public void onDisplayAdsValue(String value) {
                InterstitialAdManager.getInstance(activity).showIfReady();
        }});
        fullScreenReceiver = new FullScreenReceiver(new DisplayAdsListener() { @Override public void onDisplayAdsValue(String value) {
            onFullScreenAction(value);
        } });
        // The free-apps dialog uses otherApps, which the settings load or reloadOtherApps fills.
        // It opens only when AppConfig.showLyrics is set.
        helpReceiver = new HelpReceiver(new DisplayAdsListener() { @Override public void onDisplayAdsValue(String value) {
            if (AppConfig.showLyrics) {
                DialogHelper.showFreeApps(activity, otherApps);
            }
        } });

        // Null values are dropped here because onYoutubeStatus calls equals on its argument.
        youtubeReceiver = new YoutubeStatusReceiver(new DisplayAdsListener() { @Override public void onDisplayAdsValue(String value) {
            if (value != null) {
                onYoutubeStatus(value);
            }
        } });

        // When the inherited activity reference is null, the receivers are built but not
        // registered. onDestroy checks the same reference before unregistering.
        if (activity == null) {
            return;
        }
        // Registers one receiver for each action filter. If any registration throws, all five are
        // unregistered and registered again. If that retry throws too, a toast is shown and the
        // remaining receivers are left as they are.
        try {
            activity.registerReceiver(backFragmentReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_BACK_FRAGMENT_APPMUSIC"));
            activity.registerReceiver(youtubeReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_APPMUSIC"));
            activity.registerReceiver(adsReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_DISPLAY_ADS_APPMUSIC"));
            activity.registerReceiver(helpReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_DISPLAY_HELP_US_APPMUSIC"));
            activity.registerReceiver(fullScreenReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_FULL_SCREEN_APPMUSIC"));
        } catch (Exception e) {
            try {
                activity.unregisterReceiver(backFragmentReceiver);
                activity.unregisterReceiver(youtubeReceiver);
                activity.unregisterReceiver(adsReceiver);
                activity.unregisterReceiver(helpReceiver);
                activity.unregisterReceiver(fullScreenReceiver);
                activity.registerReceiver(backFragmentReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_BACK_FRAGMENT_APPMUSIC"));
                activity.registerReceiver(youtubeReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_APPMUSIC"));
                activity.registerReceiver(adsReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_DISPLAY_ADS_APPMUSIC"));
                activity.registerReceiver(helpReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_DISPLAY_HELP_US_APPMUSIC"));
                activity.registerReceiver(fullScreenReceiver, new IntentFilter("com.fenberen.free.appmusic.ACTION_FULL_SCREEN_APPMUSIC"));
            } catch (Exception ex) {
                ToastUtils.showCustomToast(activity, "UnregisterReceiver fail");
            }
        }
    }


    /**
     * createTopFragment has to run before setupDraggablePanel, which reads topFragment. The
     * listeners are attached before the panel is set up.
     */
    private void initViews() {
        avatarFrame = (FrameLayout) findViewById(R.id.avatartFrameLayout);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.slidingUpPanelLayout);
        slidingPanel.setPanelSlideListener(panelSlideListener);

        draggablePanel = (DraggablePanel) findViewById(R.id.draggable_panel);
        draggablePanel.setDraggableListener(draggableListener);

        slidingLayout = (RelativeLayout) findViewById(R.id.slidingLayout);

        createTopFragment();
        setupDraggablePanel();
        addNowPlayingFragment();
    }

    /**
     * Tagged "PlayNow" so the PlayQueue can be found by tag later. commit schedules the
     * transaction, so the fragment is attached after this method returns, not during it.
     */
    private void addNowPlayingFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        nowPlayingFragment = new PlayQueue();
        transaction.add(R.id.slidingLayout, nowPlayingFragment, "PlayNow");
        transaction.commit();
    }


    private void createTopFragment() {
        topFragment = new YouTubeFragment();
    }

    /**
     * The fragment manager and both halves must be set before initializeView builds the panel.
     * After that the panel is hidden, minimized and closed to the left, so it stays out of view
     * until showDraggablePanel.
     */
    private void setupDraggablePanel() {
        draggablePanel.setFragmentManager(getSupportFragmentManager());
        draggablePanel.setTopFragment(topFragment);
        bottomFragment = new SongDetailFragment();
        draggablePanel.setBottomFragment(bottomFragment);
        draggablePanel.initializeView();
        draggablePanel.setVisibility(View.GONE);
        draggablePanel.minimize();
        draggablePanel.closeToLeft();
    }

    /**
     * Broadcasts the stop action to the YouTube player. It then clears interstitialsHeld and asks
     * the ad manager for an interstitial with true.
     */
    private void stopYoutubePlayback() {
        sendYoutubePlayingStatus("com.fenberen.free.appmusic.DATA_YOUTUBE_STOP_APPMUSIC");
        SharedCache.interstitialsHeld = false;
        InterstitialAdManager.getInstance(activity).showInterstitial(true);
    }


    private void restoreAvatarView() {
        avatarFrame.setVisibility(View.VISIBLE);
    }

    /**
     * ApiKeys is initialized before analytics and ads. bindIfServiceRunning binds when BgService
     * is already running, and startBgService then starts the service and binds it again.
     */
    private void initAppState(Bundle savedInstanceState) {
        ApiKeys.initialize(activity);

        Analytics googleAnalytics = new Analytics(getApplicationContext());
        googleAnalytics.setUp();
        Analytics.getInstance(activity);
        Analytics.sendScreen("TabScreen_iMusic");
        InterstitialAdManager.getInstance(activity).initAd();

        bindIfServiceRunning();
        startBgService();
        // An interstitial left pending from earlier is shown once the ad manager is set up, if
        // caching is enabled.
        if (AppConfig.enableCache && AppConfig.interstitialPending) {
            InterstitialAdManager.getInstance(activity).showIfReady();
        }
        // Loads the stored auto-cache preference into AppConfig, where onCreateOptionsMenu reads
        // it to set the menu item's checked state.
        AppConfig.autoCache = SettingsStore.getInstance(activity).isAutoCacheSongTube();
    }

    /**
     * The server response is stored raw, then parsed into otherApps before the dialogs and filtering
     * that follow. On error the local track list is reloaded instead.
     */
    protected void initSettings(final Bundle savedInstanceState) {
        DataLoader.loadOtherApps(activity, new ValueCallback() {
            @Override
            public void onValue(String value) {
                SettingsStore.getInstance(activity).setDateLastPlay(lastIndex);
                SettingsStore.getInstance(activity).setQueryServer(value);
                otherApps = SongParser.parseMediaItems(value);
                applyCurrentTrackSettings();
                showUpdateDialog();
                filterOtherAppsByMode();
                showSupportDialog();
                if (AppConfig.enableCache && AppConfig.interstitialPending) {
                    InterstitialAdManager.getInstance(activity).showIfReady();
                }
            }

            // The error code is ignored; any failure falls back to the local list.
            @Override
            public void onValue(int errorCode) {
                reloadOtherApps();
            }
        });
    }


    /**
     * interstitialsHeld=false marks the activity as in the foreground. showInterstitialIfReady sets
     * interstitialPending when it cannot show an ad, so an interstitial deferred while paused is shown
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The title goes back to the default page's text on every resume, whatever page the drawer
        // shows.
        setTitleText(activity.getString(R.string.zgi2rq4zsj_a023b18b2i_qaj3cljsyj8fa_anlba));
        SharedCache.interstitialsHeld = false;
        InterstitialAdManager.getInstance(activity).showInterstitial(AppConfig.interstitialPending);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From now on, interstitial requests set AppConfig.interstitialPending instead of showing
        // an ad, until onResume or stopYoutubePlayback clears the flag.
        SharedCache.interstitialsHeld = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * adsReceiver is created in onCreate before any early return, so only activity is checked for
     * it. The service is unbound before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (activity != null) {
            activity.unregisterReceiver(adsReceiver);
        }
        if (activity != null && helpReceiver != null) {
            activity.unregisterReceiver(helpReceiver);
        }
        if (activity != null && youtubeReceiver != null) {
            activity.unregisterReceiver(youtubeReceiver);
        }
        if (activity != null && fullScreenReceiver != null) {
            activity.unregisterReceiver(fullScreenReceiver);
        }
        if (activity != null && backFragmentReceiver != null) {
            activity.unregisterReceiver(backFragmentReceiver);
        }
        unbindBgService();
        super.onDestroy();
    }


    /**
     * Only the play action shows the video panel. Every other status string is ignored.
     */
    private void onYoutubeStatus(String action) {
        if (action.equals("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC")) {
            showDraggablePanel();
        }
    }

    /**
     * The panel is made visible before it is maximized. hideDraggablePanel does the reverse: it
     * hides the panel, then closes it to the left.
     */
    private void showDraggablePanel() {
        draggablePanel.setVisibility(View.VISIBLE);
        draggablePanel.maximize();
    }
    
    private void hideDraggablePanel() {
        draggablePanel.setVisibility(View.GONE);
        draggablePanel.closeToLeft();
    }

    /**
     * Gives the sliding panel its fixed drag height, shows its content and collapses it, so the
     * mini player is in view. hideSlidingPanel undoes all three with height 0 and the HIDDEN state.
     */
    private void showSlidingPanel() {
        float panelHeight = activity.getResources().getDimension(R.dimen.audio_player_drag_panel_height);
        slidingPanel.setPanelHeight((int) panelHeight);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        slidingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The HIDDEN state is set before the height goes to 0, and the PlayQueue container is hidden
     * as well.
     */
    private void hideSlidingPanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        slidingPanel.setPanelHeight(0);
        slidingLayout.setVisibility(View.GONE);
    }

    /**
     * Runs only on a fresh start; after recreation the fragment manager restores the content
     * frame. Row 8, the row of this page, is checked here.
     */
    private void showDefaultPage() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, savedVideoPlaylistsFragment);
        fragmentTransaction.commit();
        drawerList.setItemChecked(8, true);
        drawerList.setSelected(true);
        setTitle(activity.getString(R.string.zgi2rq4zsj_a023b18b2i_qaj3cljsyj8fa_anlba));
        // Closes the drawer in case it is open when the default page is shown.
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Drawer rows are numbered by their index in this list, headers included. Row 0 is the first
     * entry, row 1 the Explorer header, rows 2 to 6 the Explorer entries, row 7 the My Music
     * header and rows 8 to 12 the My Music entries. selectDrawerItem and showDefaultPage use these
     * numbers, so inserting an item shifts every later row.
     */
    ArrayList<DrawerItem> drawerItems = new ArrayList<>();
    /**
     * Both title fields start from the activity's current title.
     */
    private void setupDrawer(Bundle savedInstanceState) {
        savedTitle = currentTitle = getTitle();

        drawerItems.add(new DrawerItemEntry(getString(R.string.po6uogbgec21ellx39qh6yalwn3ukcsbx_abu9v6s), R.drawable.syo8lyng57sqbgkmeye2916j3kxv2vlgtnh0ozscs));
        drawerItems.add(new DrawerHeader("Explorer"));
        drawerItems.add(new DrawerItemEntry(activity.getString(R.string.top_song), R.drawable.gto_haq76tsha_u3dgtuzboqa2rq5igpe5_pygqu1));
        drawerItems.add(new DrawerItemEntry(activity.getString(R.string.dkejv1_kzi8phnbj7xd2t2qfd8a45a42kn9_vc8tc), R.drawable.hzed4j9e0gdavrbyfjmz9fu5ht_5zw23e034ripml));
        drawerItems.add(new DrawerItemEntry(activity.getString(R.string.top_album), R.drawable.up92s9hpozpns8vp42dx8i7v0ix1ejxk6na6yh1ne));
        drawerItems.add(new DrawerItemEntry(activity.getString(R.string.top_artist), R.drawable.vd5fyr86wva1ej1ku4x_v0u7jvesktwl6aakp9zyt));
        drawerItems.add(new DrawerItemEntry(activity.getString(R.string.top_genre), R.drawable.q0lsqv2w7f6_c7hgfpu91qhqzcpumnzwamks2og_o));
        drawerItems.add(new DrawerHeader("My Music"));
        drawerItems.add(new DrawerItemEntry(activity.getString(R.string.iojv0mfkw1vow58uelb5koyy81oayhmxp42_y_kl1), R.drawable.xvrndgzq94ou2mws2b0fni9sr718m93lvepnsft8g));
        drawerItems.add(new DrawerItemEntry(activity.getString(R.string.rzjlsa4pmrkrkv184dm7nepkj1sc5ai674vkolcrm), R.drawable.syo8lyng57sqbgkmeye2916j3kxv2vlgtnh0ozscs));
        drawerItems.add(new DrawerItemEntry(activity.getString(R.string.itpxy_f8epvxbh3k2vzsevwukdvrfrxj4lwyc_92e), R.drawable.rx1v62bicgkr5xz8l4__w0kyq6dp8a2n0xzboqxqj));
        drawerItems.add(new DrawerItemEntry(activity.getString(R.string.favorite_album), R.drawable.up92s9hpozpns8vp42dx8i7v0ix1ejxk6na6yh1ne));
        drawerItems.add(new DrawerItemEntry(activity.getString(R.string.favorite_artists), R.drawable.vd5fyr86wva1ej1ku4x_v0u7jvesktwl6aakp9zyt));
        DrawerAdapter adapter = new DrawerAdapter(activity, drawerItems);

        // Drawer setup
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerList = (ListView) drawerLayout.findViewById(R.id.listview_drawer);
        drawerLayout.setDrawerShadow(R.drawable.n0bztdxnmmlr8w1qsm8ceb8217sbwren3x1w3_onr, Gravity.START);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Opening the drawer shows savedTitle, minimizes a maximized video panel and, in audio
        // mode, collapses an expanded sliding panel.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout,
                R.drawable.gehz66myl7uyl3793p1fod6uholz7ap34c1vl_fuv,
                R.string.jd4ardf77hg651n9vxv28l_5v1d1jevq6q05b1c9x,
                R.string.ei22estwhjqw677hwzy_g5cyr0d9qa4_g8__p5mi7) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                setTitleText(savedTitle.toString());
                super.onDrawerOpened(drawerView);
                collapseDraggablePanel();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        if (savedInstanceState == null) {
            showDefaultPage();
        }
    }
    /**
     * true from bindBgService until unbindBgService. unbindBgService checks it so that unbinding
     * is tried only while a bind is recorded.
     */
    boolean bound;

    /**
     * syncState runs after the activity state is restored, so the toggle icon matches whether the
     * drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    // List view to store all drawer items
    ListView drawerList;
    // Layout Containing all views in drawer
    DrawerLayout drawerLayout;

    /**
     * Passes the new configuration on to the drawer toggle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Every setTitle call, including those in selectDrawerItem and showDefaultPage, ends here and
     * goes on to setTitleText with the text.
     */
    @Override
    public void setTitle(CharSequence title) {
        currentTitle = title;
        setTitleText(currentTitle.toString());
    }


    /**
     * In audio mode (AdKeys.audioMode true, set in toggleVideoAudio), an expanded sliding panel
     * is collapsed as well. In video mode the sliding panel is left alone.
     */
    private void collapseDraggablePanel() {
        // Minimizes only a maximized panel. A hidden or already minimized panel is left alone.
        if (draggablePanel.isMaximized()) {
            draggablePanel.minimize();
        }
        if (AdKeys.audioMode) {
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }

    /**
     * The SearchView is built in code and set as the search item's action view. Its query and
     * suggestion listeners are attached before it is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_lib, menu);
        searchView = new SearchView(activity);
        searchView.setQueryHint(activity.getString(R.string.oupgs45464joer_tmw6yip77pgufkcm1d_thbvbqi));
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnSuggestionListener(suggestionListener);
        // The search field and icon are looked up by their resource names
        int textId = searchView.getContext().getResources()
                .getIdentifier(activity.getString(R.string.search_abs_text), null, null);
        TextView searchText = (TextView) searchView.findViewById(textId);
        searchText.setTextColor(activity.getResources().getColor(R.color.bg_white_light));
        searchText.setHintTextColor(activity.getResources().getColor(R.color.text_gray_light));
        int iconId = searchView.getContext().getResources()
                .getIdentifier(activity.getString(R.string.search_abs_icon), null, null);
        ((ImageView) searchView.findViewById(iconId))
                .setImageResource(R.drawable.s76bhbzqjmu5b5ix3qyl67exj5bvtq56b18niaf1_);
        menu.findItem(R.id.actionSearch).setActionView(searchView);
        // The checked state comes from AppConfig.autoCache, which initAppState loads from
        // SettingsStore.
        menu.findItem(R.id.actionAutoCachePlaying).setChecked(AppConfig.autoCache);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer. The other cases each lead to one dialog, screen or
        // mode change.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (drawerLayout.isDrawerOpen(drawerList)) {
                    drawerLayout.closeDrawer(drawerList);
                    break;
                }
                drawerLayout.openDrawer(drawerList);
                break;
            case R.id.actionVideoCheckBox:
                // Menu items do not flip their own checked state, so it is inverted here before
                // toggleVideoAudio reads it to pick a mode.
                item.setChecked(!item.isChecked());
                toggleVideoAudio(item);
                break;
            case R.id.actionRate:
                rateApp();
                break;
            case R.id.actionSelectNationTop:
                showRegionDialog(regionPickListener);
                break;
            case R.id.actionShare:
                showShareChooser(activity.getString(R.string.share_playtube),
                        activity.getString(R.string.ytez2oalbw0vkmh3hycr4h45cdh_4puss5x2yuiy2));
                break;
            case R.id.actionOtherApp:
                DialogHelper.showFreeApps(activity, otherApps);
                break;
            case R.id.actionSleepTime:
                showSleepTimerDialog();
                break;
            case R.id.actionSettings:
                openActivity(activity, SettingsActivity.class);
                break;
            case R.id.actionFeedBack:
                sendFeedback();
                break;
            case R.id.actionAutoCachePlaying:
                autoCacheItem = item;
                toggleAutoCache();
                break;
            default:
                break;
        }
        // super is called for every item, handled or not, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter position equals the index in drawerItems, header rows included, and
     * selectDrawerItem switches on it.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

    /**
     * Static and shared with other code. draggableListener sets it on minimize and maximize, and
     * handleBackPress clears it after minimizing the panel.
     */
    public static boolean panelMaximized = false;

    /**
     * Starts at 1, the Explorer header row, until selectDrawerItem records a choice.
     */
    private int currentDrawerItem = 1;
    ActionBarDrawerToggle drawerToggle;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. unbindBgService sends
     * its unregister message only when this is set.
     */
    private Messenger serviceMessenger = null;
    /**
     * Passed as replyTo in service messages, so the service's replies reach MessageHandler on the
     * main thread.
     */
    private final Messenger replyMessenger = new Messenger(new MessageHandler());
    /**
     * Used by showDefaultPage. selectDrawerItem builds its own local transaction instead.
     */
    FragmentTransaction fragmentTransaction;
    private ServiceConnection serviceConnection = this;

    /**
     * Message 3 carries play progress in seconds in arg1 and goes to onPlayProgress. Message 4's
     * "str1" string is read and dropped. Any other code goes to the base Handler.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    onPlayProgress(msg.arg1);
                    break;
                case 4:
                    msg.getData().getString("str1");
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Explorer rows 2 to 6 use the stored YouTube country's name in their title. Rows 3 to 6 also
     * set a static list type on the target fragment class before the replace. Header rows 1 and 7
     * have no case: they commit an empty transaction, but the row is still checked and the drawer
     * closes.
     */
    private void selectDrawerItem(int position) {
        currentDrawerItem = position;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Country lastCountry = SettingsStore.getInstance(activity).getCountryYoutube();
        switch (position) {
            case 3:
                currentDrawerItem = 3;
                setTitle(activity.getString(R.string.zw20eod3nyna7gbhn1uq7o0vjkp489xpcrv6cg9dh, lastCountry.getName()));
                // TopMusicTubeFragment reads this static type, so it is set before the fragment is
                // swapped in.
                TopMusicTubeFragment.libraryType4 = 11;
                fragmentTransaction.replace(R.id.content_frame, savedTopVideosFragment);
                break;
            case 2:
                setTitle(activity.getString(R.string.n_qqhfk4u1bkjadt1rmyc90yu0f338bhzotdb_vsv, lastCountry.getName()));
                fragmentTransaction.replace(R.id.content_frame, savedTopSongsFragment);
                break;

            case 4:
                currentDrawerItem = 4;
                setTitle(activity.getString(R.string.qh1odjn6fo5le_4a2rxcqwy5_nxdci6xa077i35x3, lastCountry.getName()));
                // Each chart row sets its own chartType: 25 for albums, 16 for artists and 33 for
                // genres.
                TopChartFragment.chartType = 25;
                fragmentTransaction.replace(R.id.content_frame, savedTopAlbumsFragment);
                break;
            case 5:
                currentDrawerItem = 5;
                setTitle(activity.getString(R.string.d7lda8cyvxdmc822n0i9t0pobmc039r50c6cpzqi_, lastCountry.getName()));
                TopChartFragment.chartType = 16;
                fragmentTransaction.replace(R.id.content_frame, savedTopArtistsFragment);
                break;
            case 6:
                currentDrawerItem = 6;
                setTitle(activity.getString(R.string.genres_text, lastCountry.getName()));
                TopChartFragment.chartType = 33;
                fragmentTransaction.replace(R.id.content_frame, savedGenreListFragment);
                break;
            
            case 8:
                setTitle(activity.getString(R.string.iojv0mfkw1vow58uelb5koyy81oayhmxp42_y_kl1));
                fragmentTransaction.replace(R.id.content_frame, savedVideoPlaylistsFragment);
                break;
            case 9:
                setTitle(activity.getString(R.string.rzjlsa4pmrkrkv184dm7nepkj1sc5ai674vkolcrm));
                fragmentTransaction.replace(R.id.content_frame, savedFavoriteVideosFragment);
                break;
            case 10:
                setTitle(activity.getString(R.string.itpxy_f8epvxbh3k2vzsevwukdvrfrxj4lwyc_92e));
                fragmentTransaction.replace(R.id.content_frame, savedHistoryFragment);
                break;
            case 12:
                setTitle(activity.getString(R.string.favorite_artists));
                fragmentTransaction.replace(R.id.content_frame, savedFavoriteArtistsFragment);
                break;
            case 11:
                setTitle(activity.getString(R.string.favorite_album));
                fragmentTransaction.replace(R.id.content_frame, savedFavoriteAlbumsFragment);
                break;
            case 0:
                setTitle(activity.getString(R.string.po6uogbgec21ellx39qh6yalwn3ukcsbx_abu9v6s));
                fragmentTransaction.replace(R.id.content_frame, defaultFragment);
                break;
            default:
                break;
        }
        // The commit also runs for positions with no case, which leaves the content frame
        // unchanged.
        fragmentTransaction.commit();
        drawerList.setItemChecked(position, true);
        drawerList.setSelected(true);
        drawerLayout.closeDrawer(drawerList);
    }


    /**
     * Opens MusicDetailActivity2 for the top-videos list of the stored country, with list type 11
     * and playlist type 5. The cancel and confirm-all branches of the recent dialog call it.
     */
    private void openDefaultPlaylist() {
        final Country country = SettingsStore.getInstance(activity).getCountryYoutube();
        String title = activity.getString(R.string.zw20eod3nyna7gbhn1uq7o0vjkp489xpcrv6cg9dh, country.getName());
        Bundle b = createPlaylistBundle(11, title , "0", 0);
        b.putInt("type_playlist", 5);
        openActivityWithExtras(activity, MusicDetailActivity2.class, b);
    }

    /**
     * Same as openDefaultPlaylist, but with list type 8 and the top-songs title. The clear and
     * clear-all confirm listeners call it.
     */
    private void openSongPlaylist() {
        final Country country = SettingsStore.getInstance(activity).getCountryYoutube();
        String title = activity.getString(R.string.n_qqhfk4u1bkjadt1rmyc90yu0f338bhzotdb_vsv, country.getName());
        Bundle b = createPlaylistBundle(8, title , "0", 0);
        b.putInt("type_playlist", 5);
        openActivityWithExtras(activity, MusicDetailActivity2.class, b);
    }

    /**
     * On submit, a MusicLibraryFragment is created only to run searchSongs with this activity and
     * is not added to any transaction. The suggestions are then refreshed and an interstitial is
     * shown or deferred. Returning false from onQueryTextChange lets the SearchView go on with its
     * default handling.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            MusicLibraryFragment searchFragment = new MusicLibraryFragment();
            searchFragment.activity = activity;
            searchFragment.searchSongs(s);
            updateSearchSuggestions(s);
            showInterstitialAfterSearch();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            updateSearchSuggestions(s);
            return false;
        }
    };
    /**
     * Clicking a suggestion reads its SUGGEST_COLUMN_TEXT_1 text and sets it as the query with
     * submit true, which runs onQueryTextSubmit.
     */
    SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionSelect(int i) {
            return false;
        }

        @Override
        public boolean onSuggestionClick(int i) {
            Cursor cursor = (Cursor) suggestionAdapter.getItem(i);
            String suggest = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
            searchView.setQuery(suggest, true);
            return true;
        }
    };
    /**
     * Opens the store page for the package named by the string resource, or for currentTrack's
     * package name when that is not empty.
     */
    private View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String packageName = activity.getString(R.string.zgjy5460605rw6qfau2ei82fnwn43ma38si829un3);
            if(currentTrack.getPackageName().length() > 0) {
                packageName = currentTrack.getPackageName();
            }
            openMarketForPackage(packageName);
        }
    };
    /**
     * Finishes the activity, then ends the process with System.exit(1).
     */
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.finish();
            System.exit(1);
        }
    };

    /**
     * The clicked view's tag holds an index into regions. The list's selection is cleared, the
     * chosen region is marked, and it is stored together with whether YouTube supports it. The
     * Top-100 first-display flag is set, and a toast asks the user to restart the app.
     */
    private View.OnClickListener regionPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            DialogHelper.hideConfirm();
            DialogHelper.hideFreeApps();
            clearRegionSelection();
            regions.get(index).setSelected(true);
            SettingsStore.getInstance(activity).setCountryYoutube(regions.get(index));
            
            if (isYoutubeSupported(regions.get(index).getCode())) {
                SettingsStore.getInstance(activity).setYoutubeSupport(true);
            } else {
                SettingsStore.getInstance(activity).setYoutubeSupport(false);
            }

            SettingsStore.getInstance(activity).setFirstDisplayTop100(true);
            ToastUtils.showLongCustomToastRes(activity, R.string.message_restart_app_to_change);
        }
    };
    /**
     * Follows the same pattern as regionPickListener, for the YouTube country list loaded by
     * confirmRecentListener. No restart message is shown.
     */
    private View.OnClickListener regionYoutubePickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            DialogHelper.hideConfirm();
            DialogHelper.hideFreeApps();
            clearRegionSelection();
            regions.get(index).setSelected(true);
            SettingsStore.getInstance(activity).saveCountryYoutube(regions.get(index));
            
            SettingsStore.getInstance(activity).setFirstDisplayTopYoutube(true);
        }
    };
    /**
     * Only dismisses the confirmation dialog.
     */
    private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogHelper.hideConfirm();
        }
    };
    /**
     * Reloads regions before showing them, so the tags that regionPickListener reads index into
     * this fresh list.
     */
    private DialogInterface.OnClickListener confirmSongsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            regions = loadRegions();
            DialogHelper.showRegionList(activity, activity.getString(R.string.y3d1sl3n7fm20gioier4b897hc9hl5t70gzqef4m0), regions, regionPickListener);
        }
    };
    /**
     * Dismisses the dialog and opens the top-videos list without touching the first-display flags.
     */
    private DialogInterface.OnClickListener cancelRecentListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogHelper.hideConfirm();
            openDefaultPlaylist();
        }
    };
    /**
     * Dismisses the dialog and opens the top-songs list.
     */
    private DialogInterface.OnClickListener confirmClearListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogHelper.hideConfirm();
            openSongPlaylist();
        }
    };
    /**
     * Sets both first-display flags before opening the top-songs list.
     */
    private DialogInterface.OnClickListener confirmClearAllListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            SettingsStore.getInstance(activity).setFirstDisplayTop100(true);
            SettingsStore.getInstance(activity).setFirstDisplayTopYoutube(true);
            DialogHelper.hideConfirm();
            openSongPlaylist();
        }
    };
    /**
     * Sets both first-display flags before opening the top-videos list.
     */
    private DialogInterface.OnClickListener confirmRecentAllListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            SettingsStore.getInstance(activity).setFirstDisplayTopYoutube(true);
            SettingsStore.getInstance(activity).setFirstDisplayTop100(true);
            DialogHelper.hideConfirm();
            openDefaultPlaylist();
        }
    };
    /**
     * Loads the YouTube country list and pairs it with regionYoutubePickListener.
     */
    private DialogInterface.OnClickListener confirmRecentListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            regions = loadYoutubeRegions();
            DialogHelper.showRegionList(activity, activity.getString(R.string.wwv41mn04yfeme7tec3wtoprlry5dtsxky9qe3sgk), regions, regionYoutubePickListener);
        }
    };
    
    /**
     * Flips AppConfig.autoCache and mirrors it on the stored menu item. SettingsStore is not
     * written here.
     */
    private void toggleAutoCache() {
        if (AppConfig.autoCache) {
            AppConfig.autoCache = false;
        } else {
            AppConfig.autoCache = true;
        }
        autoCacheItem.setChecked(AppConfig.autoCache);
    }

    /**
     * Checked means video: audioMode becomes false and the draggable video panel is used.
     * Unchecked means audio: audioMode is true and the sliding PlayQueue panel is used.
     * setVideoMusic stores the choice.
     */
    private void toggleVideoAudio(MenuItem item) {
        // Example: checking the item makes videoMode true, the title "video" and AdKeys.audioMode
        // false.
        boolean videoMode = item.isChecked();
        if (videoMode) {
            item.setTitle(activity.getString(R.string.video));
        } else {
            item.setTitle(activity.getString(R.string.audio));
        }

        AdKeys.audioMode = !videoMode;
        SettingsStore.getInstance(activity).setVideoMusic(AdKeys.audioMode);

        if (AdKeys.audioMode == true) {
            hideDraggablePanel();
            showSlidingPanel();
            // Copies libName, libType and libValue into PlayQueue first. The branches below then
            // read SongDetailFragment.libraryType.
            restorePlayQueueFields();
			// Types 20, 25, 33 and 37 hold online Song2 lists, which are used directly. Types 7,
			// 14 and 2, the arguments given to the favorite-videos, history and video-playlist
			// fragments, convert the YouTube playlist and use favoriteIndex. Any other type
			// converts the playlist and uses songIndex.
			if (SongDetailFragment.libraryType == 20
        			|| SongDetailFragment.libraryType == 25
            		|| SongDetailFragment.libraryType == 33
            		|| SongDetailFragment.libraryType == 37){
            	PlayQueue.songList2 = SongDetailFragment.onlineSongs;
            	PlayQueue.currentIndex2 = SongDetailFragment.onlineIndex;
            } else if (SongDetailFragment.libraryType == 7
        			|| SongDetailFragment.libraryType == 14
            		|| SongDetailFragment.libraryType == 2) {
            	PlayQueue.songList2 = convertYoutubeToSongs(SongDetailFragment.playlist);
            	PlayQueue.currentIndex2 = SongDetailFragment.favoriteIndex;
            } else {
            	PlayQueue.songList2 = convertYoutubeToSongs(SongDetailFragment.playlist);
            	PlayQueue.currentIndex2 = SongDetailFragment.songIndex;
            }
            // The drag list is refreshed after songList2 and currentIndex2 are set, so it shows
            // the new queue.
            nowPlayingFragment.refreshDragList();
            // With a non-empty queue, YouTube is told to stop on both status channels before audio
            // playback starts.
            if (PlayQueue.songList2.size() > 0) {
                sendYoutubePlayingStatus("com.fenberen.free.appmusic.DATA_YOUTUBE_STOP_APPMUSIC");
                sendYoutubePlayingUiStatus("com.fenberen.free.appmusic.DATA_YOUTUBE_STOP_APPMUSIC");
                sendPlayAction();
            }
        } else {
            // The audio panel is hidden and audio paused first. The video panel opens only if the
            // queue has songs.
            hideSlidingPanel();
            sendPauseAction();
            if (PlayQueue.songList2.size() > 0) {
                // Copies the queue's library fields into SongDetailFragment before the branches
                // below read PlayQueue.libType.
                saveNowPlayingState();
                showDraggablePanel();
                ArrayList<Song2> youtubeSongs = new ArrayList<Song2>();
                if (PlayQueue.libType == 20
                		|| PlayQueue.libType == 25
                		|| PlayQueue.libType == 33
                		|| PlayQueue.libType == 37) {
                	SongDetailFragment.onlineSongs = PlayQueue.songList2;
                	SongDetailFragment.onlineIndex = PlayQueue.currentIndex2;
                	// The index is checked against the list size before currentSong is set and the
                	// play UI broadcast goes out. For example, with 3 songs an index of 3 skips
                	// both.
                	if (SongDetailFragment.onlineSongs.size() > 0 && SongDetailFragment.onlineIndex < SongDetailFragment.onlineSongs.size()) {
                	    SongDetailFragment.currentSong = YoutubeSongDao.convertLocalSong(SongDetailFragment.onlineSongs.get(SongDetailFragment.onlineIndex));
                        sendYoutubePlayingUiStatus("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
                    }
                } else if (PlayQueue.libType == 7
	            		|| PlayQueue.libType == 14
	            		|| PlayQueue.libType == 2) {
	            	// The same queue index goes into all three SongDetailFragment index fields,
	            	// and the converted list replaces the YouTube queue.
	            	youtubeSongs = convertSongsToYoutube(PlayQueue.songList2);
	            	SongDetailFragment.onlineIndex = PlayQueue.currentIndex2;
	            	SongDetailFragment.songIndex = PlayQueue.currentIndex2;
	            	SongDetailFragment.favoriteIndex = PlayQueue.currentIndex2;
	            	replaceQueue(youtubeSongs);
	            	if (SongDetailFragment.playlist.size() > 0 && SongDetailFragment.favoriteIndex < SongDetailFragment.playlist.size()) {
	            	    SongDetailFragment.currentSong = youtubeSongs.get(SongDetailFragment.favoriteIndex);
	                    sendYoutubePlayingUiStatus("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
	                }
	            } else {
                	youtubeSongs = convertSongsToYoutube(PlayQueue.songList2);
                	SongDetailFragment.songIndex = PlayQueue.currentIndex2;
                	replaceQueue(youtubeSongs);
                	if (SongDetailFragment.playlist.size() > 0 && SongDetailFragment.songIndex < SongDetailFragment.playlist.size()) {
                	    SongDetailFragment.currentSong = youtubeSongs.get(SongDetailFragment.songIndex);
                        sendYoutubePlayingUiStatus("com.fenberen.free.appmusic.DATA_YOUTUBE_PLAY_APPMUSIC");
                    }
	            }
            } else {
            	// With an empty queue, a toast is shown. The sliding panel is already hidden and
            	// the video panel stays closed.
            	ToastUtils.showCustomToastRes(activity, R.string.dicuwd3rpj_bn5xpwymdepqf3j60ivuvs6qkgwkf5);
            }
        }
    }

    /**
     * The reverse of restorePlayQueueFields. It also copies the queue index into
     * MusicLibraryFragment.songPlayingOrder.
     */
    private void saveNowPlayingState() {
        SongDetailFragment.selectedName = PlayQueue.libName;
        SongDetailFragment.libraryType = PlayQueue.libType;
        SongDetailFragment.selectedValue = PlayQueue.libValue;
        MusicLibraryFragment.songPlayingOrder = PlayQueue.currentIndex2;
    }

    /**
     * Copies SongDetailFragment's library name, type and value into PlayQueue. toggleVideoAudio
     * calls it before switching to audio.
     */
    private void restorePlayQueueFields() {
        PlayQueue.libName = SongDetailFragment.selectedName;
        PlayQueue.libType = SongDetailFragment.libraryType;
        PlayQueue.libValue = SongDetailFragment.selectedValue;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // Wraps the binder and sends message 1 with replyTo set, so the service can send progress
        // back to MessageHandler. A RemoteException is ignored.
        serviceMessenger = new Messenger(iBinder);

        try {
            Message msg = Message.obtain(null, 1);
            msg.replyTo = replyMessenger;
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceMessenger = null;
    }

    /**
     * Java's % keeps the sign of the dividend. With a backoff of 60 as an example, 120 and 0 give
     * 0 and trigger an interstitial, -1 gives -1 and stops the service, and -60 gives 0 and
     * triggers an interstitial instead of stopping it.
     */
    private void onPlayProgress(int seconds) {
        if ((seconds % AppConfig.backoffSeconds) == 0) {
            showInterstitialIfReady();
        } else if (seconds < 0) {
            stopBgService();
        }
    }


    /**
     * In the foreground an interstitial is shown at once. Otherwise interstitialPending is set, so
     * onResume shows it.
     */
    private void showInterstitialAfterSearch() {
        if (!SharedCache.interstitialsHeld) {
            InterstitialAdManager.getInstance(activity).showInterstitial(true);
        } else {
            AppConfig.interstitialPending = true;
        }
    }


    /**
     * Uses the same deferral as showInterstitialAfterSearch, but in the foreground the current
     * interstitialPending value decides.
     */
    private void showInterstitialIfReady() {
        if (!SharedCache.interstitialsHeld) {
            InterstitialAdManager.getInstance(activity).showInterstitial(AppConfig.interstitialPending);
        } else {
            AppConfig.interstitialPending = true;
        }
    }

    /**
     * remainingSeconds is reset from AppConfig.countdownStartSeconds on both start and stop.
     */
    public void startBgService() {
        BgService.remainingSeconds = AppConfig.countdownStartSeconds;
        Intent bgIntent = new Intent(activity, BgService.class);
        activity.startService(bgIntent);
        // The service is started before it is bound, so with BIND_AUTO_CREATE the bind connects to
        // the running instance.
        bindBgService();
        Logger.log("-------Start Service--------");
    }

    /**
     * Unbinds before stopService, so the unregister message still reaches the service while it
     * runs.
     */
    public void stopBgService() {
        BgService.remainingSeconds = AppConfig.countdownStartSeconds;
        unbindBgService();
        Intent bgIntent = new Intent(activity, BgService.class);
        activity.stopService(bgIntent);
        Logger.log("-------Stop Service--------");
    }

    /**
     * Binds only when BgService reports that it is running.
     */
    private void bindIfServiceRunning() {
        if (BgService.isRunning()) {
            bindBgService();
        }
    }

    
    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The bound flag is set right after
     * bindService, whatever that call returns.
     */
    private void bindBgService() {
        Intent bindIntent = new Intent(activity, BgService.class);
        activity.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    /**
     * Sends message 2 with replyTo before unbinding, so the service can drop this reply messenger.
     * bound is cleared before unbindService, and any exception from that call is ignored.
     */
    private void unbindBgService() {
        if (bound) {
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }
            bound = false;
            try {
                activity.unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the top view to the full display height in pixels, as returned by Display.getSize.
     */
    private void setFullScreenTopHeight() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        draggablePanel.setTopViewHeight(size.y);
    }

    /**
     * Converts 200 dp to pixels for the current density. For example, a density of 2.0 gives 400
     * px and 3.0 gives 600 px.
     */
    private void resetTopHeight() {
        int customHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        draggablePanel.setTopViewHeight(customHeight);
    }

    /**
     * The action string is ignored; every back-fragment broadcast acts like the Back key.
     */
    private void onBackFragmentAction(String action) {
        handleBackPress();
    }

    /**
     * Any value other than the full-screen action restores the 200 dp top height.
     */
    private void onFullScreenAction(String action) {
    	if (action.equals("com.fenberen.free.appmusic.DATA_FULL_SCREEN_APPMUSIC")) {
            setFullScreenTopHeight();
        } else {
            resetTopHeight();
        }
    }

    /**
     * super.onBackPressed is not called, so Back does not finish the activity on its own. Leaving
     * goes through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Back works in priority order. A maximized video panel is minimized first; in audio mode an
     * expanded sliding panel is collapsed next. Then, if the "detail" fragment is visible, the
     * back stack is popped when it has entries. Otherwise the exit dialog opens. A visible detail
     * fragment with an empty back stack makes Back do nothing.
     */
    public void handleBackPress() {
        if (panelMaximized) {
            draggablePanel.minimize();
            panelMaximized = false;
        } else {
            if (AdKeys.audioMode) {
                if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return;
                }
            }
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("detail");
            if (fragment != null && fragment.isVisible()) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                }
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * The background image and store link default to string resources. currentTrack's values
     * replace them when not empty. The two buttons run exitClickListener and rateClickListener.
     */
    private void showExitDialog() {
        String bgImageUrl = activity.getString(R.string.t7geieecb5r6g5f9k4pzt2glftijogdnuz5neluj3);
        String storeLink = activity.getString(R.string.nyvxs03ow36swaa3v6n5uy23gk0ulab3id06bqhv4);

        if (currentTrack.getImageUrl().length() > 0) {
            bgImageUrl = currentTrack.getImageUrl();
        }
        if (currentTrack.getStoreLink().length() > 0) {
            storeLink = currentTrack.getStoreLink();
        }

        DialogHelper.showTwoButtonConfirm(activity, activity.getString(R.string.oeyvv5j45qyf9da5rse4sw60bby4znlywdk7ib5wr), bgImageUrl, storeLink, exitClickListener, rateClickListener);
    }

}
