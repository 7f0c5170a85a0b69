/*
 * Pairs a public label and view with a final reference to the MyViewPager passed in.
 */
package com.android.ui;

import android.view.View;

public class PagerEntry
{
	public String label;
	public View view;
	final MyViewPager pager;
	
	public PagerEntry(MyViewPager pager, String label,View view)
	{
		super();
		this.pager = pager;
		this.label = label;
		this.view = view;
	}	
}
