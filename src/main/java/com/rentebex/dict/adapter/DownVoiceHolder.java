/*
 * Shows one offline voice package per VoiceDownload row for DownVoiceActivity. bindData first
 * refreshes the item's state from the shared preferences. It then builds the title from the
 * package number and maps states 0 to 5 to status labels. States 4 and 5 show the same text.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.DownVoiceActivity;
import com.rentebex.dict.model.VoiceDownload;

public final class DownVoiceHolder extends ItemViewHolder {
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
		statusView = (TextView) view.findViewById(R.id.TextView2);
		statusView.setTextColor(Color.GRAY);
		if (((DownVoiceActivity) adapter.activity).app.getSkinSettings()
				.isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		} else {
			titleView.setTextColor(Color.DKGRAY);
		}

	}

	@Override
	protected void bindData() {
		VoiceDownload node = (VoiceDownload) item;
		// This must run before the switch so that node.state reflects the stored progress rather
		// than the value the item held when it was last bound.
		node.freshState(MyApplication.prefs);
		titleView.setText("离线语音包" + node.num + "(3.1M)");
		// A state outside 0 to 5 matches no case and leaves the previous status text untouched.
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
			statusView.setText("完成");
			break;
		case 5:
			statusView.setText("完成");
			break;
		}
	}
}
