/*
 * Binds rows for EtymaWordsActivity. Position 0 is a header for the activity's current etyma, and
 * later positions hold WordEntry items. The header shows the etyma word, with its meaning rendered
 * as HTML. A word row shows the entry's meaning as its title, or the word itself when there are no
 * meaning bytes. The full HTML definition from the dictionary search appears only when the adapter
 * marks the row as checked.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.EtymaWordsActivity;
import com.rentebex.dict.model.WordEntry;

public final class EtymaWordsHolder extends ItemViewHolder {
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
		meaningView = (TextView) view.findViewById(R.id.TextView2);
		meaningView.setTextColor(Color.GRAY);
		if (((EtymaWordsActivity) adapter.activity).app.getSkinSettings()
				.isNightMode()) {
			wordView.setTextColor(Color.LTGRAY);
		}
	}

	@Override
	protected void bindData() {
		EtymaWordsActivity ethy = (EtymaWordsActivity) adapter.activity;
		// Row 0 reads ethy.etyma and never casts item, so whatever the adapter holds at position 0
		// is not treated as a WordEntry.
		if (position == 0) {
			String word = new String(ethy.etyma.getWord());
			wordView.setText(word);
			String value = new String(ethy.etyma.getMeaning());
			meaningView.setText(Html.fromHtml(value));
			meaningView.setVisibility(View.VISIBLE);
		} else {
			WordEntry node = (WordEntry) item;
			String key = new String(node.getWord());
			String value = "";
			byte [] mean= node.getMeaning();
			// A null or zero-length meaning falls back to showing the raw word as the title.
			if (mean==null || mean.length<1){
				wordView.setText(key);
			}else{
				value = new String(node.getMeaning());
				wordView.setText(value);
			}
			// The full HTML meaning appears only for checked rows whose word the search dictionary
			// finds. If it is not found, the meaning is hidden.
			if (!adapter.isChecked(position)) {
				meaningView.setVisibility(View.GONE);
			} else {
				int index = ethy.app.getDictSearch().findExact(node.getWord());
				if (index != -1) {
					// The bytes are decoded with the platform default charset, as with every new
					// String(byte[]) in these holders.
					byte[] data = ethy.app.getDictSearch().getMeaningBytes(index);
					value = new String(data);
					meaningView.setText(Html.fromHtml(value));
					meaningView.setVisibility(View.VISIBLE);
				} else {
					meaningView.setVisibility(View.GONE);
				}
			}
		}
	}
}
