/*
 * Makes rangeBoxes act as a single-choice group: checking one box stores its view id in
 * rangeChoice and unchecks all the others.
 */
package com.rentebex.dict.activity;

import android.widget.CompoundButton;

class WordCardMoreFirstCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final WordCardMoreActivity activity;

	WordCardMoreFirstCheckListener(WordCardMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box becoming checked acts here; unchecked events, such as those the loop below
		// can cause, are ignored.
		if (!isChecked) {
			return;
		}
		activity.rangeChoice = buttonView.getId();
		for (int i = 0; i < activity.rangeBoxes.length; ++i) {
			activity.rangeBoxes[i].setChecked(buttonView == activity.rangeBoxes[i]);
		}
	}

}
