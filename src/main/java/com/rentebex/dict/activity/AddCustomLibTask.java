/*
 * Builds a custom word-card library from a comma-separated word list off the UI thread, with a
 * progress dialog shown in the meantime. doInBackground finds each word's dictionary position and
 * shuffles the positions. It then passes them, along with the positions the user already has, to
 * CustomLibPlainCallback inside one database transaction. onPostExecute reports the Boolean
 * outcome, stores the library name in preferences on success, and closes the activity either way.
 */
package com.rentebex.dict.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.data.DictIndex;

import java.util.Random;
import java.util.Set;

class AddCustomLibTask extends AsyncTask<Object, Integer, Object> {
	final WordCardLibChooseCustomActivity activity;
	ProgressDialog progressDialog;
	int wordCount;

	AddCustomLibTask(WordCardLibChooseCustomActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// arg0[0] must be the word list as a String; "a, b" splits into "a" and " b", and the
		// parts are not trimmed before lookup.
		String wordlist = (String) arg0[0];
		String[] words = wordlist.split(",");
		DictIndex dindex = activity.app.getDictSearch();
		wordCount = words.length;
		int[] wordIds = new int[wordCount];
		for (int i = 0; i < wordCount; ++i) {
			int wordPos = dindex.findExact(words[i].getBytes());
			// A lookup result of zero or below becomes -1, which the insert callback skips.
			if (wordPos > 0) {
				wordIds[i] = wordPos;
			} else {
				wordIds[i] = -1;
			}
		}
		Random rand = new Random();
		// Each slot is swapped with a randomly chosen slot, so cards are inserted in shuffled
		// order.
		for (int i = 0; i < wordIds.length; ++i) {
			int rnum = rand.nextInt(wordIds.length);
			int buf = wordIds[i];
			wordIds[i] = wordIds[rnum];
			wordIds[rnum] = buf;
		}
		WordCardDao dhelp = new WordCardDao(activity.context);
		Set addedIds = dhelp.wordPositions(MyApplication.currentUser.gu_id);
		return dhelp.runInTransaction(new CustomLibPlainCallback(this, wordIds, addedIds));
	}

	@Override
	protected void onPostExecute(Object result) {
		progressDialog.dismiss();
		Boolean b = (Boolean) result;
		// result is the Boolean returned by runInTransaction, unboxed here.
		if (b) {
			WordCardDao dhelp = new WordCardDao(activity.context);
			dhelp.countByUser(MyApplication.currentUser.gu_id);
			SharedPreferences.Editor editor = MyApplication.prefs.edit();
			editor.putString("WordCardLibChoose_Name", "自定义");
			editor.commit();
		} else {
			Toast.makeText(activity.context, "失败", Toast.LENGTH_SHORT).show();
		}
		activity.finish();
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity.context, "添加词库", "正在添加词库，会有些慢，请稍等...");
	}

}
