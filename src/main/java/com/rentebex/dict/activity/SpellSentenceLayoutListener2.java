/*
 * Runs once on the next global layout, unregistering itself, then passes the activity's
 * secondButton to callLayoutButton.
 */
package com.rentebex.dict.activity;

import android.view.ViewTreeObserver;

class SpellSentenceLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener{
	final WordCardSpellSentenceActivity activity; 
	
	SpellSentenceLayoutListener2(WordCardSpellSentenceActivity _activity){
		activity = _activity;
	}

	public void onGlobalLayout() {
		activity.secondButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		WordCardSpellSentenceActivity.callLayoutButton(activity, activity.secondButton);
	}

}
