/*
 * Binds playlists to item_playlist rows without a holder, so the two text views are looked up on
 * every bind. Rows appear in list order, so the position an item listener receives is the index
 * into the same list passed here.
 */
package com.fenberen.free.appmusic.customize.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.model.Playlist;

import java.util.ArrayList;

/**
 * Rows of the add-to-playlist chooser (item_playlist): every playlist, in order. The rows have no
 * click listeners; the list's OnItemClickListener indexes the caller's list.
 */
public class PlaylistChooserAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Playlist> playlists;
    private int type;

    public PlaylistChooserAdapter(Context context, ArrayList<Playlist> playlists, View.OnClickListener listener, int type) {
        this.inflater = LayoutInflater.from(context);
        this.playlists = playlists;
        this.type = type;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_playlist, parent, false);
            // Hidden once, at inflation. Binds never show it, so recycled rows keep it hidden.
            view.findViewById(R.id.moreFunctionLayout).setVisibility(View.GONE);
        }
        Playlist playlist = playlists.get(position);
        ((TextView) view.findViewById(R.id.titleYoutubeTxt)).setText(playlist.getName());
        ((TextView) view.findViewById(R.id.authorYoutubeTxt)).setText(String.valueOf(playlist.getSongCount()));
        return view;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return playlists == null ? 0 : playlists.size();
    }

    @Override
    public Object getItem(int position) {
        // Requires a non-null list and a valid position.
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
