/*
 * Inserts a new word card for each usable dictionary position, run as a single database
 * transaction by AddCustomLibTask. Every card starts with all counters and dates at zero. Each
 * card takes its word and a cleaned-up meaning from the task activity's dictionary index.
 */
package com.rentebex.dict.activity;

import com.android.database.AppDatabaseHelper;
import com.android.database.Transaction;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.model.WordCard;

import java.util.Set;

class CustomLibPlainCallback implements Transaction {
	final AddCustomLibTask task;
	private final int[] wordIds;
	private final Set addedIds;

	CustomLibPlainCallback(AddCustomLibTask task, int[] wordIds, Set addedIds) {
		this.task = task;
		this.wordIds = wordIds;
		this.addedIds = addedIds;
	}

	@Override
	public boolean run(AppDatabaseHelper db) {
		WordCardDao dhelp = (WordCardDao) db;
		for (int i = 0; i < wordIds.length; ++i) {
			// Negative ids mark words that were not found. Adding each id to addedIds means a
			// repeat later in the list is skipped, as is any position the user already had.
			if (wordIds[i] >= 0 && !addedIds.contains(wordIds[i])) {
				addedIds.add(wordIds[i]);
				WordCard wordCard = new WordCard();
				wordCard.user_id = MyApplication.currentUser.gu_id;
				wordCard.word_pos = wordIds[i];
				wordCard.remember_times = 0;
				wordCard.next_date = 0;
				wordCard.rem_date = 0;
				wordCard.err_date = 0;
				wordCard.wc_status = 0;
				wordCard.t_count = 0;
				wordCard.r_count = 0;
				wordCard.e_count = 0;
				byte[] bword = task.activity.app.getDictSearch().getWordBytes(wordCard.word_pos);
				String word = new String(bword).toLowerCase().trim();
				bword = task.activity.app.getDictSearch().getMeaningBytes(wordCard.word_pos);
				String meaning = new String(bword);
				// Cleanup example: "英[ab]美[cd]n. x【y】" becomes meaning "n. x" with phone
				// "英[ab]美[cd]". Text from "<hr>" onward is cut first, unless "<hr>" is at index 0.
				int iter = meaning.indexOf("<hr>");
				if (iter > 0) {
					meaning = meaning.substring(0, iter);
				}
				// 去除音标
				String britishPhone = "";
				// iter is assigned only when the prefix matches; when there is no "]", indexOf
				// gives -1 and iter becomes 0, so the meaning is left untouched.
				if (meaning.startsWith("英[") && (iter = meaning.indexOf("]") + 1) > 0) {
					britishPhone = meaning.substring(0, iter);
					meaning = meaning.substring(iter);
				}
				String amarPhone = "";
				if (meaning.startsWith("美[") && (iter = meaning.indexOf("]") + 1) > 0) {
					amarPhone = meaning.substring(0, iter);
					meaning = meaning.substring(iter);
				}
				// 去除最后一个【】部分
				if (meaning.endsWith("】")) {
					iter = meaning.lastIndexOf("【");
					if (iter > 0) {
						meaning = meaning.substring(0, iter);
					}
				}
				// 去除最后为空行的情况
				iter = meaning.length() - 1;
				// Drops a single trailing newline; an empty meaning gives -1 and is skipped.
				if (iter >= 0 && meaning.lastIndexOf("\n") == iter) {
					meaning = meaning.substring(0, iter);
				}
				wordCard.wc_word = word;
				wordCard.wc_meaning = meaning;
				wordCard.wc_phone = britishPhone + amarPhone;
				dhelp.insertWordCard(wordCard);
			}
		}
		// Returns true whenever the loop runs to the end.
		return true;
	}

}
