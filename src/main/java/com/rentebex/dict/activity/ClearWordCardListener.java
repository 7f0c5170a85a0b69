/*
 * Dialog handler that resets the marked status of the current user's word cards, clears the stored
 * update_wordcard preference and redraws the word-card screen.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;

class ClearWordCardListener implements DialogInterface.OnClickListener{

	final MainWordCardActivity activity;
	
	ClearWordCardListener(MainWordCardActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		WordCardDao wordCardDao = new WordCardDao(activity.context);
		// The reset runs only when at least one card is marked for this user.
		if (wordCardDao.countMarked(MyApplication.currentUser.gu_id) > 0) {
			wordCardDao.resetStatus(MyApplication.currentUser.gu_id);
		}
		
		MyApplication.prefs.edit().putString("update_wordcard", "").commit();
		activity.refreshView();
	}
}
