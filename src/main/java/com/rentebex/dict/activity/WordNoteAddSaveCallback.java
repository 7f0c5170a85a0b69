/*
 * Handles the reply to saving a note: a code other than 1 toasts the server message and keeps the
 * screen open; success may record the note locally, then toasts and finishes WordNoteAddActivity.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.dao.NoteUserDao;
import com.rentebex.dict.model.NoteInfo;
import com.rentebex.dict.response.IdResponse;
import com.util.StringUtils;

class WordNoteAddSaveCallback extends HttpAsyncTask{
    final WordNoteAddActivity activity;
    private final String title;

    WordNoteAddSaveCallback(WordNoteAddActivity activity, Context context,boolean ShowProgressAnimate, String title)
    {
        super(context, ShowProgressAnimate);
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onResult(Integer code) {
        IdResponse resp = new IdResponse();
        resp.parse((String) this.result);
        if (resp.code != 1) {
            Toast.makeText(this.activity.context, resp.message, Toast.LENGTH_SHORT).show();
        } else {
            // The note goes to NoteUserDao only when the server returned a positive id and
            // imageUrl is empty, i.e. no image was uploaded.
            if (resp.id > 0 && StringUtils.isEmpty(this.activity.imageUrl)) {
                NoteUserDao dao = new NoteUserDao(this.activity.context);
                NoteInfo ni = new NoteInfo();
                // The stored word_id is one lower than the activity's wordId, e.g. 12 is saved as
                // 11, matching WordNoteLoadCallback.
                ni.word_id = this.activity.wordId - 1;
                ni.nb_id = resp.id;
                ni.nb_title = this.title;
                dao.replace(ni);
            }
            Toast.makeText(this.activity.context, "成功", Toast.LENGTH_SHORT).show();
            this.activity.finish();
        }
    }
}
