/*
 * Shows a single-choice list of categories, starting with a fixed "all" entry, and stores the
 * chosen id in the shared preferences under GetWxArticleAccount_ac_id. onCreate checks the stored
 * id and requests the first 20 entries from the server. Scrolling to the end asks for more, gated
 * by the page and loading fields. Picking an unchecked entry saves its id and closes the screen.
 * WordByTalksActivity reads the same key in onResume to decide which articles to load.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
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
import com.rentebex.dict.model.AudioCategory;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.adapter.WordByTalkTypesHolder;
import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.android.network.AppUtil;

public class WordByTalkTypesActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton leftButton, rightButton;
	private ListView listView;
	MultiTypeAdapter adapter;
	Context context;
	public MyApplication app;
	/**
	 * Zero-based page of the server list; each request asks for rows page*20 to page*20+20, and no
	 * method in this class changes it.
	 */
	int page = 0;
	/**
	 * The scroll handler fetches only while this is true and clears it first; this class never
	 * sets it back to true, so a further page waits on other code that holds this activity setting
	 * it.
	 */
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
		titleText.setText("类别");
		titleText.setVisibility(View.VISIBLE);
		leftButton = (ImageButton)findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (ImageButton)findViewById(R.id.titlebar_right);
		rightButton.setImageResource(R.drawable.bt_next_1);
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this, listView, WordByTalkTypesHolder.class);
		// Single choice is set on both the list view and the adapter; the adapter's checked state
		// is keyed by ac_id, not by row position, since toggleChecked and isChecked are both
		// called with ac_id.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setDivider(getResources().getDrawable(mApp.getSkinSettings().listDividerRes));
		listView.setDividerHeight(1);
		
		// "All" entry, selected by account id 0
		AudioCategory ac = new AudioCategory();
		ac.ac_id = 0;
		ac.ac_title = "全部";
		adapter.addItem(ac);
		
		// Restores the id saved by onItemClick, defaulting to 0 so the all entry is checked the
		// first time.
		int lID = MyApplication.prefs.getInt("GetWxArticleAccount_ac_id", 0);
		adapter.toggleChecked(lID);

		loading = false;
		loadAccounts();
	}
	
	private void loadAccounts() {
		HttpAsyncTask task = new WordByTalkTypesTask(this, context, false);
		// Example: page 1 sends start 20 and end 40.
		task.addParam("start", String.valueOf(page * 20));
		task.addParam("end", String.valueOf(page * 20 + 20));
		task.url = "http://api.wordbook.example/dict/service/Dict/GetWxArticleAccount.svc";
		task.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AudioCategory ac = (AudioCategory)adapter.getItem(position);
		// Tapping the entry that is already checked does nothing and the screen stays open; a new
		// choice is written with commit, which saves synchronously before finish, so the article
		// list reads the new id when it resumes.
		if (!adapter.isChecked(ac.ac_id)) {
			adapter.toggleChecked(ac.ac_id);
			MyApplication.prefs.edit().putInt("GetWxArticleAccount_ac_id", ac.ac_id).commit();
			finish();
		}		
	}
	
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requests the next page only when the last row is visible, scrolling has stopped, the
		// network is up and loading is set.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& scrollState == SCROLL_STATE_IDLE 
				&& AppUtil.isNetworkAvailable(context)
				&& loading 
				&& page >= 0) {
			loading = false;
			loadAccounts();
		}		
	}
}
