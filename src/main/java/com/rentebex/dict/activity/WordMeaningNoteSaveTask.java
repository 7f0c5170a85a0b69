/*
 * Result handler that parses the reply into an EmptyResponse. Without checking the result, it
 * deletes the stored note for the current word and clears the page's note by calling setNote with
 * an empty string.
 */
package com.rentebex.dict.activity;

import android.content.Context;

import com.rentebex.dict.dao.NoteUserDao;
import com.rentebex.dict.response.EmptyResponse;
import com.android.net.HttpAsyncTask;

class WordMeaningNoteSaveTask extends HttpAsyncTask {
    final WordMeaning meaning;

    WordMeaningNoteSaveTask(WordMeaning meaning, Context context, boolean showProgress) {
        super(context, showProgress);
        this.meaning = meaning;
    }

    @Override
    public void onResult(Integer result) {
        EmptyResponse response = new EmptyResponse();
        response.parse((String) this.result);

        NoteUserDao dao = new NoteUserDao(meaning.context);
        dao.deleteByWordId(meaning.wordId);

        meaning.webView.loadUrl("javascript:setNote('')");
    }
}
