/*
 * Shows one word-book category per row, rendering its name as HTML so any markup in it is styled
 * rather than printed.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.WordBookGroupActivity;
import com.rentebex.dict.model.Category;

public final class WordBookGroupHolder extends ItemViewHolder {
	LinearLayout itemLayout;
	TextView contentView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_wordinbooks;
	}

	@Override
	protected void initViews(View sourceView) {
		itemLayout = (LinearLayout) sourceView
				.findViewById(R.id.LinearLayout01);
		contentView = (TextView) sourceView.findViewById(R.id.tvContent);
		// Only night mode sets a colour; otherwise the text keeps the colour the layout gives it.
		if (((WordBookGroupActivity) adapter.activity).app.getSkinSettings()
				.isNightMode()) {
			contentView.setTextColor(Color.LTGRAY);
		}
	}

	@Override
	protected void bindData() {
		Category item = (Category) this.item;
		// Html.fromHtml turns tags such as <b> into styled spans in the displayed text.
		contentView.setText(Html.fromHtml(item.name));
	}
}
