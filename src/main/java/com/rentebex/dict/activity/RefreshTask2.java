/*
 * When the timer fires, asks the dictionary activity to show the soft keyboard.
 */
package com.rentebex.dict.activity;

import java.util.TimerTask;

class RefreshTask2 extends TimerTask {

	final MainWordDictActivity activity;
	
	RefreshTask2(MainWordDictActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showKeyboard();
	}
}
