/*
 * Displays an example sentence pair, English above Chinese, with the matched word coloured in
 * each. Each language carries its own start index and length, so the two highlights are placed
 * independently. initViews sets text colours from the host activity's night mode, and bindData
 * builds a fresh spannable per language on every bind.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.SentenceListActivity;
import com.rentebex.dict.model.ExampleEntry;

public final class SentenceItemHolder extends ItemViewHolder {
	RelativeLayout itemLayout;
	TextView titleView;
	TextView contentView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	/**
	 * One green shared by both highlight spans.
	 */
	int spanColor = Color.rgb(0, 128, 77);

	@Override
	protected void initViews(View sourceView) {
		itemLayout = (RelativeLayout) sourceView.findViewById(R.id.item_bg);
		titleView = (TextView) sourceView.findViewById(R.id.TextView1);
		contentView = (TextView) sourceView.findViewById(R.id.TextView2);
		contentView.setTextColor(Color.GRAY);
		if (((SentenceListActivity) adapter.activity).application.getSkinSettings()
				.isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		} else {
			titleView.setTextColor(Color.BLACK);
		}
	}

	@Override
	protected void bindData() {
		ExampleEntry entry = (ExampleEntry) this.item;
		// highlight the matched word in both the English and Chinese text
		SpannableStringBuilder style = new SpannableStringBuilder(entry.e_english);
		style.setSpan(new ForegroundColorSpan(spanColor), entry.e_index,
				entry.e_index + entry.e_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleView.setText(style);
		// A new builder is needed here; reusing the first would keep the English text and its
		// span.
		style = new SpannableStringBuilder(entry.e_chinese);
		style.setSpan(new ForegroundColorSpan(spanColor), entry.c_index,
				entry.c_index + entry.c_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentView.setText(style);
	}
}
