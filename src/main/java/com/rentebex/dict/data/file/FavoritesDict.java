package com.rentebex.dict.data.file;

public class FavoritesDict extends BaseDictDescriptor {
	
	@Override
	public String getId() {
		// Fixed identifier reported by this descriptor; every descriptor returns its own.
		return "A5B05C61-AF23-A263-B0C1-79B0A1D4B4D8";
    }
}
