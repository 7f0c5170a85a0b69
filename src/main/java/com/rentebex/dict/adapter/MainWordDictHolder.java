/*
 * Binds WordRecord search results for MainWordDictActivity. A level icon appears when any of bits
 * 1 to 9 of the record's level is set. In day mode, the part of the word matching the query is
 * tinted. When meanings are on or the row is checked, the meaning bytes are fetched in one of two
 * ways. Search mode 1 does an exact lookup of the word. Other modes read length bytes at the
 * record's stored position. A trailing bracketed section is then trimmed from the decoded text.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.MainWordDictActivity;
import com.rentebex.dict.data.SkinSettings;
import com.rentebex.dict.model.WordRecord;

public final class MainWordDictHolder extends ItemViewHolder {
	RelativeLayout itemBg;
	TextView wordView;
	TextView meaningView;
	ImageView iconView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	@Override
	protected void initViews(View view) {
		itemBg = (RelativeLayout) view.findViewById(R.id.item_bg);
		wordView = (TextView) view.findViewById(R.id.TextView1);
		meaningView = (TextView) view.findViewById(R.id.TextView2);
		iconView = (ImageView) view.findViewById(R.id.ImageView1);
		meaningView.setTextColor(Color.GRAY);
	}

	@Override
	protected void bindData() {
		WordRecord record = (WordRecord) item;
		MainWordDictActivity dictActivity = (MainWordDictActivity) adapter.activity;
		SkinSettings setting = dictActivity.app.getSkinSettings();
		String key = new String(record.getWord());
		String lower = key.toLowerCase();
		// 0x3fe masks bits 1 to 9, so bit 0 alone never shows the icon: a level of 1 hides it,
		// while a level of 2 or 3 shows it.
		if ((record.level & 0x3fe) != 0) {
			iconView.setImageResource(setting.levelDrawableRes);
			iconView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the word and meaning keep the
			// same place in every row.
			iconView.setVisibility(View.INVISIBLE);
		}
		if (setting.isNightMode()) {
			wordView.setTextColor(Color.LTGRAY);
			wordView.setText(key);
		} else {
			wordView.setTextColor(Color.BLACK);
			// The prefix is coloured only in day mode and only when the lowercased word starts
			// with lastQuery. The span length equals lastQuery's length.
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
		if (dictActivity.app.getDictSearch().isShowMeaning()
				|| adapter.isChecked(position)) {
			byte[] data;
			// Mode 1 finds the meaning by exact word match. Every other mode uses the offset and
			// length stored in the record.
			if (dictActivity.searchMode == 1) {
				int index = dictActivity.app.getDictSearch().findExact(
						record.word);
				data = dictActivity.app.getDictSearch().getMeaningBytes(index);
			} else {
				data = dictActivity.app.getDictSearch().readBytesAt(record.pos,
						record.length);
			}
			String value = new String(data);
			// drop a trailing 【...】 section
			if (value.endsWith("】")) {
				// For example, "abc【x】" gives pos 3 and is cut to "abc". Because pos must be above
				// 0, a meaning that starts with 【 is kept whole.
				int pos = value.lastIndexOf("【");
				if (pos > 0)
					value = value.substring(0, pos );
			}
			meaningView.setText(value);
			meaningView.setVisibility(View.VISIBLE);

		} else {
			meaningView.setVisibility(View.GONE);
		}
	}

}
