/*
 * Fills the share chooser's rows: each item is a ResolveInfo whose icon and label are loaded from
 * the PackageManager into a row inflated from the layout given to the constructor. Rows are reused
 * through the view the list hands back.
 */
package com.fenberen.free.appmusic.mygd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;

/**
 * The share chooser's rows: the icon and label of each ResolveInfo.
 */
public class ShareAppAdapter extends ArrayAdapter<Object> {

    /**
     * Kept because ArrayAdapter keeps its own resource private; getView inflates this one for each
     * new row.
     */
    private final int layoutRes;

    public ShareAppAdapter(Context context, int layoutRes, Object[] items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        PackageManager pm = getContext().getPackageManager();
        // Every item must be a ResolveInfo, or this cast throws. Icon and label are loaded again
        // on every bind, recycled rows included.
        ResolveInfo info = (ResolveInfo) getItem(position);
        ((ImageView) view.findViewById(R.id.shareAppIconImg)).setImageDrawable(info.loadIcon(pm));
        ((TextView) view.findViewById(R.id.shareAppNameTxt)).setText(info.loadLabel(pm));
        return view;
    }
}
