/*
 * A menu node with id, title and HTML, linked to its parent by parent_id and holding child items
 * in subMenus.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

import java.util.List;

public class MenuItem2 extends BaseBean {
	public int g_id;
    public String g_title;
    public String g_html;
    public int parent_id;
    public List subMenus;
}
