/*
 * Scroll handler for the all-notes list that, when scrolling stops with the last item visible,
 * closes the allLoading gate and calls loadAllNotes. It does so only while the gate is open and
 * allPage is not negative.
 */
package com.rentebex.dict.activity;

import android.widget.AbsListView;

class WordNoteScrollListener implements AbsListView.OnScrollListener {
    final WordNoteActivity activity;

    WordNoteScrollListener(WordNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getLastVisiblePosition() == (view.getCount() - 1) && scrollState == SCROLL_STATE_IDLE) {
            if (activity.allLoading && activity.allPage >= 0) {
                activity.allLoading = false;
                activity.loadAllNotes();
            }
        }
    }
}
