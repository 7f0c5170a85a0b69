/*
 * Holds an exam paper's id, title and its list of passages.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

import java.util.List;

public class ExamPaper extends BaseBean {
	public int e_id;
    public String e_title;
    public List passages;
}
