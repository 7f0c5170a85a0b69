/*
 * Renders one word of a synonym list: the lower-cased word in fake bold, a level icon when its
 * level bits call for it, and a meaning read straight from the dictionary data. bindData reads the
 * raw bytes at the record's pos and length through the app's dictionary search, decodes them, and
 * cuts them at the first separator, all on every bind.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.SynonymListActivity;
import com.rentebex.dict.data.SkinSettings;
import com.rentebex.dict.model.WordRecord;

public final class SynonymItemHolder extends ItemViewHolder {
	RelativeLayout itemLayout;
	TextView titleView;
	TextView contentView;
	ImageView iconView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	@Override
	protected void initViews(View sourceView) {
		itemLayout = (RelativeLayout) sourceView.findViewById(R.id.item_bg);
		titleView = (TextView) sourceView.findViewById(R.id.TextView1);
		contentView = (TextView) sourceView.findViewById(R.id.TextView2);
		iconView = (ImageView) sourceView.findViewById(R.id.ImageView1);
		contentView.setTextColor(Color.GRAY);
		if (((SynonymListActivity) adapter.activity).app.getSkinSettings().isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		} else {
			titleView.setTextColor(Color.DKGRAY);
		}
	}

	@Override
	protected void bindData() {
		WordRecord record = (WordRecord) this.item;
		SynonymListActivity activity = (SynonymListActivity) adapter.activity;
		SkinSettings skin = activity.app.getSkinSettings();
		String title = new String(record.getWord());
		title = title.toLowerCase();
		// show the level icon when any level flag above bit 0 is set
		if ((record.level & 0x3FE) != 0) {
			iconView.setImageResource(skin.levelDrawableRes);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.INVISIBLE);
		}
		TextPaint paint = titleView.getPaint();
		paint.setFakeBoldText(true);
		titleView.setText(title);

		byte[] data = activity.app.getDictSearch().readBytesAt(record.pos,
				record.length);
		// Decoded with the platform default charset, which is UTF-8 on Android.
		String meaning = new String(data);
		// only the part before the first separator is shown
		final String split = "<hr>";
		int index = meaning.indexOf(split);
		// The test index > 0 also skips a separator at position 0, so "a<hr>b" becomes "a" but
		// "<hr>b" is shown whole; -1 (no separator) keeps the full text.
		if (index > 0)
			meaning = meaning.substring(0, index);
		contentView.setText(meaning);
	}
}
