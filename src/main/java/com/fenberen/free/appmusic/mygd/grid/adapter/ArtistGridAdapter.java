/*
 * Binds artist entries (SongInfo) into grid cells. Each getView takes a cell holder from
 * GridBaseAdapter's cell helper, passing the more listener. It then loads the image, shows the
 * name and subscriber count, hides the duration and decides whether the more area shows. The list
 * is held by reference and can be swapped with setItems.
 */
package com.fenberen.free.appmusic.mygd.grid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.mygd.GridBaseAdapter;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * Artist cells in item_grid_song, the same shape as SongGridAdapter. Taps on the more area reach
 * the more listener with the tag "mode,position".
 */
public class ArtistGridAdapter extends GridBaseAdapter {

    private ArrayList<SongInfo> items;
    private View.OnClickListener moreListener;
    private int mode;

    public ArtistGridAdapter(Context c, ArrayList<SongInfo> items, View.OnClickListener rowListener,
                             View.OnClickListener moreListener, int mode) {
        super(c);
        this.items = items;
        this.moreListener = moreListener;
        this.mode = mode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Cell holder = cell(view, parent, moreListener);
        SongInfo artist = items.get(position);
        ImageLoader.load(artist.getUri(), holder.thumbnail);
        holder.title.setText(artist.getName());
        holder.duration.setVisibility(View.GONE);
        holder.author.setText(String.valueOf(artist.getSubscriberCount()));
        // Hidden when no listener was given or mode is -1; any other mode shows it.
        holder.moreLayout.setVisibility(moreListener == null || mode == -1 ? View.GONE : View.VISIBLE);
        // Mode and position joined by a comma: mode 3 at position 5 gives "3,5". It is set on
        // every bind, so a recycled cell reports its current row.
        holder.moreLayout.setTag(mode + "," + position);
        return holder.view;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Only swaps the reference; the grid shows the new list once the adapter is notified of the
     * change.
     */
    public void setItems(ArrayList<SongInfo> items) {
        this.items = items;
    }
}
