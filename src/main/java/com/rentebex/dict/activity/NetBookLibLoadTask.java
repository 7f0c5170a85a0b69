/*
 * Applies one page of the book list to the BookLibPageState of the tab that requested it. The
 * state's page number decides whether items are cleared first. After a page, the page number
 * either moves on or becomes -1 to stop paging.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.BookListResponse;

class NetBookLibLoadTask extends HttpAsyncTask {
    private final BookLibPageState pageState;
    final NetBookLibActivity activity;

    NetBookLibLoadTask(NetBookLibActivity netbooklibactivity, Context context, boolean showProgress,
            BookLibPageState booklibpagestate)
    {
        super(context, showProgress);
        activity = netbooklibactivity;
        pageState = booklibpagestate;
    }

    @Override
    public void onResult(Integer integer)
    {
        // Set on every result, including responses with an error code.
        pageState.loading = true;
        BookListResponse booklistresponse = new BookListResponse();
        booklistresponse.parse((String) result);
        if (booklistresponse.code != 1)
        {
            Toast.makeText(activity.context, booklistresponse.message, Toast.LENGTH_SHORT).show();
        } else
        {
            if (pageState.page <= 0)
            {
                pageState.items.clear();
            }
            if (booklistresponse.books == null)
            {
                pageState.page = -1;
            } else
            {
                // A page of fewer than 10 books is the last one. Page 1 with 10 books becomes 2;
                // page 1 with 4 books becomes -1.
                if (booklistresponse.books.size() < 10)
                {
                    pageState.page = -1;
                } else
                {
                    pageState.page = pageState.page + 1;
                }
                pageState.items.addAll(booklistresponse.books);
                // The adapter shows these items only if this state is still the current tab. The
                // reference comparison keeps a late response for a tab the user has left from
                // overwriting the list of another tab.
                if (pageState == activity.currentTab)
                {
                    activity.adapter.replaceItems(pageState.items);
                }
            }
        }
    }
}
