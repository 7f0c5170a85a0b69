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
}
