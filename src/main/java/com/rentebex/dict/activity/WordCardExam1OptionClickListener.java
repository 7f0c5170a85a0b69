package com.rentebex.dict.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.model.Question;

class WordCardExam1OptionClickListener implements View.OnClickListener {
    final WordCardExam1Activity activity;

    WordCardExam1OptionClickListener(WordCardExam1Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ready gates input. It is cleared on entry, so further taps are dropped until it
        // is set again. Once finished, nothing is accepted.
        synchronized (this) {
            if (activity.finished) return;
            if (!activity.ready) return;
            activity.ready = false;

            Question q;
            TextView lb = (TextView) v;
            int answer = (Integer) lb.getTag();
            int len = activity.passage.questions.size();
            // An option already used by another question is taken back: that answer becomes -1,
            // its button resets and its id goes back into unansweredIds.
            for (int i = 0; i < len; i++) {
                q = activity.passage.questions.get(i);
                if (q.answer == answer) {
                    q.answer = -1;
                    ((RadioButton) activity.questionGroup.getChildAt(q.id)).setBackgroundDrawable(activity.createCheckedDrawable(R.drawable.wordcardexam_rb_bg));
                    activity.unansweredIds.add(q.id);
                    break;
                }
            }

            // This question's earlier choice loses its colour and underline.
            if (activity.currentQuestion.answer >= 0) {
                TextView selected = (TextView) activity.optionLayout.getChildAt(activity.currentQuestion.answer);
                selected.setTextColor(Color.BLACK);
                selected.getPaint().setUnderlineText(false);
            }

            activity.currentQuestion.answer = answer;
            lb.setTextColor(activity.getResources().getColor(activity.colors[activity.currentQuestion.id]));
            lb.getPaint().setUnderlineText(true);
            ((RadioButton) activity.questionGroup.getChildAt(activity.currentQuestion.id)).setBackgroundDrawable(activity.createOptionDrawable(activity.colors[activity.currentQuestion.id]));

            // The cast to Integer makes remove drop the id value, not the element at that index.
            activity.unansweredIds.remove((Integer) activity.currentQuestion.id);

            // After 500 ms, moves to the next question if its id is still in unansweredIds,
            // otherwise to the first id left there. An empty list opens the submit dialog.
            int nextId = activity.currentQuestion.id + 1;
            if (nextId < activity.passage.questions.size() && activity.unansweredIds.contains(nextId)) {
                activity.handler.sendEmptyMessageDelayed(nextId, 500);
            } else if (activity.unansweredIds.size() > 0) {
                activity.handler.sendEmptyMessageDelayed((Integer) activity.unansweredIds.get(0), 500);
            } else {
                activity.showSubmitDialog();
            }
        }
    }
}
