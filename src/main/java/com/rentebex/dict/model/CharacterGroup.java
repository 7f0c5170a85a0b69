package com.rentebex.dict.model;

import java.util.ArrayList;
import java.util.List;

public class CharacterGroup {
	public int entryCount;
	public int cursor;
	public List items;
	final CharacterBook owner;

	/**
	 * Starts empty; cursor is kept apart from items.size().
	 */
	public CharacterGroup(CharacterBook owner) {
		super();
		this.owner = owner;
		this.cursor = 0;
		this.items = new ArrayList();
	}

}
