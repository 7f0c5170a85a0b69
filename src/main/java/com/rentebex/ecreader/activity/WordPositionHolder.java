/*
 * Row holder for WordPositionAdapter that caches the label view, so reused rows skip the
 * findViewById lookup.
 */
package com.rentebex.ecreader.activity;

import android.widget.TextView;

class WordPositionHolder{
	final WordPositionAdapter adapter;
	TextView label;
	WordPositionHolder(WordPositionAdapter adapter){
		this.adapter = adapter;
	}
}
