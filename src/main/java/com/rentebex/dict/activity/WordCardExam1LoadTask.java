/*
 * Loads a reading passage with its questions and options into WordCardExam1Activity. A failure
 * code, a missing passage, an empty question list or an empty option list each finish the
 * activity. On success it gives each question a colour, starts the timer, shows the title and
 * text, restores saved answers for a finished exam, and then builds the option views.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.data.SkinSettings;
import com.rentebex.dict.response.ReadingPassageResponse;

/**
 * 加载试题数据
 */
class WordCardExam1LoadTask extends HttpAsyncTask 
{
	final WordCardExam1Activity activity;
	
	WordCardExam1LoadTask(WordCardExam1Activity activity,Context context,boolean useWaiting)
	{
		super(context,useWaiting);
		this.activity=activity;
	}
	
	@Override
	public void onResult(Integer id)
	{
		ReadingPassageResponse response = new ReadingPassageResponse();
		response.parse((String) result);
		
		if(response.code!=1)
		{
		    Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		    activity.finish();
		}else
		{
			if(response.passage==null)
			{
			    activity.finish();
			}else
			{
			    activity.passage=response.passage;
				if(activity.passage.questions==null || activity.passage.questions.size()<=0)
				{
				    activity.finish();
				}else
				{
					if(response.options==null || response.options.size()<=0)
					{
					    activity.finish();
					}else
					{
						SkinSettings ds = activity.app.getSkinSettings();
						int idx;
                        int len = activity.passage.questions.size();
                        activity.colors = new int[len];

                        // 为每道题取一个与分隔色不同的颜色
                        idx = 0;
						// Skin indices are tried from 1 upward and never reused across questions.
						// A skin whose third resource equals dividerColorRes is skipped, so if
						// skin 2 matches, three questions get the colours of skins 1, 3 and 4.
						for(int i=0;i<len;i++){
							do{
								idx++;
								int[] resources = ds.resourcesForSkin(idx);
								if(resources[2] != ds.dividerColorRes){
                                    activity.colors[i] = resources[2];
									break;
								} 
							}while(true);
						}

						// This is the start time of the exam; WordCardExam1SubmitListener later
						// replaces it with the elapsed duration.
						activity.elapsedTime = System.currentTimeMillis();
						
						//试题
						activity.titleText.setText(activity.passage.p_title);
						activity.passageText.setText(activity.passage.p_content);

						if(activity.finished){
							String erResult = activity.erResult;
							// erResult holds 1-based answers separated by commas, in the form
							// built on submit. Each is turned 0-based, so "2, 0" gives answers 1
							// and -1.
							String[] anwsers = erResult.split(",");
							int count = activity.passage.questions.size();
							for(int i=0;i<count;i++){
								activity.passage.questions.get(i).answer = Integer.parseInt(anwsers[i].trim()) - 1;
							}

                            // A finished exam shows the analysis and blocks both option taps and
                            // submission.
                            activity.analysisText.setVisibility(View.VISIBLE);
                            activity.ready = false;
                            activity.submitButton.setClickable(false);
						}

						//选项：
						activity.populateQuestions(response.options);
					}
				}
			}
		}
	}
	
}
