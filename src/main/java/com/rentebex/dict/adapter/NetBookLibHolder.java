/*
 * Binds BookDetail items for NetBookLibActivity. The first line shows the book's name in gray, and
 * the second shows the author in a colour chosen by night mode when the view is set up. Every row
 * makes the right-hand image visible once, in initViews.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.NetBookLibActivity;
import com.rentebex.dict.model.BookDetail;

public final class NetBookLibHolder extends ItemViewHolder {
	RelativeLayout itemBg;
	TextView titleView;
	TextView authorView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	@Override
	protected void initViews(View view) {
		itemBg = (RelativeLayout) view.findViewById(R.id.item_bg);
		titleView = (TextView) view.findViewById(R.id.TextView1);
		authorView = (TextView) view.findViewById(R.id.TextView2);
		ImageView image = (ImageView) view.findViewById(R.id.ImageView1);
		image.setVisibility(View.VISIBLE);
		// Here the title is the fixed gray line and the author follows night mode, the reverse of
		// DerivedListHolder.
		titleView.setTextColor(Color.GRAY);
		if (((NetBookLibActivity) adapter.activity).app.getSkinSettings()
				.isNightMode()) {
			authorView.setTextColor(Color.LTGRAY);
		} else {
			authorView.setTextColor(Color.DKGRAY);
		}
	}

	@Override
	protected void bindData() {
		BookDetail node = (BookDetail) item;
		titleView.setText(new String(node.b_chname));
		authorView.setText(node.auth_chname);
	}

}
