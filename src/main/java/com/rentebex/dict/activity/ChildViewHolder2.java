/*
 * Caches the title view of one child row so GrammerExpandableAdapter can reuse recycled rows.
 */
package com.rentebex.dict.activity;

import android.widget.TextView;

class ChildViewHolder2 {
    final GrammerExpandableAdapter adapter;
    public TextView titleView;

    ChildViewHolder2(GrammerExpandableAdapter base) {
        this.adapter = base;
    }
}
