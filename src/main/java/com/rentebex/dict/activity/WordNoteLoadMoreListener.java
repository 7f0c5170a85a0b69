/*
 * Scroll handler that requests the next page of the user's own notes when the list comes to rest
 * with its last item visible.
 */
package com.rentebex.dict.activity;

import android.widget.AbsListView;

import com.rentebex.dict.MyApplication;

class WordNoteLoadMoreListener implements AbsListView.OnScrollListener {
    final WordNoteActivity activity;

    WordNoteLoadMoreListener(WordNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getLastVisiblePosition() == (view.getCount() - 1) && scrollState == SCROLL_STATE_IDLE) {
            // myLoading is cleared before loadMyNotes is called, so more idle events do not start
            // a second request. Loading also needs myPage to be non-negative and the current
            // user's gu_id to be above 0.
            if (activity.myLoading && activity.myPage >= 0 && MyApplication.currentUser.gu_id > 0) {
                activity.myLoading = false;
                activity.loadMyNotes();
            }
        }
    }
}
