// Stand-in for an outside analytics library that is not here: the call the app makes, doing nothing.
package com.umeng.analytics;

import android.content.Context;

public class API {
	public static void umeng(Context context) {
	}
}
