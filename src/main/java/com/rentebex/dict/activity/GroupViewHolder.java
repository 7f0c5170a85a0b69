/*
 * Caches a group row's title, progress bar and arrow views so reused rows skip findViewById
 * lookups.
 */
package com.rentebex.dict.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class GroupViewHolder{
	final BookSectionAdapter adapter;
	
	GroupViewHolder(BookSectionAdapter _adapter){ adapter = _adapter;}
	TextView titleView;
	ProgressBar progressBar;
	ImageView arrowView;
}
