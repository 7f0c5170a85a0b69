/*
 * Result handler for one page of all notes. It reopens the allLoading gate that
 * WordNoteScrollListener closes and shows the server message as a toast on failure. On success it
 * appends the notes to allNotesAdapter and advances or ends allPage.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.rentebex.dict.dao.WordMeanCountDao;
import com.rentebex.dict.model.WordStat;
import com.rentebex.dict.response.NoteListResponse;
import com.android.net.HttpAsyncTask;
import com.util.DateHelper;

class WordNoteLoadTask extends HttpAsyncTask {
    final WordNoteActivity activity;

    WordNoteLoadTask(WordNoteActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    public void onResult(Integer result) {
        // The gate reopens before parsing, so another page can be requested even after a failed
        // load.
        activity.allLoading = true;

        NoteListResponse response = new NoteListResponse();
        response.parse((String) this.result);
        if (response.code != 1) {
            Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
        } else {
            // When allPage is 0 or less, the existing rows are cleared before the new ones are
            // added.
            if (activity.allPage <= 0)
                activity.allNotesAdapter.clearItems();

            if (response.notes == null) {
                activity.allPage = -1;
            } else {
                // Fewer than 10 notes sets allPage to -1, which stops WordNoteScrollListener from
                // asking again, and a page of 10 or more advances it. Pages of 10, 10 and 4 take
                // allPage from 0 to 1, 2, then -1.
                if (response.notes.size() < 10) {
                    activity.allPage = -1;
                } else {
                    activity.allPage++;
                }

                activity.allNotesAdapter.addAllNotify(response.notes);
                activity.lastResumeTime = new DateHelper().getTimeMillis();

                // Once the last page is in, the adapter's full row count is stored as the note
                // count for wordId - 1.
                if (activity.allPage < 0) {
                    WordMeanCountDao dao = new WordMeanCountDao(activity.context);
                    WordStat stat = new WordStat();
                    stat.word_id = activity.wordId - 1;
                    stat.note_count = activity.allNotesAdapter.getCount();
                    dao.updateNoteCount(stat);
                }
            }
        }
    }
}
