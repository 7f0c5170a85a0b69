/*
 * ExtDictDescriptor subtype; getId returns a constant GUID-format identifier string.
 */
package com.rentebex.dict.data.file;

public class DataIndex extends ExtDictDescriptor {

	@Override
	public String getId() {
		return "056454D3-1F43-518A-402E-CBCCBE9701B8";
	}
}
