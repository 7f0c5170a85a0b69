/*
 * Handles one page of a user's notes for WordNotePersonActivity, working with
 * WordNotePersonScrollListener through the shared loading and page fields. loading is set true on
 * every reply, even an error, which lets the scroll listener request again. page advances after a
 * full page of 10 and becomes -1 after a short or null one, which stops further requests.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.NoteDao;
import com.rentebex.dict.model.NoteInfo;
import com.rentebex.dict.response.NoteListResponse;

import java.util.List;

class WordNotePersonLoadCallback extends HttpAsyncTask{
    final WordNotePersonActivity activity;

    WordNotePersonLoadCallback(WordNotePersonActivity activity, Context context,boolean ShowProgressAnimate)
    {
        super(context, ShowProgressAnimate);
        this.activity = activity;
    }

    @Override
    public void onResult(Integer code) {
        this.activity.loading = true;
        NoteListResponse resp = new NoteListResponse();
        resp.parse((String) this.result);
        if (resp.code != 1) {
            Toast.makeText(this.activity.context, resp.message, Toast.LENGTH_SHORT).show();
            return;
        }
        // Page 0 or below means a fresh load, so old rows are cleared before the new ones are
        // added.
        if (this.activity.page <= 0) {
            this.activity.adapter.clearItems();
        }
        if (resp.notes == null) {
            this.activity.page = -1;
            return;
        }
        // Cache the current user's own notes locally, before the page moves on
        if (this.activity.page == 0 && this.activity.userId == MyApplication.currentUser.gu_id) {
            NoteDao pnd = new NoteDao(this.activity.context);
            // The stored type-1 rows are replaced wholesale only from page 0 of the current user's
            // own notes; later pages are not cached.
            pnd.deleteByType(1);
            for (NoteInfo i : (List<NoteInfo>) resp.notes) {
                pnd.insert(i, 1);
            }
        }
        if (resp.notes.size() < 10) {
            this.activity.page = -1;
        } else {
            this.activity.page++;
        }
        this.activity.adapter.addAllNotify(resp.notes);
    }
}
