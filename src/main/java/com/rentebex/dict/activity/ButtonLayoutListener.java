/*
 * Waits for the next global layout, unregisters itself so it runs only once, then hands the
 * laid-out button to the activity's callLayoutButton.
 */
package com.rentebex.dict.activity;

import android.view.ViewTreeObserver;
import android.widget.Button;

class ButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final WordCardSpellSentenceActivity activity; 
	private final Button button;
	
	ButtonLayoutListener(WordCardSpellSentenceActivity _activity, Button _button){
		activity = _activity;
		button = _button;
	}

	public void onGlobalLayout() {
		button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		WordCardSpellSentenceActivity.callLayoutButton(activity, button);
	}

}
