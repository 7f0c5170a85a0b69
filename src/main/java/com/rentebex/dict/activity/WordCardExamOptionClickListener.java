/*
 * Records the option tapped for the current question of WordCardExamActivity. It recolours the old
 * and new choice, marks the question button, and schedules the next unanswered question or asks to
 * submit once none are left. Taps are ignored after finishing and while ready is false, and ready
 * is cleared on entry.
 */
package com.rentebex.dict.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

class WordCardExamOptionClickListener implements View.OnClickListener {
    final WordCardExamActivity activity;

    WordCardExamOptionClickListener(WordCardExamActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        synchronized (this) {
            if (activity.finished) return;
            if (!activity.ready) return;
            activity.ready = false;

            TextView lb = (TextView) v;
            int answer = (Integer) lb.getTag();
            if (activity.currentQuestion.answer >= 0)
                ((TextView) activity.optionsLayout.getChildAt(activity.currentQuestion.answer)).setTextColor(Color.BLACK);

            activity.currentQuestion.answer = answer;
            lb.setTextColor(Color.RED);
            ((RadioButton) activity.questionGroup.getChildAt(activity.currentQuestion.id)).setBackgroundDrawable(activity.makeRadioBackground(R.drawable.wordcardexam_rb_bg4));

            // Casting to Integer makes remove drop the id value instead of the element at that
            // index: with [0, 3], removing id 3 leaves [0].
            activity.unansweredIds.remove((Integer) activity.currentQuestion.id);

            // Prefers the following question if it is unanswered, else the first one left, each
            // after 500 ms; an empty list opens confirmSubmit.
            int nextId = activity.currentQuestion.id + 1;
            if (nextId < activity.passage.questions.size() && activity.unansweredIds.contains(nextId)) {
                activity.uiHandler.sendEmptyMessageDelayed(nextId, 500);
            } else if (activity.unansweredIds.size() > 0) {
                activity.uiHandler.sendEmptyMessageDelayed((Integer) activity.unansweredIds.get(0), 500);
            } else {
                activity.confirmSubmit();
            }
        }
    }
}
