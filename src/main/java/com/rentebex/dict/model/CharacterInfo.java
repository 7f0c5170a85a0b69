/*
 * Holds one character's id, English and Chinese names, meaning, owning book id and update time as
 * a long.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class CharacterInfo extends BaseBean {
	public String character_chname;
    public int character_id;
    public String character_name;
    public String character_meaning;
    public int book_id;
    public long updatedate;
}
