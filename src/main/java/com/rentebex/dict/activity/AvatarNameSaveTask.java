/*
 * Handles the server reply after a chosen avatar name is saved. On failure it shows the server's
 * message. On success it records the name on the current user and in the stored field preferences,
 * then shows a short confirmation.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.response.EmptyResponse;
import com.garvetor.prefs.FieldPrefs;

class AvatarNameSaveTask extends HttpAsyncTask{

	final MainSettingActivity activity;
	private final String avatarName;
	
	AvatarNameSaveTask(MainSettingActivity activity, Context context, boolean showProgress, String avatarName) {
		super(context, showProgress);
		this.activity = activity;
		this.avatarName = avatarName;
	}
	
	@Override
	public void onResult(Integer result) {
		EmptyResponse response = new EmptyResponse();
		response.parse((String) this.result);
		// Code 1 is the only success value, so any other code leaves the current user's avatar
		// name unchanged.
		if (response.code != 1) {
			Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		} else {
			MyApplication.currentUser.gu_avatar = avatarName;
			FieldPrefs.saveValue("gu_avatar", MyApplication.currentUser.gu_avatar);
			Toast.makeText(activity.context, "成功", Toast.LENGTH_SHORT).show();
		}
	}
}
