/*
 * Adds one flagged subset of dictionary words to the current user's word cards in the background.
 * The Integer passed to execute picks which flag index array of the dictionary search to use. The
 * positions are shuffled, and WordAddCallback inserts them inside one WordCardDao transaction,
 * skipping positions the user already has. A progress dialog covers the work; onPostExecute saves
 * the library title on success, shows a failure toast otherwise and always finishes the activity.
 */
package com.rentebex.dict.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.model.TitledList;

import java.util.Random;
import java.util.Set;

// 添加字典单词卡表项
// WordCardLibChooseActivity

class AddLibTask extends AsyncTask<Object, Integer, Object> {
	final WordCardLibChooseActivity activity;
	TitledList library;
	ProgressDialog progressDialog;
	
	public AddLibTask(WordCardLibChooseActivity	activity, TitledList library){
		super();
		this.activity = activity;
		this.library = library;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be an Integer from 0 to 8, as LibChooseAddIndexListener supplies, so that
		// one of the cases below sets choices.
		final int which = (Integer) params[0];
		
		int[] choices = null;
		switch( which ){
		case 0: choices = activity.app.getDictSearch().getFlag0x10Indexes();
			break;
		case 1: choices = activity.app.getDictSearch().getFlag0x08Indexes();
			break;
		case 2: choices = activity.app.getDictSearch().getFlag0x04Indexes();
			break;
		case 3: choices = activity.app.getDictSearch().getFlag0x02Indexes();
	    	break;
		case 4: choices = activity.app.getDictSearch().getFlag0x20Indexes();
	    	break;
		case 5: choices = activity.app.getDictSearch().getFlag0x80Indexes();
	    	break;
		case 6: choices = activity.app.getDictSearch().getFlag0x40Indexes();
	    	break;
		case 7: choices = activity.app.getDictSearch().getFlag0x200Indexes();
			break;
		case 8: choices = activity.app.getDictSearch().getFlag0x100Indexes();
			break;
		}
		
		// In-place shuffle: each position j is swapped with a random position anywhere in the
		// array, so the cards are inserted in random order.
		Random random = new Random();
		final int count = choices.length;
		for( int j=0; j<count; ++j ){
			int k = random.nextInt(count);
			int temp = choices[j]; choices[j] = choices[k]; choices[k] = temp;
		}
		
		WordCardDao wcdao = new WordCardDao(activity.context);
		// Word positions the user already has; WordAddCallback checks this set and adds to it, so
		// no position gets a second card.
		final Set wordIds = wcdao.wordPositions(MyApplication.currentUser.gu_id);
		
		return wcdao.runInTransaction(new WordAddCallback(AddLibTask.this,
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
