/*
 * Handles clicks on the special-word summary title bar: it finishes the activity for the left
 * button and does nothing for any other view.
 */
package com.rentebex.ecreader.activity;

import android.view.View;

import cc.mdkv.vkmsd.R;

class SpecialWordBackListener implements android.view.View.OnClickListener {

	final SpecialWordActivity activity;

	SpecialWordBackListener(SpecialWordActivity activity) {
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
