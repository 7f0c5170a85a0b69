/*
 * Handles clicks on the word-list title bar: it finishes SpecialWordListActivity for the left
 * button and ignores every other view.
 */
package com.rentebex.ecreader.activity;

import android.view.View;

import cc.mdkv.vkmsd.R;

class WordListBackListener implements android.view.View.OnClickListener {

	final SpecialWordListActivity activity;

	WordListBackListener(SpecialWordListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ButtonTitleBarLeft:
			activity.finish();
			break;
		default:
			break;
		}
	}

}
