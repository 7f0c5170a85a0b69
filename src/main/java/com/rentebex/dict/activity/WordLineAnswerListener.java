/*
 * Handles a tap on a meaning in the word-matching screen and checks it against the selected word
 * using activity.answers, looked up by the word's text. A wrong match records an error on that
 * word's card. A right one marks the card reviewed and hides both views, and when pairCount
 * reaches zero the activity refills the cards.
 */
package com.rentebex.dict.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.rentebex.dict.model.WordCard;
import com.util.DateHelper;
import com.util.StringUtils;

class WordLineAnswerListener implements View.OnClickListener {
	final WordCardLineActivity activity;

	WordLineAnswerListener(WordCardLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View th) {
		// Does nothing until WordLineSelectListener has picked a word.
		if (activity.selectedView != null) {
			th.setBackgroundResource(activity.app.getSkinSettings().dividerColorRes);
			String word = activity.selectedView.getText().toString();
			String meaning = ((TextView) th).getText().toString();
			String ans = (String) activity.answers.get(word);
			WordCard wordCard = (WordCard) activity.selectedView.getTag();
			if (!StringUtils.isEqual(meaning, ans)) {
				// Wrong: the tapped meaning goes white and the error counters rise. remember_times
				// resets, and next_date is set 12 hours after now before saving.
				th.setBackgroundColor(Color.WHITE);
				wordCard.today_ecount++;
				wordCard.e_count++;
				wordCard.t_count++;
				DateHelper dateHelper = new DateHelper();
				long currdate = dateHelper.getTimeMillis();
				wordCard.rem_date = currdate;
				wordCard.err_date = currdate;
				wordCard.remember_times = 0;
				wordCard.next_date = (long) (currdate + 12 * 60 * 60 * 1000.0);
				activity.cardDb.updateProgress(wordCard);
			} else {
				activity.cardDb.markReviewed(wordCard.wc_id);
				th.setBackgroundResource(activity.app.getSkinSettings().dividerColorRes);
				activity.selectedView.setVisibility(View.INVISIBLE);
				activity.selectedView.setClickable(false);
				// Clearing the selection means the next match must start by picking a word again.
				activity.selectedView = null;
				th.setVisibility(View.INVISIBLE);
				th.setClickable(false);
				--activity.pairCount;
				if (activity.pairCount <= 0) {
					activity.fillCards();
				}
			}
		}
	}

}
