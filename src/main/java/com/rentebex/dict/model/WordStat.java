/*
 * Counts of notes and books for one word id, all starting at 0.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class WordStat extends BaseBean {
	public int word_id=0;
	public int note_count=0;
	public int book_count=0;
}
