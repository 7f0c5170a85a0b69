/*
 * Shows a feedback entry: its title and, below it, the reply prefixed with "回复:" when there is
 * one. The icon is hidden, and colours follow the host activity's night mode, both once in
 * initViews. bindData decides per item whether the reply line appears.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.SuggestionListActivity;
import com.rentebex.dict.model.Feedback;
import com.util.StringUtils;

public final class SuggestionItemHolder extends ItemViewHolder {
	RelativeLayout itemLayout;
	TextView titleView;
	TextView contentView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	@Override
	protected void initViews(View sourceView) {
		itemLayout = (RelativeLayout) sourceView.findViewById(R.id.item_bg);
		titleView = (TextView) sourceView.findViewById(R.id.TextView1);
		contentView = (TextView) sourceView.findViewById(R.id.TextView2);

		ImageView iv = (ImageView) sourceView.findViewById(R.id.ImageView1);
		// INVISIBLE keeps the icon's space, so titles line up the same as in rows where the icon
		// is visible.
		iv.setVisibility(View.INVISIBLE);
		if (((SuggestionListActivity) adapter.activity).application.getSkinSettings()
				.isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		} else {
			titleView.setTextColor(Color.DKGRAY);
		}
		contentView.setTextColor(Color.GRAY);
	}

	@Override
	protected void bindData() {
		Feedback feedback = (Feedback) this.item;
		titleView.setText(feedback.fb_title);
		if (StringUtils.isEmpty(feedback.fb_result)) {
			// GONE collapses the reply line so the row shrinks to the title; both branches set
			// visibility, so an earlier bind never leaks into this one.
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText("回复:");
			contentView.append(feedback.fb_result);
		}
	}
}
