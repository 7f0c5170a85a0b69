/*
 * A blue, underlined link inside word-card text that opens a list screen for one etyma entry;
 * which screen opens depends on the entry's id.
 */
package com.rentebex.dict.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.rentebex.dict.model.EtymaEntry;

class EtymaSpan extends ClickableSpan {
	final WordCardRememberActivity activity;
	private final EtymaEntry ee;

	EtymaSpan(WordCardRememberActivity activity, EtymaEntry ee) {
		super();
		this.activity = activity;
		this.ee = ee;
	}

	@Override
	public void onClick(View v) {
		// 编号大于10000时打开派生词列表，否则打开词根单词列表
		if (ee.getEtymaId() > 10000) {
			Intent intent = new Intent(activity.context, DerivedListActivity.class);
			intent.putExtra("wordid", ee.getEtymaId() - 12589);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity.context, EtymaWordsActivity.class);
			intent.putExtra("etymaId", ee.getEtymaId() - 1);
			activity.startActivity(intent);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super applies the default link style first, so the colour and underline set after it
		// take effect.
		super.updateDrawState(ds);
		ds.setColor(Color.BLUE);
		ds.setUnderlineText(true);
	}
}
