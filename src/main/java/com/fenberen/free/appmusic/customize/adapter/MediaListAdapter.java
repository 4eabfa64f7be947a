/*
 * Binds MediaItem entries to item_song rows, reusing the song layout with its duration text and
 * more button hidden. No holder is kept, so each bind looks up the image and the two text views
 * again.
 */
package com.fenberen.free.appmusic.customize.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.model.MediaItem;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the "free apps" list (item_song): icon, name and short text. Taps go through the list's
 * OnItemClickListener.
 */
public class MediaListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<MediaItem> items;

    public MediaListAdapter(Context context, ArrayList<MediaItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_song, parent, false);
            // Hidden once, at inflation. No bind shows them again, so recycled rows stay hidden
            // too.
            view.findViewById(R.id.durationYoutubeTxt).setVisibility(View.GONE);
            view.findViewById(R.id.moreFunctionLayout).setVisibility(View.GONE);
        }
        MediaItem item = items.get(position);
        // The image, name and description are set on every bind, since a recycled view may hold
        // another item.
        ImageLoader.load(item.getImageUrl(), (ImageView) view.findViewById(R.id.thumbnailImg));
        ((TextView) view.findViewById(R.id.titleYoutubeTxt)).setText(item.getName());
        ((TextView) view.findViewById(R.id.authorYoutubeTxt)).setText(item.getDescription());
        return view;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the list only; notifyDataSetChanged is needed to redraw.
     */
    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }
}
