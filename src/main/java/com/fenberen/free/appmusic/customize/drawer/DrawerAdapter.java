/*
 * Adapts a list of DrawerItem rows to a ListView with two row layouts: a header gets a title only,
 * and an entry gets a title and an icon. getItemViewType keeps the two kinds in separate recycle
 * pools, which is what lets getView reuse a convertView without checking its layout. isEnabled
 * relies on the same isHeader test, so only entries can be clicked or selected.
 */
package com.fenberen.free.appmusic.customize.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;

import java.util.ArrayList;

/**
 * Shows the drawer rows in list order. Headers are not enabled, so tapping one does nothing.
 */
public class DrawerAdapter extends BaseAdapter {

    /**
     * Both values must stay in the range 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_HEADER = 1;

    private final LayoutInflater inflater;
    private final ArrayList<DrawerItem> items;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, so adding a third row
        // kind means changing both.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader() ? TYPE_HEADER : TYPE_ENTRY;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView consult isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !items.get(position).isHeader();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DrawerItem item = items.get(position);
        if (item.isHeader()) {
            if (view == null) {
                // A recycled view reaching this point always has the header layout, because
                // recycling goes by view type.
                view = inflater.inflate(R.layout.item_drawer_header, parent, false);
            }
            ((TextView) view.findViewById(R.id.drawerHeaderTxt)).setText(item.getTitle());
        } else {
            // This branch casts the item to DrawerItemEntry to read its icon, so a non-header item
            // of any other class fails here with ClassCastException.
            if (view == null) {
                view = inflater.inflate(R.layout.item_drawer_entry, parent, false);
            }
            ((TextView) view.findViewById(R.id.drawerTitleTxt)).setText(item.getTitle());
            ((ImageView) view.findViewById(R.id.drawerIconImg)).setImageResource(((DrawerItemEntry) item).getIconRes());
        }
        return view;
    }
}
