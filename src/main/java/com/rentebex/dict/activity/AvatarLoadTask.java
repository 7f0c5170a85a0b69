/*
 * Loads the avatar image for the settings screen and, once loading ends, shows the fetched bitmap,
 * or the bundled default photo when no bitmap was loaded.
 */
package com.rentebex.dict.activity;

import android.content.Context;

import cc.mdkv.vkmsd.R;

import com.android.network.BitmapLoader;

class AvatarLoadTask extends BitmapLoader{

	final MainSettingActivity activity;
	
	AvatarLoadTask(MainSettingActivity activity, Context context,String url, int width, int height, int round) {
		super(context, url, width, height, round);
		this.activity = activity;
	}
	
	@Override
	public void onLoadFinished() {
		if(bitmap == null){
			activity.avatarView.setImageResource(R.drawable.default_photo);
		}else{
			activity.avatarView.setImageBitmap(bitmap);
		}
	}

}
