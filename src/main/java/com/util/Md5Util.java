/*
 * Computes an MD5 digest and renders it as lowercase hex.
 */
package com.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5摘要
 */
public class Md5Util
{

    public Md5Util()
    {
    }

    public static String md5Hex(byte data[]) throws NoSuchAlgorithmException
    {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.reset();
        messageDigest.update(data);
        byte digest[] = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        // Masking with 0xff turns each signed byte into 0-255, and one-digit values get a leading
        // 0, so 10 becomes "0a". This way the 16-byte digest always gives 32 characters.
        for(int i = 0; i < digest.length; i++)
            if(Integer.toHexString(digest[i] & 0xff).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(digest[i] & 0xff));
            else
                md5StrBuff.append(Integer.toHexString(digest[i] & 0xff));

        return md5StrBuff.toString();
    }
}
