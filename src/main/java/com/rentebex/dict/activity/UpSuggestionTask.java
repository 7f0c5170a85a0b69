/*
 * Handles the server's answer to a submitted suggestion. Code 1 shows a short toast and closes
 * UpSuggestionActivity. Any other code shows the server message and keeps the screen open.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.EmptyResponse;

class UpSuggestionTask extends HttpAsyncTask {
    final UpSuggestionActivity activity;

    UpSuggestionTask(UpSuggestionActivity upsuggestionactivity, Context context, boolean showProgress)
    {
        super(context, showProgress);
        activity = upsuggestionactivity;
    }

    @Override
    public void onResult(Integer integer)
    {
        EmptyResponse emptyresponse = new EmptyResponse();
        emptyresponse.parse((String) result);
        if (emptyresponse.code != 1)
        {
            Toast.makeText(activity.context, emptyresponse.message, Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            Toast.makeText(activity.context, "\u6210\u529f", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
    }
}
