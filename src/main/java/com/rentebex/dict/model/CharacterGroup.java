package com.rentebex.dict.model;

import java.util.ArrayList;
import java.util.List;

public class CharacterGroup {
	public int groupIndex;
	public int itemCount;
	public List items;
	final CharacterBook owner;

	/**
	 * Starts empty; itemCount is kept apart from items.size().
	 */
	public CharacterGroup(CharacterBook owner) {
		super();
		this.owner = owner;
		this.itemCount = 0;
		this.items = new ArrayList();
	}

}
