/*
 * Deletes all word cards of the current user when the dialog is confirmed, and resets the saved
 * library choice.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;

class LibChooseClearListener implements DialogInterface.OnClickListener {
	final WordCardLibChooseActivity activity;
	
	LibChooseClearListener(WordCardLibChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		WordCardDao dao = new WordCardDao(activity.context);
		dao.deleteByUser(MyApplication.currentUser.gu_id);
		// Empties the chosen library name and the update marker, and sets last_choose to -1 so no
		// library counts as chosen.
		MyApplication.prefs.edit()
			.putString("update_wordcard", "")
			.putString("WordCardLibChoose_Name", "")
			.putInt("last_choose", -1)
			.commit();
	}

}
