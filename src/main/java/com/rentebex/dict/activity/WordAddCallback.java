/*
 * Inserts one word card for each shuffled dictionary position inside a database transaction.
 * Negative positions and positions already in the user's set are skipped. Each inserted position
 * is added to that set, so a repeated position gets only one card. Each card starts with zero
 * counters and dates, and its word and meaning are read from the dictionary search by position.
 */
package com.rentebex.dict.activity;

import com.android.database.AppDatabaseHelper;
import com.android.database.Transaction;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.model.WordCard;

import java.util.Set;

class WordAddCallback implements Transaction {
	final AddLibTask task;
	private final Set existingIds;
	private final int[] order;
	
	WordAddCallback(final AddLibTask task, final int[] order, final Set existingIds){
		this.task = task;
		this.order = order;
		this.existingIds = existingIds;
	}
	
	@Override
	public boolean run(AppDatabaseHelper dbhelper) {
		WordCardDao wcdao = (WordCardDao) dbhelper;
		
		final int l2 = order.length;
		for( int j=0; j<l2; ++j ){
			if( order[j] < 0 ) continue;
			// order[j] is boxed to Integer for the lookup, so a match needs the set to hold
			// Integer values.
			if( existingIds.contains(order[j]) ) continue;
			existingIds.add(order[j]);
			
			WordCard wc = new WordCard();
			wc.user_id = MyApplication.currentUser.gu_id;
			wc.word_pos = order[j];
			wc.remember_times = 0;
			wc.next_date = 0L;
			wc.rem_date = 0L;
			wc.err_date = 0L;
			wc.wc_status = 0;
			wc.t_count = 0;
			wc.r_count = 0;
			wc.e_count = 0;
			
			forceSetWord(wc, task.activity.app.getDictSearch().getWordBytes(wc.word_pos));
			forceSetMeaning(wc, task.activity.app.getDictSearch().getMeaningBytes(wc.word_pos));
			
			wcdao.insertWordCard(wc);
		}
		return true;
	}
	
	private void forceSetWord(WordCard wc, byte[] word){
		wc.wc_word = new String(word).toLowerCase().trim();
	}
	
	private void forceSetMeaning(final WordCard wc, byte[] meaning){
		String s = new String(meaning);
		int i = s.indexOf("<hr>");
		// Only the text before the first <hr> is kept; an <hr> at index 0 is left in place.
		if( i > 0 )
			s = s.substring(0, i);
		String en = "";
		if(s.startsWith("英[")){
			i = s.indexOf("]");
			if(i>0){
				en = s.substring(0, i+1); 
				s = s.substring(i+1);
			}
		}
		String us = "";
		if(s.startsWith("美[")){
			i = s.indexOf("]");
			if(i>0){
				us = s.substring(0, i+1); 
				s = s.substring(i+1);
			}
		}
		
		// Example: 英[a]美[b]adj. x\n【y】 gives phone 英[a]美[b]; after the trailing bracket block and
		// one final newline are cut, the meaning is adj. x.
		if(s.endsWith("】")){
			i = s.lastIndexOf("【");
			if( i > 0 ){
				s = s.substring(0, i);
			}
		}
		i = s.length()-1;
		if(i>=0 && s.lastIndexOf("\n")==i) s=s.substring(0, i);
		wc.wc_meaning = s;
		wc.wc_phone = en+us;
	}

}
