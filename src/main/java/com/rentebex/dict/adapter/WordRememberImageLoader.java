package com.rentebex.dict.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.network.BitmapLoader;

/**
 * Applies the bitmap only if a tagged view still exists. A failed load leaves the view unchanged,
 * with no placeholder.
 */
class WordRememberImageLoader extends BitmapLoader
{
    final WordRememberHolder owner;
    private final String imagePath;
    
    WordRememberImageLoader(WordRememberHolder owner, Context context, String imagePath,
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
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
