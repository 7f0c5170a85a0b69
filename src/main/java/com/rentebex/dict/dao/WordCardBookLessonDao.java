/*
 * Records word-card books, each with a current lesson, in wordcard_booklesson and reads rows as
 * WordBook objects holding id, name, total and now_lesson. delete matches on wwb_id and now_lesson
 * together, so it removes only the row for that book at that lesson.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.WordBook;

import java.util.List;

public class WordCardBookLessonDao extends AppDatabaseHelper {

	public WordCardBookLessonDao(Context context) {
		super(context);

	}

	@Override
	protected Object newEntity(int dataTypeK) {
		return new WordBook();
	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {
		WordBook word = (WordBook) entity;
		word.wwb_id = cursor.getInt(cursor.getColumnIndex("wwb_id"));
		word.wwb_name = cursor.getString(cursor.getColumnIndex("wwb_name"));
		word.wwb_total = cursor.getInt(cursor.getColumnIndex("wwb_total"));
		word.now_lesson = cursor.getInt(cursor.getColumnIndex("now_lesson"));

		return word;
	}

	public List getAll() {
		// No order by is given, so rows come back in table order.
		return this.queryList("select * from wordcard_booklesson",

		new String[] {}, new int[] { 1 });
	}

	public void insert(WordBook wb) {
		this.execute("insert into wordcard_booklesson( wwb_id,wwb_name,wwb_total,now_lesson) values( ?,?,?,?);",
				new Object[] { wb.wwb_id, wb.wwb_name, wb.wwb_total,
						wb.now_lesson });
	}

	/**
	 * Both wwb_id and now_lesson must match; if a WordBook's now_lesson changed after it was
	 * loaded, nothing is deleted.
	 */
	public void delete(WordBook wb) {
		this.execute("delete from wordcard_booklesson where wwb_id=? and now_lesson=?",
				new Object[] { wb.wwb_id, wb.now_lesson });
	}

}
