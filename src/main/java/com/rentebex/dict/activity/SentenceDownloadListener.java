package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class SentenceDownloadListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    SentenceDownloadListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The preference key doubles as the library name, so DownLibActivity opens on this
        // library.
        Intent intent = new Intent(meaning.context, DownLibActivity.class);
        // Set before the activity starts, so WordMeaning can tell it left for the library screen.
        meaning.firstResume = true;
        intent.putExtra("lib_name", "7C6A0641-8142-9626-B820-0C2A0CF0670E");
        meaning.startActivity(intent);
    }
}
