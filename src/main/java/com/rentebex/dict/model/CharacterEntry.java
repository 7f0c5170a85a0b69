package com.rentebex.dict.model;

public class CharacterEntry {
	public int start;
	public int characterId;
	public int length;
	final CharacterGroup owner;

	/**
	 * One item's start and length, and the id of its character.
	 */
	public CharacterEntry(CharacterGroup owner) {
		super();
		this.owner = owner;
	}

}
