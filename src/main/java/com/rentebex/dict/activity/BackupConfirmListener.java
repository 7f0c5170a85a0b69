/*
 * Confirm-button handler for the backup dialog; it reaches the word-book activity through the menu
 * listener and starts uploading the word list.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

class BackupConfirmListener implements DialogInterface.OnClickListener{
	
	final WordBookMenuListener menuListener;
	
	BackupConfirmListener(WordBookMenuListener menuListener){
		this.menuListener = menuListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		menuListener.activity.uploadWords();
	}
}
