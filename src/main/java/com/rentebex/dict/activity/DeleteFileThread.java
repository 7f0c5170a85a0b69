/*
 * Deletes the files directly inside the sound directory on a background thread, started by
 * MainSettingDeleteFileListener when the settings dialog is confirmed.
 */
package com.rentebex.dict.activity;

import java.io.File;

import com.android.application.AppDirs;

class DeleteFileThread extends Thread {
    final MainSettingDeleteFileListener listener;

    DeleteFileThread(MainSettingDeleteFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        File[] files = new File(AppDirs.soundDir).listFiles();
        // listFiles returns null when the directory is missing or unreadable, so nothing is
        // deleted then; only the top level is touched.
        if (files != null)
            for (File file : files)
                file.delete();
    }
}
