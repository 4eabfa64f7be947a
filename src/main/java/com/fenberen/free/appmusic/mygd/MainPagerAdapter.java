/*
 * Supplies the home pager's five pages. getItem builds a fragment for a position, while getCount
 * and getPageTitle both come from TITLES. A page added to getItem therefore also needs a title in
 * TITLES at the same index, or it is never counted.
 */
package com.fenberen.free.appmusic.mygd;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenberen.free.appmusic.artist.TopArtistFragment;
import com.fenberen.free.appmusic.fragment.GenreFragment;
import com.fenberen.free.appmusic.fragment.LibraryFragment2;
import com.fenberen.free.appmusic.fragment.SongListFragment;
import com.fenberen.free.appmusic.fragment.TopMusicTubeFragment;

/**
 * The home pager's pages, in the order of the drawer's Explorer group: top songs, top videos,
 * top albums, top artists, genres. Titles must not be null (PagerSlidingTabStrip reads them).
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Top Songs", "Top Videos", "Top Albums", "Top Artists", "Genres"};

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // that position, so each case builds a new instance. Position 4 falls to default and gets
        // a GenreFragment.
        switch (position) {
            case 0:
                return SongListFragment.newInstance(20);
            case 1:
                return TopMusicTubeFragment.newInstance(11);
            case 2:
                return LibraryFragment2.newInstance(25);
            case 3:
                return TopArtistFragment.newInstance(15);
            default:
                return new GenreFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check here: a position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }
}
