/*
 * Looks up the dialog's word in the dictionary off the main thread, then fills the word and
 * translation views. It also searches the current chapter's character entries for one that covers
 * the selection. When one is found, its stored info is appended to the translation. A refetch
 * starts when that info is missing or more than a day old. The add button is made clickable at the
 * very end, whether or not the steps before it threw.
 */
package com.rentebex.ecreader.dialog;

import android.os.AsyncTask;

import com.rentebex.dict.dao.CharacterDao;
import com.rentebex.dict.model.CharacterEntry;
import com.rentebex.dict.model.CharacterGroup;
import com.rentebex.dict.model.CharacterInfo;
import com.util.DateHelper;

class CharacterLoadTask extends AsyncTask<Integer,Integer,String[]>{

	final NoteDialog dialog;
	CharacterLoadTask(NoteDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	protected String[] doInBackground(Integer... params) {
		return dialog.activity.app.getDictSearch().lookupWord(dialog.word);
	}
	@Override
	protected void onPostExecute(String[] result) {
		super.onPostExecute(result);
		CharacterDao dao = null;
		try {
			if(result != null){
				// result holds the headword, its translation and the dictionary position as a
				// decimal string; the translation is put in front of whatever the view already
				// shows.
				dialog.word = result[0];
				dialog.wordText.setText(dialog.word);
				dialog.translationText.setText(result[1] + dialog.translationText.getText().toString());
				dialog.dictPos = Integer.parseInt(result[2]);
			}else {
				dialog.wordText.setText(dialog.word);
			}
			
			dao = new CharacterDao(dialog.activity);
			CharacterGroup group = (CharacterGroup) dialog.pageLayout.characterIndex.items.get(dialog.pageLayout.book.readedChapter);
			int idx = dialog.position;
			// The selection runs from idx to tail, measured in UTF-8 bytes; e.g. position 100 and
			// a 5-byte word give tail 105.
			int tail = idx + dialog.selectedWord.getBytes("utf-8").length;
			for (int i=0;i<group.entryCount;i++){
				CharacterEntry ce = (CharacterEntry) group.items.get(i);
				int start = ce.start;
				int end = ce.start+ce.length;
				// Only an entry that fully contains the selection matches: start 98 with length 10
				// covers 100 to 105, while an entry starting at 101 does not.
				if(start>idx || end<tail) continue;
				
				CharacterInfo info = dao.getById(ce.characterId);
				if(info != null){
					dialog.translationText.append("\n" + info.character_chname+ "\n" + info.character_meaning);
				}
				if(info == null || info.updatedate < new DateHelper().addDays(-1).getTimeMillis()){
					dialog.fetchCharacter(ce.characterId);
				}
				// Only the first covering entry is used.
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(dao!=null){
				dao.close();
			}
		}
		dialog.addButton.setClickable(true);
	}
	
}
