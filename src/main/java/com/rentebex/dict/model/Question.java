/*
 * Holds a question's id, title, analysis, answer text and options; answer starts at -1 until set.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

import java.util.List;

public class Question  extends BaseBean {
	public int q_id;
	public String q_title;
	public String q_analysis;
	public String q_answer;
	public int answer=-1;
	public List<OptionItem> options;
}
