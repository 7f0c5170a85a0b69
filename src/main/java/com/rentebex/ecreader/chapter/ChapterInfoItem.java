/*
 * Shows one chapter as a row of the table of contents. initViews caches the row's two text views
 * once, and bindData fills them for each Chapter the adapter hands in. The text colour is chosen
 * by comparing the row's adapter position with the current book's readedChapter. It also reads the
 * night-mode skin setting through the adapter's activity.
 */
package com.rentebex.ecreader.chapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.model.Chapter;
import com.rentebex.ecreader.activity.ContentsActivity;
import com.rentebex.ecreader.storage.ReaderSettings;

/**
 * One row of the table of contents: the chapter's title (or its number) over its Chinese title.
 * The chapter being read is shown in red.
 */
public class ChapterInfoItem extends ItemViewHolder
{
    TextView titleView;
    TextView subtitleView;

    public ChapterInfoItem()
    {
        super();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
    }

    @Override
    protected void initViews(View view)
    {
        titleView = (TextView) view.findViewById(R.id.TextView1);
        subtitleView = (TextView) view.findViewById(R.id.TextView2);
        // The subtitle colour never changes from row to row, so it is set once per view here and
        // not on every bind.
        subtitleView.setTextColor(Color.GRAY);
    }

    @Override
    protected void bindData()
    {
        Chapter chapter = (Chapter) item;
        // Requires the adapter to belong to a ContentsActivity; any other activity makes this cast
        // throw ClassCastException.
        ContentsActivity activity = (ContentsActivity) adapter.activity;
        // chapterNum is zero-based, so the fallback title shows it plus one: chapterNum 4 gives
        // 第5章.
        titleView.setText(chapter.eTitle != null ? chapter.eTitle : "第" + (chapter.chapterNum + 1) + "章");
        subtitleView.setText(chapter.cTitle);
        // GONE takes no layout space, so a chapter without a cTitle shows as a one-line row.
        subtitleView.setVisibility(chapter.cTitle != null ? View.VISIBLE : View.GONE);
        // Rows are recycled, so both branches must set a colour, or a reused row would stay red.
        // This test relies on list positions matching chapter indices.
        if (position == activity.app.currentBook.readedChapter) {
            titleView.setTextColor(Color.RED);
        } else {
            titleView.setTextColor(activity.app.getSkinSettings().isNightMode() ? ReaderSettings.grayColor : ReaderSettings.darkColor);
        }
    }
}
