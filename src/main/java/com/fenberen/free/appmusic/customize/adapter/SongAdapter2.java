/*
 * Binds a Song list to item_song rows through a view holder, showing art, title, artist and a
 * formatted duration. The first constructor delegates to the second with showMenu true and no
 * selected row, then sets type; the second leaves type at the int default 0. Each bind rewrites
 * the more view's tag and the row background, so the single highlighted row follows selected even
 * when views are recycled.
 */
package com.fenberen.free.appmusic.customize.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * List adapter for Song rows (item_song). Row taps go through the list's OnItemClickListener; the
 * "more" view carries the tag "type,position" and calls the more listener.
 */
public class SongAdapter2 extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Song> songs;
    private View.OnClickListener moreListener;
    private boolean showMenu;
    private int type;
    private int selected = -1;

    public SongAdapter2(Context context, ArrayList<Song> songs, View.OnClickListener rowListener,
                        View.OnClickListener moreListener, int type) {
        // Chains to the full constructor first, because this() must be the first statement; type
        // is assigned afterwards.
        this(context, songs, rowListener, moreListener, true, -1);
        this.type = type;
    }

    public SongAdapter2(Context context, ArrayList<Song> songs, View.OnClickListener rowListener,
                        View.OnClickListener moreListener, boolean showMenu, int selected) {
        this.inflater = LayoutInflater.from(context);
        this.songs = songs;
        this.moreListener = moreListener;
        this.showMenu = showMenu;
        // type is not set here, so it stays 0 and the type check never hides the more view for
        // adapters built this way.
        this.selected = selected;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_song, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnailImg);
            holder.title = (TextView) view.findViewById(R.id.titleYoutubeTxt);
            holder.artist = (TextView) view.findViewById(R.id.authorYoutubeTxt);
            holder.duration = (TextView) view.findViewById(R.id.durationYoutubeTxt);
            holder.moreLayout = (RelativeLayout) view.findViewById(R.id.moreFunctionLayout);
            holder.moreLayout.setOnClickListener(moreListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Song song = songs.get(position);
        ImageLoader.load(song.getAlbumArt(), holder.thumbnail);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        // The duration is multiplied by 1000 before formatting; 215 becomes 215000.
        holder.duration.setText(ApiKeys.formatDuration(song.getDuration() * 1000));
        // All three must hold: type -1 hides the more view even with a listener and showMenu true.
        holder.moreLayout.setVisibility(moreListener != null && showMenu && type != -1 ? View.VISIBLE : View.GONE);
        // Rewritten on every bind: a recycled row may show another position.
        holder.moreLayout.setTag(type + "," + position);
        // Example: with selected 2, row 2 gets bg_grid and every other row is reset to
        // transparent, which clears a highlight left on a recycled view.
        view.setBackgroundResource(position == selected ? R.color.bg_grid : android.R.color.transparent);
        return view;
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

    /**
     * setSongs and setItems do the same thing: each swaps the list without redrawing.
     */
    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
    }

    public void setItems(ArrayList<Song> songs) {
        this.songs = songs;
    }

    /** The highlighted row; -1 for none. */
    public void setSelected(int selected) {
        // Only stored; the highlight moves on the next redraw.
        this.selected = selected;
    }

    static class ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView artist;
        TextView duration;
        RelativeLayout moreLayout;
    }
}
