/*
 * Keeps the word search history in the searchword table and reads entries back as WordNode
 * objects, with getAll listing the highest _id first. Callers can check a word with countByWord,
 * remove it with deleteByWord, trim the history with deleteOld or clear it with deleteAll.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.WordNode;

import java.util.List;

public class SearchWordDao extends AppDatabaseHelper {

	public SearchWordDao(Context context) {
		super(context);

	}

	/**
	 * All three values are bound as strings, so inDate is stored as text; returns the int that
	 * execInsert gives for searchword.
	 */
	public int insert(WordNode wn) {

		return this.execInsert(
				"insert into searchword (word,meaning,indate) values(?,?,?)",
				new String[] { wn.word, wn.meaning, wn.inDate }, "searchword");
	}

	public int countByWord(String word) {
		return this.queryInt(
				"select count(*) from searchword where word=?",
				new String[] { word });
	}

	@Override
	protected Object newEntity(int dataTypeK) {
		return new WordNode();
	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {
		WordNode wn = (WordNode) entity;
		// The key column in this table is _id, not id as in the other tables here.
		wn.id = cursor.getInt(cursor.getColumnIndex("_id"));
		wn.word = cursor.getString(cursor.getColumnIndex("word"));
		wn.meaning = cursor.getString(cursor.getColumnIndex("meaning"));
		wn.inDate = cursor.getString(cursor.getColumnIndex("indate"));
		return wn;
	}

	public List getAll() {

		// Highest _id first, which is the latest insert as long as ids increase.
		return this.queryList("select * from searchword order by _id desc",
				null, new int[] { 1 });

	}

	public int countAll() {
		return this.queryInt("select count(*) from searchword", null);
	}

	public void deleteById(int id) {
		execute("delete from searchword where _id=?", new Object[] { id });
	}

	/**
	 * Removes every entry with that word, duplicates included.
	 */
	public void deleteByWord(String word) {
		execute("delete from searchword where word=?", new Object[] { word });

	}

	// Keeps only the 500 newest entries.
	public void deleteOld() {
		// With 520 entries the 20 lowest _id values are removed; with 500 or fewer nothing is
		// removed.
		execute("delete from searchword where _id not in (select _id from searchword order by _id desc limit 0,500)",(Object[]) null);
		
	}

	public void deleteAll() {
		execute("delete from searchword",(Object[]) null);
	}

}
