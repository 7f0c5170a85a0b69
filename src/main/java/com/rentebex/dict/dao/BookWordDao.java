/*
 * Stores words picked out of a book's text in the book_word table and reads them back as WordNote
 * objects. Each row holds its book, chapter, reading position, character span start to end and a
 * dictionary position. Lists for a whole book or for one chapter are ordered by start, so they
 * follow the order of the text. insert stamps createdate with the current time instead of taking
 * it from the note.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.WordNote;

import java.util.Date;
import java.util.List;

public class BookWordDao extends AppDatabaseHelper {

	public BookWordDao(Context context) {
		super(context);

	}

	/**
	 * Counts rows for the word across all books; 0 means the word has never been saved.
	 */
	public int countByWord(String word) {

		return this.queryInt("select count(*) from book_word where word=?",new String[]{word});
	}

	@Override
	protected Object newEntity(int dataTypeK) {
		return new WordNote();
	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {
		WordNote word = (WordNote) entity;
		word.id = cursor.getInt(cursor.getColumnIndex("id"));
		word.dict_pos =cursor.getInt(cursor.getColumnIndex("dict_pos"));
		word.bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
		word.readedChapter = cursor
				.getInt(cursor.getColumnIndex("readedchapter"));
		word.readedPosition = cursor.getInt(cursor
				.getColumnIndex("readedpostion"));
		word.word = cursor.getString(cursor.getColumnIndex("word"));
		word.start = cursor.getInt(cursor.getColumnIndex("start"));
		word.end = cursor.getInt(cursor.getColumnIndex("end"));
		// createdate holds milliseconds since the epoch, as insert writes it.
		word.createdate = cursor.getLong(cursor.getColumnIndex("createdate"));
		return word;
	}

	/**
	 * Both ids are turned into strings because queryList takes String bind arguments; rows come
	 * back ordered by start offset.
	 */
	public List getByBookAndChapter(int book_id, int chapter_id) {
		String sql = "select * from book_word where bookId=? and readedchapter=? order by start";
		return this.queryList(sql, new String[] { String.valueOf(book_id),
				String.valueOf(chapter_id) }, new int[] { 1 });
	}

	public void insert(WordNote wm) {

		// wm.createdate is not used; new Date().getTime() is bound instead, so the value read back
		// is the time of saving.
		this.execute(
				"insert into book_word (bookId,readedchapter,readedpostion,word,start,end,createdate,dict_pos) values(?,?,?,?,?,?,?,?)",
				new Object[] { wm.bookId, wm.readedChapter, wm.readedPosition, wm.word,
						wm.start, wm.end, new Date().getTime(),wm.dict_pos });

	}

	public void deleteById(int id) {
		execute("delete from book_word where id=?", new Object[] { id });
	}

	public List getByBookId(int id) {
		return this.queryList(
				"select * from book_word where bookId=? order by start",
				new String[] { String.valueOf(id) }, new int[] { 1 });

	}
}
