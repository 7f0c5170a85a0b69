/*
 * Starts an AddLibTask for the library on confirm, passing the index fixed at construction, which
 * must be 0 to 8; the dialog's which value is ignored.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.model.TitledList;

class LibChooseAddIndexListener implements DialogInterface.OnClickListener {
	final WordCardLibChooseActivity activity;
	private final TitledList library;
	private final int index;
	
	LibChooseAddIndexListener(WordCardLibChooseActivity activity,
		TitledList library, int index){
		this.activity = activity;
		this.library = library;
		this.index = index;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new AddLibTask(activity, library)
			.execute(Integer.valueOf(index));
	}

}
