/*
 * Receives delayed messages whose what field is an index into passage.questions, and checks that
 * question's radio button in questionGroup by its q_id.
 */
package com.rentebex.dict.activity;

import android.os.Handler;
import android.os.Message;


class WordCardExam1Handler extends Handler{
    final WordCardExam1Activity activity;

    WordCardExam1Handler(WordCardExam1Activity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.questionGroup.check(activity.passage.questions.get(msg.what).q_id);
    }
}
