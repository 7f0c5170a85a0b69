/*
 * Handles a click in the multi-option share dialog. It takes the title and description at the
 * clicked index, so each array needs an entry for both menu items. It shares the webpage and
 * closes the dialog.
 */
package com.android.share;

import android.content.DialogInterface;
import android.graphics.Bitmap;

class ShareTextClickListener implements DialogInterface.OnClickListener
{
	final WeChatShare owner;
    private final String url;
    private final String []titles;
    private final Bitmap thumb;
    private final String []descriptions;
    private final String transaction;
    ShareTextClickListener(final WeChatShare owner, final String url, 
    		final String []titles, final Bitmap thumb, final String []descriptions, final String transaction)
    {
    	this.owner = owner;
    	this.url= url;
    	this.titles = titles;
    	this.thumb = thumb;
    	this.descriptions = descriptions;
    	this.transaction = transaction;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	// For example, which = 1 shares titles[1] and descriptions[1] to the timeline; arrays
    	// shorter than two throw ArrayIndexOutOfBoundsException.
    	owner.shareWebpage(url, titles[which], thumb, descriptions[which], which != 0, transaction);
    	dialog.dismiss();
    }    
}
