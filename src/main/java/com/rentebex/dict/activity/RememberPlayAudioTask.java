/*
 * When the download task ends with result 1, plays the file at activity.audioPath through the
 * activity's shared MediaPlayer, which is created on first use. Any other result does nothing.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.net.HttpAsyncTask;

import java.io.FileInputStream;

class RememberPlayAudioTask extends HttpAsyncTask {
	final WordCardRememberActivity activity;

	RememberPlayAudioTask(WordCardRememberActivity activity, Context context, boolean needProgress) {
		super(context, needProgress);
		this.activity = activity;
	}

	@Override
	public void onResult(Integer result) {
		if (result == 1) {
			if (activity.mediaPlayer == null) {
				activity.mediaPlayer = new MediaPlayer();
			} else {
				// reset puts a used player back into the idle state, where setDataSource is
				// allowed again.
				activity.mediaPlayer.reset();
			}
			try {
				FileInputStream fis = new FileInputStream(activity.audioPath);
				try {
					activity.mediaPlayer.setDataSource(fis.getFD());
				} finally {
					// MediaPlayer lets the caller close the descriptor as soon as setDataSource
					// returns.
					fis.close();
				}
				activity.mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			activity.mediaPlayer.start();
		}
	}
}
