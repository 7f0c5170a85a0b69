/*
 * Holds a grammar note's ids, title, link and update time; read_type starts at 0.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

/*
* 语法要点bean对象
*
*/
public class GrammarNote extends BaseBean {
	public int gnt_id;
    public int gn_id;
    public String gn_title;
    public String gn_url;
    public int read_type=0;
    public String gn_update_time;
}
