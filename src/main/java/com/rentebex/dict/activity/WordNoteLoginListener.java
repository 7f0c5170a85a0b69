/*
 * Dialog button handler that starts LoginActivity from the note screen's context with no extras
 * and no result requested.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class WordNoteLoginListener implements DialogInterface.OnClickListener {
    final WordNoteActivity activity;

    WordNoteLoginListener(WordNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent it = new Intent(activity.context, LoginActivity.class);
        activity.startActivity(it);
    }
}
