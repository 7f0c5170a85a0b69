package com.android.application;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Base of the app's Application: holds the one SharedPreferences store of the app.
 */
public class RootApplication extends Application {
	/** Set in onCreate, before a subclass's onCreate goes on to read it. */
	public static SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		AppDirs.createDirs();
	}
}
