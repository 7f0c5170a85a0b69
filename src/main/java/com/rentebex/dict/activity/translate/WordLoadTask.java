/*
 * Looks up the dialog's word on a worker thread through the application's dictionary search, which
 * returns word, meaning and position, then fills the dialog's fields and views on the UI thread.
 * When the word appears in the settings' history index, its etyma are appended to the meaning as a
 * numbered list.
 */
package com.rentebex.dict.activity.translate;

import android.os.AsyncTask;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.AppSettings;
import com.rentebex.dict.model.EtymaEntry;
import com.rentebex.dict.model.WordEntry;

class WordLoadTask extends AsyncTask<Integer, Integer, String[]> {
	final TranslateDialog dialog;
	WordLoadTask(TranslateDialog dialog) {
		this.dialog = dialog;
	}
	/**
	 * A null result, meaning no entry was found, is handled in showResult.
	 */
	protected String[] loadWord(Integer... pos) {
		return ((MyApplication)dialog.activity.getApplication()).getDictSearch().lookupWord(dialog.word);
	}

	protected void showResult(String[] result) {
		super.onPostExecute(result);
		try{
			if( result!=null ){
				dialog.word = result[0];
				dialog.wordView.setText(dialog.word);
				String etymaString = "";
				// -1 means the word is not in the history index, so no etyma are added.
				int historyPos = ((MyApplication)dialog.activity.getApplication()).getAppSettings().lookupIndex(dialog.word);
				if( historyPos!=-1 ){
					WordEntry dh = ((MyApplication)dialog.activity.getApplication()).getAppSettings().getWordEntry(historyPos);	
					dialog.wordView.setText(new String(dh.getMeaning()));
					((MyApplication)dialog.activity.getApplication()).getAppSettings().loadEtyma(historyPos);
					etymaString = "";
					etymaString+="\n词根：\n";
					for (int it = 0; it < AppSettings.etymaList.size(); it++) {
						EtymaEntry etyma = AppSettings.etymaList.get(it);
						// For an id above 10000, the word and meaning bytes are loaded from the
						// dictionary at the id minus a fixed offset.
						if (etyma.getEtymaId() > 10000) {
							int ipos = etyma.getEtymaId()-12589;
							etyma.setWord(((MyApplication)dialog.activity.getApplication()).getDictSearch().getWordBytes(ipos));
							etyma.setMeaning(((MyApplication)dialog.activity.getApplication()).getDictSearch().getMeaningBytes(ipos));
						}
						// Each line reads like "1:root : meaning".
						etymaString+=(it+1)+":"+new String(etyma.getWord())+" : ";
						etymaString+=new String(etyma.getMeaning());
						etymaString+="\n";
					}
				}
				
				
				dialog.meaning = result[1];
				dialog.meaningView.setText(result[1] + etymaString);
				// A non-numeric position throws here; the catch below logs it, and the fields
				// already set stay in place.
				dialog.wordPos = Integer.valueOf(result[2]);
			}else{
				dialog.wordView.setText(dialog.word);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected String[] doInBackground(Integer... params) {
		return loadWord(params);
	}

	@Override
	protected void onPostExecute(String[] result) {
		showResult(result);
	}
}
