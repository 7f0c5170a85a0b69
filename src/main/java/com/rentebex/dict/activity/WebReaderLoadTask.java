/*
 * Fetches content over HTTP and passes the response string to WebReader.showContent with true; any
 * exception from the cast or the display is printed and swallowed.
 */
package com.rentebex.dict.activity;

import android.content.Context;

import com.android.net.HttpAsyncTask;

class WebReaderLoadTask extends HttpAsyncTask 
{
	final WebReader reader;
	
	WebReaderLoadTask(WebReader reader,Context context,boolean useWaiting)
	{
		super(context,useWaiting);
		this.reader=reader;
	}
	
	@Override
	public void onResult(Integer id)
	{
		try
		{
			String content=(String) result;
			reader.showContent(content, true);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
}
