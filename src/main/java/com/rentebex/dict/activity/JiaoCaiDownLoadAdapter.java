/*
 * Feeds an expandable list with textbooks as groups and their lessons as children, one child per
 * lesson up to wwb_total. Each child stands only for its 0-based lesson number. checkedLessons
 * holds the lessons picked per book id, and both row kinds read it to paint picked items red. Rows
 * are reused through holders kept in the view tag, and expand state is recorded per group position
 * to pick the arrow image.
 */
package com.rentebex.dict.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.model.WordBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JiaoCaiDownLoadAdapter extends BaseExpandableListAdapter {
	final WordCardJiaoCaiDownLoadActivity activity;
	/**
	 * Holds WordBook objects, appended page by page by JiaoCaiDownLoadCallback.
	 */
	List libs = new ArrayList();
	Map expandedStates = new HashMap();
	/**
	 * Maps a book's wwb_id to the lesson numbers picked in it; a book with no entry has nothing
	 * picked.
	 */
	Map<Integer, Set<Integer>> checkedLessons = new HashMap();
	
	public JiaoCaiDownLoadAdapter(WordCardJiaoCaiDownLoadActivity	activity){
		super();
		this.activity = activity;
	}
	
	public WordBook getLib(int groupPosition){
		return (WordBook) libs.get(groupPosition);
	}
	
	/**
	 * The child object is its position, so lesson numbers run from 0 to wwb_total-1 for every
	 * book.
	 */
	public Integer getLessonNo(int groupPosition, int childPosition){
		return childPosition;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getLessonNo(groupPosition, childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		JiaoCaiDownLoadChildHolder holder;
		if(convertView==null){
			holder = new JiaoCaiDownLoadChildHolder(this);
			convertView = activity.inflater.inflate(R.layout.item_son, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.TextView1);
			convertView.setTag(holder);
		}else{
			holder = (JiaoCaiDownLoadChildHolder) convertView.getTag();
		}
		
		WordBook lib = getLib(groupPosition);
		Integer no = getLessonNo(groupPosition, childPosition);
		// Red when this lesson number is in the book's set, black when it is not or when the book
		// has no set.
		Set selectedLessons = (Set) checkedLessons.get(lib.wwb_id);
		if( selectedLessons==null ) 
			holder.titleView.setTextColor(Color.BLACK);
		else if( selectedLessons.contains(no) ) 
			holder.titleView.setTextColor(Color.RED);
		else 
			holder.titleView.setTextColor(Color.BLACK);  
		
		holder.titleView.setText("第");
		// Child position 4 is shown as lesson 5.
		holder.titleView.append(String.valueOf(no+1));	// 编号从1开始
		holder.titleView.append("课");
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		WordBook lib = (WordBook) libs.get(groupPosition);
		// The lesson total sets how many children are drawn; getLessonNo never reads the book
		// itself.
		return lib.wwb_total;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getLib(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return libs.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		JiaoCaiDownLoadGroupHolder holder;
		if(convertView==null){
			holder = new JiaoCaiDownLoadGroupHolder(this);
			convertView = activity.inflater.inflate(R.layout.item_far, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.TextView1);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.ImageView1);
			convertView.setTag(holder);
		}else{
			holder = (JiaoCaiDownLoadGroupHolder) convertView.getTag();
		}
		
		// No entry means the group was never expanded, so it is drawn with level 1; level 0 means
		// expanded.
		Boolean expanded = (Boolean) expandedStates.get(groupPosition);
		if( expanded != null && expanded.booleanValue() ){
			holder.arrowView.setImageLevel(0);
		}else{
			holder.arrowView.setImageLevel(1);
		}
		
		WordBook lib = getLib(groupPosition);
		Set selectedLessons = (Set) checkedLessons.get(lib.wwb_id);
		// A book is red whenever it has a set, even an empty one, and black only when it has no
		// entry.
		if( selectedLessons==null ) 
			holder.titleView.setTextColor(Color.BLACK);
		else 
			holder.titleView.setTextColor(Color.RED);
		
		holder.titleView.setText(lib.wwb_name);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition){
		super.onGroupCollapsed(groupPosition);
		expandedStates.put(groupPosition, false);
	}
	@Override
	public void onGroupExpanded(int groupPosition){
		super.onGroupExpanded(groupPosition);
		expandedStates.put(groupPosition, true);
	}

}
