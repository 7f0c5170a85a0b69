/*
 * Handles one page of exam records for WordCardExamRecordListActivity, adding them to its adapter
 * and advancing its paging state.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.PassageListResponse;

class RecordListLoadCallback extends HttpAsyncTask {
	final WordCardExamRecordListActivity activity;
	
	RecordListLoadCallback(WordCardExamRecordListActivity activity, Context context, boolean showProgress){
		super(context, showProgress);
		this.activity = activity;
	}
	
	@Override
	public void onResult(Integer state){
		activity.loading = true;
		PassageListResponse response = new PassageListResponse();
		response.parse((String) this.result);
		if( response.code != 1 ){
			Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		}else{
			// A page of 0 or below starts over, so the adapter is emptied first.
			if(activity.page<=0) activity.recordAdapter.clearItems();
			if(response.passages==null){
				activity.page = -1;
			}else{
				// With page 2, a reply of 20 records moves page to 3, while a reply of 5 sets it
				// to -1, as a null list does.
				if( response.passages.size() < 20 ) activity.page = -1;
				else activity.page = activity.page+1;
				activity.recordAdapter.addAllNotify(response.passages);
			}
		}
	}

}
