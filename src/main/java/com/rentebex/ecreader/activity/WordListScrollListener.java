/*
 * Starts the next word batch when scrolling stops with the last row visible.
 */
package com.rentebex.ecreader.activity;

import android.widget.AbsListView;

class WordListScrollListener implements AbsListView.OnScrollListener {

    final SpecialWordListActivity activity;

    WordListScrollListener(SpecialWordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // hasMore is cleared before the task starts, so repeated idle events cannot launch a
        // second load until the current batch is shown. A loadIndex of -1 means every key has
        // already been read.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1 && activity.hasMore) {
            if(activity.loadIndex>=0){
                activity.hasMore = false;
                new WordListLoadTask(activity).execute(Integer.valueOf(1));
            }
        }
    }
}
