package com.fenberen.free.appmusic.mygd;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the grid adapters. Nothing reads the grid items through getItem.
 */
public abstract class GridBaseAdapter extends BaseAdapter {

    public GridBaseAdapter(Context context) {
    }

    @Override
    public Object getItem(int position) {
        return null;
    }
}
