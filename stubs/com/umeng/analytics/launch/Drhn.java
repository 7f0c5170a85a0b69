// Stand-in for an outside analytics library's launch hook that is not here: the call the app
// makes, doing nothing.
package com.umeng.analytics.launch;

import android.content.Context;

public class Drhn {
	public static void i(Context context) {
	}
}
