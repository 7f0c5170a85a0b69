package com.rentebex.dict.data.file;

public class PluginDict extends ExtDictDescriptor {

	@Override
	public String getId() {
		// Fixed identifier reported by this descriptor; every descriptor returns its own.
		return "7650CEC5-3175-0BD0-24F1-00EDD24FA7B6";
	}
}
