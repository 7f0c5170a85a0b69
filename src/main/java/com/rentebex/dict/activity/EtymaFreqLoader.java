/*
 * Runnable that groups the marked words by etyma id for EtymaFreqActivity. For each marked index
 * it reads the word, looks up its lowercased form in AppSettings and loads its etyma entries. An
 * entry id above 10000 is redirected to another word whose own entries with ids of 10000 or less
 * are used instead, while lower ids are used directly. Each used entry adds the marked index to
 * postfixMap for type 1, prefixMap for type 3 or rootMap for any other type. The three maps are
 * then turned into sorted entry lists, and message what=1 goes to the activity's handler.
 */
package com.rentebex.dict.activity;

import android.os.Message;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.AppSettings;
import com.rentebex.dict.model.EtymaEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class EtymaFreqLoader implements Runnable {
    final EtymaFreqActivity activity;

    EtymaFreqLoader(EtymaFreqActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MyApplication app = (MyApplication) activity.getApplicationContext();
        // getMarkedIndexes is evaluated once for the loop; each wid is both the index given to
        // getWordBytes and the value stored in the maps.
        for (int wid : app.getDictSearch().getMarkedIndexes()) {
            byte[] word = app.getDictSearch().getWordBytes(wid);
            // An index with no word bytes is skipped and adds nothing to any map.
            if (word == null)
                continue;

            String lowerWord = new String(word).toLowerCase();
            // The bytes are decoded with the platform default charset and then lowercased;
            // lookupIndex returns -1 when the word has no etyma data, which skips it.
            int pos = app.getAppSettings().lookupIndex(lowerWord);
            if (pos != -1) {
                List<EtymaEntry> entries = new ArrayList<>();
                app.getAppSettings().loadEtyma(pos);
                // loadEtyma fills AppSettings.etymaList. They are copied here because the nested
                // loadEtyma call below loads another word's entries into the same place.
                entries.addAll(AppSettings.etymaList);
                for (int i = 0; i < entries.size(); i++) {
                    EtymaEntry e = entries.get(i);
                    // 从原始词找来源词根
                    boolean found = false;
                    // An id above 10000 does not name an etyma directly: the id minus 12589 is
                    // used as a word index whose entries are used instead, so id 12600 reads word
                    // index 11.
                    if (e.getEtymaId() > 10000) {
                        int basePos = e.getEtymaId() - 12589;
                        byte[] original = app.getDictSearch().getWordBytes(basePos);
                        // The outer pos is overwritten here; the outer loop no longer needs it
                        // because entries was already copied.
                        pos = app.getAppSettings().lookupIndex(new String(original).toLowerCase());
                        if (pos == -1)
                            continue;

                        // Setting found keeps this entry out of the direct branch below.
                        found = true;
                        List<EtymaEntry> baseEntries = new ArrayList<>();
                        app.getAppSettings().loadEtyma(pos);
                        baseEntries.addAll(AppSettings.etymaList);
                        for (int j = 0; j < baseEntries.size(); j++) {
                            EtymaEntry e2 = baseEntries.get(j);
                            // Only the base word's direct entries count; its redirect entries are
                            // not followed, so at most one redirect level is resolved.
                            if (e2.getEtymaId() > 10000)
                                continue;

                            // Each list is created the first time its id is seen and receives the
                            // marked index wid, not the base word's index; a word whose entries
                            // resolve to the same id several times appears that many times.
                            if (e2.getType() == 1) {
                                List<Integer> ids = activity.postfixMap.get(e2.getEtymaId());
                                if (ids == null) {
                                    ids = new ArrayList<>();
                                    activity.postfixMap.put(e2.getEtymaId(), ids);
                                }
                                ids.add(wid);
                            } else if (e2.getType() == 3) {
                                List<Integer> ids = activity.prefixMap.get(e2.getEtymaId());
                                if (ids == null) {
                                    ids = new ArrayList<>();
                                    activity.prefixMap.put(e2.getEtymaId(), ids);
                                }
                                ids.add(wid);
                            } else {
                                List<Integer> ids = activity.rootMap.get(e2.getEtymaId());
                                if (ids == null) {
                                    ids = new ArrayList<>();
                                    activity.rootMap.put(e2.getEtymaId(), ids);
                                }
                                ids.add(wid);
                            }
                        }
                    }
                    // 原始词根
                    if (!found && e.getEtymaId() <= 10000) {
                        if (e.getType() == 1) {
                            List<Integer> ids = activity.postfixMap.get(e.getEtymaId());
                            if (ids == null) {
                                ids = new ArrayList<>();
                                activity.postfixMap.put(e.getEtymaId(), ids);
                            }
                            ids.add(wid);
                        } else if (e.getType() == 3) {
                            List<Integer> ids = activity.prefixMap.get(e.getEtymaId());
                            if (ids == null) {
                                ids = new ArrayList<>();
                                activity.prefixMap.put(e.getEtymaId(), ids);
                            }
                            ids.add(wid);
                        } else {
                            List<Integer> ids = activity.rootMap.get(e.getEtymaId());
                            if (ids == null) {
                                ids = new ArrayList<>();
                                activity.rootMap.put(e.getEtymaId(), ids);
                            }
                            ids.add(wid);
                        }
                    }
                }

            }
        }

        // A map has no order to sort, so each one is copied into a list of its entries; the lists
        // are assigned to the activity before the message is sent.
        activity.rootEntries = new ArrayList<>(activity.rootMap.entrySet());
        activity.postfixEntries = new ArrayList<>(activity.postfixMap.entrySet());
        activity.prefixEntries = new ArrayList<>(activity.prefixMap.entrySet());
        Collections.sort(activity.rootEntries, new EntrySizeComparatorA(this));
        Collections.sort(activity.postfixEntries, new EntrySizeComparatorB(this));
        Collections.sort(activity.prefixEntries, new EntrySizeComparatorC(this));

        // what=1 is sent exactly once, after all three lists are sorted, even when no word matched
        // and every list is empty.
        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
