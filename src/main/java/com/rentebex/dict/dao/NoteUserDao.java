/*
 * Links a note to a word in the note_user table, keeping at most one row per word_id as long as
 * rows are written through replace. Rows are read as NoteInfo objects with only nb_id, nb_title
 * and word_id set.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.NoteInfo;

public class NoteUserDao extends AppDatabaseHelper {

	public NoteUserDao(Context context) {
		super(context);

	}

	@Override
	protected Object newEntity(int dataTypeK) {

		return new NoteInfo();

	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {

		NoteInfo ng = (NoteInfo) entity;

		// Only the three columns that replace writes are read; the other NoteInfo fields keep
		// their defaults.
		ng.nb_id = cursor.getInt(cursor.getColumnIndex("nb_id"));
		ng.nb_title = cursor.getString(cursor.getColumnIndex("nb_title"));
		ng.word_id = cursor.getInt(cursor.getColumnIndex("word_id"));
		return ng;
	}

	/**
	 * Deletes first and then inserts, so a second call for the same word_id leaves a single row
	 * holding the newer note.
	 */
	public void replace(NoteInfo ni) {
		this.execute("delete from note_user where word_id=?",
				new Object[] { ni.word_id });
		this.execute("insert into note_user(nb_id,nb_title,word_id) values(?,?,?);",
				new Object[] { ni.nb_id, ni.nb_title, ni.word_id });
	}

	/**
	 * Returns the linked note through queryValue, cast to NoteInfo.
	 */
	public NoteInfo getByWordId(int word_id) {
		return (NoteInfo) this.queryValue(
				"select * from note_user where word_id=?",
				new String[] { String.valueOf(word_id) }, 1);
	}

	public void deleteByWordId(int word_id) {
		this.execute("delete from note_user where word_id=?",
				new Object[] { word_id });
	}

}
