/*
 * Dialog button handler that sets WordMeaning.firstResume to true and then opens DownLibActivity,
 * passing one fixed identifier as the lib_name extra.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class EtymonlineDownloadListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    EtymonlineDownloadListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(meaning.context, DownLibActivity.class);
        // The flag is set before startActivity, so it is already true when the meaning screen next
        // resumes.
        meaning.firstResume = true;
        intent.putExtra("lib_name", "D8822D57-9E34-B9E4-C35B-85D05284D810");
        meaning.startActivity(intent);
    }
}
