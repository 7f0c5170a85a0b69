/*
 * Holds a word id with the word and its meaning as raw byte arrays. The fields are package-private
 * and reached through accessors; the setters keep and the getters return the same array objects,
 * so writing into a returned array alters the entry.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class WordEntry extends BaseBean {
	int wordId;
	byte[] word;
	byte[] meaning;

	public byte[] getMeaning() {
		return meaning;
	}

	public byte[] getWord() {
		return word;
	}

	public int getWordId() {
		return wordId;
	}

	public void setMeaning(byte[] meaning) {
		this.meaning = meaning;
	}

	public void setWord(byte[] word) {
		this.word = word;
	}

	public void setWordId(int wordId) {
		this.wordId = wordId;
	}
}
