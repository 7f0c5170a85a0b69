/*
 * Welcome starts this task to prepare the data directory off the main thread, and the task then
 * opens MainActivity or shows an exit dialog. doInBackground compares the first character of the
 * stored info file with the first byte of the bundled info resource. A missing file or a mismatch
 * forces every bundled data file to be copied again. Otherwise only files that are missing or
 * under 100 bytes are recopied. Three MyApplication getters are then called so that their lazy
 * loading runs on the worker thread. The Integer 0 or -1 is the only value handed on to
 * onPostExecute.
 */
package com.rentebex.dict;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.rentebex.dict.activity.MainActivity;
import com.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;

class LoadAssetsTask extends AsyncTask {
	/**
	 * Supplies resources, the app object and the final navigation, and ExitClickListener also
	 * reads it to finish the activity.
	 */
	final Welcome activity;

	LoadAssetsTask(Welcome activity) {
		this.activity = activity;
	}

	// Copies the bundled data files into the data directory when they are
	// missing, smaller than 100 bytes, or when the bundled info file changed.
	@Override
	protected Object doInBackground(Object... args) {

		try {
			// Acts as a 0/1 flag, and 1 means every data file below is deleted and copied anew and
			// info is rewritten at the end.
			int forceCopy = 0;
			
			// File names are appended straight onto AppDirs.rootDir, so that value has to end in a
			// path separator.
			String path = AppDirs.rootDir
					+ "info";

			File file = new File(path);
			if (!file.exists()) {
				forceCopy = 1;
			} else {

				FileReader readerInfo = new FileReader(path);

				BufferedReader bufferedInfo = new BufferedReader(readerInfo);
				int localFirst, bundledFirst;
				// read returns one decoded character, or -1 for an empty file, and only this first
				// character is compared, so two info files that differ only later count as equal.
				localFirst = bufferedInfo.read();
				InputStream bundledInfo = activity.getResources().openRawResource(
						R.raw.info);
				// The bundled side is read as a raw byte, so the two match only when the first
				// character's code equals the first byte value, as with ASCII text; two empty
				// files both give -1 and match.
				bundledFirst = bundledInfo.read();
				bundledInfo.close();
				if (localFirst != bundledFirst) {
					forceCopy = 1;
				}
				bufferedInfo.close();
				readerInfo.close();
			}
			File f11 = new File(AppDirs.rootDir
					+ "3A5B2D17-E39A-20AC-E0A5-7DADA2575244");
			// forceCopy forces a replacement. A file under 100 bytes is treated as broken and replaced.
			// A larger one is kept as it is.
			if (forceCopy == 1
					|| (f11.exists() && FileUtil.totalSize(f11) < 100)) {
				f11.delete();
			}
			// The loop writes exactly the count each read returns, so a short last chunk adds no
			// stale bytes from the 1024-byte buffer.
			if (!f11.exists()) {
				// Class.getResourceAsStream returns null when the entry is absent, and the read
				// below then throws, which ends the whole task with -1.
				InputStream in = MyApplication.class
						.getResourceAsStream("/assets/"
								+ "3A5B2D17-E39A-20AC-E0A5-7DADA2575244");
				FileOutputStream file11 = new FileOutputStream(AppDirs.rootDir
						+ "3A5B2D17-E39A-20AC-E0A5-7DADA2575244");
				byte[] temp11 = new byte[1024];
				int i11 = 0;
				while ((i11 = in.read(temp11)) != -1) {
					file11.write(temp11, 0, i11);
				}
				file11.flush();
				file11.close();
				in.close();
			}

			// Each following block repeats the same steps for one more file name: delete if forced
			// or under 100 bytes, then copy if missing.
			File f11a = new File(AppDirs.rootDir
					+ "8F5C2078-E3A7-C47B-4C01-A425C8AD336D");
			if (forceCopy == 1
					|| (f11a.exists() && FileUtil.totalSize(f11a) < 100)) {
				f11a.delete();
			}
			if (!f11a.exists()) {
				InputStream ina = MyApplication.class
						.getResourceAsStream("/assets/"
								+ "8F5C2078-E3A7-C47B-4C01-A425C8AD336D");
				FileOutputStream file11a = new FileOutputStream(AppDirs.rootDir
						+ "8F5C2078-E3A7-C47B-4C01-A425C8AD336D");
				byte[] temp11a = new byte[1024];
				int i11a = 0;
				while ((i11a = ina.read(temp11a)) != -1) {
					file11a.write(temp11a, 0, i11a);
				}
				file11a.flush();
				file11a.close();
				ina.close();
			}

			File f11z = new File(AppDirs.rootDir
					+ "056454D3-1F43-518A-402E-CBCCBE9701B8");
			if (forceCopy == 1
					|| (f11z.exists() && FileUtil.totalSize(f11z) < 100)) {
				f11z.delete();
			}
			if (!f11z.exists()) {
				InputStream inz = MyApplication.class
						.getResourceAsStream("/assets/"
								+ "056454D3-1F43-518A-402E-CBCCBE9701B8");
				FileOutputStream file11z = new FileOutputStream(
						AppDirs.rootDir + "056454D3-1F43-518A-402E-CBCCBE9701B8");
				byte[] temp11z = new byte[1024];
				int i11z = 0;
				while ((i11z = inz.read(temp11z)) != -1) {
					file11z.write(temp11z, 0, i11z);
				}
				file11z.flush();
				file11z.close();
				inz.close();
			}

			File f5 = new File(AppDirs.rootDir + "BF9817EC-94A1-FA78-F9F3-EBF7892E95D1");
			if (forceCopy == 1
					|| (f5.exists() && FileUtil.totalSize(f5) < 100)) {
				f5.delete();
			}
			if (!f5.exists()) {
				InputStream in5 = MyApplication.class
						.getResourceAsStream("/assets/"
								+ "BF9817EC-94A1-FA78-F9F3-EBF7892E95D1");
				FileOutputStream file5 = new FileOutputStream(AppDirs.rootDir
						+ "BF9817EC-94A1-FA78-F9F3-EBF7892E95D1");
				byte[] temp5 = new byte[1024];
				int i5 = 0;
				while ((i5 = in5.read(temp5)) != -1) {
					file5.write(temp5, 0, i5);
				}
				file5.flush();
				file5.close();
				in5.close();
			}

			File f5z = new File(AppDirs.rootDir
					+ "3CC2C276-9346-CDBB-8387-AA355D7B1B3A");
			if (forceCopy == 1
					|| (f5z.exists() && FileUtil.totalSize(f5z) < 100)) {
				f5z.delete();
			}
			if (!f5z.exists()) {
				InputStream in5z = MyApplication.class
						.getResourceAsStream("/assets/"
								+ "3CC2C276-9346-CDBB-8387-AA355D7B1B3A");
				FileOutputStream file5z = new FileOutputStream(
						AppDirs.rootDir + "3CC2C276-9346-CDBB-8387-AA355D7B1B3A");
				byte[] temp5z = new byte[1024];
				int i5z = 0;
				while ((i5z = in5z.read(temp5z)) != -1) {
					file5z.write(temp5z, 0, i5z);
				}
				file5z.flush();
				file5z.close();
				in5z.close();
			}

			File f6 = new File(AppDirs.rootDir + "723AC2FA-8F81-E9DA-0DF5-3BE4C683324C");
			if (forceCopy == 1
					|| (f6.exists() && FileUtil.totalSize(f6) < 100)) {
				f6.delete();
			}
			if (!f6.exists()) {
				InputStream in6 = MyApplication.class
						.getResourceAsStream("/assets/"
								+ "723AC2FA-8F81-E9DA-0DF5-3BE4C683324C");
				FileOutputStream file6 = new FileOutputStream(AppDirs.rootDir
						+ "723AC2FA-8F81-E9DA-0DF5-3BE4C683324C");
				byte[] temp6 = new byte[1024];
				int i6 = 0;
				while ((i6 = in6.read(temp6)) != -1) {
					file6.write(temp6, 0, i6);
				}
				file6.flush();
				file6.close();
				in6.close();
			}

			File f6z = new File(AppDirs.rootDir
					+ "7650CEC5-3175-0BD0-24F1-00EDD24FA7B6");
			if (forceCopy == 1
					|| (f6z.exists() && FileUtil.totalSize(f6z) < 100)) {
				f6z.delete();
			}
			if (!f6z.exists()) {
				InputStream in6z = MyApplication.class
						.getResourceAsStream("/assets/"
								+ "7650CEC5-3175-0BD0-24F1-00EDD24FA7B6");
				FileOutputStream file6z = new FileOutputStream(
						AppDirs.rootDir + "7650CEC5-3175-0BD0-24F1-00EDD24FA7B6");
				byte[] temp6z = new byte[1024];
				int i6z = 0;
				while ((i6z = in6z.read(temp6z)) != -1) {
					file6z.write(temp6z, 0, i6z);
				}
				file6z.flush();
				file6z.close();
				in6z.close();
			}

			// Here the asset path and the target name differ, because the bundled entry b is
			// stored as dictb.
			File f6a = new File(AppDirs.rootDir
					+ "dictb");
			if (forceCopy == 1
					|| (f6a.exists() && FileUtil.totalSize(f6a) < 100)) {
				f6a.delete();
			}
			if (!f6a.exists()) {
				InputStream in6a = MyApplication.class
						.getResourceAsStream("/assets/b");
				FileOutputStream file6a = new FileOutputStream(AppDirs.rootDir
						+ "dictb");
				byte[] temp6a = new byte[1024];
				int i6a = 0;
				while ((i6a = in6a.read(temp6a)) != -1) {
					file6a.write(temp6a, 0, i6a);
				}
				file6a.flush();
				file6a.close();
				in6a.close();
			}

			File f6aa = new File(AppDirs.rootDir
					+ "E625532C-82E7-A7CE-FDE6-BE41372DCDC7");
			if (forceCopy == 1
					|| (f6aa.exists() && FileUtil.totalSize(f6aa) < 100)) {
				f6aa.delete();
			}
			if (!f6aa.exists()) {
				InputStream in6aa = MyApplication.class
						.getResourceAsStream("/assets/"
								+ "E625532C-82E7-A7CE-FDE6-BE41372DCDC7");
				FileOutputStream file6aa = new FileOutputStream(
						AppDirs.rootDir + "E625532C-82E7-A7CE-FDE6-BE41372DCDC7");
				byte[] temp6aa = new byte[1024];
				int i6aa = 0;
				while ((i6aa = in6aa.read(temp6aa)) != -1) {
					file6aa.write(temp6aa, 0, i6aa);
				}
				file6aa.flush();
				file6aa.close();
				in6aa.close();
			}

			File f6aaa = new File(AppDirs.rootDir
					+ "6EAAA88D-96E6-E0B2-78ED-FEC134270C32");
			if (forceCopy == 1
					|| (f6aaa.exists() && FileUtil.totalSize(f6aaa) < 100)) {
				f6aaa.delete();
			}
			if (!f6aaa.exists()) {
				InputStream in6aaa = MyApplication.class
						.getResourceAsStream("/assets/"
								+ "6EAAA88D-96E6-E0B2-78ED-FEC134270C32");
				FileOutputStream file6aaa = new FileOutputStream(
						AppDirs.rootDir + "6EAAA88D-96E6-E0B2-78ED-FEC134270C32");
				byte[] temp6aaa = new byte[1024];
				int i6aaa = 0;
				while ((i6aaa = in6aaa.read(temp6aaa)) != -1) {
					file6aaa.write(temp6aaa, 0, i6aaa);
				}
				file6aaa.flush();
				file6aaa.close();
				in6aaa.close();
			}

			if (forceCopy == 1) {
				// info is rewritten after the data files, so an interrupted copy makes the next
				// launch replace every data file again.
				FileOutputStream fileOutPath = new FileOutputStream(path);
				InputStream inStream = activity.getResources().openRawResource(
						R.raw.info);
				// This loop stops when read returns 0 or less, and a read into a non-empty buffer
				// returns -1 only at end of stream, so it ends at the same point as the loops
				// above.
				byte[] buffer = new byte[8192];
				int size = 0;
				while ((size = inStream.read(buffer)) > 0) {
					fileOutPath.write(buffer, 0, size);
				}
				inStream.close();
				fileOutPath.close();
			}

			// These getters build and cache objects on the application, so their loading happens
			// on this worker thread, and any exception they throw also turns the result into -1.
			activity.app.getDictSearch();
			activity.app.getAppSettings();

			activity.app.getDictSettings();
		} catch (Exception e) {
			// Every failure becomes -1, whether from a missing asset or from an unwritable
			// directory, and files already copied are left in place.
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The cast relies on doInBackground returning an Integer 0 or -1, and unboxing then
		// compares the int value.
		if (((Integer) result) == -1) {
			// On -1 the user stays on the splash screen and sees a dialog titled as an SD card
			// error, whose only button finishes the activity through ExitClickListener.
			new AlertDialog.Builder(activity).setTitle("SD卡不可用！")
					.setPositiveButton("退出", new ExitClickListener(this))
					.show();
		} else {
			// On success Welcome is finished after MainActivity starts, so Back does not return to
			// the splash screen.
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
