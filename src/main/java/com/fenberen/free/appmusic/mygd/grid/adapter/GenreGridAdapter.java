package com.fenberen.free.appmusic.mygd.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.mygd.GridBaseAdapter;
import com.fenberen.free.appmusic.mygd.grid.util.DynamicHeightTextView;
import com.fenberen.free.appmusic.util.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Genre cells in item_grid_song: cover and name. Taps go through the grid's item listener; the
 * more area is shown only with showMenu and a more listener, with the Integer position as tag.
 */
public class GenreGridAdapter extends GridBaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<GenreItem> items;
    private View.OnClickListener moreListener;
    private boolean showMenu;

    public GenreGridAdapter(Context c, ArrayList<GenreItem> items, View.OnClickListener rowListener,
                            View.OnClickListener optionsListener, View.OnClickListener moreListener,
                            boolean showMenu) {
        super(c);
        this.inflater = LayoutInflater.from(c);
        this.items = items;
        this.moreListener = moreListener;
        this.showMenu = showMenu;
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
        GenreItem genre = items.get(position);
        ImageLoader.load(genre.getArt(), holder.thumbnail);
        holder.title.setText(genre.getName());
        holder.duration.setVisibility(View.GONE);
        holder.author.setVisibility(View.GONE);
        holder.moreLayout.setVisibility(showMenu && moreListener != null ? View.VISIBLE : View.GONE);
        holder.moreLayout.setTag(position);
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

    public void setItems(ArrayList<GenreItem> items) {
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
