package com.rentebex.dict.data.file;

public class ExplanationLibrary extends ExtDictDescriptor {

	@Override
	public String getId() {
		// Fixed identifier reported by this descriptor; every descriptor returns its own.
		return "BF9817EC-94A1-FA78-F9F3-EBF7892E95D1";
	}
}
