/*
 * Result handler for the word meaning screen that acts only when the parsed NoteResponse code is
 * 1. It saves the book and note counts for the current word, shows each in parentheses on its
 * button, and replaces the locally stored note. When the response carries a note, its title goes
 * to the page's setNote script and is stored. Otherwise a record with nb_id -1 and an empty title
 * is stored.
 */
package com.rentebex.dict.activity;

import android.content.Context;

import com.rentebex.dict.dao.NoteUserDao;
import com.rentebex.dict.dao.WordMeanCountDao;
import com.rentebex.dict.model.NoteInfo;
import com.rentebex.dict.model.WordStat;
import com.rentebex.dict.response.NoteResponse;
import com.android.net.HttpAsyncTask;

class NoteCountLoadTask extends HttpAsyncTask {
    final WordMeaning meaning;
    private final WordMeanCountDao noteStore;

    NoteCountLoadTask(WordMeaning meaning, Context context, boolean showProgress, WordMeanCountDao noteStore) {
        super(context, showProgress);
        this.meaning = meaning;
        this.noteStore = noteStore;
    }

    @Override
    public void onResult(Integer result) {
        NoteResponse response = new NoteResponse();
        response.parse((String) this.result);
        // Any other code leaves the buttons, the stored counts and the note unchanged.
        if (response.code != 1)
            return;

        WordStat stat = new WordStat();
        stat.word_id = meaning.wordId;
        // The response's id field carries the book count and secondaryId carries the note count.
        stat.book_count = response.id;
        stat.note_count = response.secondaryId;
        noteStore.replaceWordMeanCount(stat);


        // The count is shown in parentheses, so a note count of 7 shows as (7).
        meaning.noteButton.setText("(");
        meaning.noteButton.append(String.valueOf(stat.note_count));
        meaning.noteButton.append(")");


        meaning.bookButton.setText("(");
        meaning.bookButton.append(String.valueOf(stat.book_count));
        meaning.bookButton.append(")");


        // 更新本地笔记
        if (response.note != null) {
            // The title is escaped before it goes into the single-quoted script literal, so a
            // quote or backslash in it cannot end the string early.
            meaning.webView.loadUrl("javascript:setNote('" + escapeJsString(response.note.nb_title) + "')");
            NoteUserDao dao = new NoteUserDao(meaning.context);
            NoteInfo note = new NoteInfo();
            note.word_id = meaning.wordId;
            note.nb_id = response.note.nb_id;
            note.nb_title = response.note.nb_title;
            dao.replace(note);
        } else {
            NoteUserDao dao = new NoteUserDao(meaning.context);
            NoteInfo note = new NoteInfo();
            note.word_id = meaning.wordId;
            note.nb_id = -1;
            note.nb_title = "";
            dao.replace(note);
        }
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
