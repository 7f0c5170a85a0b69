/*
 * Holds a title, a type starting at 0, and a count.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class TitledList extends BaseBean {
	public String title;
	public int type=0;
	public int count;
}
