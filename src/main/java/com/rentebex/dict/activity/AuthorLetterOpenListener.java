/*
 * Dialog button handler that opens the in-app Browser activity on a bundled asset page, passing
 * the page URL, a fixed Chinese title and an empty share title as intent extras.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class AuthorLetterOpenListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    AuthorLetterOpenListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent it = new Intent(meaning.context, Browser.class);
        it.putExtra("url", "file:///android_asset/aboutauthor.html");
        it.putExtra("title", "来自作者的一封信");
        it.putExtra("wx_share_title", "");
        meaning.startActivity(it);
    }
}
