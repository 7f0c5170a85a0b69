/*
 * Binds a Book item into the shared two-line row for DerivedListActivity. initViews finds the
 * views once and sets their colours from the night-mode setting, and bindData fills them on every
 * bind. The title first shows the book name. It is then replaced by the meaning of the matching
 * word entry when the lowercased name is found in the app settings index. The second line shows
 * the author.
 */
package com.rentebex.dict.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.DerivedListActivity;
import com.rentebex.dict.model.Book;
import com.rentebex.dict.model.WordEntry;

public class DerivedListHolder extends ItemViewHolder {
	RelativeLayout itemBg;
	TextView titleView;
	TextView authorView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_vertical_tvmedium_tvsmall_right_iv;
	}

	@Override
	protected void initViews(View view) {
		itemBg = (RelativeLayout) view.findViewById(R.id.item_bg);
		titleView = (TextView) view.findViewById(R.id.TextView1);
		authorView = (TextView) view.findViewById(R.id.TextView2);
		ImageView image = (ImageView) view.findViewById(R.id.ImageView1);
		image.setVisibility(View.VISIBLE);
		authorView.setTextColor(Color.GRAY);
		// The night-mode check runs only in initViews, so the title colour stays fixed for the
		// life of the view: light gray at night, dark gray by day.
		if (((DerivedListActivity) adapter.activity).app.getSkinSettings()
				.isNightMode()) {
			titleView.setTextColor(Color.LTGRAY);
		} else {
			titleView.setTextColor(Color.DKGRAY);
		}
	}

	@Override
	protected void bindData() {
		DerivedListActivity derivedListActivity = (DerivedListActivity) adapter.activity;
		Book node = (Book) item;
		String word = new String(node.name);
		titleView.setText(word);
		// lookupIndex is given the lowercased name and returns -1 when there is no match; in that
		// case the book name set just above stays as the title.
		int index = ((MyApplication) derivedListActivity.getApplication())
				.getAppSettings().lookupIndex(node.name.toLowerCase());
		if (index != -1) {
			WordEntry entry = ((MyApplication) derivedListActivity
					.getApplication()).getAppSettings().getWordEntry(index);
			String tran = new String(entry.getMeaning());
			// Overwrites the book name set earlier, so a found word shows only its meaning.
			titleView.setText(tran);
		}
		authorView.setText(node.author);
		authorView.setVisibility(View.VISIBLE);
	}

}
