package com.android.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose pages are the views of PagerEntry items.
 */
public class MyViewPager extends ViewPager {
	public final PageAdapter pageAdapter = new PageAdapter();

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(pageAdapter);
	}

	public static class PageAdapter extends PagerAdapter {
		/** PagerEntry items, in page order. */
		public final List pages = new ArrayList();

		public void addPage(PagerEntry entry) {
			pages.add(entry);
			notifyDataSetChanged();
		}

		public void clearPages() {
			pages.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = ((PagerEntry) pages.get(position)).view;
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
