/*
 * BaseDictDescriptor subtype whose getId returns a fixed GUID-format identifier string.
 */
package com.rentebex.dict.data.file;

public class ExtraDict extends BaseDictDescriptor {

	@Override
	public String getId() {
		return "9796F9A3-364A-5EAF-41C3-39AB686E1342";
	}
}
