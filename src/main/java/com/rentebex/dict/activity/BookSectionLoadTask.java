/*
 * Handles the reply to a book list request for the activity's word. On failure it shows the server
 * message in a toast; otherwise it appends the books as adapter groups and stores the book count
 * for the word locally.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.dao.WordMeanCountDao;
import com.rentebex.dict.model.WordStat;
import com.rentebex.dict.response.BookSummaryListResponse;

class BookSectionLoadTask extends HttpAsyncTask{
	final WordInBookSectionActivity activity;
	
	BookSectionLoadTask(WordInBookSectionActivity activity, Context context, boolean showProgress){
		super(context, showProgress);
		this.activity = activity;
	}

	public void onResult(Integer responseCode) {
		BookSummaryListResponse response = new BookSummaryListResponse();
		response.parse((String)result);
		
		//如果处理不成功，给出提示
		if(response.code != 1){
			Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
			return;
		}
		
		//Add data to system.
		if(response.books != null && response.books.size() > 0){
			activity.adapter.groups.addAll(response.books);
			activity.adapter.notifyDataSetChanged();
			
			//回写到本地
			WordMeanCountDao wordCountDao = new WordMeanCountDao(activity.context);
			WordStat vo = new WordStat();
			vo.word_id = activity.wordId;
			vo.book_count = response.books.size();
			wordCountDao.updateBookCount(vo);
		}
    }
}
