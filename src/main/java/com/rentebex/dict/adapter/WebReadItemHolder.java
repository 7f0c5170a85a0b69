/*
 * Lists reading articles with a title, a grey update time and a visible icon. Unlike most rows,
 * the title colour is chosen in bindData, because in day mode it depends on the item: read_type 0
 * is black and any other value is grey.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.WebReadListActivity;
import com.rentebex.dict.model.GrammarNote;
import com.util.StringUtils;

public final class WebReadItemHolder extends ItemViewHolder {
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
		GrammarNote item = (GrammarNote) this.item;
		// Setting the colour on every bind overwrites any colour an earlier item applied to these
		// views.
		if (((WebReadListActivity) adapter.activity).app.getSkinSettings().isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		} else {
			titleView.setTextColor(item.read_type == 0 ? Color.BLACK
					: Color.GRAY);
		}
		titleView.setText(item.gn_title);

		// A time that StringUtils.isEmpty counts as empty is shown as empty text.
		contentView
				.setText(StringUtils.isEmpty(item.gn_update_time) ? ""
						: item.gn_update_time);
	}
}
