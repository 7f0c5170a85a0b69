/*
 * Defines fixed paths under one folder in external storage, and createDirs makes the subfolders.
 * Each folder path ends with a slash, so a file name can be appended directly. dictName is a file
 * in the root, not a folder.
 */
package com.android.application;

import android.os.Environment;

import java.io.File;

public class AppDirs {
	public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "ghosundict" + "/";
	
	public static final String piccacheDir = rootDir + "piccache/";
	public static final String wordCardPicCacheDir = rootDir + "wordcardpiccache/";
	public static final String downloadDir = rootDir + "download/";
	public static final String soundDir = rootDir + "sound/";
	public static final String booksDir = rootDir + "books/";
	public static final String readEveryDayDir = rootDir + "readeveryday/";
	
	public static final String downVoicesDir = rootDir + "down_voices/";
	public static final String downDictsDir = rootDir + "down_dicts/";

	public static final String dictName = rootDir+"dict";

	/**
	 * mkdirs also creates the root folder as needed and simply returns false for a folder that
	 * already exists.
	 */
	public static void createDirs() {
		new File(booksDir).mkdirs();
		new File(soundDir).mkdirs();
		new File(downloadDir).mkdirs();
		new File(piccacheDir).mkdirs();
		new File(wordCardPicCacheDir).mkdirs();
		new File(readEveryDayDir).mkdirs();
		new File(downVoicesDir).mkdirs();
		new File(downDictsDir).mkdirs();
	}
}
