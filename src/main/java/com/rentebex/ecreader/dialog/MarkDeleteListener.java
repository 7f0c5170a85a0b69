/*
 * Deletes the mark at the row's current position from both the database and the adapter's list,
 * then refreshes the list. When the last mark is removed, it shows a toast and dismisses the mark
 * dialog.
 */
package com.rentebex.ecreader.dialog;

import android.view.View;
import android.widget.Toast;

import com.rentebex.dict.dao.MarkDao;
import com.rentebex.dict.model.ReadingMark;

 class MarkDeleteListener implements View.OnClickListener {

	 final MarkAdapter adapter;
	 /**位置*/
	 int position;
	 
	 MarkDeleteListener(MarkAdapter adapter){
		 this.adapter = adapter;
	 }
	 public void setPosition(int position) {
			this.position = position;
		}

	@Override
	public void onClick(View v) {
		ReadingMark m = (ReadingMark)adapter.marks.get(position);
		MarkDao dao = new MarkDao(adapter.context);
		dao.deleteById(m.id);
		dao.close();
		// Removing an item shifts later marks down by one, and the refresh below rebinds every
		// visible row's position.
		adapter.marks.remove(position);
		if(adapter.marks.size()<=0){
			Toast.makeText(adapter.context,"没有书签",Toast.LENGTH_SHORT).show();
			adapter.dialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}
 }
