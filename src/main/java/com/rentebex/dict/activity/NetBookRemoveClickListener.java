/*
 * Dialog button handler that starts the download of its book through
 * NetBookLibDownActivity.startDownload and then dismisses the dialog.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.model.BookDetail;

class NetBookRemoveClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final NetBookLibDownActivity activity;
    private final BookDetail book;

    NetBookRemoveClickListener(NetBookLibDownActivity netbooklibdownactivity, BookDetail bookdetail)
    {
        activity = netbooklibdownactivity;
        book = bookdetail;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The download starts before the dismiss, so the dialog stays up until startDownload
        // returns.
        activity.startDownload(book);
        dialoginterface.dismiss();
    }
}
