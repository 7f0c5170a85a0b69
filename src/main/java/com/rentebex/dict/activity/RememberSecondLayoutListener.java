/*
 * Runs once after layout: stores exampleText's height in phoneHeight, then asks the activity to
 * recompute the hint layout.
 */
package com.rentebex.dict.activity;

import android.view.ViewTreeObserver;

class RememberSecondLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WordCardRememberActivity activity;

	RememberSecondLayoutListener(WordCardRememberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Self-removal limits this to the first layout pass, so phoneHeight is set only once.
		activity.exampleText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		activity.phoneHeight = activity.exampleText.getHeight();
		activity.adjustHintLayout();
	}
}
