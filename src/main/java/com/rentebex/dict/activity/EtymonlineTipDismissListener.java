/*
 * Dialog button handler that sets the fixed identifier plus _not_toast preference to true with a
 * synchronous commit, then runs the page script closeetymonline with argument 0 in the WebView.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class EtymonlineTipDismissListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    EtymonlineTipDismissListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.prefs.edit().putBoolean("D8822D57-9E34-B9E4-C35B-85D05284D810_not_toast", true).commit();
        meaning.webView.loadUrl("javascript:closeetymonline(0)");
    }
}
