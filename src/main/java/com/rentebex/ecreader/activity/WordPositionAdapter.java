/*
 * Backs a list of index records, showing each one as a chapter number and a percentage through
 * that chapter. addItems appends records and refreshes the list. getView reuses rows through a
 * holder stored as the row's tag. It builds each label from the chapter list of the current book,
 * which it reaches through the activity's application.
 */
package com.rentebex.ecreader.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.model.Chapter;
import com.rentebex.dict.model.IndexRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

class  WordPositionAdapter extends BaseAdapter {
	
	final SpecialWordPostiontListActivity activity;
	private List<IndexRecord> items = new ArrayList<IndexRecord>();
	
	WordPositionAdapter(SpecialWordPostiontListActivity activity){
		this.activity = activity;
	}
	
	public IndexRecord getWordPosition(int position) {  
		return items.get(position);  
	}
	
	/**
	 * Appends rather than replaces, so passing the same list twice shows each record twice.
	 */
	public void addItems(List<IndexRecord> indexs){
		items.addAll(indexs);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getWordPosition(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		WordPositionHolder holder = null;
		if (row == null) {
			holder = new WordPositionHolder(this);
			row = activity.inflater.inflate(
					R.layout.listview_specialwordlist, null);
			holder.label = (TextView) row.findViewById(R.id.textView1);
			row.setTag(holder);
		} else {
			holder = (WordPositionHolder) row.getTag();
		}
		IndexRecord indexRecord = items.get(position);
		// rate is the record's offset divided by that chapter's eLenght, with kind used as a
		// zero-based index into chapterList; e.g. offset 500 in a chapter of length 2000 gives
		// 0.25.
		float rate = indexRecord.offset*1.0f/((Chapter) activity.app.currentBook.chapterList.get(indexRecord.kind)).eLenght;
		StringBuffer sb = new StringBuffer();
		// kind+1 turns the zero-based index into a one-based chapter number, and the rate is shown
		// as a percent with one decimal, so kind 2 and rate 0.25 read 第3章  25.0%.
		sb.append("第").append(indexRecord.kind+1).append("章  ")
			.append(new DecimalFormat("#0.0").format(rate*100)).append("%");
		holder.label.setText(sb.toString());
		return row;
	}
}
