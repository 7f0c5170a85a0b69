/*
 * Manages named word groups in the word_group table, each a table-assigned id plus a name, read
 * back as Category objects. countByName lets a caller check a name before adding it, because
 * insert itself does no such check.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.Category;

import java.util.List;

public class WordGroupDao extends AppDatabaseHelper {

	public WordGroupDao(Context context) {
		super(context);

	}
	public int countByName(String name) {

		return this.queryInt("select count(*) from word_group where name=?",new String[]{name});
	}
	@Override
	protected Object newEntity(int dataTypeK) {
		return new Category();
	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {
		Category ng = (Category) entity;
		ng.id = cursor.getInt(cursor.getColumnIndex("id"));

		ng.name = cursor.getString(cursor.getColumnIndex("name"));

		return ng;
	}

	public List getAll() {
		return this.queryList("select * from word_group",null, new int[] {  1 });
	}

	/**
	 * The id column is left to the table; returns the int that execInsert gives for word_group.
	 */
	public int insert(String name) {
		return this.execInsert("insert into word_group (name ) values(? )",
				new String[] { name }, "word_group");
	}

	/**
	 * Returns a plain Object, so callers cast it to Category.
	 */
	public Object getById(int id) {

		return this.queryValue("select * from word_group where id =?",
				new String[] { String.valueOf(id) }, 1);
	}

	/**
	 * Empties the table; the cast passes null as the Object[] of bind values.
	 */
	public void deleteAll() {
		execute("delete from word_group",(Object[]) null);
	}

	public void deleteById(int gId) {
		execute("delete from word_group where id=?",new Object[]{gId});
		
	}

}
