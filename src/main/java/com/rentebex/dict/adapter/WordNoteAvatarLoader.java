package com.rentebex.dict.adapter;

import android.content.Context;
import android.widget.ImageView;

import cc.mdkv.vkmsd.R;

import com.android.network.BitmapLoader;

/**
 * The imagePath field holds the view tag. If the load fails, the view falls back to default_photo
 * rather than the generic icon.
 */
class WordNoteAvatarLoader extends BitmapLoader
{
    final WordNoteHolder owner;
    private final String imagePath;

    WordNoteAvatarLoader(WordNoteHolder owner, Context context, String imagePath,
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
                imageView.setImageResource(R.drawable.default_photo);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
