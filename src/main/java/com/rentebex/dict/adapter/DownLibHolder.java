/*
 * Binds ResourceItem entries for DownLibActivity into the shared row layout. The title is the item
 * name, followed by a version suffix when the version is non-empty. Position alone decides whether
 * the status text or the right icon shows. The first and last rows show only the icon, the second
 * row shows neither, and every other row shows a loaded or not-loaded label taken from isInit.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.DownLibActivity;
import com.rentebex.dict.model.ResourceItem;
import com.util.StringUtils;

public final class DownLibHolder extends ItemViewHolder {
	RelativeLayout itemBg;
	TextView titleView;
	TextView statusView;
	ImageView iconView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	@Override
	protected void initViews(View view) {
		itemBg = (RelativeLayout) view.findViewById(R.id.item_bg);
		titleView = (TextView) view.findViewById(R.id.TextView1);
		statusView = (TextView) view.findViewById(R.id.TextView2);
		statusView.setTextColor(Color.GRAY);
		iconView = (ImageView) view.findViewById(R.id.ImageView1);
		if (((DownLibActivity) adapter.activity).app.getSkinSettings()
				.isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		} else {
			titleView.setTextColor(Color.DKGRAY);
		}
	}

	@Override
	protected void bindData() {
		ResourceItem node = (ResourceItem) item;
		titleView.setText(node.nd_name);
		// The suffix is appended after setText so it follows the name; when isEmpty reports true,
		// the title is just the name.
		if (!StringUtils.isEmpty(node.nd_version)) {
			titleView.append(".版本:");
			titleView.append(node.nd_version);
		}
		if (position == 0) {
			statusView.setVisibility(View.GONE);
			iconView.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			statusView.setVisibility(View.GONE);
			iconView.setVisibility(View.INVISIBLE);
		} else if (position == adapter.getCount() - 1) {
			statusView.setVisibility(View.GONE);
			iconView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.INVISIBLE);
			// Only middle rows reach this line, so isInit is never shown for the first, second or
			// last row.
			statusView.setText(node.isInit ? "已加载" : "未加载");
		}
	}

}
