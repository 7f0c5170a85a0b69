package com.rentebex.dict.adapter;

import android.content.Context;
import android.widget.ImageView;

import cc.mdkv.vkmsd.R;

import com.android.network.BitmapLoader;

/**
 * The imagePath field holds the view tag. The bitmap is applied only if a view still carries it,
 * and the icon is shown on failure.
 */
class WordNoteImageLoader extends BitmapLoader
{
    final WordNoteHolder owner;
    private final String imagePath;

    WordNoteImageLoader(WordNoteHolder owner, Context context, String imagePath,
            int orientation, int newWidth, int newHeight, String position)
    {
        super(context, imagePath, orientation, newWidth, newHeight);
        this.owner = owner;
        this.imagePath = position;
    }

    @Override
    public void onLoadFinished()
    {
        ImageView imageView = (ImageView) owner.adapter.view.findViewWithTag(imagePath);
        if (imageView != null) {
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.icon);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
