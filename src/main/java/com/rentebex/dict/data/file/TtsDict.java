package com.rentebex.dict.data.file;

public class TtsDict extends ExtDictDescriptor {

	@Override
	public String getId() {
		// Fixed identifier reported by this descriptor; every descriptor returns its own.
		return "E625532C-82E7-A7CE-FDE6-BE41372DCDC7";
	}
}
