/*
 * Handles the reply to a chapter request for one book group, whose position travels as the task's
 * logTag string.
 */
package com.rentebex.dict.activity;

import android.content.Context;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.ChapterListResponse;

import java.util.ArrayList;
import java.util.List;

class ChapterWordsLoadTask extends HttpAsyncTask{
	final WordInBookSectionActivity activity;
	
	ChapterWordsLoadTask(WordInBookSectionActivity activity, Context context, boolean showProgress){
		super(context, showProgress);
		this.activity = activity;
	}

	public void onResult(Integer responseCode) {
		//更新progress bar的状态
		int groupPosition = Integer.valueOf(logTag);
		// State 2 is set before parsing, so the progress bar is hidden even when the request
		// failed.
		activity.adapter.loadStates.put(groupPosition, 2);
		activity.adapter.notifyDataSetChanged();
		
		ChapterListResponse response = new ChapterListResponse();
		response.parse((String)result);
		
		//Add data to system.
		if(response.code == 1 && (response.books != null) && (response.books.size() > 0)){
			// The group's list is created on first use, and later replies are appended to it.
			List list = (List)activity.adapter.children.get(groupPosition);
			if(list == null){
				list = new ArrayList();
				activity.adapter.children.put(groupPosition, list);
			}
			list.addAll(response.books);
			activity.adapter.notifyDataSetChanged();			
		}
    }
}
