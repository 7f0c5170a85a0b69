/*
 * Reacts to the end of a book download. When the HTTP task reports code 1 and the file at the
 * inherited savePath exists, it asks NetBookLibDownActivity to unpack the book and shows a long
 * toast. A missing file gets a short toast instead.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.model.BookDetail;

import java.io.File;

class BookDownloadCallback extends HttpAsyncTask {
    final NetBookLibDownActivity activity;
    private final BookDetail book;

    BookDownloadCallback(NetBookLibDownActivity netbooklibdownactivity, Context context,
            boolean showProgress, BookDetail bookdetail)
    {
        super(context, showProgress);
        activity = netbooklibdownactivity;
        book = bookdetail;
    }

    @Override
    public void onResult(Integer integer)
    {
        // Any result code other than 1 returns without a toast or any other change.
        if (integer.intValue() == 1)
        {
            if (!(new File(savePath)).exists())
            {
                Toast.makeText(activity.context, "\u4e0b\u8f7d\u5931\u8d25.", Toast.LENGTH_SHORT).show();
                return;
            } else
            {
                activity.unpackBook(book);
                Toast.makeText(activity.context, "\u4e0b\u8f7d\u6210\u529f,\u6b63\u5728\u89e3\u538b", Toast.LENGTH_LONG).show();
                return;
            }
        } else
        {
            return;
        }
    }
}
