/*
 * Holds one note's id, title, link and type, its word_id, and the posting user's id, name and
 * avatar.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class NoteInfo extends BaseBean {
	public int nb_id;
    public String nb_title;
    public String nb_url;
    public int nb_type;
    public int word_id;
    public int user_id;
    public String user_name;
    public String user_avatar;
}
