/*
 * Unpacks a downloaded book archive and records the book locally. doInBackground extracts booksDir
 * + b_code + ".zip" into booksDir off the UI thread. onPostExecute then inserts a Book row built
 * from the BookDetail if extraction succeeded, or deletes the archive if it failed.
 */
package com.rentebex.dict.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.android.application.AppDirs;
import com.rentebex.dict.dao.BookDao;
import com.rentebex.dict.model.Book;
import com.rentebex.dict.model.BookDetail;
import com.util.ZipExtractor;

import java.io.File;

class BookUnzipTask extends AsyncTask {
    final NetBookLibDownActivity activity;
    private final BookDetail book;

    BookUnzipTask(NetBookLibDownActivity netbooklibdownactivity, BookDetail bookdetail)
    {
        super();
        activity = netbooklibdownactivity;
        book = bookdetail;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // The result is boxed with Boolean.valueOf so that onPostExecute can cast obj back to
        // Boolean and unbox it.
        return Boolean.valueOf(ZipExtractor.unzip((new StringBuilder(String.valueOf(AppDirs.booksDir))).append(book.b_code).append(".zip").toString(), AppDirs.booksDir));
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        // On false the archive is deleted, so a later download starts from a fresh file.
        if (((Boolean)obj).booleanValue())
        {
            BookDao bookdao = new BookDao(activity.context);
            Book newbook = new Book();
            newbook.netBookId = book.b_code;
            // The stored path is booksDir followed by b_code, which is the archive name without
            // its ".zip" suffix.
            newbook.setPath((new StringBuilder(String.valueOf(AppDirs.booksDir))).append(book.b_code).toString());
            newbook.imgPath = book.b_image;
            newbook.readtime = System.currentTimeMillis();
            newbook.isTranslate = book.has_translate;
            newbook.version = book.b_version;
            newbook.name = book.b_chname;
            newbook.author = book.auth_chname;
            bookdao.insert(newbook);
            Toast.makeText(activity.context, "\u89e3\u538b\u6210\u529f", Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            (new File((new StringBuilder(String.valueOf(AppDirs.booksDir))).append(book.b_code).append(".zip").toString())).delete();
            Toast.makeText(activity.context, "\u89e3\u538b\u5931\u8d25", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
