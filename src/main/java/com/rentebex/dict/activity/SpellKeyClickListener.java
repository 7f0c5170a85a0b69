/*
 * Handles key presses on the spell-word screen. The first button deletes the last character and
 * the second clears the answer. Any other button adds its label as a letter, which is checked as a
 * prefix of the current spelling.
 */
package com.rentebex.dict.activity;

import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.util.StringUtils;

class SpellKeyClickListener implements View.OnClickListener{
	final WordCardSpellWordActivity activity;
	Handler delayHandler; 
	boolean answered;
	
	SpellKeyClickListener(WordCardSpellWordActivity _activity){
		activity = _activity;
		delayHandler = new AdvanceHandler(this);
		answered = false;
	}

	public synchronized void onClick(View arg0){
		// Set on a full match and cleared by AdvanceHandler, so keys do nothing during the pause.
		if(answered){
			return;
		}
				
		if(arg0 == activity.firstButton){
			CharSequence text = activity.answerView.getText();
			if(text.length() > 0){
				text = text.subSequence(0, text.length()-1);
				activity.answerView.setText(text);
			}
		}else if(arg0 == activity.secondButton){
			activity.answerView.setText("");
		}else{
			String letter = ((Button)arg0).getText().toString().trim();
			String answer = new StringBuffer().append(activity.answerView.getText().toString().trim())
			.append(letter).toString();
			// With the spelling cat, answer c plus a gives ca, found at index 0, so it is
			// appended; adding t then matches exactly.
			if(activity.currentSpell.indexOf(answer) == 0){
				activity.answerView.append(letter);
				
				if(StringUtils.isEqual(activity.currentSpell, answer)){
					//幫這個單字記錄一次答對
					activity.wordDao.markReviewed(activity.currentWord.wc_id);
					answered = true;
					delayHandler.sendEmptyMessageDelayed(0, 3000);
					
					activity.translateView.setText((String)activity.translateView.getTag());
					Toast.makeText(activity.context, "答对啦！", Toast.LENGTH_SHORT).show();
				}
			}else{
				// A wrong letter is shown in red and kept, so later letters fail the prefix test
				// until it is deleted.
				SpannableStringBuilder ss = new SpannableStringBuilder(letter);   
				ss.setSpan(new ForegroundColorSpan(Color.RED), 0, letter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				activity.answerView.append(ss);  
			}
		}
	}

}
