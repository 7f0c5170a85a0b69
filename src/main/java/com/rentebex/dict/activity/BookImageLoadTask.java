/*
 * Loads a book cover bitmap at the given size and corner mode, then places it in the cover image
 * view of the activity reached through the detail task.
 */
package com.rentebex.dict.activity;

import android.content.Context;

import com.android.network.BitmapLoader;

class BookImageLoadTask extends BitmapLoader {
    final NetBookDetailLoadTask detailTask;

    BookImageLoadTask(NetBookDetailLoadTask netbookdetailloadtask, Context context, String source,
            int width, int height, int cornerMode)
    {
        super(context, source, width, height, cornerMode);
        detailTask = netbookdetailloadtask;
    }

    @Override
    public void onLoadFinished()
    {
        // A null bitmap leaves the current cover image as it was.
        if (bitmap != null)
        {
            detailTask.activity.coverImage.setImageBitmap(bitmap);
        }
    }
}
