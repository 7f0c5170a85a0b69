package com.rentebex.dict.data.file;

public class LicenseDict extends ExtDictDescriptor {

	@Override
	public String getId() {
		// Fixed identifier reported by this descriptor; every descriptor returns its own.
		return "3A5B2D17-E39A-20AC-E0A5-7DADA2575244";
	}
}
