package com.rentebex.dict.model;

import app.bean.BaseBean;

/**
 * The codes are strings, so an empty ac_bcode and a null one differ.
 */
public class AudioCategory extends BaseBean{
	public int ac_id; //编号
    public String ac_code; //代码
    public String ac_bcode; //父节点代码，为空表示父节点
    public String ac_title; //标题
    public String ac_desc; //描述
}
