/*
 * Confirms submission of the exam. It turns the stored start time into elapsed time, scores the
 * answers, posts them through postResult and then locks further input.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.util.StringUtils;
import com.rentebex.dict.model.Question;

class WordCardExam1SubmitListener implements DialogInterface.OnClickListener {
    final WordCardExam1Activity activity;

    WordCardExam1SubmitListener(WordCardExam1Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.elapsedTime = System.currentTimeMillis() - activity.elapsedTime;

        int len = activity.passage.questions.size();
        Question q;
        String a;
        int errorCount = 0;

        StringBuffer result = new StringBuffer();
        for(int j=0;j<len;j++){
            q = activity.passage.questions.get(j);
            // Answers are stored 0-based, while q_answer is compared as a 1-based string, and an
            // unanswered -1 becomes "0". For example, answers 0, 2 and -1 give "1,3,0" once the
            // leading comma is cut.
            a = String.valueOf(q.answer+1);
            if(!StringUtils.isEqual(a, q.q_answer)) errorCount++;
            result.append(",").append(a);
        }
        // With no questions the buffer is empty and substring(1) throws; WordCardExam1LoadTask
        // finishes the activity in that case.
        String r = result.substring(1);

        activity.postResult(r, errorCount);

        activity.ready = false;
        activity.submitButton.setClickable(false);
    }
}
