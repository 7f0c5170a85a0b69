/*
 * Scores a tapped answer on the selection quiz; each answer view's tag must hold a Boolean saying
 * whether it is correct.
 */
package com.rentebex.dict.activity;

import android.view.View;

import com.util.DateHelper;

class WordCardSelectAnswerListener implements View.OnClickListener {
	final WordCardSelectActivity activity;

	WordCardSelectAnswerListener(WordCardSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		boolean ans = (Boolean) (view.getTag());
		if (ans) {
			// Correct: marks the card reviewed and moves to the next index.
			activity.dao.markReviewed(activity.currentWord.wc_id);
			WordCardSelectActivity.callShowCard(activity, activity.currentIndex + 1);
		} else {
			// Wrong: counts an error and stamps both dates. It then clears remember_times and
			// schedules next_date 12 hours later (43,200,000 ms). Finally it saves the card and
			// shows the same card again.
			activity.currentWord.today_ecount++;
			activity.currentWord.e_count++;
			activity.currentWord.t_count++;
			DateHelper dateHelper = new DateHelper();
			long currdate = dateHelper.getTimeMillis();
			activity.currentWord.rem_date = currdate;
			activity.currentWord.err_date = currdate;
			activity.currentWord.remember_times = 0;
			activity.currentWord.next_date = (long) (currdate + 12 * 60 * 60 * 1000.0);
			activity.dao.updateProgress(activity.currentWord);
			WordCardSelectActivity.callShowCard(activity, activity.currentIndex);
		}

	}

}
