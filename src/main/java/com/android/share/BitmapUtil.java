/*
 * Encodes a Bitmap as PNG bytes. The quality of 100 has no effect on lossless PNG. With recycle
 * set, the bitmap is recycled after compression and cannot be drawn again.
 */
package com.android.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil 
{
	public static byte[] toPngBytes(Bitmap png, boolean recycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		png.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (recycle) png.recycle();
		byte[] data = output.toByteArray();
		try 
		{
			output.close();	
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return data;
	}
}
