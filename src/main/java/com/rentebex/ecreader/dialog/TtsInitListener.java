/*
 * After a successful speech init, sets English and enables the voice button; if English data is
 * missing or unsupported, it hides the button, shuts the engine down and clears the dialog's
 * reference. A failed init leaves the button unclickable.
 */
package com.rentebex.ecreader.dialog;

import android.speech.tts.TextToSpeech;
import android.view.View;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener{
	final NoteDialog dialog;
	TtsInitListener(NoteDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = dialog.tts.setLanguage(Locale.ENGLISH);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				dialog.voiceButton.setVisibility(View.GONE);
				dialog.tts.shutdown();
				dialog.tts = null;
			}else{
				dialog.voiceButton.setClickable(true);
			}
		}
	}
}
