/*
 * Saves reading bookmarks in the mark table, each with book, chapter, position, the marked line's
 * text and a mark time, and reads them back as ReadingMark objects. Because fillEntity undoes the
 * quote doubling on every read, writes must go through insert to keep stored text and read text in
 * step.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.ReadingMark;

import java.util.List;

public class MarkDao extends AppDatabaseHelper {

	public MarkDao(Context context) {
		super(context);

	}

	/**
	 * The doubled text is written back onto cm, so the caller's object holds it afterwards; a null
	 * lineText throws NullPointerException here. Returns the int that execInsert gives for the
	 * mark table.
	 */
	public int insert(ReadingMark cm) {
		// Single quotes are stored doubled; fillEntity restores them.
		cm.lineText = cm.lineText.replaceAll("'", "''");

		return this
				.execInsert(
						"insert into mark (bookId,readedchapter,readedpostion,lineText,markTime) values(?,?,?,?,?);",
						new Object[] { cm.bookId, cm.readedChapter,
								cm.readedPosition, cm.lineText, cm.markTime },
						"mark");
	}

	@Override
	protected Object newEntity(int dataTypeK) {
		return new ReadingMark();

	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {
		ReadingMark cm = (ReadingMark) entity;
		cm.id = cursor.getInt(cursor.getColumnIndex("id"));
		cm.bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
		cm.readedChapter = cursor
				.getInt(cursor.getColumnIndex("readedchapter"));
		cm.readedPosition = cursor.getInt(cursor
				.getColumnIndex("readedpostion"));
		cm.lineText = cursor.getString(cursor.getColumnIndex("lineText"));
		cm.markTime = cursor.getString(cursor.getColumnIndex("markTime"));
		// Each '' becomes ' again, so a stored it''s reads as it's; a null lineText column would
		// throw here.
		cm.lineText = cm.lineText.replaceAll("''", "'");
		return cm;
	}

	public List getAll() {
		// Passes null instead of an empty array for the bind arguments, and no order is given.
		return this.queryList("select * from mark", null, new int[] { 1 });
	}

	public List getByBookAndChapter(int book_id, int chapterIndex) {

		return this.queryList(
				"select * from mark where bookId = ? and readedchapter = ?",
				new String[] { String.valueOf(book_id),
						String.valueOf(chapterIndex) }, new int[] { 1 });

	}

	public void deleteById(int mark_id) {
		this.execute("delete from mark where id=?", new Object[] { mark_id });

	}

}
