/*
 * Handles one page of exam papers for WordCardExamLibActivity, adding them to its adapter and
 * advancing its paging state.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.ExamListResponse;

class LibPassageLoadCallback extends HttpAsyncTask {
	final WordCardExamLibActivity activity;
	
	LibPassageLoadCallback(WordCardExamLibActivity activity, Context context, boolean showProgress){
		super(context, showProgress);
		this.activity = activity;
	}
	
	@Override
	public void onResult(Integer state){
		activity.loading = true;
		ExamListResponse response = new ExamListResponse();
		response.parse((String) this.result);
		if( response.code != 1 ){
			Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		}else{
			// A page of 0 or below starts over, so the adapter's groups are emptied first.
			if(activity.page<=0) activity.examAdapter.groups.clear();
			if(response.exams==null){
				activity.page = -1;
			}else{
				// Fewer than 20 exams, or a null list, means no later page, marked by page -1; a
				// full page of 20 moves page up by one.
				if( response.exams.size() < 20 ) activity.page = -1;
				else activity.page = activity.page+1;
				activity.examAdapter.groups.addAll(response.exams);
				activity.examAdapter.notifyDataSetChanged();
			}
		}
	}

}
