/*
 * Feeds rows to a list from a list of items, with each row drawn by an ItemViewHolder subclass
 * chosen by view type. In multi-type use, addItemWithClass stores one type index per item in
 * itemTypes, in step with items, and each index points into typeClasses. For a new row, getView
 * creates the holder class by reflection, inflates its layout and stores the holder as the view's
 * tag. Recycled rows reuse that tag. Check state is kept in checkedItems, keyed by position.
 */
package com.android.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter extends BaseAdapter {
	public int choiceMode = ListView.CHOICE_MODE_NONE; // 0 not choice 1 single choice 2 multiple choice
	/**
	 * Maps position to true for each checked row, and a missing key means unchecked. It stays null
	 * until setChoiceMode receives a mode other than none, and isChecked, toggleChecked and
	 * checkAll read it.
	 */
	public Map checkedItems;

	private List items;
	public Activity activity;
	public LayoutInflater inflater;
	public Resources resources;
	public View view;
	private List typeClasses;
	private int typeCount = 1;
	/**
	 * Holds one Integer type index per item and is only allocated when typeCount is above 1.
	 */
	private List itemTypes;

	public MultiTypeAdapter(Activity activity, View view, int typeCount) {
		this(activity, view, null, typeCount);
	}

	public MultiTypeAdapter(Activity activity, View view, Class itemClass) {
		this(activity, view, itemClass, 1);
	}

	private MultiTypeAdapter(Activity activity, View view, Class itemClass,
			int typeCount) {
		this.items = new ArrayList(10);
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.resources = activity.getResources();
		this.view = view;
		this.typeCount = typeCount;
		typeClasses = new ArrayList(typeCount);
		// With the single-class constructor this class becomes type 0. The typeCount-only
		// constructor leaves typeClasses empty, so addItemWithClass registers classes in the order
		// they first appear.
		if (itemClass != null) {
			typeClasses.add(itemClass);
		}
		if (typeCount > 1) {
			itemTypes = new ArrayList(10);
		}
	}

	public Class getItemClass(int position) {
		return (Class) typeClasses.get(getItemViewType(position));
	}

	public void clearItems() {
		items.clear();
		if (itemTypes != null) {
			itemTypes.clear();
		}
	}

	public void insertItem(int index, Object item) {
		// An index past the end is clamped to the size, so index 9 on a 3-item list appends at 3.
		// Only items is changed, not itemTypes.
		if (index >= items.size()) {
			index = items.size();
		}
		items.add(index, item);
	}

	public void addItem(Object item) {
		this.items.add(item);
	}

	public void addItemWithClass(Object item, Class itemClass) {
		// Finds or registers the class to get its type index. The first class added gets 0, a new
		// second class gets 1, and a repeat of the first reuses 0. Because the index is appended
		// to itemTypes, the adapter must have been built with typeCount above 1.
		int idx = typeClasses.indexOf(itemClass);
		if (idx == -1) {
			typeClasses.add(itemClass);
			idx = typeClasses.indexOf(itemClass);
		}
		items.add(item);
		itemTypes.add(idx);
	}

	public void replaceItems(List items) {
		this.items.clear();
		addAllNotify(items);
	}

	public void clearItemsNotify() {
		clearItems();
		notifyDataSetChanged();
	}

	public void removeAt(int index) {
		items.remove(index);
		if (itemTypes != null) {
			itemTypes.remove(index);
		}
	}
	
	public void insertItemNotify(int index, Object item) {
		insertItem(index, item);
		notifyDataSetChanged();
	}

	public void addItemNotify(Object item) {
		addItem(item);
		notifyDataSetChanged();
	}

	public void addAllNotify(List items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void clearChecked() {
		if (checkedItems != null) {
			checkedItems.clear();
			notifyDataSetChanged();
		}
	}

	public void removeAtNotify(int index) {
		removeAt(index);
		notifyDataSetChanged();
	}

	public void removeItem(Object item) {
		int index = items.indexOf(item);
		if (index >= 0) {
			items.remove(index);
			if (itemTypes != null) {
				itemTypes.remove(index);
			}
		}
	}

	public void checkAll() {
		switch (choiceMode) {
		case ListView.CHOICE_MODE_MULTIPLE:
			int size = items.size();
			for (int i = 0; i < size; ++i) {
				if (checkedItems.get(i) == null) {
					checkedItems.put(i, true);
				}
			}
			break;
		}
		notifyDataSetChanged();
	}

	public boolean isChecked(int position) {
		return checkedItems.get(position) != null;
	}

	/**
	 * Single mode clears every other entry, so at most one position stays checked. Multiple mode
	 * flips the given position, and other modes only refresh.
	 */
	public void toggleChecked(int position) {
		switch (choiceMode) {
		case ListView.CHOICE_MODE_SINGLE:
			checkedItems.clear();
			checkedItems.put(position, true);
			break;
		case ListView.CHOICE_MODE_MULTIPLE:
			if (checkedItems.get(position) != null) {
				checkedItems.remove(position);
			} else {
				checkedItems.put(position, true);
			}
			break;
		}
		notifyDataSetChanged();
	}

	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
		if (choiceMode != ListView.CHOICE_MODE_NONE) {
			// Each call with a mode other than none starts a new empty map, which drops earlier
			// checks.
			checkedItems = new HashMap(10);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return (typeCount == 1) ? 0 : (Integer) itemTypes.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup vg) {
		ItemViewHolder itemViewHolder;
		int itemViewType = getItemViewType(position);

		// Only a new row gets a new holder. Recycled rows already carry theirs in the tag, and
		// BaseAdapter recycles rows only within the same view type.
		if (convertView == null) {
			try {
				itemViewHolder = (ItemViewHolder) Class.forName(
						((Class) typeClasses.get(itemViewType)).getName())
						.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				itemViewHolder = null;
			}

			itemViewHolder.adapter = this;

			convertView = inflater.inflate(itemViewHolder.getLayoutId(), null);

			itemViewHolder.initViews(convertView);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}

		// Position and item are set on every call because a recycled holder still holds the
		// previous row's values.
		itemViewHolder.position = position;
		itemViewHolder.item = getItem(position);
		itemViewHolder.bindData();
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return typeCount;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
