/*
 * Runs once after layout: stores meaningText's measured height in wordHeight, then has the
 * activity recompute the hint layout.
 */
package com.rentebex.dict.activity;

import android.view.ViewTreeObserver;

class RememberFirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WordCardRememberActivity activity;

	RememberFirstLayoutListener(WordCardRememberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		ViewTreeObserver obs = activity.meaningText.getViewTreeObserver();
		// Unregistering first means later layout passes do not update wordHeight again.
		obs.removeGlobalOnLayoutListener(this);
		activity.wordHeight = activity.meaningText.getHeight();
		activity.adjustHintLayout();
	}
}
