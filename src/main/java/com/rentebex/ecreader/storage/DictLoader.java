/*
 * Reads two kinds of big-endian binary files into model objects; each method returns false on any
 * failure instead of throwing. loadChapters walks a book file's header to fill its chapter list,
 * then places each chapter after the previous one. loadIndex downloads a missing index file
 * through FileResponseHandler, then reads group counts and per-group entry records, checking each
 * count against the bytes left in the file.
 */
package com.rentebex.ecreader.storage;

import com.android.network.AppUtil;
import com.rentebex.dict.model.Book;
import com.rentebex.dict.model.Chapter;
import com.rentebex.dict.model.CharacterBook;
import com.rentebex.dict.model.CharacterEntry;
import com.rentebex.dict.model.CharacterGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;

public class DictLoader {
    public static boolean loadChapters(Book book) {
        FileInputStream fis = null;
        try {
            if(book.version != 1)
                return false;

            fis = new FileInputStream(book.file);
            byte[] data = new byte[4];
            book.isTranslate = readInt(fis, data);
            book.chapterCount = readInt(fis, data);

            // pos counts the header bytes read so far, starting with the two 4-byte ints, and
            // becomes the offset where the first chapter begins.
            int pos = 4 + 4;
            if (book.isTranslate != 1) {
                for (int i = 0; i < book.chapterCount; ++i) {
                    Chapter chapter = new Chapter();
                    chapter.chapterNum = i;
                    chapter.eLenght = readInt(fis, data);
                    book.chapterList.add(chapter);
                    pos += 4;
                }
            } else {
                for (int i = 0; i < book.chapterCount; ++i) {
                    Chapter chapter = new Chapter();
                    chapter.chapterNum = i;
                    chapter.setSectionCount(readInt(fis, data));
                    pos += 4;
                    chapter.eLenght = readInt(fis, data);
                    chapter.cLenght = readInt(fis, data);

                    // Each title is a one-byte length followed by that many bytes; at end of file
                    // read() gives -1, the array allocation throws and the method returns false.
                    int eLen = fis.read();
                    byte[] eTitle = new byte[eLen];
                    fis.read(eTitle); chapter.eTitle = new String(eTitle);

                    int cLen = fis.read();
                    byte[] cTitle = new byte[cLen];
                    fis.read(cTitle); chapter.cTitle = new String(cTitle);

                    book.chapterList.add(chapter);

                    // Per translated chapter the header grows by 4 + 4 + 4 + 1 + eLen + 1 + cLen
                    // bytes, the first 4 added above; titles of 5 and 6 bytes make 25.
                    pos += 4 + 4 + 1 + eLen + 1 + cLen;
                }
            }

            // each chapter starts where the previous one ends; the first one right after the header
            for (int i = 0; i < book.chapterCount; ++i)
                ((Chapter) book.chapterList.get(i)).setPos(i == 0 ? pos : ((Chapter) book.chapterList.get(i - 1)).cEnd);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {}
            }
        }
        return true;
    }

    public static boolean loadIndex(CharacterBook book) {
        File file = new File(book.localPath);
        if (!file.exists()) {
            ResponseHandler<Boolean> responseHandler = new FileResponseHandler(file);
            HttpUriRequest httpRequest = new HttpGet(AppUtil.rewrite(book.remoteUrl));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            boolean success = false;
            try {
                success = httpClient.execute(httpRequest, responseHandler);
            } catch(Exception e) {
                try {
                    // A failed request is turned into a synthetic 500 response and passed to the
                    // handler so its failure path runs; FileResponseHandler returns false for it
                    // without touching the file, and success stays false.
                    HttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1), 500, "ERROR");
                    response.setReasonPhrase(e.getMessage());
                    responseHandler.handleResponse(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            if (!success)
                return false;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] data = new byte[4];
            book.size = readInt(fis, data);
            book.groupCount = readInt(fis, data);

            // remaining tracks unread bytes so that corrupt counts are rejected before any loop
            // runs; a 100-byte file leaves 92, which allows at most 23 group counts.
            long remaining = file.length() - 8;
            if (book.groupCount > remaining / 4)
                throw new IOException("Invalid group count in index file");
            if (book.groupCount > 0)
                remaining -= 4L * book.groupCount;

            // All group counts come first in the file, then every group's entries in the same
            // order.
            for (int i = 0; i < book.groupCount; ++i) {
                CharacterGroup group = new CharacterGroup(book);
                group.entryCount = readInt(fis, data);
                book.items.add(group);
            }

            for (int i = 0; i < book.groupCount; ++i) {
                CharacterGroup group = (CharacterGroup) book.items.get(i);

                // Each entry takes 12 bytes, three ints; with 60 bytes left a group may claim at
                // most 5 entries.
                if (group.entryCount > remaining / 12)
                    throw new IOException("Invalid entry count in index file");
                if (group.entryCount > 0)
                    remaining -= 12L * group.entryCount;

                for (int j = 0; j < group.entryCount; ++j) {
                    CharacterEntry entry = new CharacterEntry(group);
                    entry.start = readInt(fis, data);
                    entry.length = readInt(fis, data);
                    entry.characterId = readInt(fis, data);
                    group.items.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A file that fails to parse is deleted, so the next call downloads it again.
            file.delete();
            return false;
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {}
            }
        }
        return true;
    }

    /**
     * Loops because read may return fewer bytes than asked, and throws IOException if the stream
     * ends first; decoding is big-endian, so bytes 00 00 01 02 give 258.
     */
    private static int readInt(FileInputStream fis, byte[] data) throws IOException {
        int n = 0;
        while (n < data.length) {
            int r = fis.read(data, n, data.length - n);
            if (r < 0)
                throw new IOException("Unexpected end of index file");
            n += r;
        }
        return ByteBuffer.wrap(data).getInt();
    }

}
