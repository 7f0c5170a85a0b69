/*
 * Stores dictionary words in the word table and maps its rows to WordNode objects. Single inserts
 * go through execInsert, and bulk inserts go through one transaction on the writable database;
 * both write level 1 from the SQL itself. remember_level and remember_date are changed afterwards
 * only by updateRemember. newEntity ignores its mode, so every query builds a WordNode from a full
 * row.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.WordNode;

import java.util.Iterator;
import java.util.List;

public class WordDao extends AppDatabaseHelper {
    public WordDao(Context context) {
        super(context);
    }

    public int insertWord(WordNode word) {
        // The level column is fixed to 1 in the SQL, so word.level is never written; the result is
        // whatever execInsert reports for the word table.
        return this.execInsert("insert into word (group_id, word,meaning,indate,level ) values(?,?,?,?,1)", new Object[]{word.group_id, word.word, word.meaning, word.inDate}, "word");
    }

    @Override
    protected Object newEntity(int i) {
        return new WordNode();
    }

    @Override
    protected Object fillEntity(Object entityObj, Cursor cur, int mode) {
        WordNode e = (WordNode) entityObj;
        e.id = cur.getInt(cur.getColumnIndex("_id"));
        e.group_id = cur.getInt(cur.getColumnIndex("group_id"));
        e.word = cur.getString(cur.getColumnIndex("word"));
        e.meaning = cur.getString(cur.getColumnIndex("meaning"));
        e.inDate = cur.getString(cur.getColumnIndex("indate"));
        e.level = cur.getInt(cur.getColumnIndex("level"));
        e.remember_level = cur.getInt(cur.getColumnIndex("remember_level"));
        e.remember_date = cur.getLong(cur.getColumnIndex("remember_date"));
        return e;
    }

    public List listAll() {
        return queryList("select * from word order by _id desc", null, new int[]{1});
    }

    public void insertAll(List words) {
        SQLiteDatabase db = this.getWritableDatabase();
        // All rows share one transaction: setTransactionSuccessful is reached only after every
        // insert succeeds, so an exception prints its trace and endTransaction rolls back the
        // whole list.
        db.beginTransaction();
        try {
            Iterator iterator = words.iterator();

            while (iterator.hasNext()) {
                WordNode word = (WordNode) iterator.next();
                db.execSQL("insert into word (group_id, word,meaning,indate,level ) values(?,?,?,?,1)", new Object[]{word.group_id, word.word, word.meaning, word.inDate});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // The database handle is closed once the transaction ends, on success and on failure.
            db.close();
        }

    }

    public int countAll() {
        return queryInt("select count(*) from word", new String[0]);
    }

    public int countByGroup(int group_id) {
        return queryInt("select count(*) from word where group_id=?", new String[]{String.valueOf(group_id)});
    }

    public int countByWord(String word) {
        // Matches the exact stored spelling by equality; any non-zero result means the word is
        // already present.
        return queryInt("select count(*) from word where word=?",
                new String[]{word});
    }

    public void updateRemember(WordNode word) {
        // Touches only the remember columns, keyed by _id.
        execute("update word set remember_level=?,remember_date=? where _id=?", new Object[]{word.remember_level, word.remember_date, word.id});
    }

    public void deleteAll() {
        execute("delete from word", (Object[]) null);
    }

    public void deleteById(int id) {
        execute("delete from word where _id=?", new Object[]{id});
    }

    public void deleteByGroup(int group_id) {
        execute("delete from word where group_id=?", new Object[]{group_id});
    }
}
