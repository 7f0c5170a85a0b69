/*
 * Fills the contents screen's cover image with a bitmap fetched by BitmapLoader, falling back to
 * the default book picture when none is produced.
 */
package com.rentebex.ecreader.activity;

import android.content.Context;

import cc.mdkv.vkmsd.R;

import com.android.network.BitmapLoader;

class ContentsCoverLoader extends BitmapLoader {

	final ContentsActivity activity;

	ContentsCoverLoader(ContentsActivity activity, Context context, String imgPath, int coverWidth, int coverHeight,
			int cornerMode) {
		super(context, imgPath, coverWidth, coverHeight, cornerMode);
		this.activity = activity;
	}

	@Override
	public void onLoadFinished() {
		if (bitmap == null) {
			activity.coverImage.setImageResource(R.drawable.bookdefault);
		} else {
			activity.coverImage.setImageBitmap(bitmap);
		}
	}
}
