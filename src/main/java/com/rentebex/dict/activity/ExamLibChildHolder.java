/*
 * Caches the title view of one recycled passage row, kept in the row's tag.
 */
package com.rentebex.dict.activity;

import android.widget.TextView;

class ExamLibChildHolder {
	public TextView titleView;
	final ExamLibListAdapter adapter;
	
	ExamLibChildHolder(ExamLibListAdapter	adapter){
		this.adapter = adapter;
	}

}
