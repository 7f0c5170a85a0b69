/*
 * Runs once after layout: stores detailText's height in meaningHeight, then asks the activity to
 * recompute the hint layout.
 */
package com.rentebex.dict.activity;

import android.view.ViewTreeObserver;

class RememberThirdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WordCardRememberActivity activity;

	RememberThirdLayoutListener(WordCardRememberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// The listener removes itself first, so later layout passes leave meaningHeight alone.
		activity.detailText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		activity.meaningHeight = activity.detailText.getHeight();
		activity.adjustHintLayout();
	}
}
