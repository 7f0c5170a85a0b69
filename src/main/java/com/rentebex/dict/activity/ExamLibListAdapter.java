/*
 * Feeds an expandable list with exam papers as groups and their passages as children. Rows are
 * inflated once and reused through a holder kept in the view tag, and group and child ids are
 * their positions. Expand and collapse events are recorded per group position in expandedStates,
 * which getGroupView reads to pick the arrow image level. LibPassageLoadCallback fills groups and
 * calls notifyDataSetChanged.
 */
package com.rentebex.dict.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.model.ExamPaper;
import com.rentebex.dict.model.Passage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamLibListAdapter extends BaseExpandableListAdapter {
	final WordCardExamLibActivity activity;
	/**
	 * Holds ExamPaper objects; every cast below assumes nothing else is added.
	 */
	List groups = new ArrayList();
	/**
	 * Keys are group positions and values Booleans; entries stay as they are when groups is
	 * cleared or refilled.
	 */
	Map expandedStates = new HashMap();
	
	public ExamLibListAdapter(WordCardExamLibActivity	activity){
		super();
		this.activity = activity;
	}
	
	public Passage getPassage(int groupPosition, int childPosition){
		ExamPaper paper = (ExamPaper) groups.get(groupPosition);
		// getChildrenCount reports a null passages list as zero children, so the list never asks
		// for a child of such a paper.
		return (Passage) paper.passages.get(childPosition);
	}
	public ExamPaper getGroupItem(int groupPosition){
		return (ExamPaper) groups.get(groupPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getPassage(groupPosition, childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExamLibChildHolder holder;
		// A null convertView means there is no row to reuse, so one is inflated and its holder
		// attached; otherwise the holder set earlier is taken back from the tag.
		if(convertView==null){
			holder = new ExamLibChildHolder(this);
			convertView = activity.inflater.inflate(R.layout.item_son, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.TextView1);
			convertView.setTag(holder);
		}else{
			holder = (ExamLibChildHolder) convertView.getTag();
		}
		
		Passage passage = getPassage(groupPosition, childPosition);
		holder.titleView.setText(passage.p_title);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ExamPaper paper = (ExamPaper) groups.get(groupPosition);
		if( paper.passages == null ) return 0;
		return paper.passages.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExamLibGroupHolder holder;
		if(convertView==null){
			holder = new ExamLibGroupHolder(this);
			convertView = activity.inflater.inflate(R.layout.item_far, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.TextView1);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.ImageView1);
			convertView.setTag(holder);
		}else{
			holder = (ExamLibGroupHolder) convertView.getTag();
		}
		
		// A group never expanded has no entry and is drawn collapsed: level 1 is collapsed, level
		// 0 expanded.
		Boolean expanded = (Boolean) expandedStates.get(groupPosition);
		if( expanded != null && expanded.booleanValue() ){
			holder.arrowView.setImageLevel(0);
		}else{
			holder.arrowView.setImageLevel(1);
		}
		
		ExamPaper paper = getGroupItem(groupPosition);
		holder.titleView.setText(paper.e_title);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which change when groups is refilled, so they are not stable.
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
