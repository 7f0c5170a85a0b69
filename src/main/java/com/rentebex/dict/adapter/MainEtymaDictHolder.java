/*
 * Binds EtymaEntry items for MainEtymaDictActivity. Unlike most holders here, the word colour is
 * chosen on every bind from the night-mode setting rather than once in initViews. In day mode, the
 * start of the word that matches the activity's lastQuery is tinted dark red. The meaning is
 * rendered as HTML and is shown according to the hide-meaning setting and the row's checked state.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.MainEtymaDictActivity;
import com.rentebex.dict.model.EtymaEntry;

public final class MainEtymaDictHolder extends ItemViewHolder {
	RelativeLayout itemBg;
	TextView wordView;
	TextView meaningView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	@Override
	protected void initViews(View view) {
		itemBg = (RelativeLayout) view.findViewById(R.id.item_bg);
		wordView = (TextView) view.findViewById(R.id.TextView1);
		// Keeps each word on one line regardless of its length.
		wordView.setSingleLine(true);
		meaningView = (TextView) view.findViewById(R.id.TextView2);
		meaningView.setTextColor(Color.GRAY);
	}

	@Override
	protected void bindData() {
		EtymaEntry node = (EtymaEntry) item;
		MainEtymaDictActivity dictActivity = (MainEtymaDictActivity) adapter.activity;

		String key = new String(node.getWord());
		String lower = key.toLowerCase();
		// In night mode the word is shown plainly, with no highlight.
		if (dictActivity.app.getSkinSettings().isNightMode()) {
			wordView.setTextColor(Color.LTGRAY);
			wordView.setText(key);
		} else {
			wordView.setTextColor(Color.BLACK);
			wordView.getPaint();
			// The test runs against the lowercased word, so only a lowercase lastQuery can match.
			// For example, with lastQuery "ab" and the word "Abandon", the lowercased "abandon"
			// starts with "ab", and the span over characters 0 to 2 colours "Ab".
			if (lower.startsWith(dictActivity.lastQuery)) {
				SpannableString sp = new SpannableString(key);
				sp.setSpan(new ForegroundColorSpan(Color.rgb(0x80, 0, 0)), 0,
						dictActivity.lastQuery.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				wordView.setText(sp);
			} else {
				wordView.setText(key);
			}
		}

		// The meaning is shown for every row unless meanings are hidden, otherwise only for checked
		// rows.
		if (!dictActivity.app.getAppSettings().isHideMeaning()
				|| adapter.isChecked(position)) {
			String value = new String(node.getMeaning());
			meaningView.setText(value);
			meaningView.setText(Html.fromHtml(value));
			meaningView.setVisibility(View.VISIBLE);
		} else {
			meaningView.setVisibility(View.GONE);
		}
	}

}
