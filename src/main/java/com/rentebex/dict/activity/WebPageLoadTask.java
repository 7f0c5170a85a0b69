package com.rentebex.dict.activity;

import android.content.Context;

import com.android.net.HttpAsyncTask;

class WebPageLoadTask extends HttpAsyncTask{
	private final String word;
	final WordCardWebActivity activity;
	
	WebPageLoadTask(WordCardWebActivity _activity, Context context, boolean showProgress, String word){
		super(context, showProgress);
		activity = _activity;
		this.word = word;
	}

	public void onResult(Integer responseCode) {
		// On failure null is passed, so setImageData sees every outcome, together with logTag and
		// the word.
		if(responseCode == 1){
			activity.setImageData((byte[])result, logTag, word);
		}else{
			activity.setImageData(null, logTag, word);
		}
    }
}
