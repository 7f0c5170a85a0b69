/*
 * Keeps one row per character_id in the character table, holding two names, a meaning and the book
 * the character belongs to, and reads rows back as CharacterInfo. The id comes from the caller
 * rather than from the database, and countById tells whether a row for it already exists, which
 * lets a caller choose between insert and update. Both writes set updatedate to the current time
 * in milliseconds and ignore ci.updatedate.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.CharacterInfo;

import java.util.Date;

public class CharacterDao extends AppDatabaseHelper {

	public CharacterDao(Context context) {
		super(context);

	}

	@Override
	protected Object newEntity(int dataTypeK) {
		return new CharacterInfo();
	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {
		CharacterInfo ng = (CharacterInfo) entity;

		ng.character_id = cursor.getInt(cursor.getColumnIndex("character_id"));
		ng.character_name = cursor.getString(cursor
				.getColumnIndex("character_name"));
		ng.character_chname = cursor.getString(cursor
				.getColumnIndex("character_chname"));
		ng.character_meaning = cursor.getString(cursor
				.getColumnIndex("character_meaning"));
		ng.book_id = cursor.getInt(cursor.getColumnIndex("book_id"));

		ng.updatedate = cursor.getLong(cursor.getColumnIndex("updatedate"));

		return ng;
	}

	public void insert(CharacterInfo ci) {

		this.execute(
				"insert into character (character_id,character_name,character_chname,character_meaning ,book_id,updatedate  ) values(?,?,?,?,?,? )",
				new Object[] { ci.character_id, ci.character_name,
						ci.character_chname, ci.character_meaning, ci.book_id,
						new Date().getTime() });
	}

	/**
	 * Returns the row for characterId through queryValue, cast to CharacterInfo.
	 */
	public CharacterInfo getById(int characterId) {
		return (CharacterInfo) this
				.queryValue("select * from character where character_id=?",
						new String[] { String.valueOf(characterId) }, 1);
	}

	/**
	 * Rows are matched on character_id, which is bound last; every other column is overwritten
	 * from ci.
	 */
	public void update(CharacterInfo ci) {
		this.execute(
				"update character set character_name=?,character_chname=? ,character_meaning=?,book_id=?,updatedate=? where character_id=?",
				new Object[] { ci.character_name, ci.character_chname,
						ci.character_meaning, ci.book_id, new Date().getTime(),
						ci.character_id });

	}

	/**
	 * Returns how many rows carry the id, 0 when there are none.
	 */
	public int countById(int id) {
		return this.queryInt("select count(*) from character where character_id=?",new String[]{String.valueOf(id)});
	}
}
