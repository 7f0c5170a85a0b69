/*
 * Runs once after layout: stores scrollView's height in containerHeight, then asks the activity to
 * recompute the hint layout with that value.
 */
package com.rentebex.dict.activity;

import android.view.ViewTreeObserver;

class RememberFifthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WordCardRememberActivity activity;

	RememberFifthLayoutListener(WordCardRememberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		ViewTreeObserver vto = activity.scrollView.getViewTreeObserver();
		// Removing the listener before any other work limits it to the first layout pass.
		vto.removeGlobalOnLayoutListener(this);
		activity.containerHeight = activity.scrollView.getHeight();
		activity.adjustHintLayout();
	}
}
