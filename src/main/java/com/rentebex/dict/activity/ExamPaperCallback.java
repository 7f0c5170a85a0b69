/*
 * Handles the reply to a passage request for WordCardExamActivity. It closes the screen when the
 * reply is an error or has no passage or questions. Otherwise it fills the title and text and
 * builds the question buttons, first loading saved answers and locking submission when the exam is
 * already finished.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.PassageQuestionResponse;

class ExamPaperCallback extends HttpAsyncTask {
	final WordCardExamActivity activity;
	
	ExamPaperCallback(WordCardExamActivity activity, Context context, boolean showProgress){
		super(context, showProgress);
		this.activity = activity;
	}
	
	@Override
	public void onResult(Integer state){
		PassageQuestionResponse response = new PassageQuestionResponse();
		response.parse((String) this.result);
		if( response.code != 1 ){
			Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
			activity.finish();
		}else{
			if( response.passage == null ){
				activity.finish();
				return;
			}
			activity.passage = response.passage;
			if( activity.passage.questions==null || activity.passage.questions.size()<=0 ){
				activity.finish();
				return;
			}
			// Start time of this attempt, taken only once the passage is known to be usable.
			activity.elapsedTime = System.currentTimeMillis();
			
			activity.titleText.setText(activity.passage.p_title);
			activity.passageText.setText(activity.passage.p_content);
			if( activity.finished ){
				String[] arr = activity.erResult.split(",");
				final int count = activity.passage.questions.size();
				for( int j=0; j<count; ++j ){
					// erResult holds comma-separated 1-based choices, so "2, 4" gives answers 1
					// and 3; it needs at least one entry per question.
					activity.passage.questions.get(j).answer = Integer.parseInt(arr[j].trim()) - 1;
				}
				activity.analysisText.setVisibility(View.VISIBLE);
				
				activity.ready = false;
				activity.submitButton.setClickable(false);
			}
			activity.buildQuestionButtons();
		}
	}

}
