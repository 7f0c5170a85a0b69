/*
 * Clears search history in both places it lives: the stored rows via SearchWordDao and the
 * in-memory list held by the dictionary loader, so the two stay consistent.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.dao.SearchWordDao;

class MainSettingClearListener implements DialogInterface.OnClickListener {
    final MainSettingActivity activity;

    MainSettingClearListener(MainSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        new SearchWordDao(this.activity.context).deleteAll();
        this.activity.application.getDictLoader().searchHistory.clear();
    }
}
