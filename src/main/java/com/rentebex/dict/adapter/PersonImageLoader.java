package com.rentebex.dict.adapter;

import android.content.Context;
import android.widget.ImageView;

import cc.mdkv.vkmsd.R;

import com.android.network.BitmapLoader;

/**
 * The imagePath field holds the view tag, not the image path. The result is applied only if a view
 * in the list still carries that tag.
 */
class PersonImageLoader extends BitmapLoader
{
    final WordNotePersonHolder owner;
    private final String       imagePath;

    PersonImageLoader(WordNotePersonHolder owner, Context context, String imagePath,
            int orientation, int newWidth, int newHeight, String position)
    {
        super(context, imagePath, orientation, newWidth, newHeight);
        this.owner = owner;
        this.imagePath = position;
    }

    @Override
    public void onLoadFinished()
    {
        ImageView imageView = (ImageView) owner.adapter.view
                .findViewWithTag(imagePath);
        if (imageView != null) {
            if (bitmap == null) {
                // The load failed, so the placeholder icon is kept.
                imageView.setImageResource(R.drawable.icon);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
