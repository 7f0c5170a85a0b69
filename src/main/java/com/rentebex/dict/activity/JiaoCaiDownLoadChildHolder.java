/*
 * Caches the title view of one recycled lesson row, kept in the row's tag.
 */
package com.rentebex.dict.activity;

import android.widget.TextView;

class JiaoCaiDownLoadChildHolder {
	public TextView titleView;
	final JiaoCaiDownLoadAdapter adapter;
	
	JiaoCaiDownLoadChildHolder(JiaoCaiDownLoadAdapter adapter){
		this.adapter = adapter;
	}

}
