/*
 * Lists the chapters of the book being browsed and starts playback of the chapter the user taps. A
 * tap copies the browsed book's chapter list, chapter count and id into the shared now-playing
 * state and sets POS_CHAPTER. It then either starts SongService or signals SONG_CHANGE_HANDLER if
 * the service is already running, and finally asks DetailBookActivity to refresh its UI.
 */
package adu.solutionsteam.audiobooksplayer.fragment;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.activity.DetailBookActivity;
import adu.solutionsteam.audiobooksplayer.adapter.CustomListChapterAdapter;
import adu.solutionsteam.audiobooksplayer.service.SongService;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;
import adu.solutionsteam.audiobooksplayer.util.UtilFunctions;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class FragmentListChapter extends Fragment {
    /**
     * These static fields are replaced each time the activity is created, so they refer to the
     * latest views.
     */
    public static TextView tvNameBook1, tvNameChapter1;
    public  static CustomListChapterAdapter adapter;
    public static ListView lv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_chapter, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookups go through the activity, so they run here, after the fragment's layout has
        // been attached.
        tvNameChapter1 = (TextView) getActivity().findViewById(R.id.nameChapter1);
        tvNameBook1 = (TextView) getActivity().findViewById(R.id.nameBook1);
        tvNameBook1.setText(Html.fromHtml(BookConstants.BOOK_LIST_NOW_PLAYING.get(BookConstants.POS_BOOK).getTitle()));
        // load list chapter
        lv = (ListView) getActivity().findViewById(R.id.lvListChapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                BookConstants.SONG_PAUSED = false;
                // set list chapter now playing as song position changed
                BookConstants.POS_CHAPTER = position;
                // Clearing and then adding copies the entries, so the now-playing list stays a
                // separate list. Later browsing that changes CHAPTER_LIST does not alter what is
                // playing.
                BookConstants.CHAPTER_LIST_NOW_PLAYING.clear();
                BookConstants.CHAPTER_LIST_NOW_PLAYING.addAll(BookConstants.CHAPTER_LIST);
                // Controls.nextControl and previousControl wrap using this count, so it must match
                // the copied list.
                BookConstants.CHAPTER_LENGTH_NOW_PLAYING = BookConstants.CHAPTER_LENGTH;
                BookConstants.ID_BOOK_NOW_PLAYING = BookConstants.ID_BOOK;
                // check if service is already running
                boolean serviceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), getContext());
                // if not service is already running then start service else send song change handler message
                if (!serviceRunning) {
                    // A freshly started service gets no message here and must read POS_CHAPTER
                    // itself.
                    Intent i = new Intent(getContext(), SongService.class);
                    getActivity().startService(i);
                } else {
                    BookConstants.SONG_CHANGE_HANDLER.sendMessage(BookConstants.SONG_CHANGE_HANDLER.obtainMessage());
                }
                DetailBookActivity.changeUI();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
