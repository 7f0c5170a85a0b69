/*
 * Returning false from shouldOverrideUrlLoading lets the WebView itself load each clicked link
 * instead of handing it elsewhere.
 */
package com.rentebex.dict.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebReaderViewClient extends WebViewClient
{
	final WebReader reader;
	
	WebReaderViewClient(WebReader reader)
	{
		this.reader=reader;
	}
	
	@Override  
    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	{  
		return false;
	}  
}
