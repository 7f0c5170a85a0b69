/*
 * ExtDictDescriptor subtype whose getId returns a fixed GUID-format identifier string.
 */
package com.rentebex.dict.data.file;

public class CacheDict extends ExtDictDescriptor {

	@Override
	public String getId() {
		return "8F5C2078-E3A7-C47B-4C01-A425C8AD336D";
	}
}
