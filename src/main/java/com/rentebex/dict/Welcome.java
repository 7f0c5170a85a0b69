package com.rentebex.dict;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.data.SystemBarTint;
import com.umeng.analytics.API;
import com.umeng.analytics.launch.Drhn;

public class Welcome extends Activity {
	MyApplication app;
	LinearLayout splashLayout;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		API.umeng(this);
		Drhn.i(this);
		app = (MyApplication) getApplicationContext();
		context = this;
		Display display = getWindowManager().getDefaultDisplay();
		// Copies this display's metrics into the shared static MyApplication.displayMetrics.
		display.getMetrics(MyApplication.displayMetrics);
		setContentView(R.layout.activity_welcome);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		// The first getSkinSettings call loads and applies the skin. The status bar and the splash
		// background use the same colour resource.
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
		splashLayout = (LinearLayout) findViewById(R.id.layoutSplash);
		splashLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		// Copies the data files off the main thread, then opens MainActivity or shows the error
		// dialog.
		new LoadAssetsTask(this).execute();
	}

}
