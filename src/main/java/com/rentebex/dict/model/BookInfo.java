/*
 * Pairs a book's string id with its display name.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class BookInfo extends BaseBean{
	public String bookId;
	public String bookName;
}
