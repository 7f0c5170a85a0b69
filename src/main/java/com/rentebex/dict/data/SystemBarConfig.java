package com.rentebex.dict.data;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Sizes and placement of the system bars that SystemBarTint tints, read from the platform's
 * resources.
 */
public class SystemBarConfig {
	private final Resources res;
	private boolean hasNavigationBar;

	public SystemBarConfig(Activity activity, boolean translucentStatusBar,
			boolean translucentNavBar) {
		res = activity.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		hasNavigationBar = id > 0 && res.getBoolean(id);
		// The qemu.hw.mainkeys property overrides the resource: "1" means hardware keys, no bar.
		if ("1".equals(SystemBarTint.mainKeysProperty)) {
			hasNavigationBar = false;
		} else if ("0".equals(SystemBarTint.mainKeysProperty)) {
			hasNavigationBar = true;
		}
	}

	public boolean hasNavigationBar() {
		return hasNavigationBar;
	}

	public int getStatusBarHeight() {
		return getDimension("status_bar_height");
	}

	public int getNavigationBarHeight() {
		return getDimension("navigation_bar_height");
	}

	public int getNavigationBarWidth() {
		return getDimension("navigation_bar_width");
	}

	/**
	 * On phones the bar moves to the right side in landscape; on tablets it stays at the bottom.
	 */
	public boolean isNavigationAtBottom() {
		Configuration config = res.getConfiguration();
		return config.smallestScreenWidthDp >= 600
				|| config.orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private int getDimension(String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
