/*
 * Tracks downloadable dictionary resources in the net_dict_down table and reads them back as
 * ResourceItem objects. Rows are keyed by an nd_id that the caller supplies, not one the table
 * assigns. Each row carries the item's type, size, name, code, address, version, update time and a
 * numeric state. updateState changes only that state, so it can move on without rewriting the
 * other fields.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.ResourceItem;

import java.util.List;

public class NetDictDownDao extends AppDatabaseHelper {

	public NetDictDownDao(Context context) {
		super(context);

	}

	@Override
	protected Object newEntity(int dataTypeK) {
		return new ResourceItem();
	}

	@Override
	protected Object fillEntity(Object entity, Cursor cursor, int dataTypeK) {
		ResourceItem ng = (ResourceItem) entity;

		ng.nd_id = cursor.getInt(cursor.getColumnIndex("nd_id"));
		ng.nd_type = cursor.getInt(cursor.getColumnIndex("nd_type"));
		ng.nd_size = cursor.getInt(cursor.getColumnIndex("nd_size"));
		ng.nd_name = cursor.getString(cursor.getColumnIndex("nd_name"));
		ng.nd_code = cursor.getString(cursor.getColumnIndex("nd_code"));
		ng.nd_addr = cursor.getString(cursor.getColumnIndex("nd_addr"));
		ng.nd_version = cursor.getString(cursor.getColumnIndex("nd_version"));
		// update_time is read as text, not as a number.
		ng.update_time = cursor.getString(cursor.getColumnIndex("update_time"));
		ng.state = cursor.getInt(cursor.getColumnIndex("state"));

		return ng;
	}

	public List getAll() {
		return this.queryList("select * from net_dict_down", new String[] {},
				new int[] { 1 });
	}

	/**
	 * Values are bound in SQL order, state first and id second; swapping them would touch the
	 * wrong row or none.
	 */
	public void updateState(int id, int state) {
		this.execute(
				"update net_dict_down set state=? where nd_id=?",
				new Object[] { state, id });

	}

	/**
	 * All nine columns, nd_id included, are taken from ritem.
	 */
	public void insert(ResourceItem ritem) {
		this.execute(
				"insert into net_dict_down(nd_id,nd_type,nd_size,nd_name,nd_code,nd_addr,nd_version,update_time,state ) values(?,?,?,?,?,?,?,?,?);",
				new Object[] { ritem.nd_id, ritem.nd_type, ritem.nd_size,
						ritem.nd_name, ritem.nd_code, ritem.nd_addr,
						ritem.nd_version, ritem.update_time, ritem.state });
	}

	public void deleteById(int nd_id) {
		this.execute("delete from net_dict_down where nd_id=?",
				new Object[] { nd_id });

	}

}
