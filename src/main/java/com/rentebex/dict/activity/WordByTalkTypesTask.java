/*
 * Handles one page of the account list response. On code 1 it appends the accounts to the adapter
 * through addAllNotify and moves the page counter; otherwise it toasts the server message.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.AccountListResponse;

/**
 * 从网络上加载用户列表
 */
class WordByTalkTypesTask extends HttpAsyncTask 
{
	final WordByTalkTypesActivity activity;
	
	WordByTalkTypesTask(WordByTalkTypesActivity activity, Context context,boolean useWaiting)
	{
		super(context,useWaiting);
		this.activity=activity;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onResult(Integer id)
	{
		activity.loading = true;
		AccountListResponse response = new AccountListResponse();
		response.parse((String) result);
		
		if(response.code!=1)
		{
		    Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		}else
		{
			// A missing account list ends paging with page -1. Fewer than 20 accounts also sets
			// -1, and a full 20 advances page by one.
			if(response.accounts==null){
				activity.page=-1;
				return;
			}
			
			//是否为最后一页
			if(response.accounts.size()<20)
			{
				activity.page=-1;
			}
			else
			{
				activity.page++;
			}
			
			activity.adapter.addAllNotify(response.accounts);
		}
	}
	
}
