/*
 * Renders one word-card library choice. initViews caches the title and check-icon views and
 * switches the title to light gray in night mode. bindData writes the title and shows the icon
 * only when the adapter reports the position as checked.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.WordCardLibChooseActivity;
import com.rentebex.dict.model.TitledList;

public final class WordCardLibHolder extends ItemViewHolder
{
    LinearLayout container;
    TextView titleView;
    ImageView iconView;
    
    public WordCardLibHolder()
    {
        super();
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.listview_wordcardlibchoose;
    }
    
    @Override
    protected void initViews(View view)
    {
        container = (LinearLayout) view.findViewById(R.id.item_bg);
        titleView = (TextView) view.findViewById(R.id.TextViewdv1);
        iconView = (ImageView) view.findViewById(R.id.ImageView1);
        
        WordCardLibChooseActivity act = (WordCardLibChooseActivity)adapter.activity;
        if (act.app.getSkinSettings().isNightMode()) {
            titleView.setTextColor(Color.LTGRAY);
        }
    }

    @Override
    protected void bindData()
    {
        TitledList title = (TitledList)this.item;
        // Type 0 entries get a fixed prefix and the count in parentheses, e.g. title "X" with
        // count 12 reads prefix + "X(12)". Other types show the bare title.
        if (title.type == 0) {
            titleView.setText("词库:");
            titleView.append(title.title);
            titleView.append("(");
            titleView.append(String.valueOf(title.count));
            titleView.append(")");
        } else {
            titleView.setText(title.title);
        }
        
        // INVISIBLE rather than GONE keeps the icon's layout space reserved, so unchecked rows
        // keep the same layout.
        iconView.setVisibility(adapter.isChecked(position)?View.VISIBLE:View.INVISIBLE);
    }
}
