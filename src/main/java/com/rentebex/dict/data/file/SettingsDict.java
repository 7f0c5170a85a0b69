/*
 * BaseDictDescriptor subtype; getId returns a fixed GUID-format identifier string.
 */
package com.rentebex.dict.data.file;

public class SettingsDict extends BaseDictDescriptor {

	@Override
	public String getId() {
		return "D8822D57-9E34-B9E4-C35B-85D05284D810";
	}
}
