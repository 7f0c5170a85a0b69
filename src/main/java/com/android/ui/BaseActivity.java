package com.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the tab activities that MainActivity hosts; the host forwards events and its
 * lifecycle to the tab that is shown.
 */
public abstract class BaseActivity extends Activity {

	/** Sent by the host to the outgoing and the incoming tab when tabs switch, pause or resume. */
	public abstract void onEvent(Object... args);

	// Public so that the host can forward its lifecycle and results to an embedded tab.
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The context for dialogs: the host activity when this one is embedded in it. */
	public Context getActivityContext() {
		return getParent() != null ? getParent() : this;
	}
}
