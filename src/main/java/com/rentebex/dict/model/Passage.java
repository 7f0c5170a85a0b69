/*
 * Holds a passage's id, title, content and type, with its list of Questions.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

import java.util.List;

public class Passage extends BaseBean {
	public int p_id;
	public String p_title;
	public String p_content;
	public int p_type;
	public List<Question> questions;
}
