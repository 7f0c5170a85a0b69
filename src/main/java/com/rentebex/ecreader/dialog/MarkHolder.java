/*
 * Row holder for MarkAdapter that caches a mark row's text, date and delete views, plus the row's
 * reusable delete listener.
 */
package com.rentebex.ecreader.dialog;

import android.widget.ImageView;
import android.widget.TextView;

class MarkHolder {
	final MarkAdapter adapter;
	/** 文本 */
	TextView text;
	/** 时间 */
	TextView date;
	/** 删除按钮 */
	ImageView delete;
	/** 按钮监听器 */
	MarkDeleteListener deleteListener;
	
	MarkHolder(MarkAdapter adapter){
		this.adapter = adapter;
	}
}
