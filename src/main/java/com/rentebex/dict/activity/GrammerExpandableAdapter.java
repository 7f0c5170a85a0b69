/*
 * Two-level list adapter for grammar topics: groups holds the top-level items and each item's
 * subMenus its children, appended by GrammerLoadCallback. Row views are inflated once and reused
 * through view holders stored in each row's tag. expandedStates records each group's expanded flag
 * from the expand and collapse callbacks so getGroupView can set the arrow's image level.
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

import com.rentebex.dict.model.MenuItem2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrammerExpandableAdapter extends BaseExpandableListAdapter {
    final GrammerActivity activity;
    /**
     * Keys are group positions and values Boolean; a missing key counts as collapsed.
     */
    Map expandedStates;
    List<MenuItem2> groups;

    public GrammerExpandableAdapter(GrammerActivity activity) {
        this.expandedStates = new HashMap();
        this.groups = new ArrayList();
        this.activity = activity;
    }

    public MenuItem2 getGroupItem(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public MenuItem2 getChildItem(int groupPosition, int childPosition) {
        // Throws if the group has no subMenus list, so it is only valid for positions below
        // getChildrenCount.
        return (MenuItem2) this.groups.get(groupPosition).subMenus.get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return (long) childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder2 holder;
        // A null convertView means no recycled row: inflate item_son and attach a new holder;
        // otherwise reuse the holder from the tag.
        if (convertView == null) {
            holder = new ChildViewHolder2(this);
            convertView = this.activity.inflater.inflate(R.layout.item_son, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.TextView1);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder2) convertView.getTag();
        }
        MenuItem2 item = getChildItem(groupPosition, childPosition);
        holder.titleView.setText(item.g_title);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no subMenus list reports 0 children, e.g. a topic parsed without
        // subgrammers.
        List<MenuItem2> subs = this.activity.adapter.groups.get(groupPosition).subMenus;
        return subs == null ? 0 : subs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder2 holder;
        if (convertView == null) {
            holder = new GroupViewHolder2(this);
            convertView = this.activity.inflater.inflate(R.layout.item_far_pb, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.TextView1);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.processBar);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.ImageView1);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder2) convertView.getTag();
        }
        // Image level 1 is set for collapsed or never-touched groups and level 0 for expanded
        // ones.
        Boolean expand = (Boolean) this.expandedStates.get(groupPosition);
        if (expand == null || !expand.booleanValue()) {
            holder.arrowIcon.setImageLevel(1);
        } else {
            holder.arrowIcon.setImageLevel(0);
        }
        // The row's progress bar is set invisible on every bind, recycled rows included.
        holder.progressBar.setVisibility(View.INVISIBLE);
        // Group titles are rendered as HTML while child titles are set as plain text.
        holder.titleView.setText(Html.fromHtml(getGroupItem(groupPosition).g_title));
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
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // super runs first, then the state is recorded so the next getGroupView draws the matching
        // arrow.
        this.expandedStates.put(groupPosition, Boolean.valueOf(false));
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        this.expandedStates.put(groupPosition, Boolean.valueOf(true));
    }
}
