/*
 * Forwards page load progress to the default WebChromeClient handling and holds the WebReader it
 * was built for.
 */
package com.rentebex.dict.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebReaderChromeClient extends WebChromeClient
{
	final WebReader reader;
	
	WebReaderChromeClient(WebReader reader)
	{
		this.reader=reader;
	}
	
	@Override
	public void onProgressChanged(WebView view,int progress)
	{
		super.onProgressChanged(view, progress);
	}
}
