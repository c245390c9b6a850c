/*
 * Adapts a list of liked books to item_book rows, where tapping the heart removes a book. Each row
 * fills its thumbnail, title, author and chapter count from its BookContent. A tap opens the
 * database, stores "0" for the book, marks it unliked, removes it from the list (the caller's own
 * list object) and refreshes. The icon follows the like value: "1" shows the like drawable and
 * anything else shows like_press.
 */
package adu.solutionsteam.audiobooksplayer.adapter;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.model.BookContent;
import adu.solutionsteam.audiobooksplayer.model.DatabaseHandler;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomLikeAdapter extends BaseAdapter {
    private Context context;
    private List<BookContent> bookItems;
    private ArrayList<BookContent> data;
    private Boolean is_exist;

    public CustomLikeAdapter(Context context, List<BookContent> bookItems) {
        this.context = context;
        this.bookItems = bookItems;
    }

    @Override
    public int getCount() {
        return bookItems.size();
    }

    @Override
    public Object getItem(int location) {
        return bookItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view to reuse; recycled rows have
        // every field set again below.
        if (convertView == null)
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_book, null);

        // A new DatabaseHandler is made each time a row is drawn, and the click handler below
        // captures it.
        final DatabaseHandler db = new DatabaseHandler(context);

        ImageView imgBook = (ImageView) convertView
                .findViewById(R.id.thumbnail);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView author = (TextView) convertView.findViewById(R.id.author);
        TextView chapter = (TextView) convertView.findViewById(R.id.chapter);
        ImageButton like = (ImageButton) convertView.findViewById(R.id.like);

        // Making the button non-focusable lets the row itself still receive list item clicks.
        like.setFocusable(false);
        like.setClickable(false);

        // getting book data for the row
        final BookContent book = bookItems.get(position);

        // thumbnail image

        Glide.with(context).load(book.getUrlImage())
                .crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgBook);

        // title
        title.setText(book.getTitle());

        // author
        author.setText("Author: " + book.getAuthor());

        // chapter
        chapter.setText(book.getChapter() + " Chapters");

        // description
        Log.d("Description", book.getDescription());

        // like button: unliking removes the book from the list
        data = db.getLike(book.getId_book());
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The database is created and opened on every tap before the update; a failure
                    // to create stops the app with an Error, and an SQLException from opening is
                    // rethrown.
                    db.createDataBase();
                } catch (IOException ioe) {
                    throw new Error("Unable to create database");
                }
                try {
                    db.openDataBase();
                } catch (SQLException sqle) {
                    throw sqle;
                }
                db.update(Integer.parseInt(book.getId_book()),"0");
                book.setLike("0");
                // The adapter keeps the caller's list reference, so this removal changes the
                // caller's list as well; notifyDataSetChanged then redraws it without the row.
                bookItems.remove(book);
                notifyDataSetChanged();
            }
        });
        // The icon is set on every bind because a recycled row may still show another book's icon.
        if ("1".equals(book.getLike())) {
            like.setImageResource(R.drawable.like);
        } else {
            like.setImageResource(R.drawable.like_press);
        }

        return convertView;
    }

}
