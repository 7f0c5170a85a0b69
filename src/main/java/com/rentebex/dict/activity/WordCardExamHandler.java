/*
 * Handles delayed messages by treating what as an index into passage.questions and checking that
 * question's radio button through its q_id.
 */
package com.rentebex.dict.activity;

import android.os.Handler;
import android.os.Message;


class WordCardExamHandler extends Handler{
    final WordCardExamActivity activity;

    WordCardExamHandler(WordCardExamActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.questionGroup.check(activity.passage.questions.get(msg.what).q_id);
    }
}
