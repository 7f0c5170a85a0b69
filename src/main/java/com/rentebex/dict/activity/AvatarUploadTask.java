/*
 * Handles the reply to an avatar image upload. On success it passes an address to the settings
 * activity, built by joining the response's http and file parts, and shows the uploaded bitmap.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;

import app.parser.url.UrlResponse;

class AvatarUploadTask extends HttpAsyncTask{

	final MainSettingActivity activity;
	private final Bitmap bitmap;
	
	AvatarUploadTask(MainSettingActivity activity, Context context, boolean showProgress, Bitmap bitmap) {
		super(context, showProgress);
		this.activity = activity;
		this.bitmap = bitmap;
	}
	
	@Override
	public void onResult(Integer result) {
		UrlResponse upLoadResponse = new UrlResponse();
		upLoadResponse.parse((String) this.result);
		if (upLoadResponse.code != 1) {
			Toast.makeText(activity.context, upLoadResponse.message, Toast.LENGTH_SHORT).show();
		} else {
			activity.setAvatar(null, upLoadResponse.http + upLoadResponse.file);
			// The bitmap held by this task is shown directly, so nothing is fetched again from the
			// new address.
			activity.avatarView.setImageBitmap(bitmap);
		}
	}
}
