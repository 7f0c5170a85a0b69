/*
 * Processes one page of the news list response. On code 1 it fills the activity's adapter, records
 * each entry in the local NewsDao table and stores the load time under wrllastTime; otherwise it
 * toasts the server message.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.NewsDao;
import com.rentebex.dict.model.GrammarNote;
import com.rentebex.dict.response.NewsListResponse;

import java.util.List;

class WebReadListTask extends HttpAsyncTask 
{
	final WebReadListActivity activity;
	
	WebReadListTask(WebReadListActivity activity, Context context,boolean useWaiting)
	{
		super(context,useWaiting);
		this.activity=activity;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onResult(Integer id)
	{
		activity.idle = true;
		NewsListResponse response = new NewsListResponse();
		response.parse((String) result);
		if(response.code!=1)
		{
		    Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		}else
		{
			// A page of 0 or less clears the adapter first, so that load replaces the list instead
			// of appending to it.
			if(activity.page<=0)//第一页
			{
				activity.adapter.clearItems();
			}
			if(response.newses!=null)
			{
				//是否为最后一页
				if(response.newses.size()<20)
				{
					// Fewer than 20 entries means there is no further page, marked by page -1; a
					// full page of 20 advances page, for example from 0 to 1.
					activity.page=-1;
				}
				else
				{
					activity.page++;
				}
				
				NewsDao newsDao=new NewsDao(activity.context);
				//更新阅读转态：
				List<Integer> unreadMarks=newsDao.getUnreadIds();
				
				for(GrammarNote item:(List<GrammarNote>)response.newses)
				{
					//先保存到本地库：（设置阅读状态）
					if(unreadMarks.contains(item.gn_id))
					{
						// Ids returned by getUnreadIds get read_type 1 and are updated. Other
						// entries are inserted only when countById finds no row, so reloading a
						// page adds no duplicates.
						item.read_type=1;
						newsDao.update(item);
					}
					else
					{
						//没有就写入本地库:
						if(newsDao.countById(item.gn_id)<=0)
						{
							newsDao.insert(item);
						}
					}
					
					activity.adapter.addItem(item);
				}
				
				//刷新列表：
				activity.adapter.notifyDataSetChanged();
				
				MyApplication.prefs.edit().putLong("wrllastTime", System.currentTimeMillis()).commit();
			}else
			{
				activity.page=-1;
			}	
		}
	}
	
}
