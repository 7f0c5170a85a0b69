/*
 * Handles clicks on the contents screen's title bar: it closes the screen when the left button is
 * pressed and ignores every other view.
 */
package com.rentebex.ecreader.activity;

import android.view.View;

import cc.mdkv.vkmsd.R;

class ContentsBackListener implements android.view.View.OnClickListener {

	final ContentsActivity activity;

	ContentsBackListener(ContentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.ButtonTitleBarLeft:
			activity.finish();
			break;
		}
	}

}
