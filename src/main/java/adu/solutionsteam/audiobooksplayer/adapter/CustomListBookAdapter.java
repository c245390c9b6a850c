/*
 * Adapts a list of books, such as the shared search results, to item_book rows with a heart button
 * that toggles the like state kept in the local database. Each row shows a thumbnail, which Glide
 * loads only when BookConstants.checkStatusDisplayImg is true and which is otherwise a gray icon,
 * along with the title and author decoded as HTML and the chapter count. The like value on each
 * BookContent has three states: "null" for a book not yet in the database, "1" for liked and "0"
 * for unliked. A tap moves it to the next state, writes the same value to the database and
 * redraws.
 */
package adu.solutionsteam.audiobooksplayer.adapter;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.model.BookContent;
import adu.solutionsteam.audiobooksplayer.model.DatabaseHandler;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.content.Context;
import android.database.SQLException;
import android.text.Html;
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

public class CustomListBookAdapter extends BaseAdapter {

    private Context context;
    private List<BookContent> bookItems;
    private ArrayList<BookContent> data;
    private Boolean is_exist = true;

    public CustomListBookAdapter(Context context, List<BookContent> bookItems) {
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
        if (convertView == null)
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_book, null);

        final DatabaseHandler db = new DatabaseHandler(context);

        ImageView imgBook = (ImageView) convertView
                .findViewById(R.id.thumbnail);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView author = (TextView) convertView.findViewById(R.id.author);
        TextView chapter = (TextView) convertView.findViewById(R.id.chapter);
        ImageButton like = (ImageButton) convertView.findViewById(R.id.like);

        like.setFocusable(false);
        like.setClickable(false);


        // getting book data for the row
        final BookContent book = bookItems.get(position);

        // thumbnail image

        if(BookConstants.checkStatusDisplayImg == true){
            Glide.with(context).load(book.getUrlImage())
                    .crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgBook);
        }
        else{
            // The gray icon is set explicitly so that a recycled row does not keep another book's
            // picture.
            imgBook.setImageResource(R.drawable.ic_launcher_gray);
        }

        // title
        title.setText(Html.fromHtml(book.getTitle()));

        // author
        author.setText("Author: " + Html.fromHtml(book.getAuthor()));

        // chapter
        chapter.setText(book.getChapter() + " Chapters");

        // like button: insert on first like, otherwise toggle
        data = db.getLike(book.getId_book());
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Creation and opening are repeated on every tap; a creation failure becomes
                    // an Error, and an SQLException is rethrown.
                    db.createDataBase();
                } catch (IOException ioe) {
                    throw new Error("Unable to create database");
                }
                try {
                    db.openDataBase();
                } catch (SQLException sqle) {
                    throw sqle;
                }
                Log.d("--------->is_exits",book.getId_book());
                if("null".equals(book.getLike())) {
                    // The first like of a book that has no database row inserts all of its details
                    // with "1", so later taps can update that row by id.
                    db.insert(Integer.parseInt(book.getId_book()), "1", book.getTitle(), book.getUrlImage(),book.getAuthor(),book.getChapter(),book.getDescription());
                    book.setLike("1");
                }
                else if("1".equals(book.getLike())){
                    // E.g. "1" becomes "0" here and "0" becomes "1" below; the id string must
                    // parse as an int, or the tap throws NumberFormatException.
                    db.update(Integer.parseInt(book.getId_book()), "0");
                    book.setLike("0");
                }
                else{
                    db.update(Integer.parseInt(book.getId_book()),"1");
                    book.setLike("1");
                }
                // The BookContent is changed in place, so any list holding the same object sees
                // the new value, and the redraw makes the icon follow it.
                notifyDataSetChanged();
            }
        });

        // Only "1" shows the like drawable; both "0" and "null" show like_press.
        if( "1".equals(book.getLike())) {
            like.setImageResource(R.drawable.like);
        }
        else{
            like.setImageResource(R.drawable.like_press);
        }

        return convertView;
    }

}
