/*
 * Applies one page of feedback entries to SuggestionListActivity. pageIndex drives paging: 0 or
 * below clears suggestionAdapter. After a page, pageIndex advances, or becomes -1 when the page is
 * short or the list is null.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.FeedbackListResponse;

class SuggestionLoadTask extends HttpAsyncTask {
    final SuggestionListActivity activity;

    SuggestionLoadTask(SuggestionListActivity suggestionlistactivity, Context context,
            boolean showProgress)
    {
        super(context, showProgress);
        activity = suggestionlistactivity;
    }

    @Override
    public void onResult(Integer integer)
    {
        // Set on every response, including those with an error code.
        activity.loading = true;
        FeedbackListResponse feedbacklistresponse = new FeedbackListResponse();
        feedbacklistresponse.parse((String) result);
        if (feedbacklistresponse.code != 1)
        {
            Toast.makeText(activity.context, feedbacklistresponse.message, Toast.LENGTH_SHORT).show();
        } else
        {
            if (activity.pageIndex <= 0)
            {
                activity.suggestionAdapter.clearItems();
            }
            if (feedbacklistresponse.feedbacks == null)
            {
                activity.pageIndex = -1;
            } else
            {
                // Pages hold up to 20 entries. pageIndex 1 with 20 entries becomes 2; pageIndex 1
                // with 5 entries becomes -1.
                if (feedbacklistresponse.feedbacks.size() < 20)
                {
                    activity.pageIndex = -1;
                } else
                {
                    activity.pageIndex = activity.pageIndex + 1;
                }
                activity.suggestionAdapter.addAllNotify(feedbacklistresponse.feedbacks);
            }
        }
    }
}
