package com.fenberen.free.appmusic.mygd.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.mygd.GridBaseAdapter;
import com.fenberen.free.appmusic.mygd.grid.util.DynamicHeightTextView;
import com.fenberen.free.appmusic.util.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Artist cells in item_grid_song, the same shape as SongGridAdapter. Taps on the more area reach
 * the more listener with the tag "mode,position".
 */
public class ArtistGridAdapter extends GridBaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<SongInfo> items;
    private View.OnClickListener moreListener;
    private int mode;

    public ArtistGridAdapter(Context c, ArrayList<SongInfo> items, View.OnClickListener rowListener,
                             View.OnClickListener moreListener, int mode) {
        super(c);
        this.inflater = LayoutInflater.from(c);
        this.items = items;
        this.moreListener = moreListener;
        this.mode = mode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_song, parent, false);
            holder = new ViewHolder();
            holder.line1 = (DynamicHeightTextView) view.findViewById(R.id.txt_line1);
            holder.thumbnail = (CircleImageView) view.findViewById(R.id.thumbnailImg);
            holder.title = (TextView) view.findViewById(R.id.titleYoutubeTxt);
            holder.duration = (TextView) view.findViewById(R.id.durationYoutubeTxt);
            holder.author = (TextView) view.findViewById(R.id.authorYoutubeTxt);
            holder.moreLayout = view.findViewById(R.id.moreFunctionLayout);
            holder.moreLayout.setOnClickListener(moreListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        view.setBackgroundResource(R.color.bg_grid);
        holder.line1.setHeightRatio(1.4);
        SongInfo artist = items.get(position);
        ImageLoader.load(artist.getUri(), holder.thumbnail);
        holder.title.setText(artist.getTitle());
        holder.duration.setVisibility(View.GONE);
        holder.author.setText(String.valueOf(artist.getSubscriberCount()));
        holder.moreLayout.setVisibility(moreListener == null || mode == -1 ? View.GONE : View.VISIBLE);
        holder.moreLayout.setTag(mode + "," + position);
        return view;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(ArrayList<SongInfo> items) {
        this.items = items;
    }

    static class ViewHolder {
        DynamicHeightTextView line1;
        CircleImageView thumbnail;
        TextView title;
        TextView duration;
        TextView author;
        View moreLayout;
    }
}
