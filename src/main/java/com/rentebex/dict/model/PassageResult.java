/*
 * Holds the outcome for one passage: its id, title and type, result text, result flag and finish
 * time.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class PassageResult extends BaseBean {
	public int passage_id;
	public String passage_title;
	public int passage_type;
	public String er_result;
	public int er_result_flag;
	public String over_time;
}
