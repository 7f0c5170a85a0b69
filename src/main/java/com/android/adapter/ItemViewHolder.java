/*
 * Row holder contract: give a layout id, cache the views of each new row, then bind the current
 * item and position.
 */
package com.android.adapter;

import android.view.View;

public abstract class ItemViewHolder {
	public MultiTypeAdapter adapter;
	protected Object item;
	protected int position;

	protected abstract int getLayoutId();

	protected abstract void initViews(View rootView);

	protected abstract void bindData();

}
