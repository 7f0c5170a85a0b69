package com.rentebex.dict.activity;

import android.content.Context;

import com.android.net.HttpAsyncTask;

class WebPageLoadTask extends HttpAsyncTask{
	private final String url2;
	final WordCardWebActivity activity;
	
	WebPageLoadTask(WordCardWebActivity _activity, Context context, boolean showProgress, String url){
		super(context, showProgress);
		activity = _activity;
		url2 = url;
	}

	public void onResult(Integer responseCode) {
		// On failure null is passed, so setImageData sees every outcome, together with logTag and
		// the url.
		if(responseCode == 1){
			activity.setImageData((byte[])result, logTag, url2);
		}else{
			activity.setImageData(null, logTag, url2);
		}
    }
}
