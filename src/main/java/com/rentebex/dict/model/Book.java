/*
 * Holds a book's metadata, file location, chapter list and reading progress; readedChapter indexes
 * chapterList and is pulled back into range whenever the current chapter is fetched.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Book extends BaseBean {
	public String name;
	public String author = "";
	public String profile = "";
	public int isTranslate = 0;
	public int version=0;
	public String path;
	public File file;
	public int chapterCount = 0;
	public List chapterList = new ArrayList();
	public String imgPath;
	public int readedChapter=0;
	public int readedPosition=0;
	public int state;
	public int BookScore;
	public long readtime;
	public int word_count=0;
    public String netBookId;
	
	/**
	 * Clamps readedChapter into 0..size-1 and stores the clamped value before fetching, so with 5
	 * chapters a stored 9 becomes 4; on an empty list it becomes -1 and get throws
	 * IndexOutOfBoundsException.
	 */
	public Chapter getReadChapterVo(){
		if(readedChapter<0)readedChapter=0;
		if(readedChapter>=chapterList.size())readedChapter=chapterList.size()-1;
		return (Chapter)chapterList.get(readedChapter);
	}
	
	/**
	 * Sets path and file together; writing the public path field directly leaves file pointing at
	 * the old location.
	 */
	public void setPath(String path){
		this.path=path;
		this.file=new File(path);
	}

}
