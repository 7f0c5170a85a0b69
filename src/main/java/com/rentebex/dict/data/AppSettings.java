package com.rentebex.dict.data;

import android.content.SharedPreferences;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.EtymaEntry;
import com.rentebex.dict.model.WordEntry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The roots-and-affixes (etyma) dictionary, read from the APK asset "etyma" (UTF-8 text).
 * First the etyma, one per line: text TAB type (1 suffix, 3 prefix, 2 root) TAB meaning; line n
 * has etymaId n. Then an empty line, then the words, one per line: lower-case word TAB its parts
 * joined by "." TAB the etyma text of each part joined by "." (empty for a part without one;
 * "#n" for main-dictionary word n, etymaId 12589 + n).
 * Positions taken and returned are 0-based; an etyma's index is its etymaId - 1.
 */
public class AppSettings {
	public static int rootWordCount;
	/**
	 * The etyma of one word, filled by loadEtyma; subpos 11 + n marks its part n.
	 */
	public static List<EtymaEntry> etymaList = new ArrayList<EtymaEntry>();
	/**
	 * The words built on one etyma, filled by loadEtymaWords.
	 */
	public static List<WordEntry> wordList = new ArrayList<WordEntry>();

	/**
	 * Number of rows of the sorted etyma list (getItem, getId).
	 */
	public int count;
	private final List<EtymaEntry> etymas = new ArrayList<EtymaEntry>();
	private final List<WordEntry> words = new ArrayList<WordEntry>();
	private final List<int[]> wordEtymas = new ArrayList<int[]>();
	private final Map<String, Integer> wordPositions = new HashMap<String, Integer>();
	private Integer[] sorted = new Integer[0];
	private SharedPreferences settings;
	private boolean hidePrefix;
	private boolean hideMeaning;
	private boolean clickToOpen;
	private int currentId;

	public void loadSettings(SharedPreferences settings) {
		this.settings = settings;
		hidePrefix = settings.getBoolean("etyma_hide_prefix", false);
		hideMeaning = settings.getBoolean("etyma_hide_meaning", false);
		currentId = settings.getInt("etyma_current_id", 0);
	}

	/**
	 * A missing or unreadable asset leaves the dictionary empty.
	 */
	public void loadData() {
		BufferedReader reader = null;
		try {
			InputStream is = MyApplication.class.getResourceAsStream("/assets/etyma");
			reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			Map<String, Integer> etymaIndexes = new HashMap<String, Integer>();
			String line;
			while ((line = reader.readLine()) != null && line.length() > 0) {
				String[] fields = line.split("\t");
				EtymaEntry entry = new EtymaEntry();
				entry.setEtymaId(etymas.size() + 1);
				entry.setWord(fields[0].getBytes("utf-8"));
				entry.setType(Byte.parseByte(fields[1]));
				entry.setMeaning(fields[2].getBytes("utf-8"));
				etymaIndexes.put(fields[0], etymas.size());
				etymas.add(entry);
			}
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				String[] parts = fields[2].split("\\.", -1);
				// pairs of etyma index and subpos
				int[] found = new int[parts.length * 2];
				int n = 0;
				for (int i = 0; i < parts.length; i++) {
					Integer index = etymaIndexes.get(parts[i]);
					if (index == null && parts[i].startsWith("#")) {
						// main-dictionary word n: etymaId 12589 + n
						index = 12588 + Integer.parseInt(parts[i].substring(1));
					}
					if (index != null) {
						found[n++] = index;
						found[n++] = 11 + i;
					}
				}
				WordEntry entry = new WordEntry();
				entry.setWord(fields[0].getBytes("utf-8"));
				entry.setMeaning(fields[1].getBytes("utf-8"));
				wordPositions.put(fields[0], words.size());
				words.add(entry);
				wordEtymas.add(Arrays.copyOf(found, n));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		rootWordCount = etymas.size();
		rebuildIndex();
	}

	/**
	 * Sorts the etyma list by text, a leading "-" ignored; prefixes are left out while
	 * hidePrefix is on.
	 */
	public void rebuildIndex() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < etymas.size(); i++) {
			if (!hidePrefix || etymas.get(i).getType() != 3) {
				list.add(i);
			}
		}
		sorted = list.toArray(new Integer[list.size()]);
		Arrays.sort(sorted, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return sortKey(a).compareTo(sortKey(b));
			}
		});
		count = sorted.length;
	}

	private String sortKey(int index) {
		String text = new String(etymas.get(index).getWord()).toLowerCase();
		return text.startsWith("-") ? text.substring(1) : text;
	}

	/**
	 * The first row in [low, high) of the sorted list that is not before key.
	 */
	public int findPosition(byte[] key, int low, int high) {
		String k = new String(key);
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (sortKey(sorted[mid]).compareTo(k) < 0) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		return low;
	}

	public Object getItem(int position) {
		return etymas.get(sorted[position]);
	}

	/**
	 * The etyma index (etymaId - 1) of a row of the sorted list.
	 */
	public int getId(int position) {
		return sorted[position];
	}

	public EtymaEntry getEtyma(int index) {
		return index >= 0 && index < etymas.size() ? etymas.get(index) : null;
	}

	/**
	 * The position of a lower-case word, or -1.
	 */
	public int lookupIndex(String word) {
		Integer pos = wordPositions.get(word);
		return pos == null ? -1 : pos;
	}

	/**
	 * The word and, as its meaning, its parts joined by ".".
	 */
	public WordEntry getWordEntry(int pos) {
		return words.get(pos);
	}

	/**
	 * Fills etymaList with new entries (callers change them), one per etyma of the word.
	 */
	public void loadEtyma(int pos) {
		List<EtymaEntry> list = new ArrayList<EtymaEntry>();
		int[] found = wordEtymas.get(pos);
		for (int i = 0; i < found.length; i += 2) {
			EtymaEntry entry = new EtymaEntry();
			entry.setEtymaId(found[i] + 1);
			// a word reference gets its word and meaning from the main dictionary (callers)
			if (found[i] < etymas.size()) {
				EtymaEntry etyma = etymas.get(found[i]);
				entry.setType(etyma.getType());
				entry.setWord(etyma.getWord());
				entry.setMeaning(etyma.getMeaning());
			}
			entry.setSubpos((byte) found[i + 1]);
			list.add(entry);
		}
		etymaList = list;
	}

	public void loadEtymaWords(int etymaId) {
		List<WordEntry> list = new ArrayList<WordEntry>();
		for (int pos = 0; pos < words.size(); pos++) {
			int[] found = wordEtymas.get(pos);
			for (int i = 0; i < found.length; i += 2) {
				if (found[i] == etymaId - 1) {
					list.add(words.get(pos));
					break;
				}
			}
		}
		wordList = list;
	}

	public boolean isHidePrefix() {
		return hidePrefix;
	}

	public void toggleHidePrefix() {
		hidePrefix = !hidePrefix;
		settings.edit().putBoolean("etyma_hide_prefix", hidePrefix).commit();
	}

	public boolean isHideMeaning() {
		return hideMeaning;
	}

	public void toggleHideMeaning() {
		hideMeaning = !hideMeaning;
		settings.edit().putBoolean("etyma_hide_meaning", hideMeaning).commit();
	}

	/**
	 * The first tap on a list row opens it; nothing sets it, so it stays false.
	 */
	public boolean isClickToOpen() {
		return clickToOpen;
	}

	public int getCurrentId() {
		return currentId;
	}

	public void setCurrentId(int id) {
		currentId = id;
		settings.edit().putInt("etyma_current_id", id).commit();
	}
}
