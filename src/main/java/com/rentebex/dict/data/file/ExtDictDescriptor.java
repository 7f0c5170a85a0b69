package com.rentebex.dict.data.file;

/**
 * A built-in library: the asset getId() that LoadAssetsTask copies to rootDir + getId().
 */
public abstract class ExtDictDescriptor extends IndexReader {
	public boolean loaded;

	public abstract String getId();

	public boolean open() {
		loaded = open(getId());
		return loaded;
	}

	/**
	 * Reopens the file after a download replaced it.
	 */
	public void load() {
		close();
		open();
	}
}
