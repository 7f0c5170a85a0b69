/*
 * Single-choice handler for the word-count dialog. The chosen index selects a count, stored under
 * word_count_choose_now, and a label for the count button, so both arrays must be parallel and
 * cover every item.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class WordCountChooseListener implements DialogInterface.OnClickListener{

	final MainWordCardActivity activity;
	private final int[] counts;
	private final String[] labels;
	
	WordCountChooseListener(MainWordCardActivity activity, int[] counts, String[] labels){
		this.activity = activity;
		this.counts = counts;
		this.labels = labels;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		MyApplication.prefs.edit().putInt("word_count_choose_now", counts[which]).commit();
		activity.countButton.setText(labels[which]);
	
		dialog.dismiss();
	}
}
