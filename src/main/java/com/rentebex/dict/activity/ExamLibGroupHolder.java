/*
 * Caches the title and arrow views of one recycled exam-paper row, kept in the row's tag.
 */
package com.rentebex.dict.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ExamLibGroupHolder {
	TextView titleView;
	ImageView arrowView;
	final ExamLibListAdapter adapter;
	
	ExamLibGroupHolder(ExamLibListAdapter	adapter){
		this.adapter = adapter;
	}
}
