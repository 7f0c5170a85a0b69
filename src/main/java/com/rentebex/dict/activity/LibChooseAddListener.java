/*
 * Starts an AddAllWordsTask for the library when the dialog is confirmed; that task does not read
 * the Integer 0 passed to execute.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.model.TitledList;

class LibChooseAddListener implements DialogInterface.OnClickListener {
	final WordCardLibChooseActivity activity;
	private final TitledList library;
	
	LibChooseAddListener(WordCardLibChooseActivity activity,
		TitledList library){
		this.activity = activity;
		this.library = library;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new AddAllWordsTask(activity, library)
			.execute(Integer.valueOf(0));
	}

}
