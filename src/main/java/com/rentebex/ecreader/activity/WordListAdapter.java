/*
 * Backs the special-word list with a growing list of IndexWordEntry items that addWords appends in
 * batches. Each row shows the word and how many entries it has, and row views are reused through
 * WordViewHolder.
 */
package com.rentebex.ecreader.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.model.IndexWordEntry;

import java.util.ArrayList;
import java.util.List;

class WordListAdapter extends BaseAdapter {

	final SpecialWordListActivity activity;

	private List words = new ArrayList();

	WordListAdapter(SpecialWordListActivity activity) {
		super();
		this.activity = activity;
	}

	public IndexWordEntry getWord(int pos) {
		return (IndexWordEntry) words.get(pos);
	}

	/**
	 * Appends rather than replaces, so successive batches accumulate in load order. The
	 * notification makes the ListView redraw.
	 */
	public void addWords(List wordList) {
		words.addAll(wordList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int pos) {
		return getWord(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup group) {
		WordViewHolder holder;
		if (v == null) {
			holder = new WordViewHolder(this);
			v = this.activity.inflater.inflate(R.layout.listview_specialwordlist, null);
			holder.label = (TextView) v.findViewById(R.id.textView1);
			v.setTag(holder);
		} else {
			holder = (WordViewHolder) v.getTag();
		}

		IndexWordEntry word = (IndexWordEntry) words.get(pos);
		// The label is the word, then 出现, the entry count, then 次; a word with 3 entries yields
		// word-出现3次.
		StringBuffer buf = new StringBuffer().append(word.word).append("-出现").append(word.entries.size()).append("次");
		holder.label.setText(buf.toString());
		return v;
	}
}
