/*
 * Parses a book detail response, starts a cover image load sized by the netbooklibdown_w and
 * netbooklibdown_h dimensions, and appends the book description to the activity's description
 * text.
 */
package com.rentebex.dict.activity;

import android.content.Context;

import cc.mdkv.vkmsd.R;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.BookResponse;

class NetBookDetailLoadTask extends HttpAsyncTask {
    final NetBookLibDownActivity activity;

    NetBookDetailLoadTask(NetBookLibDownActivity netbooklibdownactivity, Context context,
            boolean showProgress)
    {
        super(context, showProgress);
        activity = netbooklibdownactivity;
    }

    @Override
    public void onResult(Integer integer)
    {
        BookResponse bookresponse = new BookResponse();
        bookresponse.parse((String) result);
        int width = activity.getResources().getDimensionPixelSize(R.dimen.netbooklibdown_w);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.netbooklibdown_h);
        (new BookImageLoadTask(this, activity.context, bookresponse.book.b_image, width, height, 0)).start();
        activity.descriptionText.append(bookresponse.book.b_desc);
    }
}
