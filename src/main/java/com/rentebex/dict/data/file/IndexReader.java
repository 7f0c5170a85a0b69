package com.rentebex.dict.data.file;

import com.android.application.AppDirs;
import com.rentebex.dict.data.ByteReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a file laid out as a 16-byte header of four big-endian ints, then an entry table of
 * indexOffset bytes, then a masked block of rawSize bytes.
 */
public class IndexReader {
	protected int entryCount; // number of indexed entries

	protected byte[] decodedIndex;
	public int indexVersion;
	public int indexOffset;
	public int rawSize;
	public int dataSize;

	protected int[] entryOffsets; // offsets for each entry
	protected short[] entryLengths; // lengths for each entry
	protected int[] entryDataOffsets;
	protected short[] entryDataLengths;
	protected RandomAccessFile file;

	public IndexReader() {
		entryCount = 0;
	}
	

	/**
	 * Reads up to rawSize bytes and unmasks each chunk. At end of file it stops early, and the
	 * unread tail of data stays zero.
	 */
	private byte[] readDecodedBlock(RandomAccessFile file) throws IOException {
		byte[] data = new byte[rawSize];
		byte[] tmpBuf = new byte[rawSize];
		int pos = 0;
		int read = 0;
		do {
			read = file.read(tmpBuf);
			if (read <= 0) {
				break;
			}
			// stored bytes are XOR-masked with 0x24
			for (int i = 0; i < read; i++) {
				int j = tmpBuf[i];
				j = j ^ 0x24;
				tmpBuf[i] = (byte) j;
			}

			// The copy is clamped so that a chunk running past rawSize never overruns data.
			System.arraycopy(tmpBuf, 0, data, pos, pos + read <= rawSize ? read
					: rawSize - pos);
			pos += read;
		} while (pos < rawSize);
		return data;
	}

	private byte[] readBlock(RandomAccessFile file) throws IOException {
		byte[] data = new byte[indexOffset];
		byte[] tmpBuf = new byte[indexOffset];
		int pos = 0;
		int read = 0;
		do {
			read = file.read(tmpBuf);
			if (read <= 0)
				break;

			System.arraycopy(tmpBuf, 0, data, pos,
					pos + read <= indexOffset ? read : indexOffset - pos);
			pos += read;
		} while (pos < indexOffset);
		return data;
	}

	public void readIndex(RandomAccessFile file) throws IOException {
		this.file = file;

		// read header
		indexVersion = file.readInt();
		indexOffset = file.readInt();
		rawSize = file.readInt();
		dataSize = file.readInt();
		// read entries
		byte[] indexBuf = readBlock(file);

		// read index
		file.seek(indexOffset + 4 * 4);
		decodedIndex = readDecodedBlock(file);

		// The table starts with the entry count. Each entry after it takes 3 bytes: a length byte
		// and then a 2-byte data length.
		this.entryCount = ByteReader.readInt(indexBuf, 0);
		// read entry offsets & lengths
		entryOffsets = new int[entryCount];
		entryLengths = new short[entryCount];
		entryDataOffsets = new int[entryCount];
		entryDataLengths = new short[entryCount];
		int dataOffset = 0;
		int offset = 0;
		int entryStartPos = 4;
		for (int i = 0; i < entryCount; i += 1) {
			byte len = indexBuf[entryStartPos + i * 3];
			short dataLen = ByteReader.readShort(indexBuf, entryStartPos + i
					* 3 + 1);
			// Offsets are running sums, and each entry takes len + 1 bytes. Lengths 3 and 5 give
			// offsets 0, 4 and 10. Data offsets add dataLen with no gap.
			entryOffsets[i] = offset;
			entryLengths[i] = len;
			entryDataOffsets[i] = dataOffset;
			entryDataLengths[i] = dataLen;
			offset += len + 1;
			dataOffset += dataLen;
		}

	}

	/**
	 * rootDir is prepended with no separator. Returns false if the file is missing or reading
	 * fails. On success the file stays open in the file field.
	 */
	public boolean open(String filename) {
		filename = AppDirs.rootDir + filename;
		File f = new File(filename);
		if (!f.exists()) {
			return false;
		}
		try {
			RandomAccessFile file = new RandomAccessFile(f, "r");
			readIndex(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Safe after a failed open. Afterwards find returns -1.
	 */
	public void close() {
		entryCount = 0;
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = null;
		}
	}

	/**
	 * Binary search over the sorted keys, ASCII case ignored. Keys may repeat; any one of the
	 * equal entries is returned. -1 when absent or when nothing is open.
	 */
	public int find(byte[] word) {
		int low = 0;
		int high = entryCount - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			int c = compareKey(mid, word);
			if (c == 0) {
				return mid;
			} else if (c < 0) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return -1;
	}

	/**
	 * False for an index outside 0..entryCount-1, so callers may step past either end.
	 */
	public boolean matches(int index, byte[] word) {
		return index >= 0 && index < entryCount && compareKey(index, word) == 0;
	}

	private int compareKey(int index, byte[] word) {
		int offset = entryOffsets[index];
		int length = entryLengths[index];
		for (int i = 0; i < length && i < word.length; i++) {
			int c = lowerCase(decodedIndex[offset + i]) - lowerCase(word[i]);
			if (c != 0) {
				return c;
			}
		}
		return length - word.length;
	}

	private static int lowerCase(byte b) {
		return b >= 'A' && b <= 'Z' ? b + 'a' - 'A' : b;
	}

	/**
	 * The record of an entry from the data block after the keys, unmasked (XOR 0x24 like the
	 * keys). Null for an index out of range or a read error.
	 */
	public byte[] read(int index) {
		if (index < 0 || index >= entryCount) {
			return null;
		}
		byte[] data = new byte[entryDataLengths[index]];
		try {
			file.seek(4 * 4 + indexOffset + rawSize + entryDataOffsets[index]);
			file.readFully(data);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		for (int i = 0; i < data.length; i++) {
			data[i] ^= 0x24;
		}
		return data;
	}
}
