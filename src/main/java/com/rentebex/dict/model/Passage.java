package com.rentebex.dict.model;

import app.bean.BaseBean;

import java.util.List;

/**
 * questions is a raw List, so every element must be cast when read.
 */
public class Passage extends BaseBean {
	public int p_id;
	public String p_title;
	public String p_content;
	public int p_type;
	public List<Question> questions;
}
