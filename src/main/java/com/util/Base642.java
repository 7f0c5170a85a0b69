/*
 * Encodes bytes as four output characters per three input bytes. encode walks the input in
 * three-byte groups, adding a newline byte after every 76 output characters, and hands any one- or
 * two-byte remainder to encode3to4, which pads it. encode3to4 packs up to three bytes into a
 * 24-bit int and picks each character from ENCODE_TABLE using a 6-bit slice.
 */
package com.util;

/**
 * 编码类
 *
 */
public class Base642
{

    public Base642()
    {
    }

    public static String encode(byte source[])
    {
        return encode(source, 0, source.length);
    }

    public static String encode(byte source[], int off, int len)
    {
        // The buffer is len*4/3 bytes, plus 4 when a padded remainder group is needed, plus room
        // for newlines. For example, len 5 gives 6+4+0 = 10 bytes, of which 8 are used.
        int len43 = len * 4 / 3;
        byte outBuff[] = new byte[(len % 3 <= 0 ? 0 : 4) + len43 + len43 / 76];
        int d = len - 2;
        int lineLen = 0;
        int outBuffPosn = 0;
        int inBuffPosn;
        // Full groups run while at least three bytes remain. With len 0 both this loop and the
        // tail are skipped, and the result is an empty string.
        for(inBuffPosn = 0; inBuffPosn < d; inBuffPosn += 3)
        {
            encode3to4(source, off + inBuffPosn, 3, outBuff, outBuffPosn);
            lineLen += 4;
            // line break after every 76 output characters
            if(lineLen == 76)
            {
                // The newline goes just past the group just written, so both position increments
                // are needed.
                outBuff[outBuffPosn + 4] = 10;
                outBuffPosn++;
                lineLen = 0;
            }
            outBuffPosn += 4;
        }

        // Here len % 3 is 1 or 2, because inBuffPosn stops on a multiple of three that is short of
        // len.
        if(inBuffPosn < len)
        {
            encode3to4(source, off + inBuffPosn, len % 3, outBuff, outBuffPosn);
            outBuffPosn += 4;
        }
        return new String(outBuff, 0, outBuffPosn);
    }

    private static byte[] encode3to4(byte source[], int srcOffset, int numSigBytes, byte destination[], int destOffset)
    {
        int inBuff = 0;
        // Shifting left 24 and then unsigned right places the byte's 8 bits in bits 16-23 without
        // sign extension, so byte 0xFF gives 0xFF0000.
        inBuff |= numSigBytes <= 0 ? 0 : source[srcOffset] << 24 >>> 8;
        inBuff |= numSigBytes <= 1 ? 0 : source[srcOffset + 1] << 24 >>> 16;
        inBuff |= numSigBytes <= 2 ? 0 : source[srcOffset + 2] << 24 >>> 24;
        switch(numSigBytes)
        {
            // One byte yields two table characters and two padding bytes; for 0xFF the indexes are
            // 63 and 48.
            case 1:
                destination[destOffset] = ENCODE_TABLE[inBuff >>> 18];
                destination[destOffset + 1] = ENCODE_TABLE[inBuff >>> 12 & 0x3f];
                destination[destOffset + 2] = 61;
                destination[destOffset + 3] = 61;
                break;

            case 2:
                destination[destOffset] = ENCODE_TABLE[inBuff >>> 18];
                destination[destOffset + 1] = ENCODE_TABLE[inBuff >>> 12 & 0x3f];
                destination[destOffset + 2] = ENCODE_TABLE[inBuff >>> 6 & 0x3f];
                destination[destOffset + 3] = 61;
                break;

            case 3:
                destination[destOffset] = ENCODE_TABLE[inBuff >>> 18];
                destination[destOffset + 1] = ENCODE_TABLE[inBuff >>> 12 & 0x3f];
                destination[destOffset + 2] = ENCODE_TABLE[inBuff >>> 6 & 0x3f];
                destination[destOffset + 3] = ENCODE_TABLE[inBuff & 0x3f];
                break;
        }
        return destination;
    }

    private static final byte ENCODE_TABLE[] = {
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74,
            75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
            85, 86, 87, 88, 89, 90, 97, 98, 99, 100,
            101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
            111, 112, 113, 114, 115, 116, 117, 118, 119, 120,
            121, 122, 48, 49, 50, 51, 52, 53, 54, 55,
            56, 57, 43, 47
    };
    private static final byte DECODE_TABLE[] = {
            -9, -9, -9, -9, -9, -9, -9, -9, -9, -5,
            -5, -9, -9, -5, -9, -9, -9, -9, -9, -9,
            -9, -9, -9, -9, -9, -9, -9, -9, -9, -9,
            -9, -9, -5, -9, -9, -9, -9, -9, -9, -9,
            -9, -9, -9, 62, -9, -9, -9, 63, 52, 53,
            54, 55, 56, 57, 58, 59, 60, 61, -9, -9,
            -9, -1, -9, -9, -9, 0, 1, 2, 3, 4,
            5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
            15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
            25, -9, -9, -9, -9, -9, -9, 26, 27, 28,
            29, 30, 31, 32, 33, 34, 35, 36, 37, 38,
            39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
            49, 50, 51, -9, -9, -9, -9
    };

}
