/*
 * When run, scrolls the activity's scrollView all the way to its bottom.
 */
package com.rentebex.dict.activity;

import android.view.View;

class RememberScrollDownRunnable implements Runnable {

	final WordCardRememberActivity activity;

	RememberScrollDownRunnable(WordCardRememberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollView.fullScroll(View.FOCUS_DOWN);
	}

}
