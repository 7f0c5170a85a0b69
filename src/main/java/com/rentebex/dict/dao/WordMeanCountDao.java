/*
 * Keeps per-word note and book counts in wordmean_count, keyed by word_id, and maps rows to
 * WordStat. replaceWordMeanCount creates a word's row. The two update methods only change an
 * existing row and do nothing when no row matches word_id.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.WordStat;

public class WordMeanCountDao extends AppDatabaseHelper {
    public WordMeanCountDao(Context context) {
        super(context);
    }

    @Override
    protected Object newEntity(int mode) {
        return new WordStat();
    }

    @Override
    protected Object fillEntity(Object obj, Cursor cur, int mode) {
        WordStat stat = (WordStat) obj;
        stat.id = cur.getInt(cur.getColumnIndex("id"));
        stat.word_id = cur.getInt(cur.getColumnIndex("word_id"));
        stat.note_count = cur.getInt(cur.getColumnIndex("note_count"));
        stat.book_count = cur.getInt(cur.getColumnIndex("book_count"));
        return stat;
    }

    public void replaceWordMeanCount(WordStat stat) {
        // Deleting first leaves exactly one row for the word after the insert; e.g. two old rows
        // for word_id 7 become one row holding the new counts.
        execute("delete from wordmean_count where word_id=?",new Object[]{stat.word_id});
        execute("insert into wordmean_count(word_id,note_count,book_count) values(?,?,?);", new Object[]{stat.word_id, stat.note_count, stat.book_count});
    }

    public WordStat findByWordId(int word_id) {
        return (WordStat) queryValue("select * from wordmean_count where word_id=?",
                new String[]{String.valueOf(word_id)}, 1);
    }

    public void updateNoteCount(WordStat stat) {
        execute("update wordmean_count set note_count=?  where word_id=?", new Object[]{stat.note_count, stat.word_id});
    }

    public void updateBookCount(WordStat stat) {
        execute("update wordmean_count set book_count=?  where word_id=?", new Object[]{stat.book_count, stat.word_id});
    }

}
