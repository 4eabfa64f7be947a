/*
 * Binds Song2 videos to item_video rows, recycling rows through a ViewHolder stored in the view's
 * tag. Each bind loads the thumbnail, sets the title and author, and formats the duration. It also
 * rewrites the more view's visibility and tag and the row background, since a recycled row may
 * still carry another position's state. setSongs and setSelected only change fields, so the list
 * shows the change once the adapter is told its data changed.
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
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * Video rows (item_video). Row taps go through the list's OnItemClickListener; taps on the more
 * view reach the more listener with the tag "type,position".
 */
public class SongListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Song2> songs;
    private View.OnClickListener moreListener;
    /**
     * A value of -1 hides the more view on every row; any other value becomes the first part of
     * the tag.
     */
    private int type;
    /**
     * Position of the highlighted row. The default -1 matches no position, so no row starts
     * highlighted.
     */
    private int selectedIndex = -1;

    public SongListAdapter(Context context, ArrayList<Song2> songs, View.OnClickListener rowListener,
                           View.OnClickListener moreListener, int type) {
        this.inflater = LayoutInflater.from(context);
        this.songs = songs;
        this.moreListener = moreListener;
        this.type = type;
    }

    @Override
    public int getCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The holder and the more listener are set only when a row is inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.item_video, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnailImg);
            holder.title = (TextView) view.findViewById(R.id.titleYoutubeTxt);
            holder.author = (TextView) view.findViewById(R.id.authorYoutubeTxt);
            holder.duration = (TextView) view.findViewById(R.id.durationYoutubeTxt);
            holder.moreLayout = view.findViewById(R.id.moreFunctionLayout);
            holder.moreLayout.setOnClickListener(moreListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Song2 song = songs.get(position);
        ImageLoader.load(song.getThumbnail(), holder.thumbnail);
        holder.title.setText(song.getTitle());
        holder.author.setText(song.getAuthor());
        // The duration is multiplied by 1000 before formatDuration, e.g. 215 is passed as 215000.
        holder.duration.setText(ApiKeys.formatDuration(song.getDuration() * 1000));
        // Hidden when no listener was given or when the type is -1; type -1 hides it even if a
        // listener is set.
        holder.moreLayout.setVisibility(moreListener == null || type == -1 ? View.GONE : View.VISIBLE);
        // Rewritten on each bind so a shared listener can split the tag on the comma to get the
        // type and the position, e.g. "2,5".
        holder.moreLayout.setTag(type + "," + position);
        // The selected row is highlighted; a recycled row loses the highlight.
        view.setBackgroundResource(position == selectedIndex ? R.color.bg_selected : android.R.color.transparent);
        return view;
    }

    /**
     * Swaps only the list reference. selectedIndex is kept, so afterwards it may point at a
     * different video.
     */
    public void setSongs(ArrayList<Song2> songs) {
        this.songs = songs;
    }

    /**
     * -1 marks no row.
     */
    public void setSelected(int selectedIndex) {
        // Nothing is redrawn here; each row's background changes on its next getView.
        this.selectedIndex = selectedIndex;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView author;
        TextView duration;
        View moreLayout;
    }
}
