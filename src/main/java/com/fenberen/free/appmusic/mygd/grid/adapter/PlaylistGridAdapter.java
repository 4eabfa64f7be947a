/*
 * Binds Playlist entries into grid cells with the cover, the name and the song count in the author
 * line. The menu listener goes to GridBaseAdapter's cell helper and decides whether the menu area
 * shows. From the constructor, only the list, that listener and type are kept.
 */
package com.fenberen.free.appmusic.mygd.grid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.mygd.GridBaseAdapter;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * Playlist cells in item_grid_song: cover, name and song count. Taps on the menu area reach the
 * menu listener with the Integer position as tag. The cell has no second button: with
 * showSecond false (the only caller) the second listener is not shown.
 */
public class PlaylistGridAdapter extends GridBaseAdapter {

    private ArrayList<Playlist> items;
    private View.OnClickListener menuListener;
    private int type;

    public PlaylistGridAdapter(Context c, ArrayList<Playlist> items, View.OnClickListener rowListener,
                               View.OnClickListener menuListener, View.OnClickListener secondListener,
                               boolean showSecond, int type) {
        super(c);
        this.items = items;
        this.menuListener = menuListener;
        this.type = type;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Cell holder = cell(view, parent, menuListener);
        Playlist playlist = items.get(position);
        ImageLoader.load(playlist.getUri(), holder.thumbnail);
        holder.title.setText(playlist.getName());
        holder.duration.setVisibility(View.GONE);
        // The count is shown as a bare number: 12 becomes "12".
        holder.author.setText(String.valueOf(playlist.getSongCount()));
        holder.moreLayout.setVisibility(menuListener == null ? View.GONE : View.VISIBLE);
        // Set on every bind, so a recycled cell reports its current row and not the one it was
        // first built for.
        holder.moreLayout.setTag(position);
        return holder.view;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Replaces the reference only; a null list makes getCount return 0.
     */
    public void setItems(ArrayList<Playlist> items) {
        this.items = items;
    }
}
