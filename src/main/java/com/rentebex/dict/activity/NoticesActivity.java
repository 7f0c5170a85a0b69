/*
 * Shows a paged list of notices and opens a browser screen for notices of type 4. onCreate sets up
 * the themed title bar and list, then loadNotices requests the first page through NoticesLoadTask.
 * Scrolling to the end while idle, with a network connection and the loading flag set, requests
 * the next page. The page and loading fields decide which window is requested and whether another
 * request may start.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.android.network.AppUtil;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.NoticeItemHolder;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.NoteItem;

public class NoticesActivity extends Activity implements
OnClickListener, OnScrollListener, OnItemClickListener {
	
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBarLayout;
	private TextView titleCenter;
	private ImageButton titleLeft;
	private ImageButton titleRight;
	private ListView listView;
	MultiTypeAdapter adapter;
	
	/**
	 * Zero-based page index covering 20 notices each, so page 1 asks for start 20 to end 40.
	 */
	int page = 0;
	/**
	 * Cleared before each request; a scroll-triggered load starts only while it is true.
	 */
	boolean loading = false;
	
	public MyApplication app;
	Context context;

	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		
		app = (MyApplication) getApplication();
		context = this;
		
		setContentView(R.layout.activity_titlebar_imgbtn_tv_imgbtn_listview);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTint skin = new SystemBarTint(this);
        skin.setStatusBarVisible(true);
        skin.setNavigationBarVisible(false);
        
        MyApplication app = ((MyApplication)getApplicationContext());
        skin.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
		
		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		
		titleBarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		
		titleCenter = (TextView) findViewById(R.id.titlebar_center);
		titleCenter.setText("通知");
		titleCenter.setVisibility(View.VISIBLE);
		
		titleLeft = (ImageButton) findViewById(R.id.titlebar_left);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setOnClickListener(this);
		
		titleRight = (ImageButton) findViewById(R.id.titlebar_right);
		titleRight.setImageResource(R.drawable.bt_next_1);
		titleRight.setVisibility(View.GONE);
		titleRight.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this, listView, NoticeItemHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
		
        listView.setDividerHeight(1);
        
        // Cleared so the end-of-list check cannot start a second request before this first one is
        // answered.
        loading = false;
        loadNotices();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left title button closes the screen. The right button is hidden, and a click
		// with any other id does nothing.
		case R.id.titlebar_left:
			finish();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All five conditions must hold: last row visible, scrolling stopped, network available,
		// loading flag set and page not negative. The flag is cleared before loading so repeated
		// idle events send only one request.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& scrollState == SCROLL_STATE_IDLE
				&& AppUtil.isNetworkAvailable(context) && loading && page >= 0) {
			loading = false;
			loadNotices();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		NoteItem vo = (NoteItem) adapter.getItem(position);
		
		// type 4 notices carry a URL in their content
		if (vo.nt_type == 4) {
			// The notice content goes in the url extra, with a fixed title and an empty share
			// title. Notices of any other type do nothing on tap.
			Intent i = new Intent(context, Browser.class);
			i.putExtra("url", vo.nt_content);
			i.putExtra("title", "通知");
			i.putExtra("wx_share_title", "");
			startActivity(i);
		}
	}
	
	/**
	 * Sends user_id only when the current user's gu_id is positive, so a user with no positive id
	 * gets the list without it. MyApplication.currentUser itself must be non-null.
	 */
	private void loadNotices() {
		HttpAsyncTask task = new NoticesLoadTask(this, context, false);
		if (MyApplication.currentUser.gu_id > 0)
			task.addParam("user_id", String.valueOf(MyApplication.currentUser.gu_id));
		task.addParam("start", String.valueOf(page * 20));
		task.addParam("end", String.valueOf(page * 20 + 20));
		task.url = "http://www.lexicon.example/dict/service/Cms/GetNotices.svc";
		task.start();
	}
	
}
