/*
 * Handles one page of textbooks for WordCardJiaoCaiDownLoadActivity and advances its paging state.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.WordModuleListResponse;

class JiaoCaiDownLoadCallback extends HttpAsyncTask {
	final WordCardJiaoCaiDownLoadActivity activity;
	
	JiaoCaiDownLoadCallback(WordCardJiaoCaiDownLoadActivity activity, Context context, boolean showProgress){
		super(context, showProgress);
		this.activity = activity;
	}
	
	@Override
	public void onResult(Integer state){
		activity.hasMore = true;
		WordModuleListResponse response = new WordModuleListResponse();
		response.parse((String) this.result);
		if( response.code != 1 ){
			Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		}else{
			// A pageOffset of 0 or below means a fresh first page, so old entries are dropped
			// before adding.
			if(activity.pageOffset<=0) activity.adapter.libs.clear();
			if(response.modules==null){
				activity.pageOffset = -1;
			}else{
				// A full page is 20: pageOffset 0 with 20 modules moves to 1, and a later page of
				// 7 sets -1 to mark the end.
				if( response.modules.size() < 20 ) activity.pageOffset = -1;
				else activity.pageOffset = activity.pageOffset+1;
				activity.adapter.libs.addAll(response.modules);
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

}
