/*
 * Holds one example sentence in English and Chinese with its reference, plus index and length
 * pairs for each side.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class ExampleEntry extends BaseBean {
	public int e_flag;
	public int e_id;
	public String e_english;
	public String e_chinese;
	public String e_reference;
	// 如果定位串坐标
	public int e_index;
	public int e_length;
	public int c_index;
	public int c_length;
}
