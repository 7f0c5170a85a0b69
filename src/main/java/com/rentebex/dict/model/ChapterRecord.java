/*
 * Records a position within a named file by chapter, section, offset and length.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class ChapterRecord extends BaseBean {
	public String filename;
	public int chapter;
	public int section;
	public int position;
	public int length;
}
