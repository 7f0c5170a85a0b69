/*
 * A bookmark for a book id: mark time, the marked line's text, and chapter and position, both
 * starting at 0.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class ReadingMark extends BaseBean {
	public int bookId;
	public String markTime;
	public String lineText;
	public int readedChapter = 0;
	public int readedPosition = 0;
}
