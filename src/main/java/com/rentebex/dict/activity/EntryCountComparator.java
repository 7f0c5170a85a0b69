/*
 * Orders map entries whose values are word-card lists by list length, longest first; compare casts
 * its untyped arguments to such entries and hands them to compareEntries.
 */
package com.rentebex.dict.activity;

import com.rentebex.dict.model.WordCard;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

class EntryCountComparator implements Comparator<Object> {

	final MainWordCardActivity activity;
	
	EntryCountComparator(MainWordCardActivity activity){
		this.activity = activity;
	}
	
	// sorts entries by list size, largest first
    public int compareEntries(Map.Entry<Integer, List<WordCard>> left, Map.Entry<Integer, List<WordCard>> right) {
    	List<WordCard> list1 = left.getValue();
    	List<WordCard> list2 = right.getValue();
		// For example, sizes 5 and 3 give -1, so the 5-card entry sorts first; equal sizes give 0.
		return list1.size() < list2.size() ? 1 : (list1.size() == list2.size() ? 0 : -1);
    	
    }

    @Override
    public int compare(Object o1, Object o2) {
    	Map.Entry<Integer, List<WordCard>> e1 = (Map.Entry<Integer, List<WordCard>>) o1;
    	Map.Entry<Integer, List<WordCard>> e2 = (Map.Entry<Integer, List<WordCard>>) o2;
        return compareEntries(e1, e2);
    }
}
