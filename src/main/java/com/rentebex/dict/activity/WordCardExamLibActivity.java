/*
 * Lists the word-card exams as an expandable list, with exams as groups and their passages as
 * children, requested 20 at a time through LibPassageLoadCallback and shown by ExamLibListAdapter.
 * Tapping a passage opens an answering screen for a new attempt, choosing the screen by passage
 * type. Two buttons open WordCardExamRecordListActivity as the practice record list or the error
 * list. page and loading control when onScrollStateChanged asks for another page.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.ExamPaper;
import com.rentebex.dict.model.Passage;
import com.rentebex.dict.MyApplication;

public class WordCardExamLibActivity extends Activity implements OnClickListener, OnScrollListener, OnChildClickListener
{
	public MyApplication app;
	
	Context context;
	LayoutInflater inflater;
	
	private LinearLayout rootLayout;
	
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton backButton;
	private Button rightButton;

	private ExpandableListView examList;
	ExamLibListAdapter examAdapter;
	
	
	
	/**
	 * page selects the 20-item window to request; loading must be true before a scroll to the
	 * bottom will request again.
	 */
	int page = 0;
	boolean loading = false;
	
	private void loadExams()
	{
		// Requests items page*20 up to page*20+20, so page 2 asks for start 40 and end 60; the
		// response goes to LibPassageLoadCallback.
		HttpAsyncTask task = new LibPassageLoadCallback(this, context, false);		
		task.addParam("e_type", String.valueOf(5));
		task.addParam("start", String.valueOf(page * 20));
		task.addParam("end", String.valueOf(page * 20 + 20));
		task.url = "http://192.168.1.121:83/service/Qdb/GetExams.svc";
		
		task.start();
		
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		//科目标题
		ExamPaper ep = this.examAdapter.getGroupItem(groupPosition);
		Passage passage = this.examAdapter.getPassage(groupPosition, childPosition);
		
		Intent intent = null;
		// Passages of type 3 open WordCardExam1Activity; every other type opens
		// WordCardExamActivity.
		Class<?> target = passage.p_type == 3 ? WordCardExam1Activity.class : WordCardExamActivity.class;
		intent = new Intent(this.context, target);
		intent.putExtra("p_id", passage.p_id);
		// This always starts a fresh attempt: not finished, with an empty earlier result.
		intent.putExtra("isFinish", false);
		// The title shown on the answering screen joins the exam title and the passage title with
		// a dash, for example "Exam-Passage".
		intent.putExtra("title", new StringBuffer().append(ep.e_title).append("-").append(passage.p_title).toString());
		intent.putExtra("er_result", "");
		
		startActivity(intent);

		return true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Both buttons open the same record screen; type 0 gives the practice record list and type
		// 1 the error list.
		case R.id.button1:
			Intent intent = new Intent(context, WordCardExamRecordListActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.button2:
			intent = new Intent(context, WordCardExamRecordListActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		// The back button and the hidden right button fall here and close the screen.
		default:
			finish();
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (MyApplication)getApplicationContext();
		context = this;
		inflater = LayoutInflater.from(context);
		
		setContentView(R.layout.activity_wordcardexamlib);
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
		this.titleText.setText("选择题库");
		this.titleText.setVisibility(View.VISIBLE);
		
		this.backButton = (ImageButton) findViewById(R.id.titlebar_left);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(this);
		
		
		this.rightButton = (Button) findViewById(R.id.titlebar_right);
		this.rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		this.rightButton.setText("");
		this.rightButton.setVisibility(View.GONE);
		this.rightButton.setOnClickListener(this);
		
		
		Button temp = (Button)findViewById(R.id.button1);
		temp.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		temp.setOnClickListener(this);
		
		temp = (Button)findViewById(R.id.button2);
		temp.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		temp.setOnClickListener(this);
		
		
		
		this.examList = (ExpandableListView) findViewById(R.id.ExpandableListView1);
		//取消分组图标
		this.examList.setGroupIndicator(null);
		this.examAdapter = new ExamLibListAdapter(this);
		this.examList.setAdapter(this.examAdapter);
		this.examList.setOnChildClickListener(this);
		this.examList.setOnScrollListener(this);
		
    	this.examList.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
    	this.examList.setDivider(getResources().getDrawable(app.getSkinSettings().dividerColorRes)); //父项和所有父项的子项之间的分割区域
    	this.examList.setChildDivider(getResources().getDrawable(app.getSkinSettings().dividerColorRes)); //所有子项之间的分割区域
    	this.examList.setDividerHeight(1); //分割线高度
    	
		
		// Cleared before the first request, so a scroll event cannot start a second request while
		// the first is running.
		loading = false;
		loadExams();
    	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
		// A further page is asked for only when the last row is visible, scrolling has stopped,
		// and loading is true; loading is cleared before the request so later idle events do not
		// repeat it.
		if(view.getLastVisiblePosition() == view.getCount() - 1 
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& loading)
		{
			// A negative page value stops paging entirely.
			if(page >= 0){
				loading = false;
				loadExams();
			}

		}
	}
}
