/*
 * Loads a dictionary once per process and answers lookups of text entries by id and flag mask. On
 * construction it copies a bundled resource to a file under AppDirs.rootDir if that file is
 * missing and opens it read-only. It then reads a decoded text table and an index of 9-byte
 * records from two other bundled resources. From the index it builds, per entry, the text's place
 * in the table, a flag word and a size, plus, for each of nine flag bits, an ascending list of the
 * entry ids that carry it.
 */
package com.rentebex.ecreader.core;

import com.android.application.AppDirs;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.ByteReader;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class WordDictionary implements Serializable {
    private static WordDictionary instance;

    /**
     * Creates the single instance on the first call, which runs the full load; later calls return
     * the same object.
     */
    public static WordDictionary getInstance() {
        if (instance == null)
            instance = new WordDictionary();
        return instance;
    }

    private WordDictionary() {
        loadData();
    }

    private void loadData() {
        try {
            File file = new File(AppDirs.rootDir + "ec_Dict");
            // The copy happens only when the file is absent, so later starts skip it.
            if (!file.exists()) {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = MyApplication.class.getResourceAsStream("/assets/b");
                    fos = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1)
                        fos.write(buffer, 0, len);

                    fos.flush();
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed copy the partial file is closed and deleted, so the exists check
                    // retries the copy next time.
                    closeQuietly(fos);
                    file.delete();
                } finally {
                    closeQuietly(is);
                    closeQuietly(fos);
                }
            }

            // If the file cannot be opened, the exception is printed and dataFile stays null,
            // while the table load below still runs.
            dataFile = new RandomAccessFile(file, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            byte[] buffer = new byte[8 * 1024];
            int len;
            InputStream is = MyApplication.class.getResourceAsStream("/assets/aa");
            // The array is sized once from available(), and each decoded chunk is appended at
            // offset.
            data = new byte[is.available()];
            int offset = 0;
            while ((len = is.read(buffer)) > 0) {
                // the text table is stored XOR-ed with 0x24
                for (int i=0;i<len;i++)
                    buffer[i] ^= 36;

                System.arraycopy(buffer, 0, data, offset, len);
                offset += len;
            }
            is.close();


            is = MyApplication.class.getResourceAsStream("/assets/a");
            // This local data shadows the field, so the raw index bytes stay here while the field
            // keeps the decoded text table; renaming it would overwrite that table.
            byte[] data = new byte[is.available()];
            offset = 0;
            while ((len = is.read(buffer)) > 0) {
                System.arraycopy(buffer, 0, data, offset, len);
                offset += len;
            }
            is.close();

            // header: entry count, followed by one 9-byte record per entry (the layout
            // com.rentebex.dict.data.DictionaryIndex reads)
            byte[] intbuffer = new byte[4];
            System.arraycopy(data, 0, intbuffer, 0, 4);
            entryCount = ByteReader.readInt(intbuffer);
            byte[] offsets = new byte[entryCount*9];
            this.offsets = new int[entryCount];
            lengths = new int[entryCount];
            starts = new int[entryCount];
            sizes = new int[entryCount];
            flags = new short[entryCount];

            System.arraycopy(data, 4, offsets, 0, offsets.length);

            int startOffset = 0;
            int offset2 = 0;

            for (int i=0;i<entryCount;i++) {
                // Each 9-byte record has the 16-bit flags at offsets 0 to 1, a short at offsets 2
                // to 3, and the text length at offset 8 (an unsigned byte).
                short flag = ByteReader.readShort(offsets, i*9);
                // Subtracts 9 and keeps the low 14 bits, so the size is always 0 to 16383; a
                // stored 109 gives 100, and a stored 5 gives -4 & 0x3FFF = 16380.
                int len2 = (ByteReader.readShort(offsets, i*9+2) - 9) & 0x3FFF;
                // The & 0xFF reads the byte as unsigned before 10 is subtracted, giving -10 to
                // 245; a stored 30 gives a 20-byte text.
                int len1 = (offsets[i*9+8] & 0xFF) - 10;

                // The first pass only counts entries per bit, so each index array below can be
                // allocated at its exact size; bit 0x01 and bits above 0x200 are not counted.
                if((flag &0x80) != 0)
                    count80++;
                if((flag &0x40) != 0)
                    count40++;
                if((flag &0x20) != 0)
                    count20++;
                if((flag &0x10) != 0)
                    count10++;
                if((flag &0x08) != 0)
                    count8++;
                if((flag &0x04) != 0)
                    count4++;
                if((flag &0x02) != 0)
                    count2++;
                if((flag & 0x100) != 0)
                    count100++;
                if((flag & 0x200) != 0)
                    count200++;

                this.flags[i] = flag;
                this.offsets[i] = startOffset;
                this.lengths[i] = len1;
                starts[i] = offset2;
                sizes[i] = len2;
                // Texts lie back to back with one extra byte after each, so lengths of 20 then 7
                // place entries at 0, 21 and 29.
                startOffset += len1 + 1;
                offset2 += len2;
            }

            indices80 = new int[count80];
            indices40 = new int[count40];
            indices20 = new int[count20];
            indices10 = new int[count10];
            indices8 = new int[count8];
            indices4 = new int[count4];
            indices2 = new int[count2];
            indices200 = new int[count200];
            indices100 = new int[count100];
            int index80 = 0;
            int index40 = 0;
            int index20 = 0;
            int index10 = 0;
            int index8 = 0;
            int index4 = 0;
            int index2 = 0;
            int index200 = 0;
            int index100 = 0;

            // The second pass fills each list in ascending id order; an entry with flag 0x44 goes
            // into both indices40 and indices4.
            for (int i=0;i<entryCount; i++) {
                short flag = flags[i];
                if((flag & 0x80) != 0)
                    indices80[index80++] = i;
                if((flag & 0x40) != 0)
                    indices40[index40++] = i;
                if((flag & 0x20) != 0)
                    indices20[index20++] = i;
                if((flag & 0x10) != 0)
                    indices10[index10++] = i;
                if((flag & 0x08) != 0)
                    indices8[index8++] = i;
                if((flag & 0x04) != 0)
                    indices4[index4++] = i;
                if((flag & 0x02) != 0)
                    indices2[index2++] = i;
                if((flag & 0x200) != 0)
                    indices200[index200++] = i;
                if((flag & 0x100) != 0)
                    indices100[index100++] = i;
            }
        } catch (Exception e) {
            // Any failure here is printed and swallowed, so the instance still exists with
            // whatever arrays were built before it.
            e.printStackTrace();
        }
    }

    byte[] data;
    short[] flags;
    int[] offsets;
    int[] lengths;
    int[] starts;
    int[] sizes;
    int[] indices80;
    int[] indices40;
    int[] indices20;
    int[] indices10;
    int[] indices8;
    int[] indices4;
    int[] indices2;
    int[] indices200;
    int[] indices100;

    RandomAccessFile dataFile;
    int entryCount = 0;

    /**
     * Public per-bit totals, equal to the lengths of the matching indices arrays once loading
     * finishes.
     */
    public int count80 = 0;
    public int count40 = 0;
    public int count20 = 0;
    public int count10 = 0;
    public int count8 = 0;
    public int count4 = 0;
    public int count2 = 0;
    public int count200 = 0;
    public int count100 = 0;


    /**
     * Ignores null and prints an IOException from close instead of throwing it.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an id outside 0 to entryCount-1, or when the entry shares no bit with flag,
     * so flag 0 always gives null; flags[id] 0x44 with flag 0x04 returns the text, and with 0x80
     * returns null. Bytes are decoded with the platform default charset.
     */
    public String getString(int id, int flag) {
        if(id < 0 || id >= entryCount || (flags[id] &flag) == 0)
            return null;

        return new String(data, offsets[id], lengths[id]);
    }
}
