/*
 * Holds a category's numeric id, its type code and its name.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class Category extends BaseBean {
	public int id;
	public int type;
	public String name;
}
