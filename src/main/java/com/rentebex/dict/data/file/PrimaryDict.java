/*
 * BaseDictDescriptor subtype; getId returns a constant GUID-format identifier string.
 */
package com.rentebex.dict.data.file;

public class PrimaryDict extends BaseDictDescriptor {

	@Override
	public String getId() {
		return "7AD8677D-4631-FCA3-35F1-84DCFFA1C504";
	}
}
