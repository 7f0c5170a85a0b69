/*
 * Hides the web card's loading indicator once page progress reaches 80 percent, before the page
 * has fully finished.
 */
package com.rentebex.dict.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient{
	final WordCardWebActivity activity;
	
	ProgressChromeClient(WordCardWebActivity _activity){
		this.activity = _activity;
	}

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Checked on each update, so later calls simply set GONE again.
        if(newProgress >= 80){
        	this.activity.loadProgress.setVisibility(View.GONE);
        }
    }
}
