package com.rentebex.dict.data;

import android.content.Context;

import com.rentebex.dict.dao.SearchWordDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.model.WordNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The word book as the screens show it: the words (table word) and the search history (table
 * searchword), newest first, plus the category being shown.
 */
public class AppConfig {
	/**
	 * Shared by all word book screens: true shows every row's meaning.
	 */
	public static boolean showMeaning;
	// 0 time, 1 letter, 2 random
	private static int sortMode;

	public List<WordNode> words;
	public List<WordNode> searchHistory;
	/**
	 * 0 word book, 1 search history, 2 words of a book. Screens put a new word into groupId only
	 * while it is 0.
	 */
	public int bookType;
	/**
	 * -1 all groups, 0 the system group, above 0 a word_group id; for bookType 2 a book id.
	 */
	public int groupId = -1;
	private Context context;

	public static int getSortMode() {
		return sortMode;
	}

	public static void cycleSortMode() {
		sortMode = (sortMode + 1) % 3;
	}

	public static void toggleMeaning() {
		showMeaning = !showMeaning;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void load() {
		words = new WordDao(context).listAll();
		searchHistory = new SearchWordDao(context).getAll();
	}

	public void loadCategory(int type, int id) {
		bookType = type;
		groupId = id;
	}

	public void sortByLetter() {
		Collections.sort(words, new Comparator<WordNode>() {
			@Override
			public int compare(WordNode a, WordNode b) {
				return a.word.compareToIgnoreCase(b.word);
			}
		});
	}

	public void sortRandom() {
		Collections.shuffle(words);
	}

	/**
	 * The table's own order, newest first.
	 */
	public void sortByTime() {
		words = new WordDao(context).listAll();
	}
}
