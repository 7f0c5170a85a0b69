/*
 * Parses a binary dictionary index into word entries. readHeaderAndEntries reads a 68-byte header
 * of seventeen big-endian ints and then the 10-byte records that follow, while readEntries reads
 * the same records from a buffer with no header. Both group records by their int key: entryMap
 * finds the IndexWordEntry for a key and entryKeys keeps keys in first-seen order. Both
 * collections persist across calls, so later buffers add to existing entries.
 */
package com.rentebex.dict.model;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DictIndex implements Serializable{
	public int dataVersion;
	public int dataSize;
	public int headerFlags=0;
	/**
	 * 68 equals the header size: seventeen ints of four bytes each, the count read by
	 * readHeaderAndEntries.
	 */
	public int recordOffset=68;
	public int reserved1=0;
	public int indexStart=0;
	public int indexLength=0;
	public int pageCount=0;
	public int pageSize=0;
	public int keyOffset=0;
	public int keyLength=0;
	public int valueOffset=0;
	public int valueLength=0;
	public int checksumA=0;
	public int checksumB=0;
	public int metaQ=0;
	public int metaR=0;
	public int metaS=0;
	public int metaT=0;
	public int metaU=0;
	public int metaV=0;
	public int metaW=0;
	public int metaX=0;
	public int entryCount;
	public String labelOne="\u022b\ufffd\ufffd\ufffd\u02bb\ufffd";
	public String labelTwo="\ufffd\u0438\ufffd\ufffd\u02bb\ufffd";
	public String labelThree="GRE\ufffd\u02bb\ufffd";
	public String labelFour="\ufffd\u043e\ufffd\ufffd\ufffd\u02bb\ufffd";
	public String labelFive="\ufffd\u013c\ufffd\ufffd\u02bb\ufffd";
	public String labelSix="\ufffd\ufffd\u02bb\ufffd";
	public String labelSeven="\u05e8\u04b5\ufffd\u013c\ufffd";
	public String labelEight="\u05e8\u04b5\ufffd\u02fc\ufffd";
	public String labelNine="\u05e8\u04b5\ufffd\u02fc\ufffd200";
	public String labelTen="\u05e8\u04b5\ufffd\u02fc\ufffd100";
	/**
	 * Holds each distinct key once, as an Integer, in the order it was first read.
	 */
	public List entryKeys = new ArrayList();
	/**
	 * Maps an Integer key to its IndexWordEntry and holds the same keys as entryKeys.
	 */
	public Map entryMap = new  HashMap();
	
	/**
	 * Header ints are read in a fixed order into the fields below, so reordering these lines
	 * misassigns them; ByteBuffer.wrap defaults to big-endian.
	 */
	public void readHeaderAndEntries(byte[] data){
		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.limit();
		dataVersion = bb.getInt();
		dataSize = bb.getInt();
		indexStart = bb.getInt();
		indexLength = bb.getInt();
		pageCount = bb.getInt();
		pageSize = bb.getInt();
		keyOffset = bb.getInt();
		keyLength = bb.getInt();
		valueOffset = bb.getInt();
		entryCount = bb.getInt();
		checksumB = bb.getInt();
		metaQ = bb.getInt();
		metaR = bb.getInt();
		metaS = bb.getInt();
		metaT = bb.getInt();
		metaU = bb.getInt();
		metaV = bb.getInt();
		
		// records start after the fixed 68-byte header
		int pos = 68;
		// pos mirrors the buffer position so the loop stops at the end of data; each record is 10
		// bytes, so 88 bytes hold the header plus two records. A trailing fragment shorter than 10
		// bytes makes a get call throw BufferUnderflowException.
		while (pos < data.length) {
			int key = bb.getInt();
			pos = pos + 4;
			
			// The int key autoboxes to Integer, matching how it was stored; a repeated key reuses
			// its entry, so two records with key 7 land in one entry's list.
			IndexWordEntry entry = (IndexWordEntry)entryMap.get(key);
			if(entry==null){
				entry = new IndexWordEntry(Objects.requireNonNull(this));
				entryKeys.add(key);
				entryMap.put(key, entry);
				entry.wordKey = key;
			}
			
			// Record layout is one byte kind, a four-byte offset, then one byte flag; kind and
			// flag are sign-extended bytes, so values above 127 read as negative.
			IndexRecord record = new IndexRecord(Objects.requireNonNull(entry));
			record.kind = bb.get();
			record.offset = bb.getInt();
			record.flag = bb.get();
			pos = pos + 6;
			entry.entries.add(record);
		}
	}
	
	/**
	 * Same record loop as above but starting at byte 0, for data that has no header; entries
	 * accumulate into the existing map.
	 */
	public void readEntries(byte[] data) {
		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.limit();
		int pos = 0;
		while (pos < data.length) {
			int key = bb.getInt();
			pos = pos + 4;
			
			IndexWordEntry entry = (IndexWordEntry)entryMap.get(key);
			if(entry==null){
				entry = new IndexWordEntry(Objects.requireNonNull(this));
				entryKeys.add(key);
				entryMap.put(key, entry);
				entry.wordKey = key;
			}
			
			IndexRecord record = new IndexRecord(Objects.requireNonNull(entry));
			record.kind = bb.get();
			record.offset = bb.getInt();
			record.flag = bb.get();
			pos = pos + 6;
			entry.entries.add(record);
		}
	}
}
