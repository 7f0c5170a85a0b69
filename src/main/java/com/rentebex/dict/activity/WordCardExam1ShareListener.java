/*
 * Dialog button handler for sharing a result; it only shows a toast with a fixed message and
 * starts no sharing.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.widget.Toast;

class WordCardExam1ShareListener implements DialogInterface.OnClickListener {
    final WordCardExam1Activity activity;

    WordCardExam1ShareListener(WordCardExam1Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(activity.context, "还没分享呐！", Toast.LENGTH_SHORT).show();
    }
}
