/*
 * Loads an image for ImageShowActivity and, when loading ends, shows it, scaled down if it exceeds
 * maxWidth or maxHeight; a null bitmap finishes the activity instead.
 */
package com.rentebex.dict.activity;

import android.content.Context;

import com.android.network.BitmapLoader;

class ImageShowLoader extends BitmapLoader {
    final ImageShowActivity activity;
    private final int maxHeight;
    private final int maxWidth;

    ImageShowLoader(ImageShowActivity activity, Context context, final String imageUrl, int targetWidth, int targetHeight, int cornerMode, int maxWidth, int maxHeight) {
        super(context, imageUrl, targetWidth, targetHeight, cornerMode);
        this.activity = activity;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public void onLoadFinished() {
        if (this.bitmap == null) {
            this.activity.finish();
            return;
        }
        int orgWidth = this.bitmap.getWidth();
        int orgHeight = this.bitmap.getHeight();
        // Scale down along the longer side when the image exceeds the limits
        if (orgWidth > this.maxWidth || orgHeight > this.maxHeight) {
            int scaleWidth;
            if (orgWidth >= orgHeight) {
                scaleWidth = this.maxWidth;
            } else {
                scaleWidth = 0;
            }
            // Exactly one target dimension is non-zero: width for landscape or square images,
            // height for portrait ones. E.g. 800x400 with limits 600x600 calls scaleBitmap(bitmap,
            // 600, 0), and 700x900 with limits 600x1000 calls scaleBitmap(bitmap, 0, 1000).
            this.bitmap = BitmapLoader.scaleBitmap(this.bitmap, scaleWidth, orgWidth < orgHeight ? this.maxHeight : 0);
        }
        this.activity.imageView.setImageBitmap(this.bitmap);
    }
}
