/*
 * Handles a click in the share dialog by sharing one fixed webpage. Item 0 goes to a friend chat
 * and any other item to the timeline. The dialog is then closed.
 */
package com.android.share;

import android.content.DialogInterface;
import android.graphics.Bitmap;

class ShareClickListener implements DialogInterface.OnClickListener
{
	final WeChatShare owner;
    private final String url;
    private final String title;
    private final Bitmap thumb;
    private final String description;
    private final String transaction;
    ShareClickListener(final WeChatShare owner, final String url, final String title, final Bitmap thumb, final String description, final String transaction)
    {
    	this.owner = owner;
    	this.url= url;
    	this.title = title;
    	this.thumb = thumb;
    	this.description = description;
    	this.transaction = transaction;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	// The which != 0 test matches the menu order in WeChatShare, where index 1 is the timeline
    	// entry.
    	owner.shareWebpage(url, title, thumb, description, which != 0, transaction);
    	dialog.dismiss();
    }
}
