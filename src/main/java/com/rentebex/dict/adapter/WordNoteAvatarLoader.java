/*
 * Completes an avatar load started by WordNoteHolder. onLoadFinished searches the adapter's list
 * view for the view carrying this load's tag and sets the bitmap there.
 */
package com.rentebex.dict.adapter;

import android.content.Context;
import android.widget.ImageView;

import cc.mdkv.vkmsd.R;

import com.android.network.BitmapLoader;

/**
 * If the load fails, the view falls back to default_photo rather than the generic icon.
 */
class WordNoteAvatarLoader extends BitmapLoader
{
    final WordNoteHolder owner;
    private final String tag;

    WordNoteAvatarLoader(WordNoteHolder owner, Context context, String url,
            int width, int height, int cornerMode, String tag)
    {
        super(context, url, width, height, cornerMode);
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onLoadFinished()
    {
        // The tag is the avatar URL plus the position, so a row since rebound to another note no
        // longer matches and is skipped.
        ImageView imageView = (ImageView) owner.adapter.view.findViewWithTag(tag);
        if (imageView != null) {
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.default_photo);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
