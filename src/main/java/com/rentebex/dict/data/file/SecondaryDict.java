/*
 * BaseDictDescriptor subtype whose getId returns its own fixed GUID-format identifier.
 */
package com.rentebex.dict.data.file;

public class SecondaryDict extends BaseDictDescriptor {

	@Override
	public String getId() {
		return "BBFB1744-4A9D-8705-A3A0-0F1C95076588";
	}
}
