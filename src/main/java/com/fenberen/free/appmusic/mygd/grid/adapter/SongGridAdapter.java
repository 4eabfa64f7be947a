/*
 * Binds a list of Song objects to grid cells inflated from item_grid_song, reusing each cell's
 * child views through a ViewHolder kept in the view's tag. For each position, getView takes a
 * height ratio from a static per-position cache and a background from a one-entry color list. It
 * then fills the thumbnail, title and author, and shows or hides the more button by mode. Every
 * more button shares one click listener and carries a "mode,position" tag, so that listener can
 * tell which row was tapped. setItems swaps the list that getCount and getView read directly.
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
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.mygd.GridBaseAdapter;
import com.fenberen.free.appmusic.mygd.grid.util.DynamicHeightTextView;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SongGridAdapter extends GridBaseAdapter {

    /**
     * Static, so cached ratios are shared by every SongGridAdapter instance and outlive any one of
     * them; keys are row positions, not songs.
     */
    private static final SparseArray<Double> heightRatios = new SparseArray<Double>();
    private final LayoutInflater inflater;
    private final Random random;
    /**
     * Holds color resource ids rather than color values, since each is passed to
     * setBackgroundResource; with the single entry added in the constructor, every row gets the
     * same background.
     */
    private final ArrayList<Integer> backgroundColors;
    private List<Song> items;
    private View.OnClickListener clickListener;
    private int mode;
    private Context context;

    public SongGridAdapter(Context c, int itemSize, ArrayList<Song> items,
                           View.OnClickListener clickListener, int mode) {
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

        // A null view means no recycled cell is available, so the layout is inflated and its
        // children are looked up once; a recycled cell reuses the holder from its tag and keeps
        // the listener already attached.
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
        // Wraps the position into the color list's range: with one color, position 5 gives 5 % 1 =
        // 0.
        int pos = position >= backgroundColors.size() ? position % backgroundColors.size()
                : position;
        view.setBackgroundResource(backgroundColors.get(pos));

        // Makes the text view's height equal to its width times the ratio, so a 200px wide line
        // becomes 280px tall with the 1.4 ratio.
        holder.line1.setHeightRatio(ratio);
        Song song = items.get(position);
        ImageLoader.load(song.getAlbumArt(), holder.thumbnail);
        holder.title.setText(song.getTitle());
        // Hidden on every bind, so a recycled cell never shows a duration.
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
        // Joins mode and position with a comma, for example mode 2 at row 7 gives "2,7", so the
        // shared listener can find the tapped row.
        holder.moreLayout.setTag(mode + "," + position);
        return view;
    }

    /**
     * Returns the cached ratio for a position, storing the default on first use; 0.0 is what the
     * lookup returns for a missing key, so a stored ratio of 0 would be treated as missing.
     */
    private double getRatioForPosition(int position) {
        double ratio = heightRatios.get(position, 0.0);

        if (ratio == 0) {
            ratio = defaultRatio();
            // SparseArray.append is cheapest when keys arrive in rising order, as when the grid is
            // scrolled downward.
            heightRatios.append(position, ratio);
        }

        return ratio;
    }

    private double defaultRatio() {
        return 1.4;
    }

    @Override
    public int getCount() {
        // Treats a null list like an empty one, so the grid shows no cells before a list is
        // supplied.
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
     * Replaces only the list reference; getCount and getView read the new list the next time the
     * grid calls them.
     */
    public void setItems(ArrayList<Song> items) {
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
