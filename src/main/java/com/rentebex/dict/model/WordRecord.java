/*
 * Holds a local word record with length, word bytes, position, type, level and meaning bytes;
 * getWord returns the stored array itself.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

/*
* 本地字景结构
*/
public class WordRecord extends BaseBean {
	public short length;
	public byte[] word;
	public int pos;
	public byte type;
	public short level;
	public byte[] meaning;

	public byte[] getWord(){
		return word;
	}
}
