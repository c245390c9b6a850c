/*
 * Holds the player's shared mutable state as public static fields, read and written by screens,
 * the playback service and receivers alike. Paired fields with a NOW_PLAYING suffix keep the
 * playing book, chapters and positions apart from the book currently being browsed.
 */
package adu.solutionsteam.audiobooksplayer.util;

import adu.solutionsteam.audiobooksplayer.model.BookContent;
import adu.solutionsteam.audiobooksplayer.model.DetailBookContent;

import android.os.Handler;

import java.util.ArrayList;

public class BookConstants {
    public static String ID_BOOK;
    public static String ID_BOOK_NOW_PLAYING;
    public static int POS_BOOK;
    public static int CHAPTER_LENGTH;
    public static int CHAPTER_LENGTH_NOW_PLAYING;
    public static ArrayList<BookContent> BOOK_LIST = new ArrayList<>();
    public static ArrayList<BookContent> BOOK_LIST_SEARCH = new ArrayList<>();
    public static ArrayList<BookContent> BOOK_LIST_FAV = new ArrayList<>();
    public static ArrayList<BookContent> BOOK_LIST_NOW_PLAYING = new ArrayList<>();
    public static ArrayList<DetailBookContent> CHAPTER_LIST = new ArrayList<>();
    public static ArrayList<DetailBookContent> CHAPTER_LIST_NOW_PLAYING = new ArrayList<>();
    public static int POS_BOOK_NOW_PLAYING;
    public static ArrayList<BookContent> COMMENT_LIST = new ArrayList<>();
    public static ArrayList<BookContent> FAV_LIST = new ArrayList<>();
    /**
     * Starts true, so the first headset play/pause toggle calls playControl.
     */
    public static boolean SONG_PAUSED = true;
    /**
     * Both handlers stay null until assigned.
     */
    public static Handler SONG_CHANGE_HANDLER;
    public static Handler PLAY_PAUSE_HANDLER;
    public static String TYPE;
    /**
     * Unlike the other lists this has no initializer, so it is null until assigned.
     */
    public static ArrayList<DetailBookContent> SONGS_LIST;
    /**
     * Chapter positions are list indexes; 0 selects the first chapter.
     */
    public static int POS_CHAPTER = 0;
    public static int POS_CHAPTER_NOW_PLAYING = 0;
    public static Boolean checkStatusDisplayImg = false;
    public static int SEEK_TO;
    public static String HISTORY_SEEK;
    public static String HISTORY_CHAPTER;
}
