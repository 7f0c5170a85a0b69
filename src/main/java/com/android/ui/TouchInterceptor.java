/*
 * Single-method callback that takes a Point and a MotionEvent and returns a boolean.
 */
package com.android.ui;

import android.graphics.Point;
import android.view.MotionEvent;

public interface TouchInterceptor
{
	boolean intercept(Point p, MotionEvent event);
}
