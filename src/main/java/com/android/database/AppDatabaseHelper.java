/*
 * Opens the SQLite database file at the AppDirs path with schema version 14 and wraps common
 * statements, printing SQLException and returning a default value. Subclasses map rows to objects
 * through newEntity and fillEntity, which readEntity chains for both single-row and list queries.
 * runInTransaction runs a Transaction callback that makes several calls on this helper between
 * begin and end. onCreate builds the tables, and onUpgrade applies each version step from
 * oldVersion onward.
 */
package com.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.application.AppDirs;

import java.util.ArrayList;
import java.util.List;

public abstract class AppDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * This is a full path rather than a bare name, so the database file lives in the
	 * external-storage folder instead of the app's private database folder.
	 */
	public static final String DB_NAME = AppDirs.dictName;

	public AppDatabaseHelper(Context context) {
		
		// 14 must match the last step in onUpgrade, because a stored version below it makes
		// SQLiteOpenHelper call onUpgrade with that stored version.
		super(context, DB_NAME, null, 14);
	}

	public int execInsert(String sql, Object[] values, String table) {
		// Returns the new rowid, or 0 if the statement fails. The select gives one equal row per
		// row of table, so only the first is read, and an empty table also yields 0.
		int res = 0;
		SQLiteDatabase writableDatabase = getWritableDatabase();
		try {
			// A null values array becomes an empty one, since execSQL with bind arguments rejects
			// null.
			writableDatabase.execSQL(sql, values == null ? new Object[0] : values);

			Cursor c = writableDatabase.rawQuery("select last_insert_rowid() from "+table, null);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				res = c.getInt(0);
			}
			c.close();
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		return res;
	}

	public int queryInt(String sql, String[] args) {
		// Reads column 0 of the first row as an int. No rows or an SQLException both give 0, so a
		// stored 0 cannot be told apart from a failure.
		int res = 0;
		SQLiteDatabase readableDatabase = getReadableDatabase();
		try {
			Cursor c = readableDatabase.rawQuery(sql, args);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				res = c.getInt(0);
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	protected abstract Object newEntity(int param);

	protected Object readEntity(Cursor c, int... params) {
		// With one param, that value drives both newEntity and fillEntity. With two, the first
		// picks the entity and the second drives the fill. For example, (c, 3) gives newEntity(3)
		// then fillEntity(e, c, 3), while (c, 3, 5) fills with 5. At least one param is required.
		Object entity = newEntity(params[0]);
		return fillEntity(entity, c, params.length >= 2 ? params[1] : params[0]);
	}

	protected abstract Object fillEntity(Object entity, Cursor c, int param);

	public Object queryValue(String sql, String[] args, int param) {
		// Returns the mapped first row, or null when there are no rows or an SQLException occurs.
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Object res = null;
		Cursor c;
		try {
			c = readableDatabase.rawQuery(sql, args);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				res = readEntity(c, param);
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return res;
	}

	public List queryList(String sql, String[] args, int... params) {
		// Maps each row in cursor order through readEntity. On any exception it returns the rows
		// mapped so far, and the finally block closes the cursor on both paths.
		SQLiteDatabase readableDatabase = getReadableDatabase();
		List res = new ArrayList();
		Cursor c = null;
		try {
			c = readableDatabase.rawQuery(sql, args);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				res.add(readEntity(c, params));
				c.moveToNext();
			}
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return res;
	}

	public void execute(String sql, Object[] value) {
		SQLiteDatabase writableDatabase = getWritableDatabase();
		try {
			writableDatabase.execSQL(sql, value == null ? new Object[0] : value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean runInTransaction(Transaction transaction) {
		// Commits only when run returns true without throwing. A false result or an exception
		// leaves the transaction unmarked, so endTransaction rolls it back, and the return value
		// shows which happened.
		boolean res = true;
		boolean execRes = true;
		final SQLiteDatabase writableDatabase = getWritableDatabase();
		writableDatabase.beginTransaction();
		try {
			execRes = transaction.run(this);
			if (execRes) {
				writableDatabase.setTransactionSuccessful();
			}
			res = execRes;
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		} finally {
			writableDatabase.endTransaction();
		}
		return res;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// If book_new already exists in this file and the stored version is below 2, the file is
		// treated as a version 1 database. It then gets only the 1-to-2 step of onUpgrade instead
		// of the create statements below.
		Cursor cursor = db.rawQuery(
				"SELECT count(*) FROM sqlite_master WHERE type='table' AND name='book_new'", null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			int count = cursor.getInt(0);
			int version = db.getVersion();
			if (version < 2 && count > 0) {
				cursor.close();
				onUpgrade(db, 1, 2);
				return;
			}
		}
		cursor.close();

		
		// The tables here already include columns that onUpgrade adds in later steps, such as
		// group_id and the remember columns in word and review_count and the wc_ text columns in
		// wordcard.
		db.execSQL("CREATE TABLE if not exists book_new (id integer primary key autoincrement,netid text not null,word_count integer,name text not null,"
				+ "author text not null,path text not null,pic text not null,readedchapter integer not null,"
				+ "readedpostion integer not null,isTranslate integer not null,version integer not null,readtime integer not null);");
		 
		db.execSQL("create table if not exists word (_id integer primary key autoincrement, group_id integer, word text, meaning text, indate text, level integer, remember_level integer, remember_date integer)");
		
		db.execSQL("CREATE TABLE book_word (id integer primary key autoincrement,bookId integer not null,dict_pos integer,readedchapter integer not null," +
				"readedpostion integer not null,word text not null,start integer not null,end integer not null, createdate INTEGER default 0 );");
		
		db.execSQL("CREATE TABLE if not exists mark( id integer primary key autoincrement, bookId integer not null, readedchapter integer not null, "
				+ "readedpostion integer not null, lineText text not null, markTime text not null) ");
		
		db.execSQL("create table if not exists searchword (_id integer primary key autoincrement, word text, meaning text, indate text)");

		
		db.execSQL("create table if not exists word_group (id integer primary key autoincrement, name text)");

		
		db.execSQL("create table if not exists note (id integer primary key autoincrement, nb_id integer, nb_title text, nb_url text, nb_type integer, user_id integer, user_name text, user_avatar text, type integer)");

		
		db.execSQL("CREATE TABLE if not exists character (character_id integer primary key,character_name text ,"
				+ "character_chname text ,character_meaning text ,book_id integer ,updatedate integer );");

		
		db.execSQL("CREATE TABLE if not exists news (gn_id integer primary key,gn_title text ,gn_url text ,gn_update_time text ,"
				+ "read_type integer  default 0,gnt_id integer  );");

		
		db.execSQL("CREATE TABLE if not exists wordcard (wc_id integer primary key autoincrement,user_id integer,word_pos integer,remember_times integer,"
				+ "next_date bigint,rem_date bigint,err_date bigint,wc_status integer,t_count integer,r_count integer,"
				+ "e_count integer,review_count integer default 0,wc_word text,wc_meaning text,wc_phone text);");

		
		db.execSQL("CREATE TABLE if not exists wordcard (wc_id integer primary key autoincrement,user_id integer,word_pos integer,remember_times integer,"
				+ "next_date bigint,rem_date bigint,err_date bigint,wc_status integer,t_count integer,r_count integer,"
				+ "e_count integer,review_count integer default 0,wc_word text,wc_meaning text,wc_phone text);");

		
		db.execSQL("CREATE TABLE if not exists wordmean_count (id integer primary key ,word_id integer,"
				+ "note_count integer,book_count integer);");

		
		db.execSQL("CREATE TABLE if not exists wordcard_booklesson (wwb_id integer,wwb_name text,wwb_total integer,"
				+ "now_lesson integer);");

		
		db.execSQL("CREATE TABLE if not exists net_dict_down (nd_id integer primary key,nd_type integer,"
				+ "nd_size integer,nd_name text,nd_code text,nd_addr text,nd_version text,update_time text,state integer);");
		
		db.execSQL("CREATE TABLE if not exists wxarticle (a_id integer primary key,ac_id integer ,a_url text "
				+ ",a_title text ,a_jpg text ,a_desc text ,a_words text ,a_date text ,read_type integer default 0 );");
		
		
		db.execSQL("create table if not exists note_user (id integer primary key autoincrement, nb_id integer, nb_title text, word_id integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps are separate if blocks, not else-if, so a version 3 database runs every step
		// from "below 4" through "below 14" in order.
		if (oldVersion < 2) {
			db.execSQL("alter table word add group_id integer default 0");
			db.execSQL("alter table book_new add word_count integer default 0");
			db.execSQL("create table if not exists word_group (id integer primary key autoincrement, name text)");
			
			db.execSQL("CREATE TABLE book_word (id integer primary key autoincrement,bookId integer not null,dict_pos integer,readedchapter integer not null," +
					"readedpostion integer not null,word text not null,start integer not null,end integer not null, createdate INTEGER default 0 );");
			
			db.execSQL("create table if not exists note (id integer primary key autoincrement, nb_id integer, nb_title text, nb_url text, nb_type integer, user_id integer, user_name text, user_avatar text, type integer)");
			
			db.execSQL("CREATE TABLE if not exists character (character_id integer primary key,character_name text ,"
					+ "character_chname text ,character_meaning text ,book_id integer ,updatedate integer );");

			
			db.execSQL("CREATE TABLE if not exists news (gn_id integer primary key,gn_title text ,gn_url text ,gnt_id integer  );");
		}
		if (oldVersion < 4) {
			db.execSQL("alter table word add remember_level integer default 0");
			db.execSQL("alter table word add remember_date integer default 0");
		}
		if (oldVersion < 5) {
			db.execSQL("CREATE TABLE if not exists wordcard (wc_id integer primary key autoincrement,user_id integer,word_pos integer,remember_times integer,"
				+ "next_date bigint,rem_date bigint,err_date bigint,wc_status integer,t_count integer,r_count integer,e_count integer);");
		}
		if (oldVersion < 6) {
			db.execSQL("CREATE TABLE if not exists wordmean_count (id integer primary key ,note_count integer,book_count integer);");
		}
		
		if (oldVersion < 7) {
			db.execSQL("delete from book_new ");
			db.execSQL("alter table wordcard add review_count integer default 0");
		}
		
		if (oldVersion < 8) {
			db.execSQL("CREATE TABLE if not exists wordcard_booklesson (wwb_id integer,wwb_name text,wwb_total integer,"
					+ "now_lesson integer);");
		}
		if (oldVersion < 9) {
			db.execSQL("CREATE TABLE if not exists net_dict_down (nd_id integer primary key,nd_type integer,"
					+ "nd_size integer,nd_name text,nd_code text,nd_addr text,nd_version text,update_time text,state integer);");	
		}
		
		if (oldVersion < 10) { 
			// If either ALTER fails, for example because a column already exists, news is dropped
			// and recreated in the newer layout, which loses its rows.
			try {
				db.execSQL("alter table news add gn_update_time text ");
				db.execSQL("alter table news add read_type integer default 0");
			} catch (Exception e) {
				db.execSQL("DROP TABLE IF EXISTS news");
				db.execSQL("CREATE TABLE if not exists news (gn_id integer primary key,gn_title text ,gn_url text ,gn_update_time text ,"
						+ "read_type integer  default 0,gnt_id integer  );");
			}
		}
		if (oldVersion < 11) { 
			db.execSQL("CREATE TABLE if not exists wxarticle (a_id integer primary key,ac_id integer ,a_url text "
					+ ",a_title text ,a_jpg text ,a_desc text ,a_words text ,a_date text ,read_type integer default 0 );");
		}
		if (oldVersion < 12) { 
			// news is rebuilt again here, so any database older than 12 ends this step with an
			// empty news table in the newest layout.
			db.execSQL("DROP TABLE IF EXISTS news");
			db.execSQL("CREATE TABLE if not exists news (gn_id integer primary key,gn_title text ,gn_url text ,gn_update_time text ,"
					+ "read_type integer  default 0,gnt_id integer  );");
		}
		
		if (oldVersion < 13) {
			db.execSQL("create table if not exists note_user (id integer primary key autoincrement, nb_id integer, nb_title text, word_id integer)");
			db.execSQL("alter table wordmean_count add word_id integer ");
		}
		if (oldVersion < 14) {
			db.execSQL("alter table wordcard add wc_word text");
			db.execSQL("alter table wordcard add wc_meaning text");
			db.execSQL("alter table wordcard add wc_phone text ");
		}
	}
}
