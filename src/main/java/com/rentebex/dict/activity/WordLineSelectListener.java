/*
 * Makes a tapped word the current selection. The previously selected word goes back to white and
 * the new one takes the skin's divider colour, so at most one word is highlighted.
 */
package com.rentebex.dict.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class WordLineSelectListener implements View.OnClickListener {
	final WordCardLineActivity activity;

	WordLineSelectListener(WordCardLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View th) {
		if (activity.selectedView != null) {
			activity.selectedView.setBackgroundColor(Color.WHITE);
		}
		activity.selectedView = (TextView) th;
		activity.selectedView.setBackgroundResource(activity.app.getSkinSettings().dividerColorRes);
	}

}
