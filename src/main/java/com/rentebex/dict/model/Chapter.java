/*
 * Describes one chapter's layout in a byte stream: a block of 16-byte section records, then the
 * English text, then the Chinese text. setSectionCount sizes the section block, setPos places the
 * three regions back to back from a start offset, and readSectionInfo decodes the section block
 * into SectionInfo objects.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Chapter extends BaseBean {
	public int chapterNum;
	public String eTitle;
	public String cTitle;
	public int sectionInfoStart;
	public int sectionInfoLen;
	public int sectionCount;
	public int eStart;
	public int eEnd;
	public int eLenght;
	public int cStart;
	public int cEnd;
	public int cLenght = 0;
	public List sectionList = new ArrayList();

	/**
	 * Reads sectionCount records of four big-endian ints each, in the order English start, English
	 * end, Chinese start, Chinese end; sectionCount must be set first and data must hold at least
	 * 16*sectionCount bytes or getInt throws BufferUnderflowException. Records are appended, so a
	 * second call doubles the list.
	 */
	public void readSectionInfo(byte[] data) {
		// 循环读取
		ByteBuffer bb = ByteBuffer.wrap(data);
		for (int i = 0; i < this.sectionCount; i++) {
			SectionInfo info = new SectionInfo();
			info.sectionNum = i;
			info.eStart = bb.getInt();
			info.eEnd = bb.getInt();
			info.cStart = bb.getInt();
			info.cEnd = bb.getInt();
			sectionList.add(info);
		}
	}

	/**
	 * Needs sectionInfoLen, eLenght and cLenght already set. Example: start 100, 2 sections (32
	 * bytes), eLenght 50 and cLenght 40 give eStart 132, eEnd 182, cStart 182 and cEnd 222.
	 */
	public void setPos(int sectionInfoStart) {
		this.sectionInfoStart=sectionInfoStart;
		this.eStart=this.sectionInfoStart+this.sectionInfoLen;
		this.eEnd=this.eStart+this.eLenght;
		this.cStart=this.eEnd;
		this.cEnd=this.cStart+this.cLenght;
	}
	
	/**
	 * 16 bytes per section because each record holds four ints; call before setPos, which reads
	 * sectionInfoLen.
	 */
	public void setSectionCount(int count){
		this.sectionCount=count;
		this.sectionInfoLen=16*count;
	}
}
