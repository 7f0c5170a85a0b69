/*
 * Renders a group heading in a synonym list: the item is a plain String wrapped as "第" + text +
 * "组同义词", so "3" reads "第3组同义词".
 */
package com.rentebex.dict.adapter;

import android.view.View;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;

public final class SynonymTitleHolder extends ItemViewHolder {
	TextView titleView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_synonymtitle;
	}

	@Override
	protected void initViews(View sourceView) {
		titleView = (TextView) sourceView.findViewById(R.id.TextView1);
	}

	@Override
	protected void bindData() {
		String text = (String) this.item;
		titleView.setText("第");
		titleView.append(text);
		titleView.append("组同义词");
	}
}
