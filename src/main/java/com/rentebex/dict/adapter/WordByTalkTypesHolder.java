/*
 * Lists audio categories with a title, an optional description, and a mark on the category the
 * adapter reports as chosen. initViews sets colours once from the host activity's night mode.
 * bindData sets visibility per item, so each row reflects the adapter's current choice when it is
 * bound.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.WordByTalkTypesActivity;
import com.rentebex.dict.model.AudioCategory;
import com.util.StringUtils;

public final class WordByTalkTypesHolder extends ItemViewHolder {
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
		contentView = (TextView) sourceView.findViewById(R.id.TextView2);
		contentView.setTextColor(Color.GRAY);
		iconView = (ImageView) sourceView.findViewById(R.id.ImageView1);
		if (((WordByTalkTypesActivity) adapter.activity).app.getSkinSettings()
				.isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		} else {
			titleView.setTextColor(Color.DKGRAY);
		}
	}

	@Override
	protected void bindData() {
		AudioCategory item = (AudioCategory) this.item;
		titleView.setText(item.ac_title);
		// An empty ac_desc collapses the description with GONE so the row holds only the title;
		// the text is still set in both cases.
		contentView
				.setVisibility(StringUtils.isEmpty(item.ac_desc) ? View.GONE
						: View.VISIBLE);
		contentView.setText(item.ac_desc);
		// The icon shows only when adapter.isChecked reports this ac_id as the chosen category.
		// GONE frees its space.
		iconView.setVisibility(adapter.isChecked(item.ac_id) ? View.VISIBLE
				: View.GONE);
	}
}
