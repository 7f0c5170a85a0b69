/*
 * Caches a child row's text view so reused rows skip findViewById.
 */
package com.rentebex.dict.activity;

import android.widget.TextView;

class ChildViewHolder{
	final BookSectionAdapter adapter;
	
	ChildViewHolder(BookSectionAdapter _adapter){ adapter = _adapter; }
	public TextView titleView;
}
