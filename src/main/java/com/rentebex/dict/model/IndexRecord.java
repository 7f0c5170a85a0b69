/*
 * One 10-byte index record decoded by DictIndex, holding its kind, offset and flag, tied to the
 * IndexWordEntry that owns it.
 */
package com.rentebex.dict.model;

import java.io.Serializable;

public class IndexRecord implements Serializable{
	public int offset;
	public int kind;
	public int flag;
	final IndexWordEntry owner;
	
	public IndexRecord(IndexWordEntry owner) {
		super();
		this.owner = owner;
	}
	
}
