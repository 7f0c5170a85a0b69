/*
 * Shows the current user's past attempts, either all of them or only those with errors depending
 * on the type extra, in a MultiTypeAdapter list that uses PassageItemHolder for each row. Records
 * are requested 20 at a time through RecordListLoadCallback, and the page and loading fields
 * control when onScrollStateChanged asks for more. Tapping a record reopens its passage in review
 * mode with the stored result.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.adapter.PassageItemHolder;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.PassageResult;
import com.rentebex.dict.MyApplication;

public class WordCardExamRecordListActivity extends Activity implements OnClickListener, OnScrollListener, OnItemClickListener
{
	public MyApplication app;
	
	Context context;
	
	private LinearLayout rootLayout;
	
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton backButton;
	private Button rightButton;

	private ListView recordList;
	MultiTypeAdapter recordAdapter;
	
	/**
	 * 0 means the practice record list; any other value means the error list. It picks the title
	 * and the endpoint.
	 */
	private int recordType;
	
	
	
	int page = 0;
	boolean loading = false;
	
	/**
	 * Requests items page*20 up to page*20+20 for the current user, so page 1 asks for start 20
	 * and end 40; the response goes to RecordListLoadCallback.
	 */
	private void loadRecords()
	{
		HttpAsyncTask task = new RecordListLoadCallback(this, context, false);		
		task.addParam("user_id", String.valueOf(MyApplication.currentUser.gu_id));
		task.addParam("start", String.valueOf(page * 20));
		task.addParam("end", String.valueOf(page * 20 + 20));
		// The endpoint depends on recordType: 0 asks for every attempt, and any other value asks
		// only for attempts with errors.
		task.url = "http://192.168.1.121:83/service/Qdb/" + (recordType == 0 ? "GetMyExams.svc" : "GetMyErrorExams.svc");
		
		task.start();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// The only views registered here are the back button and the hidden right button, so any
		// click closes the screen.
		default:
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra falls back to 0, the full record list.
		recordType = getIntent().getIntExtra("type", 0);
		
		app = (MyApplication)getApplicationContext();
		context = this;
		
		setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_listview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);		
		app = (MyApplication)getApplicationContext();
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
		
		
		this.rootLayout = (LinearLayout)findViewById(R.id.background);
		this.rootLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

		
		this.titleBar =(RelativeLayout) findViewById(R.id.titlebar_bg);
		this.titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		this.titleText = (TextView) findViewById(R.id.titlebar_center);
		this.titleText.setText(recordType == 0 ? "刷题记录" : "错题本");
		this.titleText.setVisibility(View.VISIBLE);
		
		this.backButton = (ImageButton) findViewById(R.id.titlebar_left);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(this);
		
		
		this.rightButton = (Button) findViewById(R.id.titlebar_right);
		this.rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		this.rightButton.setText("");
		this.rightButton.setVisibility(View.GONE);
		this.rightButton.setOnClickListener(this);
		
		
		this.recordList = (ListView) findViewById(R.id.ListView1);
		// Each list row is built by PassageItemHolder; getItem returns the PassageResult objects
		// that onItemClick casts.
		this.recordAdapter = new MultiTypeAdapter(this, this.recordList, PassageItemHolder.class);
		this.recordList.setAdapter(this.recordAdapter);
		
    	this.recordList.setDivider(getResources().getDrawable(app.getSkinSettings().dividerColorRes)); //父项和所有父项的子项之间的分割区域
    	this.recordList.setDividerHeight(1); //分割线高度

    	this.recordList.setOnItemClickListener(this);
		this.recordList.setOnScrollListener(this);
    	
		loading = false;
		loadRecords();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		PassageResult pr = (PassageResult) recordAdapter.getItem(position);
		
		// Passages of type 3 reopen in WordCardExam1Activity and the rest in WordCardExamActivity,
		// the same rule the library screen uses.
		Class<?> target = pr.passage_type == 3 ? WordCardExam1Activity.class : WordCardExamActivity.class;
		Intent intent = new Intent(this.context, target);
		intent.putExtra("p_id", pr.passage_id);
		// The record is opened in review mode, passing the stored er_result so the earlier answers
		// can be shown.
		intent.putExtra("isFinish", true);
		intent.putExtra("title", pr.passage_title);
		intent.putExtra("er_result", pr.er_result);
		
		
		startActivity(intent);
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
		// A further page is asked for only when the last row is visible, scrolling has stopped,
		// loading is true and page is not negative; loading is cleared first so that one request
		// is made per idle event.
		if(view.getLastVisiblePosition() == view.getCount() - 1 
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& loading)
		{
			if(page >= 0){
				loading = false;
				loadRecords();
			}

		}
	}
}
