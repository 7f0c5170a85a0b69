/*
 * Lists the reading marks handed to the mark dialog, with each row showing the mark's line text,
 * the first 16 characters of its time and a delete icon. A null mark list becomes an empty one.
 * Each recycled row keeps a single MarkDeleteListener, and getView gives it the row's current
 * position on every bind. Text colours follow the app's night-mode setting and are also reapplied
 * on every bind.
 */
package com.rentebex.ecreader.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.model.ReadingMark;
import com.rentebex.ecreader.storage.ReaderSettings;

import java.util.ArrayList;
import java.util.List;

class MarkAdapter extends BaseAdapter {
	
	final MarkDialog dialog;
	/**存储列表项*/
	List marks = null;
	/**上下文*/
	Context context;
	/**解析文件流*/
	LayoutInflater inflater;

	public MarkAdapter(MarkDialog markDialog, Context context, List<ReadingMark> marks) {
		this.dialog = markDialog;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.marks = (marks == null) ? new ArrayList<ReadingMark>() : marks;
	}

	
	public ReadingMark getMark(int position) {  
		return (ReadingMark) marks.get(position);
	}

	/**
	 * 元素总数
	 */
	@Override
	public int getCount() {
		return marks.size();
	}

	@Override
	public Object getItem(int position) {
		return getMark(position);
	}

	@Override
	public long getItemId(int position) {
		return position;// position即为index(list数据中的索引)  
	}

	/**
	 * holder为listItem标签的类(即以下view的元素)
	 */
	@Override
	public View getView(int position, View view, ViewGroup container) {
		MarkHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.listview_mark, null);
			holder = new MarkHolder(this);
			holder.text = (TextView) view.findViewById(R.id.TextViewText);
			holder.date = (TextView) view.findViewById(R.id.TextViewDate);
			holder.delete = (ImageView) view.findViewById(R.id.ImageViewDel);
			holder.deleteListener = new MarkDeleteListener(this);
			holder.delete.setOnClickListener(holder.deleteListener);
			view.setTag(holder);
		} else {
			holder = (MarkHolder) view.getTag();
		}
		
		// Colours are set on each bind, not at inflation, so recycled rows pick up the current
		// night-mode setting.
		holder.text.setTextColor(dialog.activity.app.getSkinSettings().isNightMode() ?ReaderSettings.grayColor :ReaderSettings.darkColor);
		holder.date.setTextColor(dialog.activity.app.getSkinSettings().isNightMode() ?ReaderSettings.grayColor :ReaderSettings.darkColor);

		ReadingMark mark = (ReadingMark) marks.get(position);
		// The listener belongs to the recycled row, so its position must be reset here, or a tap
		// would delete the mark that was bound earlier.
		holder.deleteListener.setPosition(position);
		
		holder.text.setText(mark.lineText);
		// substring(0,16) needs markTime to be at least 16 characters long; a shorter string
		// throws here.
		holder.date.setText(mark.markTime.substring(0,16));
		return view;
	}



}
