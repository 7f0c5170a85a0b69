package com.rentebex.dict.data.file;

import com.android.application.AppDirs;
import com.rentebex.dict.data.ByteReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			byte[] data = out.toByteArray();
			if (data.length < 20) {
				return false;
			}
			int indexOffset = ByteReader.readInt(data, 4);
			int rawSize = ByteReader.readInt(data, 8);
			int dataSize = ByteReader.readInt(data, 12);
			if (indexOffset != 4 + 3 * ByteReader.readInt(data, 16)
					|| 16L + indexOffset + rawSize + dataSize != data.length) {
				return false;
			}
			FileOutputStream file = new FileOutputStream(AppDirs.rootDir + ndCode);
			file.write(data);
			file.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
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
