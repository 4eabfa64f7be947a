/*
 * Shared base for grid adapters. Subclasses still supply getCount and getView, and call cell from
 * getView to get the holder for one grid cell. cell inflates item_grid_song once per new view,
 * finds its child views and stores them in the view's tag. When the grid hands back a recycled
 * view, cell reuses that tag. getItemId returns the position itself, so an item's id changes when
 * its position does.
 */
package com.fenberen.free.appmusic.mygd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.mygd.grid.util.DynamicHeightTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Base of the grid adapters. Nothing reads the grid items through getItem. The artist, genre and
 * playlist grids share one item_grid_song cell, held by cell().
 */
public abstract class GridBaseAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public GridBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The cell's views, inflating the cell (with its more listener) when there is none to reuse. */
    protected Cell cell(View view, ViewGroup parent, View.OnClickListener moreListener) {
        Cell cell;
        // The more listener is attached only at inflation; on a recycled view the listener passed
        // in is not applied, and the one set when the view was inflated stays.
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_song, parent, false);
            cell = new Cell();
            cell.view = view;
            cell.line1 = (DynamicHeightTextView) view.findViewById(R.id.txt_line1);
            cell.thumbnail = (CircleImageView) view.findViewById(R.id.thumbnailImg);
            cell.title = (TextView) view.findViewById(R.id.titleYoutubeTxt);
            cell.duration = (TextView) view.findViewById(R.id.durationYoutubeTxt);
            cell.author = (TextView) view.findViewById(R.id.authorYoutubeTxt);
            cell.moreLayout = view.findViewById(R.id.moreFunctionLayout);
            cell.moreLayout.setOnClickListener(moreListener);
            view.setTag(cell);
        } else {
            cell = (Cell) view.getTag();
        }
        // Background and height ratio are set on every call, new or recycled, so every cell leaves
        // with the same background and a line1 ratio of 1.4.
        view.setBackgroundResource(R.color.bg_grid);
        cell.line1.setHeightRatio(1.4);
        return cell;
    }

    /**
     * View holder stored as the cell view's tag; view points back at the cell's root so callers
     * need not keep it separately.
     */
    protected static class Cell {
        public View view;
        public DynamicHeightTextView line1;
        public CircleImageView thumbnail;
        public TextView title;
        public TextView duration;
        public TextView author;
        public View moreLayout;
    }
}
