package com.rentebex.dict.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.EmptyResponse;

/**
 * 处理提交结果的返回，成功后显示解析
 */
class WordCardExam1StartTask extends HttpAsyncTask 
{
	final WordCardExam1Activity activity;
	
	private final int errorCount;
	
	WordCardExam1StartTask(WordCardExam1Activity activity,Context context,boolean useWaiting,int errorCount)
	{
		super(context,useWaiting);
		this.activity=activity;
		
		this.errorCount=errorCount;
	}
	
	/**
	 * Once the server accepts the answers, marks the exam finished, redraws options and question,
	 * and shows the result dialog for errorCount.
	 */
	@Override
	public void onResult(Integer id)
	{
		EmptyResponse response = new EmptyResponse();
		response.parse((String) result);
		
		if(response.code!=1)
		{
		    Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		}else
		{
	        activity.analysisText.setVisibility(View.VISIBLE);

	        activity.finished = true;
	        activity.markAnswers();
	        activity.refreshQuestion();

	        activity.showResultDialog(errorCount);
		}
	}
	
}
