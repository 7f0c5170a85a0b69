/*
 * Dialog button handler for sharing a result; it shows a toast with a fixed message and does
 * nothing else.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.widget.Toast;

class WordCardExamShareListener implements DialogInterface.OnClickListener {
    final WordCardExamActivity activity;

    WordCardExamShareListener(WordCardExamActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(activity.context, "还没分享呐！", Toast.LENGTH_SHORT).show();
    }
}
