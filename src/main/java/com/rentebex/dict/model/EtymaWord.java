/*
 * Links an etyma id to a word id, with subPos as a public byte beside the two accessor-wrapped
 * fields.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class EtymaWord extends BaseBean {
	private int etymaId;
	private int wordId;
	public byte subPos;

	public int getEtymaId() {
		return etymaId;
	}

	public int getWordId() {
		return wordId;
	}

	public void setEtymaId(int etymaId) {
		this.etymaId = etymaId;
	}

	public void setWordId(int wordId) {
		this.wordId = wordId;
	}
}
