/*
 * Binds a list of SongInfo records to item_song rows, reusing inflated rows through a ViewHolder
 * kept in each row's tag. getView reads the record at the position and fills the image, name and
 * the two counts. It also rewrites the more view's tag on every bind, so one shared click listener
 * can tell which list and row was tapped. setArtists only swaps the list reference and does not
 * call notifyDataSetChanged, so the caller must do that for rows to change.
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
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * Artist/channel rows (item_song): name, image, subscriber and video counts. Taps on the more
 * view reach the more listener with the tag "type,position".
 */
public class SongCardAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * May be null; getCount then reports no rows.
     */
    private ArrayList<SongInfo> artists;
    private View.OnClickListener moreListener;
    /**
     * Sent back as the first part of the more view's tag, e.g. type 3 at position 7 gives "3,7".
     */
    private int type;

    public SongCardAdapter(Context context, ArrayList<SongInfo> artists, View.OnClickListener rowListener,
                           View.OnClickListener moreListener, int type) {
        this.inflater = LayoutInflater.from(context);
        this.artists = artists;
        this.moreListener = moreListener;
        this.type = type;
    }

    @Override
    public int getCount() {
        return artists == null ? 0 : artists.size();
    }

    @Override
    public Object getItem(int position) {
        return artists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The listener and the holder are set up only when a row is first inflated; a recycled row
        // keeps both.
        if (view == null) {
            view = inflater.inflate(R.layout.item_song, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnailImg);
            holder.title = (TextView) view.findViewById(R.id.titleYoutubeTxt);
            holder.subscribers = (TextView) view.findViewById(R.id.authorYoutubeTxt);
            holder.videos = (TextView) view.findViewById(R.id.durationYoutubeTxt);
            holder.moreLayout = view.findViewById(R.id.moreFunctionLayout);
            // Attached once per inflated row; the tag set during each bind is what tells the rows
            // apart.
            holder.moreLayout.setOnClickListener(moreListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SongInfo artist = artists.get(position);
        ImageLoader.load(artist.getUri(), holder.thumbnail);
        holder.title.setText(artist.getName());
        // Counts are shown as bare numbers with no formatting, e.g. 1200 shows as "1200".
        holder.subscribers.setText(String.valueOf(artist.getSubscriberCount()));
        holder.videos.setText(String.valueOf(artist.getVideoCount()));
        holder.moreLayout.setVisibility(moreListener == null ? View.GONE : View.VISIBLE);
        // Rewritten on every bind so a recycled row reports its current position, not the one it
        // was inflated for.
        holder.moreLayout.setTag(type + "," + position);
        return view;
    }

    public void setArtists(ArrayList<SongInfo> artists) {
        this.artists = artists;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView subscribers;
        TextView videos;
        View moreLayout;
    }
}
