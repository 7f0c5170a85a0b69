/*
 * Cancels the owning HttpAsyncTask, interrupting it if it is running, when the user cancels its
 * loading dialog.
 */
package com.android.net;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final LoadingDialog dialog;
    DialogCancelListener(LoadingDialog dialog)
    {
    	this.dialog = dialog; 	
    }
    @Override
    public void onCancel(DialogInterface dialog)
    {
    	this.dialog.owner.cancel(true);
    }
}
