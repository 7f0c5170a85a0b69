/*
 * Shows an online book library in three radio-selected tabs, each a BookLibPageState holding its
 * own type id, page number, loading flag and item list. loadBooks sends a paged request through
 * NetBookLibLoadTask, which is given the tab it loads for. Switching tabs swaps the shared
 * adapter's items to that tab's list and starts a first load if needed. Reaching the bottom of the
 * list while idle requests the next page, and tapping a book opens NetBookLibDownActivity with the
 * chosen BookDetail.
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
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.NetBookLibHolder;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.BookDetail;

public class NetBookLibActivity extends Activity implements
OnClickListener, OnScrollListener, OnItemClickListener, OnCheckedChangeListener {
	
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBarLayout;
	private TextView titleCenter;
	private ImageButton titleLeft;
	private Button titleRight;
	private RadioGroup radioGroup;
	private ListView listView;
	MultiTypeAdapter adapter;
	
	public MyApplication app;
	Context context;
	
	/**
	 * Tab states in radio-button order. The type ids sent to the server are 1, 3 and 2, so the
	 * second radio button requests type 3 and the third requests type 2.
	 */
	private BookLibPageState tabs[] = {new BookLibPageState(this, 1), new BookLibPageState(this, 3), new BookLibPageState(this, 2)};
	/**
	 * The tab whose items the adapter shows and that scroll-triggered loads apply to; onCreate
	 * sets it to the first tab.
	 */
	BookLibPageState currentTab;

	/**
	 * Requests a 20-item window for the given tab: start is page * 20 and end is page * 20 + 20,
	 * so page 2 asks for start 40 and end 60. The task is handed the tab itself rather than
	 * reading currentTab.
	 */
	private void loadBooks(BookLibPageState bean) {
		HttpAsyncTask task = new NetBookLibLoadTask(this, context, false, bean);
		task.addParam("type_id", String.valueOf(bean.type));
		task.addParam("start", String.valueOf(bean.page * 20));
		task.addParam("end", String.valueOf(bean.page * 20 + 20));
		task.url = "http://api.lexicon.example/dict/service/Dict/GetBooks.svc";
		task.startOnExecutor(true);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id that matches no case keeps the previous tab.
		switch (checkedId) {
		case R.id.radio0: 
			currentTab = tabs[0];
			break;
			
		case R.id.radio1:
			currentTab = tabs[1];
			break;
			
		case R.id.radio2:
			currentTab = tabs[2];
			break;
		}
		
		// One adapter serves all tabs, so its items are replaced with the selected tab's list
		// before any load.
		adapter.replaceItems(currentTab.items);
		// Only a tab still on page 0 with its loading flag set is fetched here. Clearing the flag
		// first stops a repeated selection from sending the same request again.
		if (currentTab.page == 0 && currentTab.loading) {
			currentTab.loading = false;
			loadBooks(currentTab);
		}
	}

	@Override
	public void onClick(View v) {
		// No case matches any id, so every registered click, from either title button, closes the
		// screen.
		switch (v.getId()) {
		
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		
		app = (MyApplication) getApplicationContext();
		context = this;
		
		setContentView(R.layout.activity_netbooklib);
		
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
		titleCenter.setText("下载");
		titleCenter.setVisibility(View.VISIBLE);
		
		titleLeft = (ImageButton) findViewById(R.id.titlebar_left);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setOnClickListener(this);
		
		titleRight = (Button) findViewById(R.id.titlebar_right);
		titleRight.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		titleRight.setText("");
		titleRight.setVisibility(View.GONE);
		titleRight.setOnClickListener(this);
		
		// 得到单选组
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup.setOnCheckedChangeListener(this);
		
		listView = (ListView)findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this, listView, NetBookLibHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
		
        listView.setDividerHeight(1);
        
        radioGroup.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
        
        // The first tab is set directly rather than through the radio listener, so its flag is
        // cleared and its first page requested here.
        currentTab = tabs[0];
        currentTab.loading = false;
        loadBooks(currentTab);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the last row is visible, scrolling has stopped, the
		// current tab's loading flag is set and its page is not negative. The flag is cleared
		// before the request so further idle events cannot start a duplicate.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& scrollState == SCROLL_STATE_IDLE
				&& currentTab.loading && currentTab.page >= 0) {
			currentTab.loading = false;
			loadBooks(currentTab);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// The adapter item is cast to BookDetail and passed as the NetBookVo extra that
		// NetBookLibDownActivity reads in its onCreate.
		BookDetail vo = (BookDetail) adapter.getItem(position);
		
		Intent i = new Intent(context, NetBookLibDownActivity.class);
		i.putExtra("NetBookVo", vo);
		startActivity(i);
	}
	
}
