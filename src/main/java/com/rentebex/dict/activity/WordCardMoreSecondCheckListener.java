/*
 * Makes methodBoxes behave as a single-choice group: checking a box saves its view id in
 * methodChoice and clears every other box.
 */
package com.rentebex.dict.activity;

import android.widget.CompoundButton;

class WordCardMoreSecondCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final WordCardMoreActivity activity;

	WordCardMoreSecondCheckListener(WordCardMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box becoming checked acts here; unchecked events, such as those fired by the loop
		// below, are ignored.
		if (!isChecked) {
			return;
		}
		activity.methodChoice = buttonView.getId();
		for (int i = 0; i < activity.methodBoxes.length; ++i) {
			activity.methodBoxes[i].setChecked(buttonView == activity.methodBoxes[i]);
		}
	}
}
