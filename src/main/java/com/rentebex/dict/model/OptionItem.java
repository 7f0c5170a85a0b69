/*
 * One answer option: its id and display title.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class OptionItem extends BaseBean {
	public int o_id;
	public String o_title;
}
