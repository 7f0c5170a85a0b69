/*
 * Handles one page of the word-note list returned by the server. The activity's pageIndex drives
 * paging: a value of 0 or below clears the adapter first. After a page, pageIndex either advances
 * or becomes -1 to mark the end.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.dao.NoteDao;
import com.rentebex.dict.model.NoteInfo;
import com.rentebex.dict.response.NoteListResponse;
import com.util.DateHelper;

import java.util.List;

class MainWordNoteLoadTask extends HttpAsyncTask {
    final MainWordNoteActivity activity;

    MainWordNoteLoadTask(MainWordNoteActivity mainwordnoteactivity, Context context,
            boolean showProgress)
    {
        super(context, showProgress);
        activity = mainwordnoteactivity;
    }

    @Override
    public void onResult(Integer integer)
    {
        // Set before parsing, so a failed response still re-enables loading more.
        activity.canLoadMore = true;
        NoteListResponse notelistresponse = new NoteListResponse();
        notelistresponse.parse((String) result);
        if (notelistresponse.code != 1)
        {
            Toast.makeText(activity.context, notelistresponse.message, Toast.LENGTH_SHORT).show();
        } else
        {
            if (activity.pageIndex <= 0)
            {
                activity.adapter.clearItems();
            }
            if (notelistresponse.notes == null)
            {
                activity.pageIndex = -1;
            } else
            {
                if (activity.pageIndex == 0)
                {
                    // the first page replaces the locally cached notes
                    NoteDao notedao = new NoteDao(activity.context);
                    notedao.deleteByType(0);
                    for (NoteInfo noteinfo : (List<NoteInfo>) notelistresponse.notes)
                    {
                        notedao.insert(noteinfo, 0);
                    }
                }
                // Fewer than 10 notes marks the last page. With pageIndex 2, a page of 10 gives 3
                // and a page of 7 gives -1.
                if (notelistresponse.notes.size() < 10)
                {
                    activity.pageIndex = -1;
                } else
                {
                    activity.pageIndex = activity.pageIndex + 1;
                }
                activity.adapter.addAllNotify(notelistresponse.notes);
                // lastLoadTime changes only when a note list arrives, not on an error code or a
                // null list.
                activity.lastLoadTime = (new DateHelper()).getTimeMillis();
            }
        }
    }
}
