/*
 * Like WordNoteAvatarLoader2, but for a note's top image. When loading finishes, it looks up the
 * ImageView by tag in the adapter's list view and does nothing if no view carries the tag.
 * Otherwise it shows the bitmap, or the app icon when the bitmap is null.
 */
package com.rentebex.dict.adapter;

import android.content.Context;
import android.widget.ImageView;

import cc.mdkv.vkmsd.R;

import com.android.network.BitmapLoader;

class WordNoteTopImageLoader extends BitmapLoader {
	final WordNoteHolder2 holder;
	private final String tag;
	
	WordNoteTopImageLoader(WordNoteHolder2 holder, Context context, String url, int width, int height, int type, String tag) {
		super(context, url, width, height, type);
        this.holder = holder;
        this.tag = tag;
	}

	@Override
	public void onLoadFinished() {
        ImageView imageView = (ImageView)holder.adapter.view.findViewWithTag(tag);
        if (imageView != null) {
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.icon);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
	}
}
