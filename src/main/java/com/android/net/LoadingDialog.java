package com.android.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

class LoadingDialog extends Dialog 
{
	final HttpAsyncTask owner;
	DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(this);
	public LoadingDialog(HttpAsyncTask owner, Context context) 
	{
		super(context);
		this.owner = owner;
	    getWindow().setBackgroundDrawable(new BitmapDrawable());
        getWindow().setGravity(Gravity.CENTER);
	    setCancelable(true);
	    setContentView(new ProgressBar(context));
	    // The cancel listener is attached only when owner.cancelable is true. Otherwise back or
	    // outside touch hides the dialog but the task keeps running. onPreExecute applies the flag
	    // again.
	    setCancelEnabled(owner.cancelable);
	}
	
	/**
	 * 是否允许取消进度条。
	 * @param enabled 为 true 时取消进度条会取消任务
	 */
	public void setCancelEnabled(boolean enabled)
	{
		setOnCancelListener(enabled ? cancelListener : null);
	}
}
