/*
 * Once leftColumn has been laid out, stores its height in totalCount and calls buildRows. Because
 * the listener removes itself first, later layout passes do not repeat this.
 */
package com.rentebex.dict.activity;

import android.view.ViewTreeObserver;

class WordLineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WordCardLineActivity activity;

	WordLineLayoutListener(WordCardLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		ViewTreeObserver obs = activity.leftColumn.getViewTreeObserver();
		obs.removeGlobalOnLayoutListener(this);
		activity.totalCount = activity.leftColumn.getHeight();
		activity.buildRows();
	}

}
