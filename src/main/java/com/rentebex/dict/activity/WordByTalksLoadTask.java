/*
 * Processes one page of the article list response. On code 1 it fills the activity's adapter,
 * stores each article through WxArticleDao and records the load time under WxArticlelastTime;
 * otherwise it toasts the server message.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WxArticleDao;
import com.rentebex.dict.model.ArticleInfo;
import com.rentebex.dict.response.ArticleListResponse;

import java.util.List;

/**
 * 从网络上加载文章列表
 */
class WordByTalksLoadTask extends HttpAsyncTask 
{
	final WordByTalksActivity activity;
	
	WordByTalksLoadTask(WordByTalksActivity activity, Context context,boolean useWaiting)
	{
		super(context,useWaiting);
		this.activity=activity;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onResult(Integer id)
	{
		activity.loading = true;
		ArticleListResponse response = new ArticleListResponse();
		response.parse((String) result);
		
		if(response.code!=1)
		{
		    Toast.makeText(activity.context, response.message, Toast.LENGTH_SHORT).show();
		}else
		{
			// Page 0 or less clears the adapter, so the first page replaces the list instead of
			// appending to it.
			if(activity.page<=0)//第一页
			{
				activity.adapter.clearItems();
			}
			if(response.articles!=null){
				//是否为最后一页
				if(response.articles.size()<20)
				{
					// Fewer than 20 articles marks the end with page -1; exactly 20 advances page,
					// for example from 2 to 3.
					activity.page=-1;
				}
				else
				{
					activity.page++;
				}
				
				WxArticleDao wordDao=new WxArticleDao(activity.context);
				
				//更新阅读转态：
				List<Integer> unreadMarks=wordDao.listIds();
				for(ArticleInfo item:(List<ArticleInfo>)response.articles)
				{
					//先保存到本地库：（设置阅读状态）
					if(unreadMarks.contains(item.a_id))
					{
						// Articles whose a_id is in listIds get read_type 1 and are updated. The
						// rest are inserted only if countById returns 0, so repeated loads do not
						// duplicate rows.
						item.read_type=1;
						wordDao.updateArticle(item);
					}
					else
					{
						//没有就写入本地库:
						if(wordDao.countById(item.a_id)<=0)
						{
							wordDao.insertArticle(item);
						}
					}
					activity.adapter.addItem(item);
				}
				
				//刷新列表：
				activity.adapter.notifyDataSetChanged();
				
				MyApplication.prefs.edit().putLong("WxArticlelastTime", System.currentTimeMillis()).commit();
			}else
			{
				activity.page=-1;
			}	
		}
	}
	
}
