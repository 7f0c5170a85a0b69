/*
 * Caches the title and arrow views of one recycled textbook row, kept in the row's tag.
 */
package com.rentebex.dict.activity;

import android.widget.ImageView;
import android.widget.TextView;

class JiaoCaiDownLoadGroupHolder {
	TextView titleView;
	ImageView arrowView;
	final JiaoCaiDownLoadAdapter adapter;
	
	JiaoCaiDownLoadGroupHolder(JiaoCaiDownLoadAdapter adapter){
		this.adapter = adapter;
	}
}
