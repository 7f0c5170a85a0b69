/*
 * Dialog button handler that sets WordMeaning.firstResume to true and then opens DownLibActivity,
 * passing one fixed identifier as the lib_name extra.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ProceedDownloadListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    ProceedDownloadListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(meaning.context, DownLibActivity.class);
        // The flag is set before startActivity, so it is already true when the meaning screen next
        // resumes.
        meaning.firstResume = true;
        intent.putExtra("lib_name", "8EAAA88D-96E6-E0B2-78ED-FEC134270C42");
        meaning.startActivity(intent);
    }
}
