/*
 * Stores note entries in the note table, grouped by an int type given by the caller, and reads
 * them back as NoteInfo objects. The type is passed to insert separately and fillEntity never
 * reads it back, so it serves only as the filter for getByType and deleteByType.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.NoteInfo;

import java.util.List;

public class NoteDao extends AppDatabaseHelper {

	public NoteDao(Context context) {
		super(context);

	}

	@Override
	protected Object newEntity(int dataTypeK) {

		return new NoteInfo();

	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {

		NoteInfo ng = (NoteInfo) entity;

		// id is assigned by the table, while nb_id is the note's own id that insert passes in.
		ng.id = cursor.getInt(cursor.getColumnIndex("id"));
		ng.nb_id = cursor.getInt(cursor.getColumnIndex("nb_id"));
		ng.nb_title = cursor.getString(cursor.getColumnIndex("nb_title"));
		ng.nb_url = cursor.getString(cursor.getColumnIndex("nb_url"));
		ng.nb_type = cursor.getInt(cursor.getColumnIndex("nb_type"));
		ng.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
		ng.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
		ng.user_avatar = cursor.getString(cursor.getColumnIndex("user_avatar"));

		return ng;
	}

	public void insert(NoteInfo ni, int type) {
		this.execute(
				"insert into note(nb_id,nb_title,nb_url,nb_type,user_id,user_name,user_avatar,type) values(?,?,?,?,?,?,?,?);",
				new Object[] { ni.nb_id, ni.nb_title, ni.nb_url, ni.nb_type,
						ni.user_id, ni.user_name, ni.user_avatar, type });
	}

	/**
	 * Returns every note of the type in table order, since no order by is given.
	 */
	public List getByType(int type) {

		return this
				.queryList("select * from note where type=?",
						new String[] { String.valueOf(type) }, new int[] { 1 });
	}

	/**
	 * Removes the whole group for that type in one statement.
	 */
	public void deleteByType(int note_type) {
		this.execute("delete from note where type=?", new Object[] { note_type });
	}

}
