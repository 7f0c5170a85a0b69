/*
 * Groups all IndexRecords sharing one key; DictIndex sets wordKey and fills entries but leaves
 * word unset.
 */
package com.rentebex.dict.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexWordEntry implements Serializable{
	public String word;
	public int wordKey;
	public List entries;
	final DictIndex owner;
	/**
	 * entries starts empty so records can be appended straight away.
	 */
	public IndexWordEntry(DictIndex owner) {
		this.owner = owner;
		this.entries = new ArrayList();
	}
	
}
