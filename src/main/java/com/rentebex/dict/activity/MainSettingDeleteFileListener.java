/*
 * Dialog confirmation that starts a DeleteFileThread, so clearing the sound directory runs off the
 * UI thread and the click returns at once.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

class MainSettingDeleteFileListener implements DialogInterface.OnClickListener {
    final MainSettingActivity activity;

    MainSettingDeleteFileListener(MainSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DeleteFileThread(this).start();
    }
}
