/*
 * Confirm-button handler for the restore dialog; it reaches the word-book activity through the
 * menu listener and starts downloading the saved words.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

class RestoreConfirmListener implements DialogInterface.OnClickListener{
	
	final WordBookMenuListener menuListener;
	
	RestoreConfirmListener(WordBookMenuListener menuListener){
		this.menuListener = menuListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		menuListener.activity.downloadWords();
	}
}
