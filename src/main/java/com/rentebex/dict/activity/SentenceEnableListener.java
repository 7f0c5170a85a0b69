package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class SentenceEnableListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    SentenceEnableListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Writes false under the key, then disables the source in the app, then closes the page
        // block with 1.
        MyApplication.prefs.edit().putBoolean("7C6A0641-8142-9626-B820-0C2A0CF0670E", false).commit();
        meaning.app.getSentenceLibrary();
        meaning.webView.loadUrl("javascript:closesentence(1)");
    }
}
