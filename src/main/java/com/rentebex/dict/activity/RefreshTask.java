/*
 * Timer job that asks the word-dictionary activity to show the soft keyboard when it fires.
 */
package com.rentebex.dict.activity;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	
	final MainWordDictActivity activity;
	
	RefreshTask(MainWordDictActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showKeyboard();
	}
}
