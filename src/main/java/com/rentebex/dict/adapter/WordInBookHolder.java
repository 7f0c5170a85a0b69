/*
 * Binds a row of the word-book list: the last adapter position shows a fixed label, and every
 * other position shows the book name, a fixed infix and the lesson number.
 */
package com.rentebex.dict.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.model.WordBook;

public final class WordInBookHolder extends ItemViewHolder
{
    LinearLayout container;
    TextView titleView;
    
    public WordInBookHolder()
    {
        super();
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.listview_wordinbooks;
    }
    
    @Override
    protected void initViews(View view)
    {
        container = (LinearLayout) view.findViewById(R.id.LinearLayout01);
        titleView = (TextView) view.findViewById(R.id.tvContent);
    }

    @Override
    protected void bindData()
    {
        WordBook wb = (WordBook) this.item;
        // The cast above runs before this check, so the last position's item must still be a
        // WordBook or null.
        if (position == adapter.getCount() - 1) {
            titleView.setText("更多...");
            return;
        }
        titleView.setText(wb.wwb_name);
        titleView.append("-第");
        // The number shown is now_lesson + 1, e.g. a stored 4 appears as 5.
        titleView.append(String.valueOf(wb.now_lesson + 1));
        titleView.append("课");
    }
}
