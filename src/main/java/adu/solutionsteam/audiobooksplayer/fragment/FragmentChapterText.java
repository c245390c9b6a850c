/*
 * Inflates the chapter-text page, shows the current book's title and loads the first chapter's
 * text field into a WebView. The views are stored in static fields so that code outside the
 * fragment can reach them.
 */
package adu.solutionsteam.audiobooksplayer.fragment;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.util.BookConstants;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

public class FragmentChapterText extends Fragment {
    /**
     * These static fields are overwritten on every onCreateView, so they always point at the most
     * recently inflated page.
     */
    public static TextView tvNameBook2, tvNameChapter2,chapterText;
    public static WebView browser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter_text, container, false);
        Log.d("Fragment text", "text");


        tvNameBook2 = (TextView) view.findViewById(R.id.nameBook);
        tvNameChapter2 = (TextView) view.findViewById(R.id.nameChapter2);

        browser = (WebView) view.findViewById(R.id.webview);
        // Throws if POS_BOOK is outside BOOK_LIST_NOW_PLAYING. Html.fromHtml renders entities and
        // tags that appear in the title.
        tvNameBook2.setText(Html.fromHtml(BookConstants.BOOK_LIST_NOW_PLAYING.get(BookConstants.POS_BOOK).getTitle()));

        // Until the chapters arrive there is no text to show.
        if (!BookConstants.CHAPTER_LIST.isEmpty()) {
            // The chapter text value is passed to loadUrl, so it must be a loadable URL. Chapter 0
            // is used here, not POS_CHAPTER.
            browser.loadUrl(BookConstants.CHAPTER_LIST.get(0).getChapter_text());
        }
        return view;
    }

}
