/*
 * Dialog button handler that finishes the Welcome activity held by its LoadAssetsTask, whichever
 * button was pressed.
 */
package com.rentebex.dict;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final LoadAssetsTask owner;

	ExitClickListener(LoadAssetsTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();
	}
}
