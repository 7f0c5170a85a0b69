/*
 * Fills SentenceListActivity with the sentences from the server, replacing any items already
 * shown. An error code or a null list closes the screen, and an error code also shows the server
 * message.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.SentenceListResponse;

class SentenceLoadTask extends HttpAsyncTask {
    final SentenceListActivity activity;

    SentenceLoadTask(SentenceListActivity sentencelistactivity, Context context, boolean showProgress)
    {
        super(context, showProgress);
        activity = sentencelistactivity;
    }

    @Override
    public void onResult(Integer integer)
    {
        SentenceListResponse sentencelistresponse = new SentenceListResponse();
        sentencelistresponse.parse((String) result);
        if (sentencelistresponse.code != 1)
        {
            Toast.makeText(activity.context, sentencelistresponse.message, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        // A null list closes the screen without a toast. An empty but non-null list is shown as an
        // empty list.
        if (sentencelistresponse.sentences == null)
        {
            activity.finish();
            return;
        } else
        {
            activity.sentenceAdapter.replaceItems(sentencelistresponse.sentences);
            return;
        }
    }
}
