/*
 * Backs a two-level expandable list in which each group is a BookInfo book and each child is a
 * ChapterRecord saying where the word occurs in it. The load tasks fill groups and children and
 * then call notifyDataSetChanged. expandedStates and loadStates are keyed by group position and
 * tell each group row which arrow level and progress bar state to draw. Row views are reused
 * through holder objects stored as view tags.
 */
package com.rentebex.dict.activity;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.model.BookInfo;
import com.rentebex.dict.model.ChapterRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookSectionAdapter extends BaseExpandableListAdapter{
	final WordInBookSectionActivity activity;
	/**
	 * Maps group position to Boolean and is written by onGroupExpanded and onGroupCollapsed; a
	 * missing entry draws as collapsed.
	 */
	Map expandedStates = new HashMap();
	/**
	 * Maps group position to a load state: 0 is idle and is filled in lazily by getGroupView, 1
	 * shows the progress bar, and any other value hides it; ChapterWordsLoadTask sets 2 when its
	 * reply arrives.
	 */
	Map<Integer, Integer> loadStates = new HashMap();
	List groups = new ArrayList(); 
	/**
	 * Maps group position to a List of ChapterRecord; a group has no entry until its chapters are
	 * loaded.
	 */
	Map children = new HashMap();
	
	public BookSectionAdapter(WordInBookSectionActivity _activity){
		activity = _activity;
	}
	
	public BookInfo getGroupItem(int groupPosition){
		return (BookInfo)groups.get(groupPosition);
	}
	
	public ChapterRecord getChildItem(int groupPosition, int childPosition){
		return (ChapterRecord)((List)children.get(groupPosition)).get(childPosition); 
	}

	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// A new view gets a holder with its text view looked up once, while a reused view brings
		// its holder back through getTag.
		if(convertView == null){
			holder = new ChildViewHolder(this);
			convertView = activity.inflater.inflate(R.layout.item_son, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.TextView1);
			
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder)convertView.getTag();
		}
		
		//需要用fromHtml以识别粗体等样式
		ChapterRecord record = getChildItem(groupPosition, childPosition);
		// Chapter is stored zero-based and shown one-based, while section is shown as stored:
		// chapter 0, section 3 gives 第1章,第3段.
		String tag = new StringBuffer()
		.append("出现在第").append(record.chapter+1).append("章,第")
		.append(record.section).append("段").toString();
		holder.titleView.setText(Html.fromHtml(tag));
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		List list = (List)activity.adapter.children.get(groupPosition);
		
		// A group whose chapters have not arrived reports zero children rather than failing.
		return (list == null) ? 0 : list.size();
	}

	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if(convertView == null){
			holder = new GroupViewHolder(this);
			convertView = activity.inflater.inflate(R.layout.item_far_pb, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.TextView1);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.processBar);
			holder.arrowView = (ImageView)convertView.findViewById(R.id.ImageView1);
			
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder)convertView.getTag();
		}
		
		//注意更改Group层的indicator状态
		Boolean expanded = (Boolean)expandedStates.get(groupPosition);
		// Level 0 is drawn for expanded groups, and level 1 for collapsed or never-toggled ones.
		if((expanded != null) && (expanded == true)){
		       holder.arrowView.setImageLevel(0);
		}else{
			holder.arrowView.setImageLevel(1);
		}
		
		//Progress Bar的可视化状态
		Integer state = loadStates.get(groupPosition);
		// Storing 0 here gives every drawn group a load state entry after its first draw.
		if(state == null){
		   state = 0;
		   loadStates.put(groupPosition, state);
		}
		if(state == 1){//加载中就显示ProgressBar
			holder.progressBar.setVisibility(View.VISIBLE);
		}else{
			holder.progressBar.setVisibility(View.INVISIBLE);
		}
		
		//Bookname. Can't include html tags directly, must use "fromHtml"
		BookInfo record = getGroupItem(groupPosition);
		holder.titleView.setText(Html.fromHtml(record.bookName));
		
		return convertView;
	}

	public boolean hasStableIds() {
		// Ids are plain positions, so they are not declared stable.
		return false;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	
	public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Read back by getGroupView to choose the arrow level.
        expandedStates.put(groupPosition, false);
    }

    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        expandedStates.put(groupPosition, true);
    }
}
