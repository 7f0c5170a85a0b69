/*
 * Holds one feedback item: id, title, result, type, sound length, update time and posting user.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class Feedback extends BaseBean {
	public int fb_id;
    public String fb_title;
    public String fb_result;
    public int fb_type;
    public int sound_length;
    public int update_time;
    public int user_id;
    public String user_name;
}
