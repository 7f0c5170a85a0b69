/*
 * Completes a content-image load started by WordNotePersonHolder. onLoadFinished looks in the
 * adapter's list view for the view carrying this load's tag and draws the result there.
 */
package com.rentebex.dict.adapter;

import android.content.Context;
import android.widget.ImageView;

import cc.mdkv.vkmsd.R;

import com.android.network.BitmapLoader;

/**
 * The result is applied only if a view in the list still carries the tag.
 */
class PersonImageLoader extends BitmapLoader
{
    final WordNotePersonHolder owner;
    private final String       tag;

    PersonImageLoader(WordNotePersonHolder owner, Context context, String url,
            int width, int height, int cornerMode, String tag)
    {
        super(context, url, width, height, cornerMode);
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onLoadFinished()
    {
        ImageView imageView = (ImageView) owner.adapter.view
                .findViewWithTag(tag);
        if (imageView != null) {
            // A null bitmap means nothing was loaded, so the same icon the holder set as
            // placeholder is shown again.
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.icon);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
