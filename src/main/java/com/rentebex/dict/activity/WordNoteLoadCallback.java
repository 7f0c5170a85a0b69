/*
 * Handles one page of a word's notes for WordNoteActivity. myLoading is set true before anything
 * else, even when the reply is an error. myPage drives paging: 0 or less clears the list before
 * adding, each full page advances it, and -1 marks the end. The first note of each page is also
 * saved through NoteUserDao.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.dao.NoteUserDao;
import com.rentebex.dict.model.NoteInfo;
import com.rentebex.dict.response.NoteListResponse;
import com.util.DateHelper;

class WordNoteLoadCallback extends HttpAsyncTask{
    final WordNoteActivity activity;

    WordNoteLoadCallback(WordNoteActivity activity, Context context,boolean ShowProgressAnimate)
    {
        super(context, ShowProgressAnimate);
        this.activity = activity;
    }

    @Override
    public void onResult(Integer code) {
        this.activity.myLoading = true;
        NoteListResponse resp = new NoteListResponse();
        resp.parse((String) this.result);
        if (resp.code != 1) {
            Toast.makeText(this.activity.context, resp.message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.activity.myPage <= 0) {
            this.activity.myNotesAdapter.clearItems();
        }
        // A null list ends paging without adding anything; for the first page the list has already
        // been cleared.
        if (resp.notes == null) {
            this.activity.myPage = -1;
            return;
        }
        // A page with fewer than 10 notes is the last one
        if (resp.notes.size() < 10) {
            this.activity.myPage = -1;
        } else {
            // A full page of 10 moves, say, page 2 to 3 so the next request asks for the following
            // page; 7 notes would set -1 instead.
            this.activity.myPage++;
        }
        this.activity.myNotesAdapter.addAllNotify(resp.notes);
        // lastResumeTime records when the list was last filled.
        this.activity.lastResumeTime = new DateHelper().getTimeMillis();
        if (resp.notes.size() > 0) {
            // Only the first note of the page is cached, tagged with a word id one lower than the
            // activity's.
            NoteInfo ni = (NoteInfo) resp.notes.get(0);
            ni.word_id = this.activity.wordId - 1;
            new NoteUserDao(this.activity.context).replace(ni);
        }
    }
}
