/*
 * Runs once after layout: stores hintText's height in detailOffset, then asks the activity to
 * recompute the hint layout.
 */
package com.rentebex.dict.activity;

import android.view.ViewTreeObserver;

class RememberFourthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WordCardRememberActivity activity;

	RememberFourthLayoutListener(WordCardRememberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// The listener removes itself, so only the first measurement is kept.
		activity.hintText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		activity.detailOffset = activity.hintText.getHeight();
		activity.adjustHintLayout();
	}
}
