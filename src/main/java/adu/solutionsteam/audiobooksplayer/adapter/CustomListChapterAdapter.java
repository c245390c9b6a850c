/*
 * Lists a book's chapters in a ListView, one item_chapter row each showing the chapter's name. The
 * caller's list is kept as given, so rows follow it after notifyDataSetChanged.
 */
package adu.solutionsteam.audiobooksplayer.adapter;

import adu.solutionsteam.audiobooksplayer.R;
import adu.solutionsteam.audiobooksplayer.model.DetailBookContent;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A row a chapter, with its name.
 */
public class CustomListChapterAdapter extends BaseAdapter {
    private Context context;
    private List<DetailBookContent> chapterItems;

    public CustomListChapterAdapter(Context context, List<DetailBookContent> chapterItems) {
        this.context = context;
        this.chapterItems = chapterItems;
    }

    @Override
    public int getCount() {
        return chapterItems.size();
    }

    @Override
    public Object getItem(int location) {
        return chapterItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the name view is set, so a recycled row needs no other reset.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);
        TextView name = (TextView) convertView.findViewById(R.id.chapter_name);
        // The name goes through Html.fromHtml, so entities and tags are rendered: "Part &amp; One"
        // shows as "Part & One".
        name.setText(Html.fromHtml(chapterItems.get(position).getChapter_name()));
        return convertView;
    }
}
