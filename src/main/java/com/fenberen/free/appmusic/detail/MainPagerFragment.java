/*
 * Hosts the main tabbed pager and the action-bar search box. onCreateView builds a ViewPager whose
 * pages come from a MainPagerAdapter on the child fragment manager, binds a tab strip to it and
 * sets a 4 dp page gap. onCreateOptionsMenu builds a styled SearchView wired to the base class's
 * query and suggestion listeners and places it in the actionSearch item. onDetach clears the child
 * fragment manager by reflection. Public static load flags and a pending song list are kept for
 * other code to share, and the ServiceConnection callbacks do nothing.
 */
package com.fenberen.free.appmusic.detail;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.facebook.UiLifecycleHelper;
import com.fenberen.free.appmusic.R;
import com.astuetz.PagerSlidingTabStrip;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.mygd.MainPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainPagerFragment extends MusicLibraryFragment implements android.content.ServiceConnection {
    /**
     * These five flags are static, so they are shared across instances and with other classes;
     * this class only sets their initial value of false.
     */
    public static boolean isTabOneLoaded = false;
    public static boolean isTabTwoLoaded = false;
    public static boolean isTabThreeLoaded = false;
    public static boolean isTabFourLoaded = false;
    public static boolean isTabFiveLoaded = false;

    /**
     * Static list shared with other classes; this class never reads or changes it.
     */
    public static ArrayList<Song2> pendingSongs = new ArrayList<Song2>();

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MainPagerAdapter pagerAdapter;

    private LinearLayout nowPlayingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.layoutInflater = inflater;
        // Kept in the base class's field for use outside this method.
        rootContainer = container;
        View contentView = inflater.inflate(R.layout.w5bgynhmjt0zo_7uq0ra_t49lgqp5ic43vdcvlz1l, container, false);

        tabs = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);

        pager = (ViewPager) contentView.findViewById(R.id.pager);

        // Uses the child fragment manager so the page fragments are nested in this fragment and
        // follow its lifecycle.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());

        pager.setAdapter(pagerAdapter);

        // Converts 4 dp to pixels, and the cast truncates the result. For example, density 1.5
        // gives 6.0, so 6 px; density 2.0 gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The tab strip reads the pager's adapter when it is bound, so setAdapter has to run
        // first.
        tabs.setViewPager(pager);

        tabs.setIndicatorColorResource(R.color.color_tab_pager);

        nowPlayingLayout = (LinearLayout)contentView.findViewById(R.id.nowplaying);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the child fragment manager so a fresh one is created on the next attach
        try {
            // The reflection depends on the Fragment class in use declaring a field with exactly
            // this name. A missing field, or refused access, is rethrown unchecked from onDetach.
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

        // Unlike the sibling fragments, the helper is created here rather than in onCreateView.
        // Only its onCreate is called in this class, since the other lifecycle overrides here just
        // call super.
        this.facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        this.facebookHelper.onCreate(savedInstanceState);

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
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // SearchManager
        final SearchManager searchManager = (SearchManager) activity
                .getSystemService(Context.SEARCH_SERVICE);

        // Search action bar
        searchView = new SearchView(activity);
        // A new SearchView is built on every menu creation and stored in the base class's
        // searchView field, replacing any earlier one.
        searchView.setQueryHint(getString(R.string.oupgs45464joer_tmw6yip77pgufkcm1d_thbvbqi));

        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnSuggestionListener(suggestionListener);

        // Looks up an internal view of the search widget by a name kept in a string resource. With
        // null type and package, that string must hold the full package:type/name form.
        // getIdentifier returns 0 when nothing matches, and the cast and calls below assume the
        // view is found.
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier(activity.getString(R.string.search_abs_text), null, null);
        TextView searchPlate = (TextView) searchView.findViewById(searchPlateId);
        searchPlate.setTextColor(activity.getResources().getColor(
                R.color.bg_white_light));
        searchPlate.setHintTextColor(activity.getResources().getColor(
                R.color.text_gray_light));

        // The icon is located the same way as the text field, through a resource name read from a
        // string.
        int searchIconId = searchView.getContext().getResources()
                .getIdentifier(activity.getString(R.string.search_abs_icon), null, null);
        ImageView searchIcon = (ImageView) searchView.findViewById(searchIconId);
        searchIcon.setImageResource(R.drawable.s76bhbzqjmu5b5ix3qyl67exj5bvtq56b18niaf1_);

        // The menu must already contain actionSearch, because this method inflates no menu and
        // uses the item as found.
        MenuItem searchItem =  menu.findItem(R.id.actionSearch);
        searchItem.setActionView(searchView);

    }

    /**
     * Both ServiceConnection callbacks are empty, so binding results are ignored.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

}
