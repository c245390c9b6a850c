/*
 * Shows the title, author and description of the book at POS_BOOK in BOOK_LIST_NOW_PLAYING, then
 * requests native ads. NativeAdsManager loads the ads asynchronously and calls back onAdsLoaded on
 * this fragment. That callback puts a NativeAdScrollView into the page's ad container, replacing
 * any earlier one.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

public class FragmentDescript extends Fragment implements NativeAdsManager.Listener{
    TextView tvDescription,tvNameBook, tvNameAuthor;
    private NativeAdsManager manager;
    private NativeAdScrollView scrollView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_descript, container, false);
        Log.d("Fragment Descrip","Descrip");

        tvDescription = (TextView)view.findViewById(R.id.tvDescription);
        tvNameBook = (TextView) view.findViewById(R.id.nameBook);
        tvNameAuthor = (TextView) view.findViewById(R.id.nameAuthor);
        tvNameBook.setText(Html.fromHtml(BookConstants.BOOK_LIST_NOW_PLAYING.get(BookConstants.POS_BOOK).getTitle()));
        // Adding "By " to the Spanned result turns it into a plain String, so any styling from
        // HTML in the author name is lost. The description keeps its styling.
        tvNameAuthor.setText("By "+Html.fromHtml(BookConstants.BOOK_LIST_NOW_PLAYING.get(BookConstants.POS_BOOK).getAuthor()));
        tvDescription.setText(Html.fromHtml(BookConstants.BOOK_LIST_NOW_PLAYING.get(BookConstants.POS_BOOK).getDescription()));

        showNativeScroll();
        return view;
    }

    private void showNativeScroll() {
        // Asks for up to 5 ads. Results arrive later through this fragment's listener methods.
        manager = new NativeAdsManager(getContext(), "YOUR_PLACEMENT_ID", 5);
        manager.setListener(this);
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public void onAdsLoaded() {
        // The ads may arrive after this page's view is gone.
        if (getView() == null) {
            return;
        }
        // Removes the previous scroll view so that repeated loads do not stack several ad strips.
        if (scrollView != null) {
            LinearLayout root = (LinearLayout) getView().findViewById(R.id.native_ad_container);
            root.removeView(scrollView);
        }
        // Each ad in the strip uses the fixed 300-height native ad layout.
        scrollView = new NativeAdScrollView(getActivity(), manager, NativeAdView.Type.HEIGHT_300);
        LinearLayout root = (LinearLayout) getView().findViewById(R.id.native_ad_container);
        root.addView(scrollView);
    }

    @Override
    public void onAdError(AdError adError) {

    }
}
