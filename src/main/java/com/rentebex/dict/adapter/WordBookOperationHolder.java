/*
 * Shows a word-book entry as its word above its meaning in grey. initViews reads the skin settings
 * from the host activity once to colour the word in night mode. bindData copies the word and
 * meaning into the two views.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.WordBookOperationActivity;
import com.rentebex.dict.data.SkinSettings;
import com.rentebex.dict.model.WordNode;

public final class WordBookOperationHolder extends ItemViewHolder {
	LinearLayout itemLayout;
	TextView titleView;
	TextView contentView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_wordbookoperation;
	}

	@Override
	protected void initViews(View sourceView) {
		itemLayout = (LinearLayout) sourceView
				.findViewById(R.id.LinearLayout01);
		titleView = (TextView) sourceView.findViewById(R.id.TextView01);
		contentView = (TextView) sourceView.findViewById(R.id.TextView02);
		// The cast limits this holder to adapters whose activity is a WordBookOperationActivity.
		SkinSettings skin = ((WordBookOperationActivity) adapter.activity).app
				.getSkinSettings();
		contentView.setTextColor(Color.GRAY);
		// Without night mode the word keeps the layout's own colour.
		if (skin.isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		}
	}

	@Override
	protected void bindData() {
		WordNode item = (WordNode) this.item;
		titleView.setText(item.word);
		contentView.setText(item.meaning);
	}
}
