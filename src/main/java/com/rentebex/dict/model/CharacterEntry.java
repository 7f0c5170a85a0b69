package com.rentebex.dict.model;

public class CharacterEntry {
	public int itemIndex;
	public int itemOffset;
	public int itemLength;
	final CharacterGroup owner;

	/**
	 * One item's offset and length inside its owning group.
	 */
	public CharacterEntry(CharacterGroup owner) {
		super();
		this.owner = owner;
	}

}
