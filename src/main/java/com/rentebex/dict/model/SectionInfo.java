/*
 * Holds one section's number and its English and Chinese start and end offsets, as filled by
 * Chapter.readSectionInfo.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class SectionInfo extends BaseBean {
	public int sectionNum;
	public int eStart;
	public int eEnd;
	public int cStart;
	public int cEnd;
}
