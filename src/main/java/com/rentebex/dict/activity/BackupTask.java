/*
 * Reports the outcome of a word-book backup request as a short toast: the server's own message
 * when the code is not 1, otherwise a fixed success text.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.EmptyResponse;

class BackupTask extends HttpAsyncTask{

	final MainWordBookActivity activity;
	
	BackupTask(MainWordBookActivity activity, Context context, boolean showProgress) {
		super(context, showProgress);
		this.activity = activity;
	}

	@Override
	public void onResult(Integer result) {
		EmptyResponse response = new EmptyResponse();
		// The raw reply is read from the inherited result field and cast to String; the Integer
		// argument is not used.
		response.parse((String) this.result);
		if (response.code != 1) {
			Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.context, "备份成功", Toast.LENGTH_SHORT).show();
		}
	}
}
