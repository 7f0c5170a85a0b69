/*
 * When the download task ends with result 1, loads the file at activity.audioPath into the
 * activity's shared MediaPlayer and plays it. The player is created on first use and reset after
 * that; any other result does nothing.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.net.HttpAsyncTask;

import java.io.FileInputStream;

class SelectPlayAudioTask extends HttpAsyncTask {
	final WordCardSelectActivity activity;

	SelectPlayAudioTask(WordCardSelectActivity activity, Context context, boolean needProgress) {
		super(context, needProgress);
		this.activity = activity;
	}

	@Override
	public void onResult(Integer result) {
		if (result == 1) {
			if (activity.mediaPlayer == null) {
				activity.mediaPlayer = new MediaPlayer();
			} else {
				// reset puts the existing player back into the idle state so a new data source can
				// be set.
				activity.mediaPlayer.reset();
			}
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(activity.audioPath);
				activity.mediaPlayer.setDataSource(fis.getFD());
				fis.close();
				// prepare runs synchronously; if it throws, the method returns before start.
				activity.mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				// The finally block closes the stream when an exception happened before the close
				// inside the try.
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception ignored) {
					}
				}
			}
			activity.mediaPlayer.start();
		}
	}

}
