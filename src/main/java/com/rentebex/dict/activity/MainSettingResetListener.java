/*
 * Resets saved words by deleting every WordDao row and clearing the dictionary loader's in-memory
 * words collection, keeping storage and memory in step.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.dao.WordDao;

class MainSettingResetListener implements DialogInterface.OnClickListener {
    final MainSettingActivity activity;

    MainSettingResetListener(MainSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        new WordDao(this.activity.context).deleteAll();
        this.activity.application.getDictLoader().words.clear();
    }
}
