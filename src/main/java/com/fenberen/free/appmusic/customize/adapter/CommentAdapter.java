/*
 * Binds a Comment list to item_comment rows. The four child views are cached in a holder stored as
 * the row's tag, so recycled rows skip findViewById. Each bind overwrites the author, text and
 * date and requests the avatar again, so a reused row shows the current comment.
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
import com.fenberen.free.appmusic.model.Comment;
import com.fenberen.free.appmusic.util.ImageLoader;

import java.util.ArrayList;

/**
 * Comment rows (item_comment): avatar, author, text and date. No clicks.
 */
public class CommentAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Comment> comments;

    public CommentAdapter(Context context, ArrayList<Comment> comments) {
        this.inflater = LayoutInflater.from(context);
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Needs a non-null list and a position inside it.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row already carries one in its
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_comment, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.avatarImg);
            holder.author = (TextView) view.findViewById(R.id.commentAuthorTxt);
            holder.text = (TextView) view.findViewById(R.id.commentTextTxt);
            holder.date = (TextView) view.findViewById(R.id.commentDateTxt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Comment comment = comments.get(position);
        // The avatar is requested through ImageLoader on every bind, with the recycled row's
        // ImageView as the target.
        ImageLoader.load(comment.getAvatar(), holder.avatar);
        holder.author.setText(comment.getAuthor());
        holder.text.setText(comment.getText());
        holder.date.setText(comment.getDate());
        return view;
    }

    /**
     * Only replaces the reference; call notifyDataSetChanged to redraw.
     */
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView author;
        TextView text;
        TextView date;
    }
}
