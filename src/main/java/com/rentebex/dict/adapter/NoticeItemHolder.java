/*
 * Binds a notice record to a two-line list row with a title, an update date, and an icon that
 * takes the date's place for one notice type. initViews looks up the row's views once and colours
 * the title from the host activity's night-mode setting. bindData then fills them from the current
 * item, so it depends on the fields initViews set.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.NoticesActivity;
import com.rentebex.dict.model.NoteItem;
import com.util.DateHelper;

public final class NoticeItemHolder extends ItemViewHolder {
	RelativeLayout itemLayout;
	TextView titleView;
	TextView contentView;
	ImageView iconView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	@Override
	protected void initViews(View sourceView) {
		itemLayout = (RelativeLayout) sourceView.findViewById(R.id.item_bg);
		titleView = (TextView) sourceView.findViewById(R.id.TextView1);
		// The plain float overload reads 16 as scaled pixels.
		titleView.setTextSize(16);
		contentView = (TextView) sourceView.findViewById(R.id.TextView2);
		iconView = (ImageView) sourceView.findViewById(R.id.ImageView1);

		// The cast means this holder works only in an adapter whose activity is a NoticesActivity.
		if (((NoticesActivity) adapter.activity).app.getSkinSettings().isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		} else {
			titleView.setTextColor(Color.DKGRAY);
		}
		contentView.setTextColor(Color.GRAY);
	}

	@Override
	protected void bindData() {
		NoteItem item = (NoteItem) this.item;
		titleView.setText(item.nt_title);
		DateHelper dh = new DateHelper(item.update_date);
		contentView.setText(dh.format("yyyy-MM-dd HH:mm"));
		// type 4 entries show an arrow icon instead of the date
		if (item.nt_type == 4) {
			// Both branches set both views, so the result never depends on what an earlier bind
			// left on these views.
			contentView.setVisibility(View.GONE);
			iconView.setVisibility(View.VISIBLE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.GONE);
		}
	}
}
