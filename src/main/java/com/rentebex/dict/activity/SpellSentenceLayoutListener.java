/*
 * Runs once after answerArea is laid out, sets rowWidth to its width minus gap, then shows
 * question 0, so rowWidth is set before the first question is built.
 */
package com.rentebex.dict.activity;

import android.view.ViewTreeObserver;

class SpellSentenceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WordCardSpellSentenceActivity activity;

	SpellSentenceLayoutListener(WordCardSpellSentenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		activity.answerArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		activity.rowWidth = activity.answerArea.getWidth() - activity.gap;
		WordCardSpellSentenceActivity.callShowQuestion(activity, 0);
	}

}
