/*
 * HTTP task, started by NoteDialog.fetchCharacter, that parses its response into a character
 * record and saves it locally. If the parser's code is anything other than 1, the parser's message
 * is shown as a toast. Otherwise the record is tagged with the current book's id. It is then
 * updated if its character id already has a row, or inserted if not.
 */
package com.rentebex.ecreader.dialog;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.dao.CharacterDao;
import com.rentebex.ecreader.character.CharacterParser;

class CharacterFetchTask extends HttpAsyncTask {
	
	final NoteDialog dialog;
	CharacterFetchTask(NoteDialog dialog,Context context,boolean isProgress) {
		super(context, isProgress);
		this.dialog = dialog;
	}

	@Override
	public void onResult(Integer data) {
		CharacterParser parser = new CharacterParser();
		parser.parse((String) this.result);
		if(parser.code!=1){
			Toast.makeText(dialog.activity,parser.message, Toast.LENGTH_SHORT).show();
		}else{
			parser.character.book_id = dialog.pageLayout.book.id;
			CharacterDao dao = new CharacterDao(dialog.activity);
			if(dao.countById(parser.character.character_id)>0){
				dao.update(parser.character);
			}else{
				dao.insert(parser.character);
			}
			dao.close();
		}
	}

}
