/*
 * Sort key for lists of map entries whose values are lists: compare casts both objects to
 * Map.Entry and defers to compareEntries, which yields -1, 0 or 1 from the two list sizes alone; a
 * value that is not a List throws ClassCastException.
 */
package com.rentebex.dict.activity;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

// Orders map entries by the size of their list value, largest first
class EntrySizeComparatorA implements Comparator {
    final EtymaFreqLoader parent;

    EntrySizeComparatorA(EtymaFreqLoader base) {
        this.parent = base;
    }

    public int compareEntries(Map.Entry a, Map.Entry b) {
        List<Integer> pos1 = (List) a.getValue();
        List<Integer> pos2 = (List) b.getValue();
        // Sizes 5 and 2 give -1, so the entry with 5 sorts ahead; equal sizes tie at 0 and 2
        // against 5 gives 1.
        if (pos1.size() >= pos2.size()) {
            return pos1.size() == pos2.size() ? 0 : -1;
        } else {
            return 1;
        }
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareEntries((Map.Entry) obj1, (Map.Entry) obj2);
    }
}
