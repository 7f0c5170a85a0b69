/*
 * A plain bean of two public String fields and four public int fields.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class SentencePair extends BaseBean {
	public String e;
	public String c;
	public int s;
	public int l;
	public int sc;
	public int lc;
}
