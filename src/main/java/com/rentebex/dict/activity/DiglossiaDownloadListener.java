/*
 * Dialog button handler that sets WordMeaning.firstResume to true and then opens DownLibActivity,
 * passing one fixed identifier as the lib_name extra.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DiglossiaDownloadListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    DiglossiaDownloadListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(meaning.context, DownLibActivity.class);
        // The flag is set before startActivity, so it is already true when the meaning screen next
        // resumes.
        meaning.firstResume = true;
        intent.putExtra("lib_name", "9796F9A3-364A-5EAF-41C3-39AB686E1342");
        meaning.startActivity(intent);
    }
}
