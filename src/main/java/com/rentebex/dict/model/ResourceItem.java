/*
 * Describes one downloadable resource by id, code, name, type, address, size, version and update
 * time, plus local state. nd_version and update_time start as empty strings rather than null,
 * while old_version and filePath start null.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class ResourceItem extends BaseBean {
	public int nd_id;
	public String nd_code;
	public String nd_name;
	public int nd_type;
	public String nd_addr;
	public int nd_size;
	public String nd_version="";
	public String update_time="";
	public String old_version;
	public int state = 0;
	public boolean isInit = false;
	public String filePath;
}
