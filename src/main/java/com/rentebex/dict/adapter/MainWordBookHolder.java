/*
 * Binds WordNode items for MainWordBookActivity, using its own checkbox layout. The title is the
 * 1-based row number joined to the word. The adapter's choiceMode decides the rest. Mode 0 hides
 * the checkbox and shows the meaning when the global flag is set or the row is selected. Mode 2
 * hides the meaning and shows a checkbox that mirrors the adapter's checked state.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.MainWordBookActivity;
import com.rentebex.dict.data.AppConfig;
import com.rentebex.dict.model.WordNode;

public final class MainWordBookHolder extends
		ItemViewHolder {
	LinearLayout layoutRoot;
	CheckBox checkBox;
	TextView wordView;
	TextView meaningView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_mainwordbook;
	}

	@Override
	protected void initViews(View view) {
		layoutRoot = (LinearLayout) view.findViewById(R.id.LinearLayout01);
		checkBox = (CheckBox) view.findViewById(R.id.CheckBox01);
		wordView = (TextView) view.findViewById(R.id.TextView01);
		meaningView = (TextView) view.findViewById(R.id.TextView02);
		meaningView.setTextColor(Color.GRAY);
	}

	@Override
	protected void bindData() {
		MainWordBookActivity bookActivity = (MainWordBookActivity)adapter.activity;
		if (bookActivity.application.getSkinSettings().isNightMode()) {
			wordView.setTextColor(Color.LTGRAY);
		} else {
			wordView.setTextColor(Color.BLACK);
		}
		WordNode record = (WordNode) item;

		// The number is position plus one, so position 0 holding "apple" shows "1-apple".
		wordView.setText(new StringBuilder(
				String.valueOf(position + 1)).append("-").append(record.word)
				.toString());
		// Any choiceMode other than 0 or 2 touches neither the checkbox nor the meaning, so both
		// keep the visibility left by an earlier bind.
		if (adapter.choiceMode == 0) {
			checkBox.setVisibility(View.GONE);

			// The meaning is shown for every row when showMeaning is set, otherwise only for
			// the selected position.
			if (AppConfig.showMeaning == true
					|| bookActivity.selectedPosition == position) {
				meaningView.setText(record.meaning);
				meaningView.setVisibility(View.VISIBLE);
			} else {
				meaningView.setVisibility(View.GONE);
			}
		} else if (2 == adapter.choiceMode) {
			meaningView.setVisibility(View.GONE);
			// The checked state lives in the adapter; the checkbox is only set from it on each
			// bind.
			checkBox.setChecked(adapter.isChecked(position));
			checkBox.setVisibility(View.VISIBLE);
		}
	}
}
