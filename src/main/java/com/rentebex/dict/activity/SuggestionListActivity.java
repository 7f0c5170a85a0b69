/*
 * Lists the current user's feedback entries and lets the user open UpSuggestionActivity to write a
 * new one. onCreate builds the skinned title bar with a mail button, binds a MultiTypeAdapter with
 * SuggestionItemHolder rows, registers this activity for clicks and scrolling, and requests the
 * first page. Later pages are requested from onScrollStateChanged when the list comes to rest at
 * its last row, guarded by the loading flag and pageIndex.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.SuggestionItemHolder;
import com.rentebex.dict.data.SystemBarTint;

public class SuggestionListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private RelativeLayout titlebarBgLayout;
	private LinearLayout backgroundLayout;
	private TextView titlebarCenterText;
	private ImageButton titlebarLeftButton;
	private ImageButton titlebarRightButton;
	private ListView suggestionListView;
	MultiTypeAdapter suggestionAdapter;
	/**
	 * Page number; each page holds twenty entries.
	 */
	int pageIndex = 0;
	/**
	 * Gate for the next-page request; it is cleared in onCreate and again just before each
	 * scroll-triggered load.
	 */
	boolean loading = false;
	/**
	 * pageIndex 0 asks for start 0 and end 20, and pageIndex 1 asks for 20 and 40. Reads the
	 * static MyApplication.currentUser, which must already be set.
	 */
	private void loadSuggestions() {
		HttpAsyncTask task = new SuggestionLoadTask(this, context, false);
		task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
		task.addParam("userType", String.valueOf(MyApplication.currentUser.gu_type));
		task.addParam("start", String.valueOf(pageIndex * 20));
		task.addParam("end", String.valueOf(pageIndex * 20 + 20));
		task.url = "http://auth.wordbook.example/dict/service/UserCenter/GetFeedBacks.svc";
		task.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		// The mail button opens the feedback form with type 0.
		case R.id.titlebar_right:
			Intent it = new Intent(context, UpSuggestionActivity.class);
			it.putExtra("type", 0);
			this.startActivity(it);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	/**
	 * Scroll position changes are ignored; only the state change below matters.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastVisibleItemPosition = view.getLastVisiblePosition();
		// load the next page once the list rests at its last item
		if (lastVisibleItemPosition == view.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Both guards must pass: loading must be true and pageIndex must not be negative.
			// loading is cleared before the request, so a second idle event at the bottom does not
			// start a duplicate load.
			if (loading) {
				if (pageIndex >= 0) {
					loading = false;
					this.loadSuggestions();
				}
			}
		}
	}
	/**
	 * Set to this activity in onCreate; used as the context for the task and the intent.
	 */
	Context context;
	public MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.application = (MyApplication)this.getApplication();
		this.context = this;
		setContentView(R.layout.activity_titlebar_imgbtn_tv_imgbtn_listview);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
	    //status bar tint  
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		MyApplication myApp = (MyApplication)this.getApplicationContext();
		tintManager.setStatusBarBackground(myApp.getSkinSettings().dividerColorRes);
		//title
		this.backgroundLayout = (LinearLayout) this.findViewById(R.id.background);
		this.backgroundLayout.setBackgroundResource(myApp.getSkinSettings().getBackgroundRes());
		this.titlebarBgLayout = (RelativeLayout) this.findViewById(R.id.titlebar_bg);
		this.titlebarBgLayout.setBackgroundResource(myApp.getSkinSettings().dividerColorRes);
		this.titlebarCenterText = (TextView) this.findViewById(R.id.titlebar_center);
		this.titlebarCenterText.setText("意见与建议");
		this.titlebarCenterText.setVisibility(View.VISIBLE);
		this.titlebarLeftButton = (ImageButton)this.findViewById(R.id.titlebar_left);
		this.titlebarLeftButton.setVisibility(View.VISIBLE);
		this.titlebarLeftButton.setOnClickListener(this);
		this.titlebarRightButton = (ImageButton) this.findViewById(R.id.titlebar_right);
		this.titlebarRightButton.setImageResource(R.drawable.mail);
		this.titlebarRightButton.setVisibility(View.VISIBLE);
		this.titlebarRightButton.setOnClickListener(this);
		//body
		this.suggestionListView = (ListView)this.findViewById(R.id.ListView1);
		this.suggestionAdapter = new MultiTypeAdapter(this, suggestionListView, SuggestionItemHolder.class);
		this.suggestionListView.setAdapter(this.suggestionAdapter);
		this.suggestionListView.setOnItemClickListener(this);
		this.suggestionListView.setOnScrollListener(this);
		this.suggestionListView.setDivider(this.getResources().getDrawable(myApp.getSkinSettings().listDividerRes));
		this.suggestionListView.setDividerHeight(1);	// 设置分割线的高度
		// The first page is loaded directly, without passing the loading gate.
		this.loading = false;
		this.loadSuggestions();
	}
}
