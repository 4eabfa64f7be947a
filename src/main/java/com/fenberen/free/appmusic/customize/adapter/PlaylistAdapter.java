/*
 * Binds a Playlist list to item_playlist rows through a view holder created once per inflated row.
 * The more and second listeners are attached at inflation. Each bind writes the current position
 * into both buttons' tags as an Integer, unlike the "type,position" strings of AlbumAdapter and
 * SongAdapter2, so a listener gets the tapped row with an Integer cast. The caller keeps the list
 * and must call notifyDataSetChanged after setData.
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
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * List adapter for playlist rows (item_playlist). Both buttons carry the row's Integer position
 * in the list given; the second button shows only when showSecond is true.
 */
public class PlaylistAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Playlist> playlists;
    private View.OnClickListener moreListener;
    private View.OnClickListener secondListener;
    /**
     * Lets a screen hide the second button even when it supplies a listener.
     */
    private boolean showSecond;
    private int type;

    public PlaylistAdapter(Context context, ArrayList<Playlist> playlists, View.OnClickListener rowListener,
                           View.OnClickListener moreListener, View.OnClickListener secondListener,
                           boolean showSecond, int type) {
        this.inflater = LayoutInflater.from(context);
        this.playlists = playlists;
        this.moreListener = moreListener;
        this.secondListener = secondListener;
        this.showSecond = showSecond;
        this.type = type;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_playlist, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) view.findViewById(R.id.thumbnailImg);
            holder.name = (TextView) view.findViewById(R.id.titleYoutubeTxt);
            holder.songCount = (TextView) view.findViewById(R.id.authorYoutubeTxt);
            holder.moreLayout = (RelativeLayout) view.findViewById(R.id.moreFunctionLayout);
            // Listeners are fixed after construction, so attaching them once per inflated row is
            // enough.
            holder.moreLayout.setOnClickListener(moreListener);
            holder.second = (ImageView) view.findViewById(R.id.openPlaylistImg);
            holder.second.setOnClickListener(secondListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Playlist playlist = playlists.get(position);
        // The cover image comes from the playlist's uri.
        ImageLoader.load(playlist.getUri(), holder.cover);
        holder.name.setText(playlist.getName());
        // String.valueOf keeps setText from reading the count as a resource id.
        holder.songCount.setText(String.valueOf(playlist.getSongCount()));
        holder.moreLayout.setVisibility(moreListener != null ? View.VISIBLE : View.GONE);
        holder.moreLayout.setTag(Integer.valueOf(position));
        // Both conditions must hold: with showSecond false the button stays GONE even when
        // secondListener is set.
        holder.second.setVisibility(secondListener != null && showSecond ? View.VISIBLE : View.GONE);
        // Tags are rewritten on every bind because a recycled row may now show another position.
        holder.second.setTag(Integer.valueOf(position));
        return view;
    }

    @Override
    public int getCount() {
        return playlists == null ? 0 : playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the reference only; nothing redraws until notifyDataSetChanged.
     */
    public void setData(ArrayList<Playlist> playlists) {
        this.playlists = playlists;
    }

    static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView songCount;
        RelativeLayout moreLayout;
        ImageView second;
    }
}
