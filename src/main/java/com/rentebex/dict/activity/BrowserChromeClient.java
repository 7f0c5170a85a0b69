/*
 * Hides the browser screen's progress bar once page loading reaches 80 percent, without waiting
 * for the page to finish.
 */
package com.rentebex.dict.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient{
	final Browser browser;
	
	BrowserChromeClient(Browser browser){
		this.browser = browser;
	}
	
	@Override  
    public void onProgressChanged(WebView view, int newProgress) {
		
        super.onProgressChanged(view, newProgress);  
        // This class only ever hides the bar; it never makes it visible again.
        if(newProgress >= 80){  
            browser.progressBar.setVisibility(View.GONE);  
        }  
        
    }  
}
