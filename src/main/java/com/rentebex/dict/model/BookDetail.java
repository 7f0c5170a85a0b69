/*
 * Holds one book's catalogue record: Chinese and English names, description, address, image, code,
 * author ids and names, version, prize count and translation flag.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class BookDetail extends BaseBean {
	public int b_id;
	public String b_chname;
	public String b_enname;
	public String b_desc;
	public String b_addr;
	public String b_image;
	public String b_code;
	public int auth_id;
	public String auth_enname;
	public String auth_chname;
	public int b_version;
	public int prize_count;
	public int bt_id;
	public int has_translate;
}
