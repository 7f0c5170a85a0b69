/*
 * Maps rows of the book_new table to Book objects and back, running each statement through the
 * inherited execute, queryValue and queryList helpers with positional parameters. newEntity and
 * fillEntity override the base helper's hooks and ignore the type key, so every row read here
 * becomes a Book. getAll lists books most recently read first. insert starts word_count at 0 and
 * updateWordCount then adds to it in place, while updateProgress rewrites only the reading
 * position and readtime.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.Book;

import java.util.List;

public class BookDao extends AppDatabaseHelper {

	public BookDao(Context context) {
		super(context);

	}

	/**
	 * Returns the Book whose netid matches, cast from queryValue; the type key 1 needs no special
	 * case because both hooks ignore it.
	 */
	public Book getByNetId(String netId) {

		return (Book) this.queryValue(
				"select * from book_new where netid=?",
				new String[] { netId }, 1);
	}

	@Override
	protected Object newEntity(int dataTypeK) {
		return new Book();
	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {
		Book bm = (Book) entity;
		bm.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bm.netBookId = cursor.getString(cursor.getColumnIndex("netid"));
		bm.word_count = cursor.getInt(cursor.getColumnIndex("word_count"));
		bm.name = cursor.getString(cursor.getColumnIndex("name"));
		bm.author = cursor.getString(cursor.getColumnIndex("author"));
		bm.setPath(cursor.getString(cursor.getColumnIndex("path")));
		bm.imgPath = cursor.getString(cursor.getColumnIndex("pic"));
		bm.readedChapter = cursor.getInt(cursor
				.getColumnIndex("readedchapter"));
		// The column is spelled readedpostion, the same name insert and updateProgress write, and
		// getColumnIndex needs that exact name.
		bm.readedPosition = cursor.getInt(cursor
				.getColumnIndex("readedpostion"));
		bm.isTranslate = cursor.getInt(cursor.getColumnIndex("isTranslate"));
		bm.version = cursor.getInt(cursor.getColumnIndex("version"));
		// readtime is read as a long and is the column getAll sorts on, highest first.
		bm.readtime = cursor.getLong(cursor.getColumnIndex("readtime"));
		return bm;
	}

	public List getAll() {
		return this.queryList("select * from book_new   order by readtime desc",
				new String[] {}, new int[] { 1 });

	}

	/**
	 * Adds incr_total to the stored count in one statement, so callers pass a change rather than a
	 * total; a stored 120 with incr_total 30 becomes 150, and a negative value subtracts.
	 */
	public void updateWordCount(int incr_total,int book_id) {
		execute(
				"update book_new set word_count=word_count+? where id=?",
				new Object[] { incr_total, book_id });
	}
	public void insert(Book book) {
		// id is left out so the table assigns it, and word_count is fixed to 0 in the SQL, so any
		// count already on the Book is not saved.
		this.execute(
				"insert into book_new(netid,word_count,name,author,path,pic,readedchapter,readedpostion,isTranslate,version,readtime) values(?,0,?,?,?,?,?,?,?,?,?);",
				new Object[] { book.netBookId, book.name, book.author,
						book.path, book.imgPath, book.readedChapter,
						book.readedPosition, book.isTranslate, book.version,
						book.readtime });

	}

	public void deleteById(int id) {
		this.execute("delete from book_new where id=?",
				new Object[] { id });
	}

	/**
	 * Only readedchapter, readedpostion and readtime change, and the row is found by book.getId(),
	 * so the Book must carry its stored id.
	 */
	public void updateProgress(Book book) {
		this.execute(
				"update book_new set readedchapter=?,readedpostion=?,readtime=? where id=?",
				new Object[] { book.readedChapter, book.readedPosition,
						book.readtime, book.getId() });
	}
	public Book getById(int id) {

		return (Book) this.queryValue(
				"select * from book_new where id=?",
				new String[] { String.valueOf(id) }, 1);
	}
}
