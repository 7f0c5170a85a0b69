/*
 * Holds one prize line: title, type, u_prize value and update time.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class PrizeInfo  extends BaseBean {
	public String  pd_title;
    public int pd_type;
    public int u_prize;
    public String update_time;
}
