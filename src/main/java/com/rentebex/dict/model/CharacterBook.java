/*
 * Describes a downloadable character file for one book; the constructor derives both its remote
 * URL and its local path under AppDirs.booksDir from bookId with a .character suffix.
 */
package com.rentebex.dict.model;

import com.android.application.AppDirs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CharacterBook implements Serializable {
	public String bookId;
	public int groupCount;
	public String localPath;
	public String remoteUrl;
	public int size;
	public List items = new ArrayList();

	public CharacterBook(String bookId) {
		this.bookId = bookId;
		this.remoteUrl = "http://books.example/book/" + bookId + ".character";
		// No separator is added here, so booksDir must already end with one for the file to land
		// inside that directory.
		this.localPath = AppDirs.booksDir + bookId + ".character";
	}
}
