/*
 * Decodes big-endian 16- and 32-bit integers from byte arrays; each lower byte is masked with
 * 0xff, so only the leading byte carries a sign.
 */
package com.rentebex.dict.data;

public class ByteReader {

	
	public static final int readUnsignedShort(byte[] bytes)
	{
		// Example: bytes {0xFF, 0x01} sum to -256 + 1 = -255, and the final 0xffff mask turns that
		// into 65281.
		return (bytes[0]<<8)+(bytes[1]&0xff)&0xffff;
	}
	
	public static final short readShort(byte[] bytes,int pos)
	{
		return (short) ((bytes[pos]<<8)+(bytes[pos+1]&0xff));
	}
	
	
	public static final int readInt(byte[] bytes)
	{
		return (bytes[0]<<24)+((bytes[1]&0xff)<<16)+((bytes[2]&0xff)<<8)+(bytes[3]&0xff);
	}
	public static final int readInt(byte[] bytes,int pos)
	{
		return (bytes[pos+0]<<24)+((bytes[pos+1]&0xff)<<16)+((bytes[pos+2]&0xff)<<8)+(bytes[pos+3]&0xff);
	}
}
