/*
 * Binds one row of a word's remembered meanings. It shows the update date, a marker only when a
 * link id is present, and either the meaning text rendered as HTML or, for type 3, an image loaded
 * from the meaning string. The two content views are toggled so exactly one of them is visible.
 */
package com.rentebex.dict.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.util.StringUtils;
import com.rentebex.dict.model.WordLink;

public final class WordRememberHolder extends ItemViewHolder
{
    LinearLayout container;
    TextView htvDate;
    TextView tvContent;
    ImageView ivContent;
    ImageView IVMore;
    
    public WordRememberHolder()
    {
        super();
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.listview_wordremember;
    }
    
    @Override
    protected void initViews(View view)
    {
        container = (LinearLayout) view.findViewById(R.id.LinearLayout01);
        htvDate = (TextView) view.findViewById(R.id.tvDate);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        ivContent = (ImageView) view.findViewById(R.id.ivContent);
        IVMore = (ImageView) view.findViewById(R.id.IVMore);
    }

    @Override
    protected void bindData()
    {
        WordLink wd = (WordLink) this.item;
        htvDate.setText(wd.update_date);
        if (wd.link_id != null && wd.link_id.length() > 0) {
            IVMore.setVisibility(View.VISIBLE);
        } else {
            IVMore.setVisibility(View.GONE);
        }
        
        if (wd.word_type != 3)
        {
            String cs = StringUtils.toHtml(wd.word_meaning);
            // Html.fromHtml parses the converted text, so markup such as <br> in the meaning
            // renders as formatting rather than literal tags.
            tvContent.setText(Html.fromHtml(cs));
            ivContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            return;
        }
        
        // type 3 entries carry an image path instead of text
        String word_meaning = wd.word_meaning.replaceAll(" ", "%20");
        String temp = word_meaning + position;
        // Clearing the drawable keeps a previous image off the row. If the load fails the view
        // stays empty, since WordRememberImageLoader ignores a null bitmap.
        ivContent.setImageDrawable(null);
        ivContent.setTag(temp);
        WordRememberImageLoader wrLoader = new WordRememberImageLoader(this,
                adapter.activity, word_meaning, 0,
                0, 0, temp);
        wrLoader.start();
        tvContent.setVisibility(View.GONE);
        ivContent.setVisibility(View.VISIBLE);
    }
}
