/*
 * Holds one etyma record through getters and setters: its id, type byte, source id, sub-position,
 * and word and meaning as raw bytes. The byte-array accessors store and return the given arrays
 * themselves, so a caller's changes show through.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class EtymaEntry extends BaseBean {
	int etymaId;
	byte type;
	short srcId;
	byte subpos;
	byte[] word;
	byte[] meaning;

	public int getEtymaId() {
		return etymaId;
	}

	public byte[] getMeaning() {
		return meaning;
	}

	public short getSrcId() {
		return srcId;
	}

	public byte getSubpos() {
		return subpos;
	}

	public byte getType() {
		return type;
	}

	public byte[] getWord() {
		return word;
	}

	public void setEtymaId(int etymaId) {
		this.etymaId = etymaId;
	}

	public void setMeaning(byte[] meaning) {
		this.meaning = meaning;
	}

	public void setSrcId(short srcId) {
		this.srcId = srcId;
	}

	public void setSubpos(byte subpos) {
		this.subpos = subpos;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setWord(byte[] word) {
		this.word = word;
	}
}
