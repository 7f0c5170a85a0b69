/*
 * Dialog button handler that shares a book page through WeChatShare. The page address is built
 * from b_code and the title from a fixed prefix plus b_chname. The last argument is
 * "down_book_share" followed by b_code.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.android.share.WeChatShare;
import com.rentebex.dict.model.BookDetail;

class ShareBookClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final NetBookLibDownActivity activity;
    private final BookDetail book;

    ShareBookClickListener(NetBookLibDownActivity netbooklibdownactivity, BookDetail bookdetail)
    {
        activity = netbooklibdownactivity;
        book = bookdetail;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Any exception while building or sending the share is logged, and the dialog is dismissed
        // either way.
        try
        {
            String pageUrl = (new StringBuilder("http://www.books-share.example/book/html/")).append(book.b_code).append(".html").toString();
            String title = (new StringBuilder("\u8f7b\u677e\u770b\u61c2\u82f1\u6587\u539f\u8457-")).append(book.b_chname).toString();
            WeChatShare.getInstance(activity.context).shareWebpage(pageUrl, title, null, title, true, (new StringBuilder("down_book_share")).append(book.b_code).toString());
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        dialoginterface.dismiss();
    }
}
