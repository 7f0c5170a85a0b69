/*
 * Lists articles for the category id stored under GetWxArticleAccount_ac_id, which
 * WordByTalkTypesActivity writes. Each time it becomes visible, onResume compares that id with
 * accountId. On the first show or after a change, it fills the list from rows cached by
 * WxArticleDao, then fetches from the server unless the last fetch is under five minutes old. Id 0
 * uses the all-articles request and any other id the per-account one, both in pages of 20. Tapping
 * an article marks it read in the database and opens it in Browser.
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

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.ArticleInfo;
import com.rentebex.dict.dao.WxArticleDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.adapter.WordByTalksHolder;
import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.android.network.AppUtil;

import java.util.List;

public class WordByTalksActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton leftButton, rightButton;
	private ListView listView;
	MultiTypeAdapter adapter;
	Context context;
	public MyApplication app;
	/**
	 * -1 means nothing has been shown yet; onResume compares this with the stored id to choose
	 * between a first load, a reload after a category change, or doing nothing.
	 */
	int accountId = -1;
	int page = 0;
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication)getApplication();
		context = this;

		setContentView(R.layout.activity_titlebar_imgbtn_tv_imgbtn_listview);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint systemBarTint = new SystemBarTint(this);
		systemBarTint.setStatusBarVisible(true);
		systemBarTint.setNavigationBarVisible(false);
		MyApplication mApp = (MyApplication)getApplicationContext(); 
		systemBarTint.setStatusBarBackground(mApp.getSkinSettings().dividerColorRes);
		
		backgroundLayout = (LinearLayout)findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(mApp.getSkinSettings().getBackgroundRes());
		titleBar = (RelativeLayout)findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(mApp.getSkinSettings().dividerColorRes);
		titleText = (TextView)findViewById(R.id.titlebar_center);
		titleText.setText("词汇杂谈");
		titleText.setVisibility(View.VISIBLE);
		leftButton = (ImageButton)findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (ImageButton)findViewById(R.id.titlebar_right);
		rightButton.setImageResource(R.drawable.bt_next_1);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this, listView, WordByTalksHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setDivider(getResources().getDrawable(mApp.getSkinSettings().listDividerRes));
		listView.setDividerHeight(1);
	}
	
	private void loadAllArticles() {
		HttpAsyncTask task = new WordByTalksLoadTask(this, context, false);
		// user_id is added only for a positive gu_id, so without one the request carries just the
		// range.
		if (MyApplication.currentUser.gu_id > 0)
			task.addParam("user_id", String.valueOf(MyApplication.currentUser.gu_id));
    	task.addParam("start", String.valueOf(page * 20));
    	task.addParam("end", String.valueOf(page * 20 + 20));
    	task.url = "http://api.wordbook.example/dict/service/Dict/GetWxArticles.svc";
    	task.start();		
	}

	private void loadAccountArticles() {
		HttpAsyncTask task = new WordByTalksReloadTask(this, context, false);
		// Same range as loadAllArticles, narrowed by ac_id to the chosen category.
		task.addParam("ac_id", String.valueOf(accountId));
    	task.addParam("start", String.valueOf(page * 20));
    	task.addParam("end", String.valueOf(page * 20 + 20));
    	task.url = "http://api.wordbook.example/dict/service/Dict/GetWxArticlesByAccount.svc";
    	task.start();		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// Opens the category screen; a choice made there is picked up by onResume when this
			// screen comes back.
			Intent intent = new Intent(context, WordByTalkTypesActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ArticleInfo articleInfo = (ArticleInfo)adapter.getItem(position);
		WxArticleDao wd = new WxArticleDao(context);
		// read_type is set on the row object held by the adapter, so notifyDataSetChanged redraws
		// it as read while updateArticle stores the same change.
		articleInfo.read_type = 1;
		wd.updateArticle(articleInfo);
		adapter.notifyDataSetChanged();
		
		Intent intent = new Intent(context, Browser.class);
		intent.putExtra("url", articleInfo.a_url);
		intent.putExtra("title", "词汇杂谈");
		intent.putExtra("wx_share_title", "");
		startActivity(intent);
	}
	
	@Override	
	protected void onResume() {
		super.onResume();
		
		// Reload when the selected account changed or on first show
		int lID = MyApplication.prefs.getInt("GetWxArticleAccount_ac_id", 0);
		// The first resume passes because accountId is -1; later resumes pass only if the stored
		// id changed, otherwise the list is left as it is.
		if (accountId != lID || accountId == -1) {
			long time = MyApplication.prefs.getLong("WxArticlelastTime", 0);
			// Only a real change, not the first show, clears the list and resets paging; zeroing
			// time forces a server fetch whenever the network is up.
			if (accountId != lID && accountId != -1) {
				time = 0;
				adapter.clearItems();
				page = 0;
				loading = true;
			}	
			accountId = lID;
	
			WxArticleDao wd = new WxArticleDao(context);
			// Old rows are pruned, then the cached rows for this category fill the list, so it has
			// content before any server reply arrives.
			wd.deleteOldArticles();
			List<ArticleInfo> infoList = wd.listByCategory(accountId);
			adapter.replaceItems(infoList);

			// loading stays true when no fetch starts; e.g. a fetch 4 minutes ago gives 240000 ms,
			// not above 300000, so only cached rows show, and scrolling to the end then starts the
			// fetch.
			loading = true;
			// Fetch from the server at most every five minutes
			if (AppUtil.isNetworkAvailable(context) 
					&& System.currentTimeMillis() - time > 5 * 60 * 1000) {
				loading = false;
				if (accountId == 0)
					loadAllArticles();
				else
					loadAccountArticles();
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& scrollState == SCROLL_STATE_IDLE 
				&& AppUtil.isNetworkAvailable(context)
				&& loading 
				&& page >= 0) {
			loading = false;
			// Picks the request the same way onResume does: id 0 means all articles.
			if (accountId == 0)
				loadAllArticles();
			else
				loadAccountArticles();
		}		
	}
}
