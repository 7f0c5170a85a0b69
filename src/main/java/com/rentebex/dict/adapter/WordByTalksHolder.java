/*
 * Lists talk articles with a title, a date and an always-visible icon. bindData colours the title
 * per item: night mode forces light grey; otherwise read_type 0 gives black and any other value
 * grey.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.WordByTalksActivity;
import com.rentebex.dict.model.ArticleInfo;
import com.util.StringUtils;

public final class WordByTalksHolder extends ItemViewHolder {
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
		contentView.setTextColor(Color.GRAY);
		ImageView iv = (ImageView) sourceView.findViewById(R.id.ImageView1);
		iv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindData() {
		ArticleInfo item = (ArticleInfo) this.item;
		// The colour depends on the item, so it is reset on every bind instead of once in
		// initViews, which keeps an earlier item's colour from staying.
		if (((WordByTalksActivity) adapter.activity).app.getSkinSettings()
				.isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		} else {
			titleView.setTextColor(item.read_type == 0 ? Color.BLACK
					: Color.GRAY);
		}
		titleView.setText(item.a_title);

		// An a_date that StringUtils.isEmpty counts as empty is shown as empty text.
		contentView
				.setText(StringUtils.isEmpty(item.a_date) ? ""
						: item.a_date);
	}
}
