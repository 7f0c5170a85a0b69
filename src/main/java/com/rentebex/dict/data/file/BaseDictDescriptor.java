package com.rentebex.dict.data.file;

/**
 * A downloadable library: the file rootDir + getId(), opened while its preference (key getId())
 * is on.
 */
public abstract class BaseDictDescriptor extends IndexReader {
	public boolean opened;

	public abstract String getId();

	public boolean open() {
		opened = open(getId());
		return opened;
	}

	/**
	 * Reopens the file after a download replaced it.
	 */
	public void load() {
		close();
		open();
	}
}
