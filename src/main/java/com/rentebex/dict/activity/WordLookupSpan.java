/*
 * A blue, underlined clickable word in card text. On click it looks the word up in the dictionary
 * index and opens WordMeaning at the matching position.
 */
package com.rentebex.dict.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

class WordLookupSpan extends ClickableSpan {
	final WordCardRememberActivity activity;
	private final String word;

	WordLookupSpan(WordCardRememberActivity activity, String word) {
		super();
		this.activity = activity;
		this.word = word;
	}

	@Override
	public void onClick(View v) {
		String[] meaning = activity.app.getDictSearch().lookupWord(word);
		// A null result from lookupWord means there is no entry, and a toast is shown.
		if (meaning == null) {
			Toast.makeText(activity.context, "抱歉，查不到该单词的翻译", Toast.LENGTH_SHORT).show();
		} else {
			// The third element of the lookup result is parsed as the word position. The extras
			// pass insertIntoDao as false and meaningType as 5.
			int posword = Integer.parseInt(meaning[2]);
			Intent intent = new Intent(activity.context, WordMeaning.class);
			intent.putExtra("wordId", posword);
			intent.putExtra("insertIntoDao", false);
			intent.putExtra("meaningType", 5);
			activity.startActivity(intent);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(Color.BLUE);
		ds.setUnderlineText(true);
	}
}
