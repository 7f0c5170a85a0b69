/*
 * Dialog button handler that sets WordMeaning.firstResume to true and then opens DownLibActivity,
 * passing one fixed identifier as the lib_name extra.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class EnsourceDownloadListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    EnsourceDownloadListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(meaning.context, DownLibActivity.class);
        // The flag is set before startActivity, so it is already true when the meaning screen next
        // resumes.
        meaning.firstResume = true;
        intent.putExtra("lib_name", "3A5B2D17-E39A-20AC-E0A5-7DADA2575244");
        meaning.startActivity(intent);
    }
}
