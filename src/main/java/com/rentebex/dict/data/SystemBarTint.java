/*
 * Places semi-transparent views behind translucent status and navigation bars. On KitKat and
 * newer, the constructor takes translucency from theme attributes and window flags, asks
 * SystemBarConfig for bar sizes and placement, and adds a hidden view to the decor view for each
 * translucent bar. The setters change visibility or background only for bars that got a view; for
 * the others they just record the requested state. The static block reads one system property by
 * reflection, once per class load.
 */
package com.rentebex.dict.data;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class SystemBarTint {

	private final SystemBarConfig config;
	private boolean statusBarTranslucent;
	private boolean navigationBarTranslucent;
	private View statusBarView;
	private View navigationBarView;
	private boolean statusBarVisible;
	private boolean navigationBarVisible;

	/**
	 * Holds the qemu.hw.mainkeys system property, or null before KitKat or when the lookup fails.
	 */
	static String mainKeysProperty;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				// SystemProperties is reached by reflection, and any Throwable leaves the value
				// null.
				Method methodGet = Class.forName("android.os.SystemProperties")
						.getDeclaredMethod("get", String.class);
				methodGet.setAccessible(true);
				mainKeysProperty = (String) methodGet.invoke(null,
						"qemu.hw.mainkeys");
			} catch (Throwable e) {
				mainKeysProperty = null;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public SystemBarTint(Activity activity) {
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

		// Before KitKat both flags stay false, so no views are created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// check theme attrs
			TypedArray a = activity.obtainStyledAttributes(new int[] {
					android.R.attr.windowTranslucentStatus,
					android.R.attr.windowTranslucentNavigation });
			try {
				// Theme attributes set the initial state, and both default to false when absent.
				statusBarTranslucent = a.getBoolean(0, false);
				navigationBarTranslucent = a.getBoolean(1, false);
			} finally {
				a.recycle();
			}

			// check window flags
			WindowManager.LayoutParams winParams = win.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// A window flag can turn translucency on when the theme leaves it off, but it never
			// turns it off.
			if ((winParams.flags & bits) != 0) {
				statusBarTranslucent = true;
			}
			bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			if ((winParams.flags & bits) != 0) {
				navigationBarTranslucent = true;
			}

		}

		config = new SystemBarConfig(activity, statusBarTranslucent,
				navigationBarTranslucent);
		// Without a navigation bar no navigation view is made, and the status view gets no right
		// margin.
		if (!config.hasNavigationBar()) {
			navigationBarTranslucent = false;
		}

		if (statusBarTranslucent) {
			createStatusBarView(activity, decorViewGroup);
		}
		if (navigationBarTranslucent) {
			createNavigationBarView(activity, decorViewGroup);
		}

	}

	private void createStatusBarView(Context context, ViewGroup container) {
		statusBarView = new View(context);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				config.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		// When the navigation bar sits on the side, the status view stops short of it by that
		// bar's width.
		if (navigationBarTranslucent && !config.isNavigationAtBottom()) {
			params.rightMargin = config.getNavigationBarWidth();
		}

		statusBarView.setLayoutParams(params);
		// The tint is black at alpha 0x99 (about 60%), and it stays hidden until
		// setStatusBarVisible(true).
		statusBarView.setBackgroundColor(0x99000000);
		statusBarView.setVisibility(View.GONE);
		container.addView(statusBarView);
	}

	private void createNavigationBarView(Context context, ViewGroup container) {
		navigationBarView = new View(context);

		FrameLayout.LayoutParams params;
		// A bottom bar spans the full width; a side bar spans the full height and is pinned to the
		// right.
		if (config.isNavigationAtBottom()) {
			params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					config.getNavigationBarHeight());
			params.gravity = Gravity.BOTTOM;
		} else {
			params = new FrameLayout.LayoutParams(
					config.getNavigationBarWidth(),
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
		}

		navigationBarView.setLayoutParams(params);
		navigationBarView.setBackgroundColor(0x99000000);
		navigationBarView.setVisibility(View.GONE);
		container.addView(navigationBarView);
	}

	public void setStatusBarBackground(int drawable) {
		// Does nothing when the status bar is not translucent, since statusBarView was never
		// created.
		if (statusBarTranslucent) {
			statusBarView.setBackgroundResource(drawable);
		}
	}

	public void setStatusBarVisible(boolean visible) {
		// The flag is recorded even when no view exists to show or hide.
		this.statusBarVisible = visible;
		if (statusBarTranslucent) {
			statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setNavigationBarVisible(boolean visible) {
		this.navigationBarVisible = visible;
		if (navigationBarTranslucent) {
			navigationBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
