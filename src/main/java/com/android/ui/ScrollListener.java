/*
 * Single-method callback that receives an ObservableScrollView with its new and old scroll
 * offsets.
 */
package com.android.ui;

public interface ScrollListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy);
}
