/*
 * Item click handler for the list backed by myNotesAdapter. Only a note with nb_type 3 reacts,
 * opening the in-app Browser on its nb_url with an empty title and share title. Clicks on any
 * other type do nothing.
 */
package com.rentebex.dict.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.dict.model.NoteInfo;

class WordNoteListItemClickListener implements AdapterView.OnItemClickListener {
    final WordNoteActivity activity;

    WordNoteListItemClickListener(WordNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoteInfo note = (NoteInfo) activity.myNotesAdapter.getItem(position);
        if (note.nb_type == 3) {
            Intent it = new Intent(activity.context, Browser.class);
            it.putExtra("url", note.nb_url);
            it.putExtra("title", "");
            it.putExtra("wx_share_title", "");
            activity.startActivity(it);
        }
    }
}
