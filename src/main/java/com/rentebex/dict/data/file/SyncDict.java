/*
 * ExtDictDescriptor subtype whose getId returns a constant GUID-format identifier string.
 */
package com.rentebex.dict.data.file;

public class SyncDict extends ExtDictDescriptor {

	@Override
	public String getId() {
		return "3CC2C276-9346-CDBB-8387-AA355D7B1B3A";
	}
}
