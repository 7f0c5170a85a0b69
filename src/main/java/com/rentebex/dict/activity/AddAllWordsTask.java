/*
 * Adds every word of the loaded dictionary to the current user's word cards in the background.
 * doInBackground turns each word into its exact index position and shuffles the positions. It then
 * runs a CustomLibScheduledCallback over them, with the positions the user already has, in one
 * WordCardDao transaction. onPostExecute reads that Boolean result, saves the library title on
 * success and always finishes the activity.
 */
package com.rentebex.dict.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.model.TitledList;
import com.rentebex.dict.data.AppConfig;
import com.rentebex.dict.data.DictIndex;

import java.util.Random;
import java.util.Set;

class AddAllWordsTask extends AsyncTask<Object, Integer, Object> {
	final WordCardLibChooseActivity activity;
	TitledList library;
	ProgressDialog progressDialog;
	
	public AddAllWordsTask(WordCardLibChooseActivity	activity, TitledList library){
		super();
		this.activity = activity;
		this.library = library;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		final DictIndex index = activity.app.getDictSearch();
		final AppConfig dict = activity.app.getDictLoader();
		final int m = dict.words.size();
		// The library's count is the dictionary's word total, including words the index cannot
		// find.
		library.count = m;
		
		int[] choices = new int[m];
		for( int j=0; j<m; ++j ){
			int v = index.findExact(dict.words.get(j).word.getBytes());
			if(v>=0){
				choices[j] = v;
			}else{
				// -1 marks a word with no exact match, so choices keeps one slot per dictionary
				// word.
				choices[j] = -1;
			}
		}
		
		Random random = new Random();
		final int count = choices.length;
		for( int j=0; j<count; ++j ){
			// Each slot is swapped with one picked from the whole array; with count 0 the loop
			// never runs, so nextInt(0) is never called.
			int k = random.nextInt(count);
			int temp = choices[j]; choices[j] = choices[k]; choices[k] = temp;
		}
		
		WordCardDao wcdao = new WordCardDao(activity.context);
		final Set wordIds = wcdao.wordPositions(MyApplication.currentUser.gu_id);
		
		return wcdao.runInTransaction(new CustomLibScheduledCallback(AddAllWordsTask.this,
				choices, wordIds));
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity.context, "添加词库", 
			"正在添加词库，会有些慢，请稍等...");
	}
	
	@Override
	protected void  onPostExecute(Object result){
		progressDialog.dismiss();
		Boolean b = (Boolean) result;
		if( b.booleanValue() ){
			WordCardDao wcdao = new WordCardDao(activity.context);
			wcdao.countByUser(MyApplication.currentUser.gu_id);
			MyApplication.prefs.edit()
				.putString("WordCardLibChoose_Name", library.title)
				.commit();
		}else{
			Toast.makeText(activity.context, "失败", Toast.LENGTH_SHORT).show();
		}
		
		activity.finish();
	}

}
