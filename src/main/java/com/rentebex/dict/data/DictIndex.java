/*
 * Holds a dictionary's word index in memory and turns it into the list the user sees. loadData
 * takes the arrays, counters and open data file from the DictionaryIndex singleton, then
 * rebuildVisibleIndexes fills visibleIndexes, which maps a list position to an entry id. Display
 * flags, the star mask and the bookmark are kept in SharedPreferences. loadSettings should run
 * before loadData, because the rebuild inside loadData saves the current fields and would
 * otherwise overwrite stored values with defaults. Word text is copied from a shared byte array,
 * meanings are read from the data file and XORed byte by byte, and lookups use binary searches
 * with a suffix-stripping fallback.
 */
package com.rentebex.dict.data;

import android.content.SharedPreferences;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.WordRecord;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class DictIndex {

    // 星级筛选用的 level 位掩码.
    public int starLevel;

    // 是否在列表中包含词组(type 3).
    private boolean showPhrase;

    // 是否按星级(starLevel)筛选列表.
    private boolean showLevel;

    // 是否在列表中包含特殊单词(type 1).
    private boolean showSpecial;

    // 是否显示释义.
    private boolean showMeaning;

    // 是否按 sortOrder 的顺序排列列表.
    private boolean showDictDesc;

    // 书签位置.
    private int bookMark;

    /**
     * Totals copied from DictionaryIndex by loadData. plainWordCount, phraseCount and specialCount
     * give the exact size of visibleIndexes for types 0, 3 and 1. filteredCount, the number of
     * entries with any level bit, sizes the buffers used for level filtering.
     */
    public int wordCount = 0;
    public int plainWordCount = 0;
    public int phraseCount = 0;
    public int specialCount = 0;
    public int filteredCount = 0;

    /**
     * Number of entries carrying each level bit, used as the exact length of the array returned by
     * the matching getFlag...Indexes method.
     */
    public int flag0x10Count;
    public int flag0x08Count;
    public int flag0x04Count;
    public int flag0x02Count;

    public int flag0x20Count;
    public int flag0x80Count;
    public int flag0x40Count;

    public int flag0x100Count;
    public int flag0x200Count;

    // the level bit of each exam word list
    public final int cet4Id = 0x10;
    public final int cet6Id = 0x08;
    public final int tem4Id = 0x04;
    public final int tem8Id = 0x02;
    public final int postgradId = 0x20;
    public final int toeflId = 0x80;
    public final int greId = 0x40;
    /**
     * Together these nine bits make up the mask 0x3fe that getMarkedIndexes tests.
     */
    public final int gaokaoId = 0x200;
    public final int ieltsId = 0x100;

    // visibleEntryIndices    => [sourceIndex]
    int[] visibleIndexes;

    // 以下是字典数据, 由DictionaryIndex装载.
    public int[] offsets;          // byte offset of each entry's word bytes in data
    /**
     * Parallel arrays indexed by entry id: wordLengths pairs with offsets to slice each word out
     * of data, while the meaning offset and length locate the meaning in dataFile rather than in
     * memory.
     */
    public short[] wordLengths;
    public int[] meaningOffsets;   // 词意在文件里的偏移
    public short[] meaningLengths; // 词意的长度
    /**
     * levels holds each entry's exam-list bit mask; types holds its kind, where 0 is a plain word,
     * 1 special and 3 a phrase, and any other value is never listed by rebuildVisibleIndexes.
     */
    public short[] levels;
    public byte[] types;
    /**
     * sortOrder[i] is the entry id shown at position i when showDictDesc is on; otherwise entries
     * are listed in id order.
     */
    public int[] sortOrder;    // indexToEntryId
    private RandomAccessFile dataFile;

    /**
     * Array assignment in loadData shares the DictionaryIndex buffer rather than copying it; all
     * word bytes are sliced from here.
     */
    byte[] data;

    /**
     * Must run before any search or list access, because visibleIndexes is only created by the
     * rebuild at its end.
     */
    public void loadData() {
        DictionaryIndex dict = DictionaryIndex.getInstance();
        data = dict.rawData;
        offsets = dict.entryOffsets;
        wordLengths = dict.entrySizes;
        meaningOffsets = dict.dataOffsets;
        meaningLengths = dict.dataLengths;
        sortOrder = dict.sortedIndex;
        levels = dict.entryFlags;
        types = dict.entryKinds;

        wordCount = dict.entryCount;
        plainWordCount = dict.kind0Count;
        phraseCount = dict.kind3Count;
        specialCount = dict.kind1Count;
        filteredCount = dict.nonZeroFlagCount;
        flag0x10Count = dict.flag16Count;
        flag0x08Count = dict.flag8Count;
        flag0x04Count = dict.flag4Count;
        flag0x02Count = dict.flag2Count;
        flag0x20Count = dict.flag32Count;
        flag0x80Count = dict.flag128Count;
        flag0x40Count = dict.flag64Count;
        flag0x100Count = dict.flag256Count;
        flag0x200Count = dict.flag512Count;

        dataFile = dict.dictFile;
        // Builds the list from the settings currently held in the fields, and also saves those
        // settings.
        rebuildVisibleIndexes();
    }

    /**
     * commit() writes synchronously on the calling thread; the keys must stay in step with
     * loadSettings.
     */
    public void saveSettings() {
        SharedPreferences.Editor editor = MyApplication.prefs.edit();
        editor.putBoolean("showPhrase", showPhrase);
        editor.putBoolean("showLevel", showLevel);
        editor.putBoolean("showSpecial", showSpecial);
        editor.putBoolean("dict_show_meaning", showMeaning);

        editor.putInt("dict_book_mark", bookMark);
        editor.putInt("dict_show_star", starLevel);

        editor.putBoolean("showDictDesc", showDictDesc);
        editor.commit();
    }

    /**
     * On first run all flags are off, the bookmark is 0 and the star mask is 2.
     */
    public void loadSettings(SharedPreferences settings) {
        showPhrase = settings.getBoolean("showPhrase", false);
        showLevel = settings.getBoolean("showLevel", false);
        showSpecial = settings.getBoolean("showSpecial", false);
        showMeaning = settings.getBoolean("dict_show_meaning", false);
        bookMark = settings.getInt("dict_book_mark", 0);
        starLevel = settings.getInt("dict_show_star", 2);
        showDictDesc = settings.getBoolean("showDictDesc", false);
    }

    /**
     * Persists immediately, which also writes every other setting field.
     */
    public void setBookMark(int bookMark) {
        this.bookMark = bookMark;
        saveSettings();
    }

    // ==================================词汇变化 begin=================================

    private int searchLowerBound(byte[] word, int low, int high) {
        // Recursive bisection over positions [low, high) of visibleIndexes by full word, assuming
        // the visible entries are in compareWords order. On an exact hit it returns the probed
        // position; otherwise it narrows to one position and returns it, or high if the word sorts
        // after it. Example: with visible words ant, bee, cat and word bz, probe 1 (bee, smaller)
        // gives [1,3), probe 2 (cat, larger) gives [1,2), and bz > bee yields 2.
        int entryId = visibleIndexes[low];
        if (high - low == 1) {
            byte[] entryWord = new byte[wordLengths[entryId]];
            System.arraycopy(data, offsets[entryId], entryWord, 0, wordLengths[entryId]);
            if (compareWords(word, entryWord) > 0) {
                low = high;
            }
        } else {
            int l = (high - low) / 2 + low;
            entryId = visibleIndexes[l];
            byte[] entryWord = new byte[wordLengths[entryId]];
            System.arraycopy(data, offsets[entryId], entryWord, 0, wordLengths[entryId]);
            int c = compareWords(word, entryWord);

            if (c == 0) {
                low = l;
            } else {
                if (c > 0) {
                    // The probe stays in the range, not probe + 1, because the answer may be the
                    // probe itself when the word sorts after it but before the next entry.
                    low = l;
                } else {
                    high = l;
                }
                low = searchLowerBound(word, low, high);
            }
        }

        return low;
    }

    /**
     * Same bisection as searchLowerBound but ordered by compareSuffix, so the result is meaningful
     * only when the visible entries are sorted by reversed spelling.
     */
    private int searchUpperBound(byte[] word, int low, int high) {
        int entryId = visibleIndexes[low];
        if (high - low == 1) {
            byte[] entryWord = new byte[wordLengths[entryId]];
            System.arraycopy(data, offsets[entryId], entryWord, 0, wordLengths[entryId]);
            if (compareSuffix(word, entryWord) > 0) {
                low = high;
            }
        } else {
            int l = (high - low) / 2 + low;
            entryId = visibleIndexes[l];
            byte[] entryWord = new byte[wordLengths[entryId]];
            System.arraycopy(data, offsets[entryId], entryWord, 0, wordLengths[entryId]);
            int c = compareSuffix(word, entryWord);
            if (c == 0) {
                low = l;
            } else {
                if (c > 0) {
                    low = l;
                } else {
                    high = l;
                }

                low = searchUpperBound(word, low, high);
            }
        }

        return low;
    }

    /**
     * The result is a list position, not an entry id; pass it to getVisibleIndex or getWordInfo.
     * visibleIndexes must already exist.
     */
    public int searchFirst(byte[] a) {
        return searchLowerBound(a, 0, visibleIndexes.length);
    }

    public int searchLast(byte[] a) {
        return searchUpperBound(a, 0, visibleIndexes.length);
    }

    /**
     * Lexicographic byte compare in which only b's ASCII capitals are folded to lower case, so a
     * is expected already in lower case, as lookupStemmed supplies it. A shared prefix is settled
     * by length: app against Apple matches for three bytes, then the longer b gives -1. Java bytes
     * are signed, so bytes of 0x80 and above sort before ASCII.
     */
    private int compareWords(byte[] a, byte[] b) {
        int minLength = a.length < b.length ? a.length : b.length;
        int i, p, q;

        for (i = 0; i < minLength; i++) {
            p = a[i];
            q = b[i];
            if (q >= 'A' && q <= 'Z') {
                q = q + 'a' - 'A';
            }
            if (p > q) {
                return 1;
            } else if (p < q) {
                return -1;
            }
        }
        if (b.length > a.length) {
            return -1;
        } else if (a.length > b.length) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Binary search over entry ids directly, ignoring visibleIndexes and sortOrder, in [low,
     * high). Returns the matching id or -1. It expects the entries in id order to be sorted by
     * compareWords.
     */
    private int searchExact(byte[] a, int low, int high) {
        // When the range holds one id, low is tried first, then high, and -1 comes back if neither
        // matches.
        if (high - low == 1) {
            byte[] ba = new byte[wordLengths[low]];
            System.arraycopy(data, offsets[low], ba, 0, wordLengths[low]);
            if (compareWords(a, ba) != 0) {
                byte[] bb = new byte[wordLengths[high]];
                System.arraycopy(data, offsets[high], bb, 0, wordLengths[high]);
                if (compareWords(a, bb) == 0) {
                    low = high;
                } else {
                    low = -1;
                }
            }
        } else {
            int l = (high - low) / 2 + low;
            byte[] ba = new byte[wordLengths[l]];
            System.arraycopy(data, offsets[l], ba, 0, wordLengths[l]);
            int cc = compareWords(a, ba);
            // An exact probe returns at once, and a found id passes straight back up through the
            // recursion.
            if (cc == 0) {
                return l;
            } else {
                if (cc > 0) {
                    low = l;
                } else {
                    high = l;
                }
                low = searchExact(a, low, high);
            }

        }
        return low;
    }

    /**
     * Same rules as compareWords, but walking backwards from the last byte so words are ordered by
     * their endings. For example ing against sing matches three bytes from the end, then the
     * longer b gives -1.
     */
    int compareSuffix(byte[] a, byte[] b) { // reverse compare,suffix searching
        int minLength = a.length < b.length ? a.length : b.length;
        int i, p, q;
        for (i = 1; i <= minLength; i++) {
            p = a[a.length - i];
            q = b[b.length - i];
            if (q >= 'A' && q <= 'Z') {
                q = q + 'a' - 'A';
            }
            if (p > q) {
                return 1;
            } else if (p < q) {
                return -1;
            }
        }
        if (b.length > a.length) {
            return -1;
        } else if (a.length > b.length) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Searches all entries by id, ignoring filters and sortOrder, so a word hidden from the
     * current list is still found. Returns an entry id or -1.
     */
    public int findExact(byte[] a) {
        return searchExact(a, 0, wordCount);
    }

    /**
     * Returns null or a three-element array: the stem that matched, the meaning as a UTF-8 string,
     * and the entry id as a string. The lowercased, trimmed input is tried first. Only a miss on a
     * word longer than two characters falls back to the suffix rules, each trying candidates from
     * most to least specific and stopping at the first hit.
     */
    private String[] lookupStemmed(String s0) {
        int id = findExact(s0.toLowerCase().trim().getBytes());
        String stem = s0.toLowerCase().trim();

        // Words of two characters or fewer are never stemmed, which also keeps every substring(len
        // - 3) below in bounds.
        if (id == -1 && stem.length() > 2) {
            int len = stem.length();
            String seg = stem.substring(len - 2, len);

            // Example: stopped tries stoppe, then stopp, then stop; studied goes straight to
            // study.
            if ("ed".equals(seg)) {
                seg = stem.substring(len - 3, len);
                if ("ied".equals(seg)) {  // studied
                    stem = stem.substring(0, len - 3) + 'y';
                    id = findExact(stem.getBytes());
                } else {
                    stem = stem.substring(0, len - 1);// strip 'd'
                    id = findExact(stem.getBytes());
                    if (id == -1) {
                        stem = stem.substring(0, len - 2);// strip 'ed'
                        id = findExact(stem.getBytes());
                        if (id == -1) {
                            stem = stem.substring(0, len - 3);// strip doubled consonant + 'ed', stopped->stop
                            id = findExact(stem.getBytes());
                        }
                    }
                }
            } else if ("er".equals(seg)) {
                seg = stem.substring(len - 3, len);
                if ("ier".equals(seg)) {// -ier -> -y
                    stem = stem.substring(0, len - 3) + 'y';
                    id = findExact(stem.getBytes());
                } else {
                    stem = stem.substring(0, len - 1);// strip 'r'
                    id = findExact(stem.getBytes());
                    if (id == -1) {
                        stem = stem.substring(0, len - 2);// strip 'er'
                        id = findExact(stem.getBytes());
                        if (id == -1) {
                            stem = stem.substring(0, len - 3);// strip doubled consonant + 'er', bigger->big
                            id = findExact(stem.getBytes());
                        }
                    }
                }
            } else if (len > 3 && "est".equals(stem.substring(len - 3, len))) {
                seg = stem.substring(len - 4, len);
                if ("iest".equals(seg)) {
                    stem = stem.substring(0, len - 4) + 'y';
                    id = findExact(stem.getBytes());
                } else {
                    stem = stem.substring(0, len - 2);
                    id = findExact(stem.getBytes());
                    if (id == -1) {
                        stem = stem.substring(0, len - 3);
                        id = findExact(stem.getBytes());
                        if (id == -1) {
                            stem = stem.substring(0, len - 4);
                            id = findExact(stem.getBytes());
                        }
                    }
                }
            } else {
                // Reached only for words that end in none of ed, er or est.
                seg = stem.substring(len - 1, len);
                if ("s".equals(seg)) {
                    seg = stem.substring(len - 3, len);
                    // Example: wolves tries wolf first.
                    if ("ves".equals(seg)) {// xves->xf, else xe
                        stem = stem.substring(0, len - 3) + 'f';
                        id = findExact(stem.getBytes());
                        if (id == -1) {
                            stem = stem.substring(0, len - 3) + 'e';
                            id = findExact(stem.getBytes());
                        }
                    } else if ("ies".equals(seg)) { // xies->xy
                        stem = stem.substring(0, len - 3) + 'y';
                        id = findExact(stem.getBytes());
                    } else {
                        seg = stem.substring(len - 2, len);
                        // boxes tries boxe then box; a word like cats skips this and becomes cat
                        // in the plain branch.
                        if ("es".equals(seg)) {// xes
                            stem = stem.substring(0, len - 1);
                            id = findExact(stem.getBytes());
                            if (id == -1) {
                                stem = stem.substring(0, len - 2);
                                id = findExact(stem.getBytes());
                            }
                        } else {
                            stem = stem.substring(0, len - 1);
                            id = findExact(stem.getBytes());
                        }
                    }
                } else {
                    seg = stem.substring(len - 3, len);
                    // stem is already shortened here, so the later substring calls cut the shorter
                    // string. Example: making tries mak then make; running tries runn, runne, then
                    // run.
                    if ("ing".equals(seg)) {
                        stem = stem.substring(0, len - 3);
                        id = findExact(stem.getBytes());
                        if (id == -1) {
                            stem = stem.substring(0, len - 3) + 'e';
                            id = findExact(stem.getBytes());
                            if (id == -1 && len > 3) {
                                stem = stem.substring(0, len - 4);
                                id = findExact(stem.getBytes());
                            }
                        }
                    } else {
                        seg = stem.substring(len - 2, len);
                        // happily becomes happy, quickly tries quick, and simply needs the last
                        // rule.
                        if ("ly".equals(seg)) {
                            seg = stem.substring(len - 3, len);
                            if ("ily".equals(seg)) {
                                stem = stem.substring(0, len - 3) + 'y';
                                id = findExact(stem.getBytes());
                            } else {
                                stem = stem.substring(0, len - 2);
                                id = findExact(stem.getBytes());
                                if (id == -1) {
                                    stem = stem.substring(0, len - 2) + 'e';
                                    id = findExact(stem.getBytes());
                                    if (id == -1) {
                                        // -ly -> -le, simply->simple
                                        stem = s0.toLowerCase().trim().substring(0, len - 1) + 'e';
                                        id = findExact(stem.getBytes());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (id != -1) {
            String[] result = new String[3];
            result[0] = stem;
            byte[] ba = new byte[wordLengths[id]];
            System.arraycopy(data, offsets[id], ba, 0, wordLengths[id]);
            // The meaning comes from the data file, not from the in-memory array.
            byte[] bb = readBytesAt(meaningOffsets[id], meaningLengths[id]);

            try {
                result[1] = new String(bb, "utf-8");
                result[2] = String.valueOf(id);
                return result;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // ==================================词汇变化 end=================================

    public void rebuildVisibleIndexes() {
        // Every rebuild also persists the current flags. Level filtering takes precedence: while
        // showLevel is on, the type flags are ignored.
        saveSettings();

        // 1. 星级标注.
        if (showLevel) {
            // An entry is kept when its level shares any bit with starLevel, so starLevel 0x18
            // keeps an entry at 0x08 but not one at 0x40. filteredCount bounds the match count
            // because only entries with some level bit can match.
            int[] nis = new int[filteredCount];
            int count = 0;
            for (int i = 0; i < wordCount; i++) {
                if (showDictDesc) {
                    if ((levels[sortOrder[i]] & starLevel) != 0) {
                        nis[count++] = sortOrder[i];
                    }
                } else {
                    if ((levels[i] & starLevel) != 0) {
                        nis[count++] = i;
                    }
                }
            }
            // When nothing matches, visibleIndexes keeps its previous contents instead of becoming
            // empty.
            if (count > 0) {
                visibleIndexes = new int[count];
                for (int i = 0; i < count; i++) {
                    visibleIndexes[i] = nis[i];
                }
            }
        } else {// 2. 普通.
            // The array is sized exactly from the per-type counts, so those counts must equal the
            // number of entries of each type in types.
            int count = this.plainWordCount;
            if (showPhrase) {
                count += this.phraseCount;
            }
            visibleIndexes = new int[showSpecial ? count + this.specialCount : count];
            int p = 0;
            for (int i = 0; i < wordCount; i++) {
                // k is the entry id at this position, and that id is what gets stored, so
                // visibleIndexes holds entry ids, never positions in sortOrder.
                int k = showDictDesc ? sortOrder[i] : i;

                // Types other than 0, 1 and 3 are skipped in every mode.
                if (types[k] == 0) {
                    visibleIndexes[p++] = showDictDesc ? sortOrder[i] : i;
                } else if (types[k] == 1) {
                    if (showSpecial) {
                        visibleIndexes[p++] = showDictDesc ? sortOrder[i] : i;
                    }
                } else if (types[k] == 3) {
                    if (showPhrase) {
                        visibleIndexes[p++] = showDictDesc ? sortOrder[i] : i;
                    }
                }
            }
        }
    }

    /**
     * The setters change only the field; the list changes on the next rebuildVisibleIndexes, which
     * also saves the setting.
     */
    public void setShowLevel(boolean b) {
        this.showLevel = b;
    }

    public final boolean isShowLevel() {
        return showLevel;
    }

    public final boolean isShowPhrase() {
        return showPhrase;
    }

    public void setShowPhrase(boolean b) {
        this.showPhrase = b;
    }

    public void setShowSpecial(boolean b) {
        this.showSpecial = b;
    }

    public final boolean isShowSpecial() {
        return showSpecial;
    }

    public final int getBookMark() {
        return bookMark;
    }

    public final boolean isShowMeaning() {
        return showMeaning;
    }

    /**
     * The new value is not persisted until the next saveSettings call.
     */
    public void toggleShowMeaning() {
        this.showMeaning = !showMeaning;
    }

    public final boolean isShowDictDesc() {
        return showDictDesc;
    }

    /**
     * The new order takes effect at the next rebuildVisibleIndexes.
     */
    public void toggleShowDictDesc() {
        this.showDictDesc = !showDictDesc;
    }

    /**
     * Collects, in id order, the entries with any bit in 0x3fe, which spans all nine exam-list
     * bits from 0x002 to 0x200. The array has filteredCount slots; if fewer entries match, the
     * remaining slots stay 0.
     */
    public int[] getMarkedIndexes() {
        int[] nis = new int[filteredCount];
        int count = 0;
        for (int i = 0; i < wordCount; i++) {
            if ((getLevel(i) & 0x3fe) != 0) {
                nis[count++] = i;
            }
        }

        return nis;
    }

    // ======================================= 统计分类flag =======================================
    public int[] getFlag0x02Indexes() {
        // Each getFlag method scans every id in order and collects those with one exam bit. The
        // result length is the matching counter from loadData, so that counter must equal the real
        // number of such entries.
        int[] nis = new int[flag0x02Count];
        int count = 0;
        for (int i = 0; i < wordCount; i++) {
            if ((getLevel(i) & tem8Id) != 0) {
                nis[count++] = i;
            }
        }

        return nis;
    }

    public int[] getFlag0x04Indexes() {
        int[] nis = new int[flag0x04Count];
        int count = 0;
        for (int i = 0; i < wordCount; i++) {
            if ((getLevel(i) & tem4Id) != 0) {
                nis[count++] = i;
            }
        }

        return nis;
    }

    public int[] getFlag0x08Indexes() {
        int[] nis = new int[flag0x08Count];
        int count = 0;
        for (int i = 0; i < wordCount; i++) {
            if ((getLevel(i) & cet6Id) != 0) {
                nis[count++] = i;
            }
        }

        return nis;
    }

    public int[] getFlag0x10Indexes() {
        int[] nis = new int[flag0x10Count];
        int count = 0;
        for (int i = 0; i < wordCount; i++) {
            if ((getLevel(i) & cet4Id) != 0) {
                nis[count++] = i;
            }
        }

        return nis;
    }

    public int[] getFlag0x20Indexes() {
        int[] nis = new int[flag0x20Count];
        int count = 0;
        for (int i = 0; i < wordCount; i++) {
            if ((getLevel(i) & postgradId) != 0) {
                nis[count++] = i;
            }
        }

        return nis;
    }

    public int[] getFlag0x40Indexes() {
        int[] nis = new int[flag0x40Count];
        int count = 0;
        for (int i = 0; i < wordCount; i++) {
            if ((getLevel(i) & greId) != 0) {
                nis[count++] = i;
            }
        }

        return nis;
    }

    public int[] getFlag0x80Indexes() {
        int[] nis = new int[flag0x80Count];
        int count = 0;
        for (int i = 0; i < wordCount; i++) {
            if ((getLevel(i) & toeflId) != 0) {
                nis[count++] = i;
            }
        }

        return nis;
    }

    public int[] getFlag0x100Indexes() {
        int[] nis = new int[flag0x100Count];
        int count = 0;
        for (int i = 0; i < wordCount; i++) {
            if ((getLevel(i) & ieltsId) != 0) {
                nis[count++] = i;
            }
        }

        return nis;
    }

    public int[] getFlag0x200Indexes() {
        int[] nis = new int[flag0x200Count];
        int count = 0;
        for (int i = 0; i < wordCount; i++) {
            if ((getLevel(i) & gaokaoId) != 0) {
                nis[count++] = i;
            }
        }

        return nis;
    }

    // ======================= public ================================

    public int getVisibleIndex(int id) {
        // Maps a list position to an entry id, returning -1 outside the visible list instead of
        // throwing.
        int len = visibleIndexes.length;
        if (id >= 0 && id < len) {
            return visibleIndexes[id];
        } else {
            return -1;
        }
    }

    /**
     * Takes an entry id, not a list position. Negative ids clamp to 0 and ids at or past wordCount
     * give null. Only the meaning's offset and length are recorded, so no file read happens.
     */
    public WordRecord getWordBrief(int id) {
        WordRecord word;
        if (id < 0) {
            id = 0;
        }
        if (id >= wordCount) {
            word = null;
        } else {
            word = new WordRecord();
            word.type = this.types[id];
            word.level = this.levels[id];
            word.pos = this.meaningOffsets[id];
            word.length = this.meaningLengths[id];
            word.word = getWordBytes(id);
        }
        return word;
    }

    /**
     * Takes a list position. word.id keeps the requested value even when it is negative, while a
     * negative position shows the first visible entry; positions past the list give null. Unlike
     * getWordBrief, this reads the meaning from the file.
     */
    public WordRecord getWordInfo(int id) {
        WordRecord word = new WordRecord();

        word.id = id;
        if (id < 0) {
            id = 0;
        }
        if (id >= visibleIndexes.length) {
            word = null;
        } else {
            id = visibleIndexes[id];
            word.type = this.types[id];
            word.level = this.levels[id];
            word.pos = this.meaningOffsets[id];
            word.length = this.meaningLengths[id];
            word.word = getWordBytes(id);
            word.meaning = getMeaningBytes(id);
        }
        return word;
    }

    /**
     * Out-of-range ids give 0, which matches no level bit, so the scans above can call it for any
     * id.
     */
    public short getLevel(int id) {
        if (id < 0 || id >= wordCount) {
            return 0;
        } else {
            return this.levels[id];
        }
    }

    /**
     * Same clamping as getWordBrief; the bytes come back already XORed by readBytesAt.
     */
    public byte[] getMeaningBytes(int id) {
        byte[] ba;
        if (id < 0) {
            id = 0;
        }
        if (id >= wordCount) {
            ba = null;
        } else {
            ba = readBytesAt(this.meaningOffsets[id], this.meaningLengths[id]);
        }
        return ba;
    }

    /**
     * Same read as readBytesAt for entry i, but with no range check on i.
     */
    public byte[] readMeaningBytes(int i) {
        int p = meaningOffsets[i];
        byte[] r = new byte[meaningLengths[i]];
        try {
            dataFile.seek(p);
            dataFile.read(r);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int z = 0; z < r.length; z++) {
            r[z] ^= 0x24;
        }
        return r;
    }

    /**
     * Seeks to pos, reads length bytes in one call and XORs each byte with 0x24. On an IOException
     * the stack trace is printed and the array is still transformed and returned.
     */
    public byte[] readBytesAt(int pos, int length) {
        byte[] r = new byte[length];
        try {
            dataFile.seek(pos);
            dataFile.read(r);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int z = 0; z < r.length; z++) {
            r[z] ^= 0x24;
        }
        return r;
    }

    /**
     * Cuts the meaning at the first "<hr>", so "abc<hr>def" gives "abc". A marker at index 0 is
     * not cut, so the whole text is kept.
     */
    public String[] lookupWord(String s) {
        String[] result = null;

        result = lookupStemmed(s);

        if (result != null) {
            String meaning = result[1];
            if (meaning != null) {
                int pos = meaning.indexOf("<hr>");
                if (pos > 0) {
                    result[1] = meaning.substring(0, pos);
                } else {
                    result[1] = meaning;
                }
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Clamps like getWordBrief and copies the bytes from data, so no file access happens.
     */
    public byte[] getWordBytes(int indexId) {
        byte[] ba;
        if (indexId < 0) {
            indexId = 0;
        }
        if (indexId >= wordCount) {
            ba = null;
        } else {
            ba = new byte[wordLengths[indexId]];
            System.arraycopy(data, offsets[indexId], ba, 0, wordLengths[indexId]);
        }
        return ba;
    }
}
