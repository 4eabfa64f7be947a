/*
 * Binds a list of Song2 tracks to grid cells from the item_grid_song layout, keeping each cell's
 * child views in a ViewHolder stored as the view's tag. getView looks up a per-position height
 * ratio in a static cache, sets a background from a one-color list, and loads the thumbnail, title
 * and author. It also shows or hides the more button by mode. All more buttons share one click
 * listener, and each one's "mode,position" tag tells the listener which row was tapped. setItems
 * replaces the list that getCount and getView read.
 */
package com.fenberen.free.appmusic.mygd.grid.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.config.AppConfig;
import de.hdodenhof.circleimageview.CircleImageView;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.mygd.GridBaseAdapter;
import com.fenberen.free.appmusic.mygd.grid.util.DynamicHeightTextView;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TrackGridAdapter extends GridBaseAdapter {

    /**
     * Static and keyed by position, so all TrackGridAdapter instances share the same cached ratios
     * for as long as the class is loaded.
     */
    private static final SparseArray<Double> heightRatios = new SparseArray<Double>();
    private final LayoutInflater inflater;
    private final Random random;
    /**
     * Color resource ids handed to setBackgroundResource; only one is ever added, so every row
     * shares it.
     */
    private final ArrayList<Integer> backgroundColors;
    private List<Song2> items;
    private int mode;
    private Context context;
    private View.OnClickListener clickListener;

    public TrackGridAdapter(Context c, ArrayList<Song2> items, View.OnClickListener clickListener,
                            int mode) {
        super(c);
        this.inflater = LayoutInflater.from(c);
        this.context = c;
        this.items = items;
        this.clickListener = clickListener;
        this.mode = mode;

        this.random = new Random();

        this.backgroundColors = new ArrayList<Integer>();
        backgroundColors.add(R.color.bg_grid);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and looks up children only when the grid has no cell to recycle; a recycled
        // cell already has its holder in the tag and its listener on the more button.
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_song,
                    parent, false);
            holder = new ViewHolder();
            holder.line1 = (DynamicHeightTextView) view.findViewById(R.id.txt_line1);
            holder.thumbnail = (CircleImageView) view.findViewById(R.id.thumbnailImg);
            holder.title = (TextView) view.findViewById(R.id.titleYoutubeTxt);
            holder.duration = (TextView) view.findViewById(R.id.durationYoutubeTxt);
            holder.author = (TextView) view.findViewById(R.id.authorYoutubeTxt);
            holder.moreLayout = (RelativeLayout) view.findViewById(R.id.moreFunctionLayout);
            holder.moreLayout.setOnClickListener(clickListener);
            holder.songLayout = (RelativeLayout) view.findViewById(R.id.songLyout);
            holder.thumbnailLayout = (RelativeLayout) view.findViewById(R.id.thumbnailLayout);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        double ratio = getRatioForPosition(position);
        // Cycles positions through the colors: row 3 with a one-entry list uses index 3 % 1 = 0.
        int pos = position >= backgroundColors.size() ? position % backgroundColors.size()
                : position;
        view.setBackgroundResource(backgroundColors.get(pos));

        // The text view then measures its height as width times ratio, for example 250px wide
        // gives 350px at 1.4.
        holder.line1.setHeightRatio(ratio);
        Song2 song = items.get(position);
        // Uses the track's thumbnail, where SongGridAdapter uses the song's album art.
        ImageLoader.load(song.getThumbnail(), holder.thumbnail);
        holder.title.setText(song.getTitle());
        // Set to GONE on each bind, so duration space is never taken, even in recycled cells.
        holder.duration.setVisibility(View.GONE);
        holder.author.setText(song.getAuthor());

        // mode -1 never shows the more button, mode 39 only when lyrics are enabled
        if (mode != -1) {
            if (mode != 39 || AppConfig.showLyrics) {
                holder.moreLayout.setVisibility(View.VISIBLE);
            } else {
                holder.moreLayout.setVisibility(View.GONE);
            }
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }
        // Tag text such as "0,12" for mode 0 at row 12, read back by the shared click listener to
        // identify the row.
        holder.moreLayout.setTag(mode + "," + position);
        return view;
    }

    /**
     * Looks up the ratio for a position and, on a miss, stores and returns the default; since a
     * miss yields 0.0, a ratio of 0 can never stay cached.
     */
    private double getRatioForPosition(int position) {
        double ratio = heightRatios.get(position, 0.0);

        if (ratio == 0) {
            ratio = defaultRatio();
            // append is optimized for keys larger than all existing ones, which matches rows being
            // reached in order.
            heightRatios.append(position, ratio);
        }

        return ratio;
    }

    private double defaultRatio() {
        return 1.4;
    }

    @Override
    public int getCount() {
        // A null or empty list both give zero cells, so getView is never asked for a row that does
        // not exist.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Swaps the backing list reference; the grid sees the new items when it next asks for the
     * count and views.
     */
    public void setItems(ArrayList<Song2> items) {
        this.items = items;
    }

    static class ViewHolder {
        DynamicHeightTextView line1;
        CircleImageView thumbnail;
        TextView title;
        TextView duration;
        TextView author;
        RelativeLayout moreLayout;
        RelativeLayout songLayout;
        RelativeLayout thumbnailLayout;
    }

}
