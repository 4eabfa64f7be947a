/*
 * One adapter for two kinds of list. The first constructor binds Song rows with item_song; the
 * second binds GenreItem rows with item_genre and sets genreMode. The mode never changes after
 * construction, so every recycled view matches the layout getView inflates and the holder fields
 * filled for that mode. In song mode the playing mark shows on the single row whose position
 * equals selectedIndex while playing is true. setSelectedIndex only stores the index, while
 * setPlaying stores the flag and redraws.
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
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * List adapter for the now-playing song rows (item_song) or for genre rows (item_genre). The
 * buttons of a row carry its Integer position as tag.
 */
public class SongAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Song> songs;
    private ArrayList<GenreItem> genres;
    /**
     * Set by the constructor and never reset; it decides the layout, the holder fields, the count
     * and the item type.
     */
    private boolean genreMode = false;
    private View.OnClickListener optionsListener;
    private View.OnClickListener moreListener;
    private boolean showMenu;
    private boolean playing = false;
    /**
     * -1 matches no position, so no row shows the playing mark until an index is set.
     */
    private int selectedIndex = -1;

    public SongAdapter(Context context, ArrayList<Song> songs, View.OnClickListener rowListener,
                       View.OnClickListener moreListener, boolean showMenu) {
        this.inflater = LayoutInflater.from(context);
        this.songs = songs;
        this.moreListener = moreListener;
        this.showMenu = showMenu;
    }

    public SongAdapter(Context context, ArrayList<GenreItem> genres, View.OnClickListener rowListener,
                       View.OnClickListener optionsListener, View.OnClickListener moreListener, boolean showMenu) {
        this.inflater = LayoutInflater.from(context);
        this.genres = genres;
        this.genreMode = true;
        this.optionsListener = optionsListener;
        this.moreListener = moreListener;
        this.showMenu = showMenu;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(genreMode ? R.layout.item_genre : R.layout.item_song, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnailImg);
            holder.title = (TextView) view.findViewById(R.id.titleYoutubeTxt);
            holder.subtitle = (TextView) view.findViewById(R.id.authorYoutubeTxt);
            holder.moreLayout = (RelativeLayout) view.findViewById(R.id.moreFunctionLayout);
            holder.moreLayout.setOnClickListener(moreListener);
            // Each mode looks up only the view it binds: optionsLayout for genres, playingImg for
            // songs. The other holder field stays null.
            if (genreMode) {
                holder.optionsLayout = (RelativeLayout) view.findViewById(R.id.optionsLayout);
                holder.optionsLayout.setOnClickListener(optionsListener);
            } else {
                holder.playing = (ImageView) view.findViewById(R.id.playingImg);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (genreMode) {
            GenreItem genre = genres.get(position);
            ImageLoader.load(genre.getArt(), holder.thumbnail);
            holder.title.setText(genre.getName());
            // Shown only when there is an options listener and showMenu is true.
            holder.optionsLayout.setVisibility(optionsListener != null && showMenu ? View.VISIBLE : View.GONE);
            holder.optionsLayout.setTag(Integer.valueOf(position));
        } else {
            Song song = songs.get(position);
            ImageLoader.load(song.getAlbumArt(), holder.thumbnail);
            holder.title.setText(song.getTitle());
            holder.subtitle.setText(song.getArtist());
            // Example: selectedIndex 3 with playing true shows the mark on row 3 only; with
            // playing false every row hides it.
            holder.playing.setVisibility(playing && position == selectedIndex ? View.VISIBLE : View.GONE);
        }
        // Shared by both modes. The more view needs a listener and showMenu, and its Integer tag
        // gives the tapped position.
        holder.moreLayout.setVisibility(moreListener != null && showMenu ? View.VISIBLE : View.GONE);
        holder.moreLayout.setTag(Integer.valueOf(position));
        return view;
    }

    @Override
    public int getCount() {
        // Counts whichever list the mode uses; a null list gives 0.
        if (genreMode) {
            return genres == null ? 0 : genres.size();
        }
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a GenreItem in genre mode and a Song otherwise, so callers must cast according
        // to the mode.
        return genreMode ? genres.get(position) : songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * In genre mode getView reads genres and ignores this list.
     */
    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
    }

    /** Shows or hides the playing mark on the selected row. */
    public void setPlaying(boolean playing) {
        // notifyDataSetChanged redraws all rows, so the mark moves or disappears at once.
        this.playing = playing;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; call setPlaying or notifyDataSetChanged afterwards for the mark to move.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    static class ViewHolder {
        ImageView thumbnail;
        ImageView playing;
        TextView title;
        TextView subtitle;
        RelativeLayout optionsLayout;
        RelativeLayout moreLayout;
    }
}
