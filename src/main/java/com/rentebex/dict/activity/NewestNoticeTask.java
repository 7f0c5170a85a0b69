/*
 * Processes the newest-notice reply for the settings screen. When the reply holds a notice, it
 * makes the notice view visible and colours it red if the notice id is above a stored id, black
 * otherwise. It then saves the notice's id, title and the current time in preferences.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.response.NoticeResponse;

class NewestNoticeTask extends HttpAsyncTask{

	final MainSettingActivity activity;
	
	NewestNoticeTask(MainSettingActivity activity, Context context, boolean showProgress) {
		super(context, showProgress);
		this.activity = activity;
	}

	@Override
	public void onResult(Integer result) {

		NoticeResponse networkResponse = new NoticeResponse();
		networkResponse.parse((String) this.result);
		if (networkResponse.code != 1) {
			Toast.makeText(activity.context, networkResponse.message, Toast.LENGTH_SHORT).show();
		} else {
			if (networkResponse.notice != null) {
				activity.noticeView.setVisibility(View.VISIBLE);
				int lastId = MyApplication.prefs.getInt("GetNewestNotice_lastId2", 0);
				// For example, a notice id of 12 against a stored 10 shows red, while 10 or less
				// shows black; with nothing stored, the default 0 makes any positive id red.
				if (networkResponse.notice.nt_id > lastId) {
					activity.noticeView.setTextColor(Color.RED);
				} else {
					activity.noticeView.setTextColor(Color.BLACK);
				}
				MyApplication.prefs.edit()
				.putInt("GetNewestNotice_lastId1", networkResponse.notice.nt_id)
				.putString("GetNewestNotice_lastTitle", networkResponse.notice.nt_title)
				.putLong("GetNewestNotice_lastTime", System.currentTimeMillis())
				.commit();
			}
		}
	
	}
}
