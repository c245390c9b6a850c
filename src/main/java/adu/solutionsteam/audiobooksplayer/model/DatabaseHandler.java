/*
 * Keeps the like state of books in a local SQLite table keyed by book id, together with the title,
 * image, author, chapter and description, so favourites can be listed without the network. Every
 * read goes through read, which turns each matching row into a BookContent: getLike and is_exist
 * select by id, getAllFavorite by the like column.
 */
package adu.solutionsteam.audiobooksplayer.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The liked books, one row a book with its like state ("1" or "0"). The database is created the
 * first time any method needs it, so createDataBase and openDataBase may be skipped. Each read and
 * write closes it again, as the adapters make a handler for every row and never close it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DB_NAME = "audiobooks.db";
    private static final String TABLE = "favorite";

    public DatabaseHandler(Context context) {
        // Version 1: SQLiteOpenHelper runs onCreate once, when the file does not exist yet.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id_book is the primary key, so a second insert of the same id leaves the existing row as
        // it is; update is the way to change it.
        db.execSQL("CREATE TABLE " + TABLE + " (id_book INTEGER PRIMARY KEY, like_book TEXT, title TEXT,"
                + " image TEXT, author TEXT, chapter TEXT, description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Both only open the database, which runs onCreate if needed; the handle stays open until the
     * next read or write closes it.
     */
    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    public void openDataBase() throws SQLException {
        getWritableDatabase();
    }

    public ArrayList<BookContent> getAllFavorite() {
        // Only rows whose like_book is "1" count as favourites; an unliked book keeps its row with
        // "0".
        return read("like_book = ?", "1");
    }

    public ArrayList<BookContent> getLike(String id) {
        return read("id_book = ?", id);
    }

    /**
     * A full read that also closes the database; a caller that then calls getLike queries it a
     * second time.
     */
    public boolean is_exist(String id) {
        return !getLike(id).isEmpty();
    }

    public void insert(int id, String like, String title, String image, String author, String chapter,
                       String description) {
        ContentValues values = new ContentValues();
        values.put("id_book", id);
        values.put("like_book", like);
        values.put("title", title);
        values.put("image", image);
        values.put("author", author);
        values.put("chapter", chapter);
        values.put("description", description);
        // SQLiteDatabase.insert returns -1 instead of throwing when the id already exists, and
        // that result is not checked here.
        getWritableDatabase().insert(TABLE, null, values);
        close();
    }

    public void update(int id, String like) {
        ContentValues values = new ContentValues();
        values.put("like_book", like);
        // An id with no row changes nothing, so a book must be inserted before its like can be
        // updated.
        getWritableDatabase().update(TABLE, values, "id_book = ?", new String[]{String.valueOf(id)});
        close();
    }

    private ArrayList<BookContent> read(String where, String value) {
        ArrayList<BookContent> books = new ArrayList<>();
        // The value is bound as an argument, not spliced into the SQL; id_book is an INTEGER
        // column, so SQLite's affinity makes the text "2" match the stored 2.
        Cursor cursor = getReadableDatabase().query(TABLE, null, where, new String[]{value}, null, null, null);
        // No match gives an empty list, never null.
        while (cursor.moveToNext()) {
            BookContent book = new BookContent();
            book.setId_book(cursor.getString(cursor.getColumnIndexOrThrow("id_book")));
            book.setLike(cursor.getString(cursor.getColumnIndexOrThrow("like_book")));
            book.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            book.setUrlImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
            book.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("author")));
            book.setChapter(cursor.getString(cursor.getColumnIndexOrThrow("chapter")));
            book.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
            books.add(book);
        }
        cursor.close();
        close();
        return books;
    }
}
