/*
 * Shows a loaded avatar in WordNotePersonActivity's avatarView when loading ends, falling back to
 * the default_photo drawable when the bitmap is null, so the view is set in either case.
 */
package com.rentebex.dict.activity;

import android.content.Context;

import com.android.network.BitmapLoader;

import cc.mdkv.vkmsd.R;

class WordNotePersonImageLoader extends BitmapLoader{
    final WordNotePersonActivity activity;

    WordNotePersonImageLoader(WordNotePersonActivity activity,Context context, String url, int width, int height, int cornerRadius)
    {
        super(context, url, width, height, cornerRadius);
        this.activity = activity;
    }

    @Override
    public void onLoadFinished() {
        if (this.bitmap == null) {
            this.activity.avatarView.setImageResource(R.drawable.default_photo);
        } else {
            this.activity.avatarView.setImageBitmap(this.bitmap);
        }
    }
}
