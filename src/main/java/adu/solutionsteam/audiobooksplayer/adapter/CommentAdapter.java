/*
 * Shows comments in a ListView, one item_comment row each, taking every part of a comment from the
 * BookContent field that carries it. The adapter keeps the caller's list itself rather than a
 * copy, so rows change only after that list is changed and notifyDataSetChanged is called.
 */
package adu.solutionsteam.audiobooksplayer.adapter;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.model.BookContent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

/**
 * A row a comment. FragmentComments fills each BookContent with the comment's name (id_book),
 * subject (title), content (urlImage), date (author) and rating (chapter).
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<BookContent> commentItems;

    public CommentAdapter(Context context, List<BookContent> commentItems) {
        this.context = context;
        this.commentItems = commentItems;
    }

    @Override
    public int getCount() {
        return commentItems.size();
    }

    @Override
    public Object getItem(int location) {
        return commentItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so an id follows the row's place in the list, not the
        // comment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every view is set again below, so nothing from the
        // comment it showed before remains.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        // The rating arrives as text in chapter and goes through Float.parseFloat, so it must be a
        // number such as "4" or "3.5"; null or other text throws.
        BookContent comment = commentItems.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(comment.getId_book());
        ((TextView) convertView.findViewById(R.id.subject)).setText(comment.getTitle());
        ((TextView) convertView.findViewById(R.id.content)).setText(comment.getUrlImage());
        ((TextView) convertView.findViewById(R.id.date)).setText(comment.getAuthor());
        ((RatingBar) convertView.findViewById(R.id.rating)).setRating(Float.parseFloat(comment.getChapter()));
        return convertView;
    }
}
