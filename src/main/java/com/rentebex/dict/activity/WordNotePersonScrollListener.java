/*
 * Triggers paging for WordNotePersonActivity; onScroll does nothing and all work happens when
 * scrolling stops.
 */
package com.rentebex.dict.activity;

import android.widget.AbsListView;

class WordNotePersonScrollListener implements AbsListView.OnScrollListener {
    final WordNotePersonActivity activity;

    WordNotePersonScrollListener(WordNotePersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load the next page once the list has come to rest at its last item
        if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == SCROLL_STATE_IDLE && this.activity.loading && this.activity.page >= 0) {
            // loading is cleared before loadNotes so further idle events cannot start a second
            // request; WordNotePersonLoadCallback sets it back when the reply arrives, and page -1
            // stops paging.
            this.activity.loading = false;
            this.activity.loadNotes();
        }
    }
}
