/*
 * Finishes the dialog's speech setup: when the engine starts, it picks English and enables the
 * voice button, or hides the button and drops the engine if English data is missing or
 * unsupported. A failed start leaves the button unclickable.
 */
package com.rentebex.dict.activity.translate;

import android.speech.tts.TextToSpeech;
import android.view.View;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {
	final TranslateDialog dialog;
	TtsInitListener(TranslateDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	/**  
	  * Initializes the TextToSpeech engine. 
	  * @param status {@link TextToSpeech#SUCCESS} or {@link TextToSpeech#ERROR}. 
	  */
	public void onInit(int status) {
		if( status == TextToSpeech.SUCCESS ){
			int result=dialog.tts.setLanguage(Locale.ENGLISH);
			if(result==TextToSpeech.LANG_MISSING_DATA||result==TextToSpeech.LANG_NOT_SUPPORTED){
				dialog.voiceButton.setVisibility(View.GONE);
				dialog.tts = null;
			}else{
				dialog.voiceButton.setClickable(true);
			}
		}
	}
}
