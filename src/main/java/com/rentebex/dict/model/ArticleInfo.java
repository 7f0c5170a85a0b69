/*
 * Holds one article's ids, link, title, image, description, words and date; read_type starts at 0.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class ArticleInfo extends BaseBean {
	public int a_id;
	public int  ac_id;
	public String a_url;
	public String a_title;
	public String a_jpg;
	public String a_desc;
	public int read_type=0;
	public String a_words;
	public String a_date;
}
