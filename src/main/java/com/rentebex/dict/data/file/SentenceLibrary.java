package com.rentebex.dict.data.file;

public class SentenceLibrary extends BaseDictDescriptor {
	
	@Override
	public String getId() {
		// Fixed identifier reported by this descriptor; every descriptor returns its own.
		return "7C6A0641-8142-9626-B820-0C2A0CF0670E";
	}
}
