/*
 * Builds a single shared index of dictionary entries on the first getInstance call. It opens a
 * file under the app root directory for random access and reads one asset whole into rawData,
 * undoing its byte mask. It then parses a second asset into parallel per-record arrays and tallies
 * how many records carry each flag bit and each kind. Entry and data offsets are running sums over
 * records in file order, and sortedIndex maps a sorted position back to a record number. Any
 * exception is printed and swallowed, which leaves fields null or partly filled.
 */
package com.rentebex.dict.data;

import com.android.application.AppDirs;
import com.rentebex.dict.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DictionaryIndex {

	private static DictionaryIndex instance;

	/**
	 * The first call parses both assets synchronously on the caller's thread before returning.
	 */
	public static DictionaryIndex getInstance() {
		if (instance == null) {
			instance = new DictionaryIndex();
		}
		return instance;
	}
	
	/**
	 * Stays open for the life of the singleton, and is null if the file was missing.
	 */
	RandomAccessFile dictFile;

	private DictionaryIndex()
	{
		loadData();
	}
	
	/**
	 * Holds the whole data asset after its mask is removed.
	 */
	byte[] rawData;
	int entryCount=0;
	
	public int[] entryOffsets;
	public short[] entrySizes;
	public int[] dataOffsets;
	public short[] dataLengths;
	/**
	 * sortedIndex[p] is the record number at 0-based sorted position p.
	 */
	public int[] sortedIndex;
	
	public short[]  entryFlags;
	/**
	 * Counts records with any bit from 0x002 through 0x800 set.
	 */
	public int nonZeroFlagCount;

	public int flag16Count;
	public int flag8Count;
	public int flag4Count;
	public int flag2Count;
	public int flag32Count;
	public int flag128Count;
	public int flag64Count;
	public int flag256Count;
	public int flag512Count;
	
	/**
	 * Each value is 0 to 3, taken from the top two bits of the size word; kind 2 is stored but not
	 * tallied.
	 */
	public byte[] entryKinds;
	public int kind0Count=0;
	public int kind3Count=0;
	public int kind1Count=0;
	
	private void loadData()
	{
		try {
			// A missing file only prints a trace, and asset loading still goes on.
			File file = new File(AppDirs.rootDir+"dictb");
			dictFile = new RandomAccessFile(file,"r");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
	    byte[] buffer = new byte[8192];
	    
	    InputStream is = null;
	    try {
	    	is = MyApplication.class.getResourceAsStream("/assets/aa");
	        // The array is sized from available() up front and then filled chunk by chunk at pos.
	        rawData = new byte[is.available()];
	        int pos=0;
	        int count;
	        while ((count = is.read(buffer)) > 0) {
	        	// the data asset is stored XOR-masked with 0x24
	        	for (int i = 0; i < count; i++) {
					buffer[i]  = (byte) (buffer[i] ^ 0x24);
				}
	            System.arraycopy(buffer, 0, rawData, pos, count);
	            
	            pos+=count;
	        }
	        is.close();
	        
	        
	        is = MyApplication.class.getResourceAsStream("/assets/a");
	        // Unlike the data asset, the index asset is copied without unmasking.
	        byte[] rawIndexData = new byte[is.available()];
	        
	        pos=0;
	        while ((count = is.read(buffer)) > 0) {
	            System.arraycopy(buffer, 0, rawIndexData, pos, count);
	            pos+=count;
	        }
	        is.close();
	        

	       
	        // index layout: 4-byte entry count, then 9-byte records
	        entryCount = ByteReader.readInt(rawIndexData, 0);
	        // All seven arrays are indexed by record number i.
	        entryOffsets = new int[entryCount];
	        entrySizes = new short[entryCount];
	        dataOffsets = new int[entryCount];
	        dataLengths = new short[entryCount];
	        sortedIndex = new int[entryCount];
	        entryFlags = new short[entryCount];
	        entryKinds = new byte[entryCount];
	        
	        // These are running totals, so each record's offsets are the sums of the sizes of all
	        // earlier records.
	        int entryOffset = 0;
	        int dataOffset = 0;
	        
	        // Record i starts at 4 + i*9, so record 2 starts at byte 22. Record bytes 0-1 hold
	        // flags, 2-3 the size word, 4-7 the 1-based sorted position, and 8 the entry size (an
	        // unsigned byte).
	        for (int i = 0; i < entryCount; i++) {
	        	
	        	entryFlags[i] = ByteReader.readShort(rawIndexData, 4+ i*9);
	        	
	    		// Mask 0xffe skips bit 0x001, so a record whose only flag is 0x001 is not counted
	    		// here.
	    		if ((entryFlags[i]&0xffe)!=0) {
					nonZeroFlagCount++;
				}
	        	if ((entryFlags[i]&0x0010)!=0) {
					flag16Count++;
				}
	        	if ((entryFlags[i]&0x0008)!=0) {
					flag8Count++;
				}
	        	if ((entryFlags[i]&0x0004)!=0) {
					flag4Count++;
				}
	        	if ((entryFlags[i]&0x0002)!=0) {
					flag2Count++;
				}
	        	if ((entryFlags[i]&0x0020)!=0) {
					flag32Count++;
				}
	        	if ((entryFlags[i]&0x0080)!=0) {
					flag128Count++;
				}
	        	if ((entryFlags[i]&0x0040)!=0) {
					flag64Count++;
				}
	        	if ((entryFlags[i]&0x0100)!=0) {
					flag256Count++;
				}
	        	if ((entryFlags[i]&0x0200)!=0) {
					flag512Count++;
				}
	        	
	        	// low 14 bits: data length, top 2 bits: entry kind
	        	short sizeX = (short) (ByteReader.readShort(rawIndexData, 4+ i*9+2) -9);
	        	// Example: a stored word 0x4019 minus 9 is 0x4010, which gives length 0x0010 = 16
	        	// and kind 1.
	        	short dataLength = (short) (sizeX&0x3fff);
	        	// Masking after widening keeps the kind within 0-3 even when sizeX is negative.
	        	entryKinds[i] = (byte) ((sizeX&0xc000)>>14);
	        	if (entryKinds[i]==0) {
					kind0Count++;
				}
	        	else if (entryKinds[i]==1) {
					kind1Count++;
				}
	        	else if (entryKinds[i]==3) {
					kind3Count++;
				}
	        	
	        	// The stored position is 1-based; subtracting 1 makes it an array index, and a
	        	// duplicate position overwrites the earlier record's mapping.
	        	int si = ByteReader.readInt(rawIndexData, 4+ i*9+4) -1;
	        	
	        	sortedIndex[si] = i;
	        	
	        	// The last record byte is read unsigned and then reduced by 10, so 0x1E gives 20.
	        	short sz = (short) ((rawIndexData[4+ i*9+8] & 0xff) -10);
	        	entryOffsets[i] = entryOffset ;
	        	entrySizes[i] = sz ;
	        	dataOffsets[i] = dataOffset;
	        	dataLengths[i] = dataLength ;
	        	
	        	// Each entry takes its size plus one byte, so sizes 20 then 5 give entry offsets
	        	// 0, 21, 27.
	        	entryOffset  += sz +1;
        		dataOffset += dataLength;
	       }
	        
	    }catch (Exception e) { 
	        // Any failure, including a missing asset whose stream is null, stops parsing and
	        // leaves the remaining records at zero.
	        e.printStackTrace();
	    }finally {
	    	// Closes whichever stream is still open when an exception skipped the explicit close.
	    	if (is != null) {
	    		try {
	    			is.close();
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	}
}
