/*
 * Completes an image load for WordRememberHolder. onLoadFinished finds the list view still tagged
 * with this load's tag and sets the bitmap; a missing view or a null bitmap leaves the view as the
 * holder cleared it.
 */
package com.rentebex.dict.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.network.BitmapLoader;

class WordRememberImageLoader extends BitmapLoader
{
    final WordRememberHolder owner;
    private final String tag;
    
    WordRememberImageLoader(WordRememberHolder owner, Context context, String url,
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
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
