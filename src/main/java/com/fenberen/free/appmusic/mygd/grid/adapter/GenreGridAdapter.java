/*
 * Binds GenreItem entries into grid cells: art and name only, with the duration and author lines
 * hidden. The cell holder comes from GridBaseAdapter's cell helper with the more listener. The
 * more area's visibility and Integer tag are set on every bind, so a recycled cell never keeps the
 * state of its previous row.
 */
package com.fenberen.free.appmusic.mygd.grid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.mygd.GridBaseAdapter;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * Genre cells in item_grid_song: cover and name. Taps go through the grid's item listener; the
 * more area is shown only with showMenu and a more listener, with the Integer position as tag.
 */
public class GenreGridAdapter extends GridBaseAdapter {

    private ArrayList<GenreItem> items;
    private View.OnClickListener moreListener;
    private boolean showMenu;

    public GenreGridAdapter(Context c, ArrayList<GenreItem> items, View.OnClickListener rowListener,
                            View.OnClickListener optionsListener, View.OnClickListener moreListener,
                            boolean showMenu) {
        super(c);
        this.items = items;
        this.moreListener = moreListener;
        this.showMenu = showMenu;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Cell holder = cell(view, parent, moreListener);
        GenreItem genre = items.get(position);
        ImageLoader.load(genre.getArt(), holder.thumbnail);
        holder.title.setText(genre.getName());
        holder.duration.setVisibility(View.GONE);
        holder.author.setVisibility(View.GONE);
        // Both showMenu and a non-null listener are needed; either one alone leaves the area
        // hidden.
        holder.moreLayout.setVisibility(showMenu && moreListener != null ? View.VISIBLE : View.GONE);
        holder.moreLayout.setTag(position);
        return holder.view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested before setItems supplies a list.
        return items == null ? 0 : items.size();
    }

    public void setItems(ArrayList<GenreItem> items) {
        this.items = items;
    }
}
