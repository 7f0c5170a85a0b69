/*
 * Restores the word book from a server backup. The reply is parsed twice: first as a text payload,
 * then as lists of words keyed by group name. If any groups arrive, all local groups and words are
 * deleted and rebuilt, and each word is stored with its dictionary meaning and today's date. The
 * loader's word list is then reloaded from the database, and the word list on screen is refreshed
 * when the book type allows it.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.dao.WordGroupDao;
import com.rentebex.dict.model.WordNode;
import com.rentebex.dict.response.TextDataResponse;
import com.rentebex.dict.response.WordTypeResponse;
import com.util.DateHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RestoreTask extends HttpAsyncTask{

	final MainWordBookActivity activity;
	
	RestoreTask(MainWordBookActivity activity, Context context, boolean showProgress) {
		super(context, showProgress);
		this.activity = activity;
	}

	@Override
	public void onResult(Integer result) {
		
		TextDataResponse textDataResponse = new TextDataResponse();
		textDataResponse.parse((String) this.result);
		if (textDataResponse.code != 1) {
			Toast.makeText(activity.context, textDataResponse.message, Toast.LENGTH_SHORT).show();
		} else {
			WordTypeResponse wordTypeResponse = new WordTypeResponse();
			try {
				// A malformed payload stops here, before any local data has been deleted.
				wordTypeResponse.parse(textDataResponse.datas);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity.context, "恢复失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (wordTypeResponse.wordsByType.size() > 0) {
				WordGroupDao wordGroupDao = new WordGroupDao(activity.context);
				WordDao wordDao = new WordDao(activity.context);
				// Deletion happens only after parsing has succeeded and at least one group has
				// arrived, so an empty backup keeps the local data.
				wordGroupDao.deleteAll();
				wordDao.deleteAll();
				int groupId;
				String groupName;
				List<String> words;
				for (Iterator<String> i = wordTypeResponse.wordsByType.keySet().iterator(); i.hasNext();) {
					groupName = i.next();
					// The group name "0" maps to id 0 without a new group row; every other name
					// gets the id returned by the insert.
					if(groupName.equals("0")){
						groupId = 0;
					}else{
						groupId = wordGroupDao.insert(groupName);
					}
					List<WordNode> result2 = new ArrayList<WordNode>();
					words = (List<String>) wordTypeResponse.wordsByType.get(groupName);
					int len = words.size();
					for (int j = 0; j < len; j++) { 
						WordNode wordNode = new WordNode();
						wordNode.group_id = groupId;
						wordNode.word = words.get(j); 
						
						// skip words that are not in the dictionary
						int pos = activity.application.getDictSearch().findExact(wordNode.word.toLowerCase().getBytes());
						if(pos < 0 || activity.application.getDictSearch().getWordBrief(pos) == null){
							continue;
						}
						
						byte[] meaningBuffer = activity.application.getDictSearch().getMeaningBytes(pos);
						
						String meaning = "";
						if(meaningBuffer != null){
							meaning = new String(meaningBuffer);
							int loc = meaning.indexOf("<hr>");
							// Only the text before the first "<hr>" is kept, so "a<hr>b" becomes
							// "a"; a marker at index 0 is ignored and the whole text stays.
							if(loc > 0){
								meaning = meaning.substring(0, loc);
							}
						}
						
						wordNode.meaning = meaning;
						wordNode.inDate = new DateHelper().format("yyyy-MM-dd");
						result2.add(wordNode);
					}
					wordDao.insertAll(result2);
				}
				// Reloading from the database gives the loader only the words that passed the
				// dictionary check.
				activity.application.getDictLoader().words = wordDao.listAll();
				// The list is refreshed only when bookType is 0.
				if(activity.application.getDictLoader().bookType == 0){
					activity.application.getDictLoader().loadCategory(0, -1);
					activity.wordAdapter.clearItems();
					activity.refreshWordList();
				}
				
				Toast.makeText(activity.context, "恢复成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.context, "服务器无备份", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
