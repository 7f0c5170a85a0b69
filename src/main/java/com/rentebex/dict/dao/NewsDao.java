/*
 * Caches news items in the news table as GrammarNote objects and also offers a lighter read that
 * returns only ids. The type key picks the shape: 1 builds a full GrammarNote, 2 returns the gn_id
 * column as an Integer, and any other key makes both hooks return null. countById lets a caller
 * choose between insert and update, and deleteOld trims the table by gn_id.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.GrammarNote;

import java.util.List;

public class NewsDao extends AppDatabaseHelper {

	public NewsDao(Context context) {
		super(context);

	}

	// dataTypeK 1: full news row, 2: only the gn_id column
	@Override
	protected Object newEntity(int dataTypeK) {

		switch (dataTypeK) {
		case 1:

			return new GrammarNote();

		case 2:
			// For key 2 this object is only a placeholder: fillEntity returns a new boxed int read
			// from the cursor and never uses it.
			return new Integer(0);

		default:
			return null;

		}
	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {

		switch (dataTypeK) {
		case 1: {
			GrammarNote ng = (GrammarNote) entity;

			ng.gn_id = cursor.getInt(cursor.getColumnIndex("gn_id"));
			ng.gn_title = cursor.getString(cursor.getColumnIndex("gn_title"));
			ng.gn_url = cursor.getString(cursor.getColumnIndex("gn_url"));
			ng.gnt_id = cursor.getInt(cursor.getColumnIndex("gnt_id"));
			ng.gn_update_time = cursor.getString(cursor
					.getColumnIndex("gn_update_time"));
			ng.read_type = cursor.getInt(cursor.getColumnIndex("read_type"));

			return ng;
		}

		case 2: {
			// Only gn_id is read, which is why this case works with the one-column select in
			// getUnreadIds.
			return cursor.getInt(cursor.getColumnIndex("gn_id"));
		}
		default:
			return null;

		}
	}

	public List getAll() {
		return this.queryList("select * from news order by gn_id desc", null,
				new int[] { 1 });

	}

	public void insert(GrammarNote gn) {
		this.execute(
				"insert into news(gn_id,gn_title,gn_url,gnt_id,gn_update_time,read_type) values(?,?,?,?,?,?);",
				new Object[] { gn.gn_id, gn.gn_title, gn.gn_url, gn.gnt_id,
						gn.gn_update_time, gn.read_type });

	}

	public int countById(int id) {
		return this.queryInt("select count(*) from news where gn_id=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Returns Integers, not GrammarNote objects, for rows whose read_type is 1, highest gn_id
	 * first.
	 */
	public List getUnreadIds() {

		return this.queryList(
				"select gn_id from news where read_type=1 order by gn_id desc",
				null, new int[] { 2 });
	}

	/**
	 * gn_id is the match key and is bound last, after the five updated columns.
	 */
	public void update(GrammarNote gn) {
		this.execute(
				"update news set gn_title=?,gn_url=?,gnt_id=?,gn_update_time=? ,read_type=? where gn_id=?",
				new Object[] { gn.gn_title, gn.gn_url, gn.gnt_id,
						gn.gn_update_time, gn.read_type, gn.gn_id });
	}

	// Keeps only the 60 newest rows.
	public void deleteOld() {
		// Newest means highest gn_id: with 75 rows the 15 lowest ids are removed, and with 60 or
		// fewer nothing is removed. The cast passes null as the Object[] of bind values.
		execute("delete from news where gn_id not in (select gn_id from news order by gn_id desc limit 0,60)",(Object[]) null);
		
	}
}
