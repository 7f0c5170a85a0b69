/*
 * Handles the upload reply for a note image: a code other than 1 toasts the server message; on
 * success the activity's imageUrl is set and the picked bitmap is shown in attachImage over the
 * current skin background.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.network.BitmapLoader;
import com.android.net.HttpAsyncTask;
import app.parser.url.UrlResponse;

class WordNoteAddImageCallback extends HttpAsyncTask{
    final WordNoteAddActivity activity;
    private final Bitmap bitmap;

    WordNoteAddImageCallback(WordNoteAddActivity activity, Context context,boolean ShowProgressAnimate, final Bitmap bitmap)
    {
        super(context, ShowProgressAnimate);
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onResult(Integer code) {
        UrlResponse resp = new UrlResponse();
        resp.parse((String) this.result);
        if (resp.code != 1) {
            Toast.makeText(this.activity.context, resp.message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The URL joins the response's http prefix and file path; WordNoteAddSaveCallback later
        // checks imageUrl to decide whether to cache the note locally.
        this.activity.imageUrl = resp.http + resp.file;
        this.activity.attachImage.setBackgroundResource(this.activity.app.getSkinSettings().getBackgroundRes());
        // Width 0 with the activity's imageHeight is passed, so the preview is scaled by height.
        this.activity.attachImage.setImageBitmap(BitmapLoader.scaleBitmap(this.bitmap, 0, this.activity.imageHeight));
    }
}
