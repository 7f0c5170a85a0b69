/*
 * Links a word id and meaning to a user and a link id, with a word type and an update date kept as
 * text.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class WordLink extends BaseBean {
	public String update_date;
    public int word_type;
    public String link_id;
    public String user_id;
    public int word_id;
    public String word_meaning;
}
