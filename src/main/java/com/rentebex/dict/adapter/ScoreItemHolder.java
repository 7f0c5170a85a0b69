/*
 * Lists points records in a ranked list. The title line combines the row's 1-based position, the
 * update time and the points value, and the second line shows the record's title. initViews fixes
 * visibility and colours once from the host activity's night mode, and bindData only sets text.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.ScoreListActivity;
import com.rentebex.dict.model.PrizeInfo;

public final class ScoreItemHolder extends ItemViewHolder {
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
		contentView.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) sourceView.findViewById(R.id.ImageView1);
		// INVISIBLE hides the icon but keeps its space, so the row's layout stays the same as when
		// the icon is shown.
		iv.setVisibility(View.INVISIBLE);
		contentView.setTextColor(Color.GRAY);
		if (((ScoreListActivity) adapter.activity).application.getSkinSettings()
				.isNightMode()) {
			contentView.setTextColor(Color.LTGRAY);
		} else {
			contentView.setTextColor(Color.DKGRAY);
		}
	}

	@Override
	protected void bindData() {
		PrizeInfo prize = (PrizeInfo) this.item;
		// position is zero-based, so the first row reads "1-[" + update_time + "]-积分:" + u_prize,
		// for example "1-[...]-积分:50".
		titleView.setText(String.valueOf(position + 1));
		titleView.append("-[");
		titleView.append(prize.update_time);
		titleView.append("]-积分:");
		titleView.append(String.valueOf(prize.u_prize));
		contentView.setText(prize.pd_title);
	}
}
