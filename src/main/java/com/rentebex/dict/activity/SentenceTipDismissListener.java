package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class SentenceTipDismissListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    SentenceTipDismissListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stores the "_not_toast" flag so this tip stays hidden later, then closes the page block
        // with argument 0.
        MyApplication.prefs.edit().putBoolean("7C6A0641-8142-9626-B820-0C2A0CF0670E_not_toast", true).commit();
        meaning.webView.loadUrl("javascript:closesentence(0)");
    }
}
