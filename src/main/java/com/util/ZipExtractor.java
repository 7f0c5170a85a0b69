/*
 * Extracts each entry of a zip archive into outputDirectory and returns false if the archive is
 * missing or any step throws. Folder entries are created. File entries are copied in 8 KB chunks
 * after any existing file is deleted. checkInside rejects entries whose canonical path leaves the
 * target folder. Entry names are joined to outputDirectory by plain concatenation, so it must end
 * with a separator.
 */
package com.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
	public static boolean unzip(String zipFileName, String outputDirectory) {
		try {
			File archive = new File(zipFileName);
			// 如果该压缩包不存在
			if (!(archive.exists())) {
				return false;
			}

			ZipFile zipFile = new ZipFile(zipFileName);
			try {
			Enumeration<?> emu = zipFile.entries();

			while (emu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) emu.nextElement();
				// 会把目录作为一个file读出一次，所以只建立目录就可以，之下的文件还会被迭代到。
				if (entry.isDirectory()) {

					File dir = new File(outputDirectory + entry.getName());
					checkInside(dir, outputDirectory);
					dir.mkdirs();
					continue;
				}
				BufferedInputStream bis = new BufferedInputStream(
						zipFile.getInputStream(entry));

				File file = new File(outputDirectory + entry.getName());
				checkInside(file, outputDirectory);
				// 确保文件所在的目录存在
				file.getParentFile().mkdirs();

				file.delete();

				FileOutputStream fos = new FileOutputStream(file);
				try {
				int len = -1;
				byte[] temp = new byte[8192];

				BufferedOutputStream bos = new BufferedOutputStream(fos, 8192);

				while ((len = bis.read(temp, 0, 8192)) != -1)
					bos.write(temp, 0, len);
				bos.flush();
				fos.close();
				bos.close();
				bis.close();
				} finally {
					bis.close();
					fos.close();
				}
			}
			} finally {
				zipFile.close();
			}

		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Finds the base folder by appending a dummy name and taking its parent, so "/data/out/" gives
	 * "/data/out". Adding a separator to the prefix means a sibling such as "/data/out2/a" fails
	 * the test, while the base itself passes.
	 */
	private static void checkInside(File file, String outputDirectory)
			throws IOException {
		File base = new File(outputDirectory + "x").getAbsoluteFile()
				.getParentFile();
		String basePath = base.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!path.equals(basePath) && !path.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: "
					+ file.getPath());
		}
	}

}
