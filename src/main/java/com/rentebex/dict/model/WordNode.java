/*
 * A word linked to preceding and following WordNodes, with its meaning, type, level, group,
 * dictionary position, review date and level, and count fields; group_id starts at 0.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

import java.util.List;

public class WordNode extends BaseBean {
	public String word; 
	public String meaning;
	public int typeId;
	public int level;
	public String inDate;
	public int group_id=0;
	public int dict_pos;
	/**
	 * preWords and nextWords stay null until assigned.
	 */
	public List<WordNode> preWords;
	public List<WordNode> nextWords;
	public long remember_date;
	public int remember_level;
	public int deep;
	public int diffCount;
	public int cCount;
	public int pCount;
}
