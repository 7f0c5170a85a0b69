/*
 * Shows one saved word card. The card holds only a position into the dictionary, so bindData asks
 * the app's dictionary search for the headword bytes and the meaning bytes at that position and
 * turns each into a String. A trailing bracketed part of the meaning is cut off before it is shown
 * as the subtitle. initViews sets gray subtitle text and, in night mode, a light gray title.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.WordCardWordListActivity;
import com.rentebex.dict.model.WordCard;

public class WordCardWordHolder extends ItemViewHolder
{
    RelativeLayout container;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    
    public WordCardWordHolder()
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
        
        iconView = (ImageView) view.findViewById(R.id.ImageView1);
        
        subtitleView.setTextColor(Color.GRAY);
        WordCardWordListActivity act = (WordCardWordListActivity)adapter.activity;
        if (act.app.getSkinSettings().isNightMode()) {
            titleView.setTextColor(Color.LTGRAY);
        }
    }

    @Override
    protected void bindData()
    {
        WordCard card = (WordCard)this.item;
        WordCardWordListActivity act = (WordCardWordListActivity)adapter.activity;
        
        byte bytes[] = null;
        String text = null;
        
        bytes = act.app.getDictSearch().getWordBytes(card.word_pos);
        // new String(bytes) decodes with the platform default charset.
        text = new String(bytes);
        iconView.setVisibility(View.GONE);
        titleView.setText(text);
        
        bytes = act.app.getDictSearch().getMeaningBytes(card.word_pos);
        text = new String(bytes);
        // The part from the last 【 to the closing 】 is dropped, e.g. "go【v】" becomes "go". index >
        // 0 keeps the text whole when 【 is missing (-1) or stands at index 0, so the subtitle is
        // never emptied.
        if (text.endsWith("】")) {
            int index = text.lastIndexOf("【");
            if (index > 0) {
                text = text.substring(0, index);
            }
        }
        subtitleView.setText(text);
        subtitleView.setVisibility(View.VISIBLE);
    }
}
