/*
 * Dialog button handler that sets WordMeaning.firstResume to true and then opens DownLibActivity,
 * passing one fixed identifier as the lib_name extra.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ChsourceDownloadListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    ChsourceDownloadListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(meaning.context, DownLibActivity.class);
        // The flag is set before startActivity, so it is already true when the meaning screen next
        // resumes.
        meaning.firstResume = true;
        intent.putExtra("lib_name", "3CC2C276-9346-CDBB-8387-AA355D7B1B3A");
        meaning.startActivity(intent);
    }
}
