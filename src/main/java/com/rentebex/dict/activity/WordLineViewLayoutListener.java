/*
 * Measures the given TextView after its first layout, stores the height in groupSize, and calls
 * buildRows. The listener unregisters itself first, so this happens for only one layout pass.
 */
package com.rentebex.dict.activity;

import android.view.ViewTreeObserver;
import android.widget.TextView;

class WordLineViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WordCardLineActivity activity;
	private final TextView view;

	WordLineViewLayoutListener(WordCardLineActivity activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		ViewTreeObserver obs = view.getViewTreeObserver();
		obs.removeGlobalOnLayoutListener(this);
		activity.groupSize = view.getHeight();
		activity.buildRows();
	}

}
