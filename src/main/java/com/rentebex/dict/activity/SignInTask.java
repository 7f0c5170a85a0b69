/*
 * Handles the sign-in reply from the settings screen. Only a code of 1 stores, under sign_time,
 * the time given at construction; any other code shows the server message.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.response.EmptyResponse;

class SignInTask extends HttpAsyncTask{

	final MainSettingActivity activity;
	
	/**
	 * Supplied by the caller and stored unchanged, rather than read again when the reply arrives.
	 */
	private final long signTime;
	
	SignInTask(MainSettingActivity activity, Context context, boolean showProgress, long signTime) {
		super(context, showProgress);
		this.activity = activity;
		this.signTime = signTime;
	}

	@Override
	public void onResult(Integer result) {
		EmptyResponse response = new EmptyResponse();
		response.parse((String) this.result);
		if (response.code != 1) {
			Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		} else {
			MyApplication.prefs.edit().putLong("sign_time", signTime).commit();
			Toast.makeText(activity.context, "签到成功!", Toast.LENGTH_SHORT).show();
		}
	}
}
