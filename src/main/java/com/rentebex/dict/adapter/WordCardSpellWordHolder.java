/*
 * Shows each String item as a grid button for WordCardSpellWordActivity. The background and click
 * listener are set once in initViews from the activity, so every button shares spellClickListener,
 * and bindData only updates the letter.
 */
package com.rentebex.dict.adapter;

import android.view.View;
import android.widget.Button;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.WordCardSpellWordActivity;

public final class WordCardSpellWordHolder extends
		ItemViewHolder {
	Button button;

	@Override
	protected int getLayoutId() {
		return R.layout.gridview_wordcardspellword;
	}

	@Override
	protected void initViews(View view) {
		button = (Button) view.findViewById(R.id.button1);
		WordCardSpellWordActivity spwdActivity = (WordCardSpellWordActivity) adapter.activity;
		button.setBackgroundResource(spwdActivity.app.getSkinSettings().buttonBackgroundRes);
		button.setOnClickListener(spwdActivity.spellClickListener);
	}

	@Override
	protected void bindData() {
		String letter = (String) item;
		button.setText(letter);
	}

}
