/*
 * Handles the confirm button of a delete dialog for one word book group. It removes the group by
 * its id, removes the words filed under that id, and then asks the adapter to redraw.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.dao.WordGroupDao;
import com.rentebex.dict.model.Category;

/**
 * 从单词本中删除一个组
 */
class WordBookGroupDeleteListener implements DialogInterface.OnClickListener
{
	final WordBookGroupActivity activity;
	
	private final Category group;
	
	WordBookGroupDeleteListener(WordBookGroupActivity activity,Category group)
	{
        this.activity=activity;
        
        this.group=group;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) 
    {
        /*************************************
         * 删除组及组内的单词
         *************************************/
        WordGroupDao wordGroupDao=new WordGroupDao(activity.context);
        wordGroupDao.deleteById(group.id);
        // Words are removed by the same group.id, so the group's words go with it instead of
        // staying in the word table.
        new WordDao(activity.context).deleteByGroup(group.id);
        /*************************************
         * 刷新列表
         *************************************/
        activity.adapter.notifyDataSetChanged();
    }
}
