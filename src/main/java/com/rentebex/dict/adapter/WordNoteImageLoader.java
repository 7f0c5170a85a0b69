package com.rentebex.dict.adapter;

import android.content.Context;
import android.widget.ImageView;

import cc.mdkv.vkmsd.R;

import com.android.network.BitmapLoader;

/**
 * The bitmap is applied only if a view still carries the tag,
 * and the icon is shown on failure.
 */
class WordNoteImageLoader extends BitmapLoader
{
    final WordNoteHolder owner;
    private final String tag;

    WordNoteImageLoader(WordNoteHolder owner, Context context, String url,
            int width, int height, int cornerMode, String tag)
    {
        super(context, url, width, height, cornerMode);
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onLoadFinished()
    {
        ImageView imageView = (ImageView) owner.adapter.view.findViewWithTag(tag);
        if (imageView != null) {
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.icon);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
