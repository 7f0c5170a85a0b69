/*
 * Click listener for the word-position list screen; it closes the activity when the title bar's
 * left button is tapped and ignores every other view id.
 */
package com.rentebex.ecreader.activity;

import android.view.View;

import cc.mdkv.vkmsd.R;

class WordListBackListener2 implements View.OnClickListener{ 
	
	final SpecialWordPostiontListActivity activity;
	WordListBackListener2(SpecialWordPostiontListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonTitleBarLeft:
			activity.finish();
			break;
		}
	}
}
