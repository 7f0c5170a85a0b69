/*
 * Once the request task finishes, plays the file at the word-dictionary activity's audio path,
 * using a media player that the activity keeps and reuses.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.net.HttpAsyncTask;

import java.io.FileInputStream;

class PlayVoiceTask extends HttpAsyncTask{

	final MainWordDictActivity activity;
	
	PlayVoiceTask(MainWordDictActivity activity, Context context, boolean showProgress) {
		super(context, showProgress);
		this.activity = activity;
	}

	@Override
	public void onResult(Integer result) {
	    if (activity.mediaPlayer == null) {
	          activity.mediaPlayer = new MediaPlayer();
	    } else {
	          // reset returns a reused player to its idle state so that a new data source can be
	          // set.
	          activity.mediaPlayer.reset();
	    }
	    try {
	          FileInputStream fis = new FileInputStream(activity.audioPath);
	          try {
	                activity.mediaPlayer.setDataSource(fis.getFD());
	          } finally {
	                // The stream is closed as soon as its descriptor has been handed over, whether
	                // or not setting the source succeeded.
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
