/*
 * Shows one finished passage per row: its title on one line and, below it in grey, a single line
 * built from its error count and completion time.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.model.PassageResult;

public final class PassageItemHolder extends ItemViewHolder {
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
		// Both lines stay one line high, so longer text is cut off rather than wrapping and
		// growing the row.
		titleView.setSingleLine(true);
		contentView = (TextView) sourceView.findViewById(R.id.TextView2);
		contentView.setTextColor(Color.GRAY);
		contentView.setSingleLine(true);
	}

	@Override
	protected void bindData() {
		PassageResult passage = (PassageResult) this.item;
		titleView.setText(passage.passage_title);
		// setText clears whatever an earlier bind left, then the appends build the line; for
		// example, er_result_flag 3 gives "错误数:3,完成日期:" followed by over_time.
		contentView.setText("错误数:");
		contentView.append(String.valueOf(passage.er_result_flag));
		contentView.append(",完成日期:");
		contentView.append(passage.over_time);
	}
}
