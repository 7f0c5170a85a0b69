/*
 * Holds a word book's id, name, current lesson and total.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class WordBook extends BaseBean {
	public int wwb_id;
	public String wwb_name;
	public int now_lesson;
	public int wwb_total;
}
