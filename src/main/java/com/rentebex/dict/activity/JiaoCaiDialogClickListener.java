/*
 * Opens WordCardWebActivity for one textbook from a three-item dialog, passing the picked item as
 * url_type together with the book's id, name and current lesson.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.dict.model.WordBook;

class JiaoCaiDialogClickListener implements DialogInterface.OnClickListener {
	final WordCardJiaoCaiActivity activity;
	private final WordBook bookItem;
	
	JiaoCaiDialogClickListener(final WordCardJiaoCaiActivity activity, final WordBook bookItem){
		this.activity = activity;
		this.bookItem = bookItem;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity.context, WordCardWebActivity.class);
		// Items 0, 1 and 2 map to en, ch and wr; any other index sends no url_type.
		switch(which){
		case 0:
			intent.putExtra("url_type", "en");
			break;
		case 1:
			intent.putExtra("url_type", "ch");
			break;
		case 2:
			intent.putExtra("url_type", "wr");
			break;
		}
		
		intent.putExtra("book", bookItem.wwb_id);
		intent.putExtra("bookName", bookItem.wwb_name);
		intent.putExtra("lesson", bookItem.now_lesson);
		activity.startActivity(intent);
		
		dialog.dismiss();
	}

}
