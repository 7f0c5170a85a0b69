/*
 * Handles the word-book menu list. Item 0 opens the word-book operation screen, items 1 and 2 ask
 * for confirmation before backup or restore, and item 3 opens the options menu. The list dialog is
 * dismissed after any choice.
 */
package com.rentebex.dict.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

class WordBookMenuListener implements DialogInterface.OnClickListener{
	
	final MainWordBookActivity activity;
	
	WordBookMenuListener(MainWordBookActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
		case 0:
			
			activity.startActivity(new Intent(activity.context, WordBookOperationActivity.class));
			break;
		case 1:
			
			AlertDialog.Builder builder1 = new AlertDialog.Builder(activity.context);
			builder1.setCancelable(true);
			builder1.setTitle("确认备份？");
			// Confirm is wired to the negative button, and cancel, which has no listener, to the
			// positive one, so cancel just closes the dialog.
			builder1.setNegativeButton("确认", new BackupConfirmListener(this));
			builder1.setPositiveButton("取消", null);
			builder1.show();
			
			break;
		case 2:
			
			AlertDialog.Builder builder2 = new AlertDialog.Builder(activity.context);
			builder2.setCancelable(true);
			builder2.setTitle("确认恢复？");
			builder2.setNegativeButton("确认", new RestoreConfirmListener(this));
			builder2.setPositiveButton("取消", null);
			builder2.show();
			
			break;
		case 3:
			
			activity.openOptionsMenu();
			
			break;
		}
		
		dialog.dismiss();
	}
}
