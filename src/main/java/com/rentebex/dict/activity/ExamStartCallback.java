/*
 * Handles the reply after answers are sent. On code 1 it marks WordCardExamActivity finished,
 * reveals the analysis, marks the answers and redraws the question. It then shows the result
 * dialog with the error count given at construction. On any other code it only shows the server
 * message.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.EmptyResponse;

class ExamStartCallback extends HttpAsyncTask {
	final WordCardExamActivity activity;
	private final int errorCount;
	
	ExamStartCallback(WordCardExamActivity activity, Context context, boolean showProgress, final int errorCount){
		super(context, showProgress);
		this.activity = activity;
		this.errorCount = errorCount;
	}
	
	@Override
	public void onResult(Integer state){
		EmptyResponse response = new EmptyResponse();
		response.parse((String) this.result);
		if( response.code != 1 ){
			Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		}else{
			activity.analysisText.setVisibility(View.VISIBLE);
			activity.finished = true;
			
			activity.markAnswers();
			
			activity.showQuestion();
			
			activity.showResultDialog(errorCount);
			
		}
	}

}
