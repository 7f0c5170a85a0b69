/*
 * Non-cancelable dialog that lists the reader's marks through MarkAdapter. Tapping a mark sends it
 * to the page's handler as a serializable value under the key MarkVo with what set to 1, then
 * closes the dialog. The back key closes it through onKeyUp, because setCancelable(false) turns
 * off the default cancel. The background follows night mode.
 */
package com.rentebex.ecreader.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.model.ReadingMark;
import com.rentebex.ecreader.activity.ReadAvtivity;

import java.util.List;

public class MarkDialog extends Dialog implements AdapterView.OnItemClickListener{
	
	/**存放窗体的LinearLayout*/
	private LinearLayout layout;
	/**存放书签的LIst*/
	private ListView listView;
	/**活动的引用*/
	ReadAvtivity activity;
	/**适配器*/
	private MarkAdapter adapter;
	/**页面传来的Handle*/
	private Handler handler;
	
	
	public MarkDialog(ReadAvtivity activity, List<ReadingMark> marks,Handler handler) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		adapter = new MarkAdapter(this, activity, marks);
	}
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		setTitle("我的书签");
		setContentView(R.layout.dialog_mark);
		layout = (LinearLayout) findViewById(R.id.LinearLayout);
		listView = (ListView) findViewById(R.id.markid);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		layout.setBackgroundColor(activity.app.getSkinSettings().isNightMode()?Color.BLACK:Color.WHITE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as the list index, which matches the adapter's getItemId.
		ReadingMark mark = adapter.getMark(position );
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putSerializable("MarkVo", mark);
		msg.setData(data);
		msg.what=1;
		handler.sendMessage(msg);
		dismiss();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
		}
		return super.onKeyUp(keyCode, event);
	}


}
