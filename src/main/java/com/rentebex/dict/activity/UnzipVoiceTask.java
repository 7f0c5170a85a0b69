/*
 * Extracts a downloaded voice archive from voice.path into AppDirs.soundDir off the UI thread. It
 * then saves the outcome under the preference key "downvoice_state_" plus voice.num and refreshes
 * the activity's list adapter.
 */
package com.rentebex.dict.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.application.AppDirs;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.VoiceDownload;
import com.util.ZipExtractor;

import java.io.File;

class UnzipVoiceTask extends AsyncTask<Object, Integer, Object> {
	final DownVoiceActivity activity;
	private final VoiceDownload voice;

	UnzipVoiceTask(DownVoiceActivity activity, VoiceDownload voice) {
		super();
		this.activity = activity;
		this.voice = voice;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return ZipExtractor.unzip(voice.path, AppDirs.soundDir);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The Boolean returned by ZipExtractor.unzip is unboxed here; true moves the download to
		// state 4.
		Boolean b = (Boolean) result;
		if (b) {
			voice.state = 4;
			SharedPreferences.Editor editor = MyApplication.prefs.edit();
			editor.putInt("downvoice_state_" + voice.num, voice.state);
			editor.commit();
			Toast.makeText(activity.context, "解压成功", Toast.LENGTH_SHORT).show();
		} else {
			// On failure, the archive file is deleted and the state goes back to 0, so the saved
			// state, the list and the disk agree.
			new File(voice.path).delete();
			voice.state = 0;
			SharedPreferences.Editor editor = MyApplication.prefs.edit();
			editor.putInt("downvoice_state_" + voice.num, voice.state);
			editor.commit();
			Toast.makeText(activity.context, "解压失败", Toast.LENGTH_SHORT).show();
		}
		activity.adapter.notifyDataSetChanged();
	}

}
