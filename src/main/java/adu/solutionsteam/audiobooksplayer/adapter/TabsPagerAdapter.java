/*
 * Gives the detail screen's ViewPager its pages, making a new fragment whenever the
 * FragmentPagerAdapter asks for an index it has not built yet.
 */
package adu.solutionsteam.audiobooksplayer.adapter;

import adu.solutionsteam.audiobooksplayer.fragment.FragmentChapterText;
import adu.solutionsteam.audiobooksplayer.fragment.FragmentComments;
import adu.solutionsteam.audiobooksplayer.fragment.FragmentDescript;
import adu.solutionsteam.audiobooksplayer.fragment.FragmentListChapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The detail screen's pages: 0 description, 1 chapter list, 2 chapter text, 3 comments.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new FragmentDescript();
            case 1:
                return new FragmentListChapter();
            case 2:
                return new FragmentChapterText();
            // Any index other than 0, 1 or 2 gives comments; the pager asks only below getCount,
            // so only 3 reaches here.
            default:
                return new FragmentComments();
        }
    }

    @Override
    public int getCount() {
        // Must match the switch: a larger count would add pages that all show comments.
        return 4;
    }
}
