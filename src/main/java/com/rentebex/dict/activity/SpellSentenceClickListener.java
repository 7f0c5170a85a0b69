/*
 * Handles every button on the sentence-spelling screen, building the sentence part by part in
 * hintText. selectedButtons holds the chosen parts, letterPositions the expected part for each
 * slot, and answerButtons the numbers of wrongly filled slots. Once every slot is filled and none
 * is wrong, finished is set and the meaning is shown. After that, part buttons are ignored until
 * thirdButton loads the next question.
 */
package com.rentebex.dict.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.util.StringUtils;

class SpellSentenceClickListener implements View.OnClickListener {
	final WordCardSpellSentenceActivity activity;
	boolean finished;

	SpellSentenceClickListener(WordCardSpellSentenceActivity activity) {
		this.activity = activity;
		finished = false;
	}

	@Override
	public synchronized void onClick(View v) {
		if (activity.thirdButton == v) {
			// Loads question currentIndex + 1 and re-enables input.
			WordCardSpellSentenceActivity.callShowQuestion(activity, activity.currentIndex + 1);
			finished = false;
		} else {
			if (!finished) {
				if (activity.firstButton == v) {
					// firstButton reveals the part expected in the next slot and counts it as
					// chosen; a part equal to wordText is shown in green.
					String part = activity.letterPositions.get(activity.selectedButtons.size());
					if (part != null) {
						activity.selectedButtons.add(part);
						activity.hintText.append(" ");
						if (StringUtils.isEqual(activity.wordText, part)) {
							SpannableStringBuilder spannableString = new SpannableStringBuilder(part);
							spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							activity.hintText.append(spannableString);
						} else {
							activity.hintText.append(part);
						}
						// The sentence is complete when no slot is wrong and the number of choices
						// equals the number of expected parts.
						if (activity.answerButtons.size() <= 0 && activity.letterPositions.size() == activity.selectedButtons.size()) {
							finished = true;
							activity.hintText.setText(activity.meaning);
							Toast.makeText(activity.context, "请记住哦！", Toast.LENGTH_SHORT).show();
						}
					}
				} else if (activity.secondButton == v) {
					int part = activity.selectedButtons.size() - 1;
					if (part >= 0) {
						String s = activity.selectedButtons.remove(part);
						// Removes this slot number as a value, not as a list position.
						activity.answerButtons.remove(Integer.valueOf(part));
						if (s != null) {
							CharSequence showText = activity.hintText.getText();
							if (showText.length() > 0) {
								part = showText.length() - 1 - s.length();
								if (part >= 0) {
									showText = showText.subSequence(0, part);
									activity.hintText.setText(showText);
								}
							}
						}
					}
				} else {
					Button but = (Button) v;
					String showWord = but.getText().toString().trim();
					// Any other button is a part choice checked against the next expected part; a
					// wrong one is shown in red and its slot number recorded.
					String part = activity.letterPositions.get(activity.selectedButtons.size());
					activity.selectedButtons.add(showWord);
					if (!StringUtils.isEqual(showWord, part)) {
						activity.answerButtons.add(Integer.valueOf(activity.selectedButtons.size() - 1));
						activity.hintText.append(" ");
						SpannableStringBuilder spannableString = new SpannableStringBuilder(showWord);
						spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, showWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						activity.hintText.append(spannableString);
					} else {
						but.setBackgroundResource(R.drawable.setting_ibtn_bg_selector_4);
						activity.hintText.append(" ");
						if (StringUtils.isEqual(activity.wordText, showWord)) {
							SpannableStringBuilder spannableString = new SpannableStringBuilder(showWord);
							spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, showWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							activity.hintText.append(spannableString);
						} else {
							activity.hintText.append(showWord);
						}
						if (activity.answerButtons.size() <= 0 && activity.letterPositions.size() == activity.selectedButtons.size()) {
							finished = true;
							activity.hintText.setText(activity.meaning);
							Toast.makeText(activity.context, "答对啦！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

}
