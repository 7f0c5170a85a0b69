/*
 * Records a word noted in a book: its start and end, dictionary position, creation time, and
 * chapter and position, both starting at 0.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class WordNote extends BaseBean {
	public String word;
	public int bookId;
	public int start;
	public int end;
	public int dict_pos;
	public long createdate;
	public int readedChapter = 0;
	public int readedPosition = 0;
}
