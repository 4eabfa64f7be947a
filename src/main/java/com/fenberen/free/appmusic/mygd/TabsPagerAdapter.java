/*
 * Supplies the four pages of the library pager. getItem builds a new fragment for a position, and
 * getCount and getPageTitle both read TITLES, so its length decides how many pages exist.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet.
 */
package com.fenberen.free.appmusic.mygd;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenberen.free.appmusic.artist.HistoryFragment;
import com.fenberen.free.appmusic.artist.PlaylistLibraryFragment;
import com.fenberen.free.appmusic.artist.SongListFragment;
import com.fenberen.free.appmusic.fragment.FavoriteVideoFragment;

/**
 * The library pager's pages: songs, artists, albums, playlists (the order of AppState's loaded
 * flags). Titles must not be null (PagerSlidingTabStrip reads them).
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Songs", "Artists", "Albums", "Playlists"};

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to 3 (getCount), so position 3 takes the default branch.
        switch (position) {
            case 0:
                return SongListFragment.newInstance(22);
            case 1:
                return HistoryFragment.newInstance(18);
            case 2:
                return FavoriteVideoFragment.newInstance(14);
            default:
                return PlaylistLibraryFragment.newInstance(2);
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException for a position outside 0..3.
        return TITLES[position];
    }
}
