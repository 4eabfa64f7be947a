/*
 * Binds an Album list to recycled item_song rows through a view holder, so each row's views are
 * looked up only once, when it is inflated. The more listener is attached once at inflation. The
 * "type,position" tag is rewritten on every bind, so one shared listener can tell which row was
 * tapped and which type value this adapter was given. The caller owns the list and must call
 * notifyDataSetChanged after setAlbums.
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
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * Album rows (item_song): cover, name, artist and song count. Taps on the more view reach the
 * more listener with the tag "type,position".
 */
public class AlbumAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Album> albums;
    private View.OnClickListener moreListener;
    private int type;

    public AlbumAdapter(Context context, ArrayList<Album> albums, View.OnClickListener rowListener,
                        View.OnClickListener moreListener, int type) {
        this.inflater = LayoutInflater.from(context);
        this.albums = albums;
        this.moreListener = moreListener;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        // Needs a non-null list and 0 <= position < size.
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_song, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) view.findViewById(R.id.thumbnailImg);
            holder.name = (TextView) view.findViewById(R.id.titleYoutubeTxt);
            holder.artist = (TextView) view.findViewById(R.id.authorYoutubeTxt);
            holder.songCount = (TextView) view.findViewById(R.id.durationYoutubeTxt);
            holder.moreLayout = view.findViewById(R.id.moreFunctionLayout);
            // Set only once, at inflation; the listener never changes after construction, so
            // recycled rows keep the right one.
            holder.moreLayout.setOnClickListener(moreListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Album album = albums.get(position);
        ImageLoader.load(album.getArt(), holder.cover);
        holder.name.setText(album.getName());
        holder.artist.setText(album.getArtist());
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        holder.songCount.setText(String.valueOf(album.getSongCount()));
        // A null more listener hides the more view on every row.
        holder.moreLayout.setVisibility(moreListener == null ? View.GONE : View.VISIBLE);
        // Example: type 2 at position 5 gives the tag "2,5".
        holder.moreLayout.setTag(type + "," + position);
        return view;
    }

    /**
     * Only swaps the reference; the rows redraw after notifyDataSetChanged.
     */
    public void setAlbums(ArrayList<Album> albums) {
        this.albums = albums;
    }

    static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView artist;
        TextView songCount;
        View moreLayout;
    }
}
