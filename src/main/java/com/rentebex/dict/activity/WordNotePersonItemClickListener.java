/*
 * Opens the tapped note in Browser when its nb_type is 3, passing nb_url and empty title and
 * share-title extras; taps on notes of any other type do nothing.
 */
package com.rentebex.dict.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.dict.model.NoteInfo;

 class WordNotePersonItemClickListener implements AdapterView.OnItemClickListener {
     final WordNotePersonActivity activity;

     WordNotePersonItemClickListener(WordNotePersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
        NoteInfo bi = (NoteInfo) this.activity.adapter.getItem(pos);
        if (bi.nb_type == 3) {
            Intent intent = new Intent(this.activity.context, Browser.class);
            intent.putExtra("url", bi.nb_url);
            intent.putExtra("title", "");
            intent.putExtra("wx_share_title", "");
            this.activity.startActivity(intent);
        }
    }
}
