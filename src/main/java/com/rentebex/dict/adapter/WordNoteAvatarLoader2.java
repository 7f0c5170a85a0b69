/*
 * Loads a note author's avatar through BitmapLoader. When loading finishes, it finds the target
 * ImageView by tag in the adapter's list view rather than holding the view directly.
 */
package com.rentebex.dict.adapter;

import android.content.Context;
import android.widget.ImageView;

import cc.mdkv.vkmsd.R;

import com.android.network.BitmapLoader;

class WordNoteAvatarLoader2 extends BitmapLoader {

	final WordNoteHolder2 holder;
	private final String tag;
	WordNoteAvatarLoader2(WordNoteHolder2 holder, Context context, String url, int width, int height, int type, String tag) {
		super(context, url, width, height, type);
        this.holder = holder;
        this.tag = tag;
	}

	@Override
	public void onLoadFinished() {
        // If no view carries the tag any more, for example because the row was rebound to another
        // note, the result is dropped. A null bitmap shows the default photo.
        ImageView imageView = (ImageView)holder.adapter.view.findViewWithTag(tag);
        if (imageView != null) {
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.default_photo);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
	}

}
