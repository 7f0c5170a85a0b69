/*
 * Binds one row of the book list. initViews looks up the title, subtitle and image views, makes
 * the image visible and picks the title colour from the activity's night-mode setting, and
 * bindData then fills the views for each position. The adapter's last position is a fixed label
 * row with its subtitle hidden, and every other position shows a Book's name and author.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.BookLibActivity;
import com.rentebex.dict.model.Book;

public final class BookLibHolder extends ItemViewHolder
{
    RelativeLayout container;
    TextView titleView;
    TextView subtitleView;
    
    public BookLibHolder()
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
        container = (RelativeLayout) view.findViewById(R.id.item_bg);
        titleView = (TextView) view.findViewById(R.id.TextView1);
        subtitleView = (TextView) view.findViewById(R.id.TextView2);
        
        ImageView imgView = (ImageView) view.findViewById(R.id.ImageView1);
        imgView.setVisibility(View.VISIBLE);
        
        subtitleView.setTextColor(Color.GRAY);
        // The cast requires the adapter's activity to be a BookLibActivity.
        if (((BookLibActivity) adapter.activity).app.getSkinSettings().isNightMode()) {
            titleView.setTextColor(Color.LTGRAY);
        } else {
            titleView.setTextColor(Color.DKGRAY);
        }
    }

    @Override
    protected void bindData()
    {
        if (position == adapter.getCount() - 1) {
            titleView.setText("下载更多精品图书");
            subtitleView.setVisibility(View.GONE);
            return;
        }
        
        Book book = (Book)item;
        titleView.setText(new String(book.name));
        subtitleView.setText(book.author);
        // Visibility is restored in case this holder last bound the label row, which hides the
        // subtitle.
        subtitleView.setVisibility(View.VISIBLE);
    }
}
