/*
 * Holds the title, progress bar and arrow icon of one group row, kept in the row's tag by
 * GrammerExpandableAdapter.getGroupView for reuse.
 */
package com.rentebex.dict.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class GroupViewHolder2 {
    final GrammerExpandableAdapter adapter;
    ImageView arrowIcon;
    ProgressBar progressBar;
    TextView titleView;

    GroupViewHolder2(GrammerExpandableAdapter base) {
        this.adapter = base;
    }
}
