package com.rentebex.dict.data.file;

public class ExampleLibrary extends ExtDictDescriptor {

	@Override
	public String getId() {
		// Fixed identifier reported by this descriptor; every descriptor returns its own.
		return "723AC2FA-8F81-E9DA-0DF5-3BE4C683324C";
	}
}
