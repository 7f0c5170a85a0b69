package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.EtymaFreqActivity;
import com.rentebex.dict.model.EtymaEntry;

import java.util.List;

/**
 * Etyma frequency row. The item is a 1-based Integer index into the history's etyma entries.
 */
public class EtymaFreqHolder extends ItemViewHolder {

	RelativeLayout itemBg;
	TextView titleView;
	TextView meaningView;
	ImageView iconView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	@Override
	protected void initViews(View view) {
		itemBg = (RelativeLayout) view.findViewById(R.id.item_bg);
		titleView = (TextView) view.findViewById(R.id.TextView1);
		meaningView = (TextView) view.findViewById(R.id.TextView2);
		iconView = (ImageView) view.findViewById(R.id.ImageView1);
		iconView.setVisibility(View.GONE);
		meaningView.setTextColor(Color.GRAY);
		if (((EtymaFreqActivity) adapter.activity).app.getSkinSettings()
				.isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		}
	}

	@Override
	protected void bindData() {
		Integer index = (Integer) item;
		EtymaFreqActivity ethy = (EtymaFreqActivity) adapter.activity;
		// Subtract one because the item index is 1-based while getEtyma takes a 0-based
		// index.
		EtymaEntry node = ethy.app.getAppSettings().getEtyma(index
				.intValue() - 1);
		// Type 4 counts from prefixMap, type 5 from postfixMap, and every other value, including
		// the default 1, counts from rootMap. All maps are keyed by the same 1-based Integer.
		int freqType = MyApplication.prefs.getInt(
				"etyma_frequency_type", 1);
		int wordCount = freqType == 4 ? ((List) ethy.prefixMap.get(index)).size()
				: freqType == 5 ? ((List) ethy.postfixMap.get(index)).size()
				: ((List) ethy.rootMap.get(index)).size();
		String key = new String(node.getWord());
		// The title is the entry followed by its word count, e.g. "spect" with 12 words gives
		// "spect-12".
		titleView.setText(new StringBuilder(key).append("-").append(wordCount)
				.toString());
		String value = new String(node.getMeaning());
		meaningView.setText(value);
		meaningView.setVisibility(View.VISIBLE);
	}
}
