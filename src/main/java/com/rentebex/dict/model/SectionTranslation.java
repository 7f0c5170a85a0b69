/*
 * Pairs an English section's text with its Chinese text.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class SectionTranslation extends BaseBean {
	public String english_section;
    public String chinese_section;
}
