/*
 * Applies reading-screen updates posted as messages for ReadAvtivity. Message 1 opens a saved
 * bookmark, 2 records whether the current page has a bookmark, and 3 redraws the current page.
 * Case 1 replaces the application's current book, loads its chapters and points the page factory
 * at the bookmark's offset. Cases 1 and 3 then run the same redraw: draw into the page view's
 * bitmaps, reset the bitmaps, stop scrolling, invalidate, and update the page info text.
 */
package com.rentebex.ecreader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.rentebex.dict.dao.BookDao;
import com.rentebex.dict.dao.MarkDao;
import com.rentebex.dict.model.Book;
import com.rentebex.dict.model.ReadingMark;
import com.rentebex.ecreader.storage.DictLoader;

class ReadMarkHandler extends Handler {

    final ReadAvtivity activity;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so messages
     * are handled on that thread.
     */
    ReadMarkHandler(ReadAvtivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
        case 1:
            ReadingMark mark = (ReadingMark) data.getSerializable("MarkVo");
            BookDao dao = new BookDao(activity.context);
            Book book = dao.getById(mark.bookId);
            dao.close();
            // A bookmark whose book no longer exists is deleted from storage and the user is told,
            // while the current book is left unchanged.
            if (book == null) {
                MarkDao markDao = new MarkDao(activity.context);
                markDao.deleteById(mark.id);
                markDao.close();
                Toast.makeText(activity.context, "书签已失效", Toast.LENGTH_SHORT).show();
                break;
            }
            // The chapter and offset saved in the bookmark overwrite the stored book's reading
            // state before its chapters are loaded.
            activity.app.currentBook = book;
            activity.app.currentBook.readedChapter = mark.readedChapter;
            activity.app.currentBook.readedPosition = mark.readedPosition;
            if (!DictLoader.loadChapters(activity.app.currentBook)) {
                Toast.makeText(activity.context, "book error or not exist", Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            }
            // reload the page factory
            activity.pageFactory.setBook(activity.app.currentBook);
            // The factory is given the book before the offset is loaded and the page refreshed.
            // Any exception in these steps shows a toast and closes the reader.
            try {
                activity.pageFactory.loadPosition(activity.app.currentBook.readedPosition);
                activity.refreshReadingState();
                activity.pageFactory.refreshPage();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity.context, "打开电子书失败", Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            }
            activity.pageFactory.drawPage(activity.pageView.getBitmaps());
            activity.pageView.setBitmaps(false);
            activity.pageView.stopScroll();
            activity.pageView.postInvalidate();
            activity.pageInfoText.setText(activity.getPageInfo());
            break;
        case 2:// 有书签
            activity.markId = data.getInt("markid");
            activity.markPosition = data.getInt("pos");
            // A markId of -1 means the page has no bookmark, which hides the icon.
            activity.markIcon.setVisibility(-1 == activity.markId ? View.GONE : View.VISIBLE);
            break;
        case 3:
            activity.pageFactory.refreshPage();
            activity.pageFactory.drawPage(activity.pageView.getBitmaps());
            activity.pageView.setBitmaps(false);
            activity.pageView.stopScroll();
            activity.pageView.postInvalidate();
            activity.pageInfoText.setText(activity.getPageInfo());
            break;
        default:
            break;
        }
    }
}
