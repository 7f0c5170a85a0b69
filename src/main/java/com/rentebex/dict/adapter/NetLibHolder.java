/*
 * Binds ResourceItem entries for NetLibActivity. The title is built as the name, ",V", the
 * version, and the formatted size in brackets. The status line maps the download state to a label
 * and then appends an update date. The date is shown in red when the current version differs from
 * old_version.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.NetLibActivity;
import com.rentebex.dict.model.ResourceItem;
import com.util.StringUtils;

public final class NetLibHolder extends ItemViewHolder {
	RelativeLayout itemBg;
	TextView titleView;
	TextView statusView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	@Override
	protected void initViews(View view) {
		itemBg = (RelativeLayout) view.findViewById(R.id.item_bg);
		titleView = (TextView) view.findViewById(R.id.TextView1);
		titleView.setSingleLine(true);
		statusView = (TextView) view.findViewById(R.id.TextView2);
		statusView.setTextColor(Color.GRAY);
		if (((NetLibActivity) adapter.activity).app.getSkinSettings()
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
		titleView.append(",V");
		titleView.append(node.nd_version);
		titleView.append("[");
		// The size is multiplied by 1024 before formatting, so 2048 becomes 2097152 when passed to
		// formatSize.
		String size = StringUtils.formatSize(node.nd_size * 1024);
		titleView.append(size);
		titleView.append("]");
		// States 4 and 5 share one label. Any other value leaves the previous status text, and the
		// date below is appended to it.
		switch (node.state) {
		case 0:
			statusView.setText("未下载");
			break;
		case 1:
			statusView.setText("下载中...");
			break;
		case 2:
			statusView.setText("已下载  点击解压");
			break;
		case 3:
			statusView.setText("解压中...");
			break;
		case 4:
			statusView.setText("已下载");
			break;
		case 5:
			statusView.setText("已下载");
			break;
		}
		statusView.append("  更新日期:");
		// The red date marks items whose nd_version and old_version are not equal according to
		// StringUtils.isEqual.
		if (!StringUtils.isEqual(node.nd_version, node.old_version)) {
			SpannableString sp = new SpannableString(node.update_time);
			sp.setSpan(new ForegroundColorSpan(Color.RED), 0,
					node.update_time.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			statusView.append(sp);
		} else {
			statusView.append(node.update_time);
		}
	}

}
