/*
 * Inserts word cards for the given dictionary positions as one database transaction for
 * AddAllWordsTask. Each card starts as already seen once with one error: status 2, t_count and
 * e_count at 1, rem_date and err_date at the insert time, next_date 0. Word and meaning come from
 * the owner activity's dictionary index, with the same cleanup used for custom libraries.
 */
package com.rentebex.dict.activity;

import com.android.database.AppDatabaseHelper;
import com.android.database.Transaction;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.model.WordCard;
import com.util.DateHelper;

import java.util.Set;

class CustomLibScheduledCallback implements Transaction {
	final AddAllWordsTask owner;
	private final int[] wordIds;
	private final Set addedIds;

	CustomLibScheduledCallback(AddAllWordsTask owner, int[] wordIds, Set addedIds) {
		this.owner = owner;
		this.wordIds = wordIds;
		this.addedIds = addedIds;
	}

	@Override
	public boolean run(AppDatabaseHelper db) {
		WordCardDao dhelp = (WordCardDao) db;
		for (int i = 0; i < wordIds.length; ++i) {
			// Skips unmatched ids (negative) and any position already in addedIds; adding to the
			// set also skips later duplicates in this list.
			if (wordIds[i] >= 0 && !addedIds.contains(wordIds[i])) {
				addedIds.add(wordIds[i]);
				WordCard wordCard = new WordCard();
				wordCard.user_id = MyApplication.currentUser.gu_id;
				wordCard.word_pos = wordIds[i];
				wordCard.remember_times = 0;
				DateHelper dateHelper = new DateHelper();
				// The time is read once per card and used for both rem_date and err_date.
				long currdate = dateHelper.getTimeMillis();
				wordCard.next_date = 0;
				wordCard.rem_date = currdate;
				wordCard.err_date = currdate;
				wordCard.wc_status = 2;
				wordCard.t_count = 1;
				wordCard.r_count = 0;
				wordCard.e_count = 1;
				byte[] bword = owner.activity.app.getDictSearch().getWordBytes(wordCard.word_pos);
				String word = new String(bword).toLowerCase().trim();
				bword = owner.activity.app.getDictSearch().getMeaningBytes(wordCard.word_pos);
				String meaning = new String(bword);
				// Text from "<hr>" onward is cut unless it starts at index 0; for example "n.
				// x<hr>more" becomes "n. x".
				int iter = meaning.indexOf("<hr>");
				if (iter > 0) {
					meaning = meaning.substring(0, iter);
				}
				// 去除音标
				String britishPhone = "";
				// A leading "英[...]" and then a "美[...]" are moved into the phone string; a prefix
				// with no closing "]" gives iter 0 and is left in place.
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
					// A trailing 【...】 block is removed only when 【 is found after index 0, so a
					// meaning made only of that block is kept.
					iter = meaning.lastIndexOf("【");
					if (iter > 0) {
						meaning = meaning.substring(0, iter);
					}
				}
				// 去除最后为空行的情况
				iter = meaning.length() - 1;
				// Removes one trailing newline; an empty meaning gives iter -1 and is skipped.
				if (iter >= 0 && meaning.lastIndexOf("\n") == iter) {
					meaning = meaning.substring(0, iter);
				}
				wordCard.wc_word = word;
				wordCard.wc_meaning = meaning;
				wordCard.wc_phone = britishPhone + amarPhone;
				dhelp.insertWordCard(wordCard);
			}
		}
		return true;
	}
}
