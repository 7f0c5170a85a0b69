/*
 * Database transaction that fills in the word, phone and meaning fields of every card returned
 * without them. Each card's word_pos is parsed through the word-card activity, and the result is
 * written back. The helper passed in must be a WordCardDao.
 */
package com.rentebex.dict.activity;

import com.android.database.AppDatabaseHelper;
import com.android.database.Transaction;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.model.WordCard;

import java.util.List;

class WordCardFilter implements Transaction{

	final MainWordCardActivity activity;
	
	WordCardFilter(MainWordCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean run(AppDatabaseHelper db) {
		WordCardDao wordCardDao = (WordCardDao) db;
		
		List<WordCard> wordCardList = wordCardDao.listWithoutWord();
		for(WordCard wordCard : wordCardList){
			String[] entries = activity.parseWordEntry(wordCard.word_pos);
			wordCard.wc_word = entries[0];
			wordCard.wc_meaning = entries[2];
			wordCard.wc_phone = entries[1];
			wordCardDao.updateContent(wordCard);

		}
		
		return true;
	}
}
