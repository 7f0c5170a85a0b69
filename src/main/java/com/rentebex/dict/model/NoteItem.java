/*
 * Holds a note's id, type, title and content, with its update time as a long and its recording
 * length.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

/*
* 手机中记录列表Bean
*
*/
public class NoteItem extends BaseBean {
	public int nt_id;
    public int nt_type;
    public String nt_content; //记录内容
    public long update_date;
    public String nt_title;
    public int nt_sound_length; //录音时间长度
}
