package com.fenberen.free.appmusic.mygd.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.mygd.GridBaseAdapter;
import com.fenberen.free.appmusic.mygd.grid.util.DynamicHeightTextView;
import com.fenberen.free.appmusic.util.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Playlist cells in item_grid_song: cover, name and song count. Taps on the menu area reach the
 * menu listener with the Integer position as tag. The cell has no second button: with
 * showSecond false (the only caller) the second listener is not shown.
 */
public class PlaylistGridAdapter extends GridBaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Playlist> items;
    private View.OnClickListener menuListener;
    private int type;

    public PlaylistGridAdapter(Context c, ArrayList<Playlist> items, View.OnClickListener rowListener,
                               View.OnClickListener menuListener, View.OnClickListener secondListener,
                               boolean showSecond, int type) {
        super(c);
        this.inflater = LayoutInflater.from(c);
        this.items = items;
        this.menuListener = menuListener;
        this.type = type;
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
            holder.moreLayout.setOnClickListener(menuListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        view.setBackgroundResource(R.color.bg_grid);
        holder.line1.setHeightRatio(1.4);
        Playlist playlist = items.get(position);
        ImageLoader.load(playlist.getUri(), holder.thumbnail);
        holder.title.setText(playlist.getName());
        holder.duration.setVisibility(View.GONE);
        holder.author.setText(String.valueOf(playlist.getSongCount()));
        holder.moreLayout.setVisibility(menuListener == null ? View.GONE : View.VISIBLE);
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

    public void setItems(ArrayList<Playlist> items) {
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
