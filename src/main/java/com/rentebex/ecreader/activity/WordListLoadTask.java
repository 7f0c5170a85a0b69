/*
 * Loads the next batch of special words off the main thread and appends it to the list on the main
 * thread. It advances the activity's shared loadIndex and sets hasMore after a non-empty batch.
 */
package com.rentebex.ecreader.activity;

import android.os.AsyncTask;

import com.rentebex.dict.model.IndexWordEntry;
import com.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class WordListLoadTask extends AsyncTask {

	final SpecialWordListActivity activity;

	WordListLoadTask(SpecialWordListActivity activity) {
		super();
		this.activity = activity;
	}

	// loads at most 50 words per batch; a short batch marks the end with -1
	protected List loadWords(Object... params) {
		if (activity.loadIndex != -1) {
			List list = new ArrayList();
			int sLen = activity.wordData.entryKeys.size();
			while (activity.loadIndex < sLen) {
				int data = (Integer) activity.wordData.entryKeys.get(activity.loadIndex);
				String text = activity.dictionary.getString(data, activity.wordType);
				activity.loadIndex++;
				// Keys with no text for this kind are skipped but still consumed, so one batch can
				// cover more than 50 keys.
				if (StringUtils.isEmpty(text)) {
					continue;
				}
				IndexWordEntry entry = (IndexWordEntry) activity.wordData.entryMap.get(data);
				entry.word = text;
				list.add(entry);
				if (list.size() >= 50) {
					break;
				}
			}
			// With 100 keys and none skipped, the batches are 50, 50 and then an empty one. The
			// empty batch sets loadIndex to -1, and showWords ignores it, leaving hasMore false.
			if (list.size() < 50) {
				activity.loadIndex = -1;
			}
			return list;
		}
		return null;
	}

	protected void showWords(List wordList) {
		super.onPostExecute(wordList);
		if (wordList != null && wordList.size() != 0) {
			activity.adapter.addWords(wordList);
			activity.hasMore = true;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadWords(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showWords((List) result);
	}

}
