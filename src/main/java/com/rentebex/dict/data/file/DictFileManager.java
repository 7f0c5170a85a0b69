package com.rentebex.dict.data.file;

import com.android.application.AppDirs;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.data.ByteReader;

import java.io.File;
import java.io.InputStream;

/**
 * Installs and removes downloaded library files (the IndexReader layout, named by nd_code).
 */
public class DictFileManager {

	/**
	 * Checks that the stream holds a whole library file and copies it to rootDir + ndCode, where
	 * the descriptors open it. Never returns null.
	 */
	public static Boolean verify(InputStream in, String ndCode) {
		byte[] data = HttpAsyncTask.readBytes(in);
		if (data == null || data.length < 20) {
			return false;
		}
		int indexOffset = ByteReader.readInt(data, 4);
		int rawSize = ByteReader.readInt(data, 8);
		int dataSize = ByteReader.readInt(data, 12);
		if (indexOffset != 4 + 3 * ByteReader.readInt(data, 16)
				|| 16L + indexOffset + rawSize + dataSize != data.length) {
			return false;
		}
		return HttpAsyncTask.writeFile(AppDirs.rootDir + ndCode, data) != null;
	}

	/**
	 * Deletes the installed library and what its download left in downDictsDir.
	 */
	public static void deleteArchive(String ndCode) {
		new File(AppDirs.rootDir + ndCode).delete();
		String dictPath = AppDirs.downDictsDir + ndCode;
		new File(dictPath + ".zip").delete();
		new File(dictPath).delete();
		new File(dictPath + "s").delete();
		new File(dictPath + "w").delete();
		new File(dictPath + "c").delete();
	}
}
