/*
 * Shows a paged list of reading articles kept in a local news table and refreshed from a web
 * service. onCreate calls deleteOld, then shows whatever NewsDao.getAll returns. It then requests
 * page 0 if the network is up and the last load time stored in preferences is more than five
 * minutes old. Further pages are requested when the list is scrolled to its last row. The idle
 * flag is cleared as each request starts, which stops another request until the flag is set again.
 * Tapping a row marks it read in the database and opens its URL in WebReader.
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
import com.android.network.AppUtil;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.WebReadItemHolder;
import com.rentebex.dict.dao.NewsDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.GrammarNote;

import java.util.List;

public class WebReadListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	public MyApplication app;
	Context context;

	private LinearLayout background;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton leftButton;
	private ImageButton rightButton;

	private ListView listView;
	MultiTypeAdapter adapter;

	/**
	 * page is the zero-based page index used to work out the request range; a negative value stops
	 * loads triggered by scrolling.
	 */
	int page = 0;
	/**
	 * This flag is cleared just before each request, and onScrollStateChanged only starts a load
	 * while it is true.
	 */
	boolean idle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (MyApplication) getApplication();
		context = this;

		setContentView(R.layout.activity_titlebar_imgbtn_tv_imgbtn_listview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tint = new SystemBarTint(this);
		tint.setStatusBarVisible(true);
		tint.setNavigationBarVisible(false);

		MyApplication app = (MyApplication) getApplicationContext();
		tint.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		// 全局背景
		background = (LinearLayout) findViewById(R.id.background);
		background.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

		// 顶部标题栏
		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("每日读一读");
		titleText.setVisibility(View.VISIBLE);

		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (ImageButton) findViewById(R.id.titlebar_right);
		rightButton.setImageResource(R.drawable.bt_next_1);
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this, listView, WebReadItemHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setDivider(this.getResources().getDrawable(app.getSkinSettings().listDividerRes));
		listView.setDividerHeight(1);

		// A missing key reads as 0, so with no stored time the five-minute check passes whenever
		// the network is available.
		long startTime = MyApplication.prefs.getLong("wrllastTime", 0);

		NewsDao dao = new NewsDao(context);
		dao.deleteOld();
		List list = dao.getAll();
		adapter.replaceItems(list);
		// Set to true here so that scrolling can load pages; the network branch below clears it
		// again when it starts a load.
		idle = true;
		// reload from the network at most every five minutes
		if (AppUtil.isNetworkAvailable(context) && (System.currentTimeMillis() - startTime) > 1000 * 60 * 5) {
			idle = false;
			loadPage();
		}

	}

	private void loadPage() {
		HttpAsyncTask task = new WebReadListTask(this, context, false);
		task.addParam("typeId", String.valueOf(-1));
		// Each page covers 20 items: page 0 asks for 0 to 20, and page 2 asks for 40 to 60.
		task.addParam("start", String.valueOf(page * 20));
		task.addParam("end", String.valueOf(page * 20 + 20));
		task.url = "http://www.wordbook.example/dict/service/Cms/GetNewses.svc";
		task.start();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when the last adapter row is visible, the scroll has come to rest,
		// the network is up, no load is pending and page is not negative.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && AppUtil.isNetworkAvailable(context)
					&& idle && page >= 0) {
				idle = false;
				loadPage();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {
		// Only the left button does anything; the right button is hidden and other clicks are
		// ignored.
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GrammarNote note = (GrammarNote) adapter.getItem(position);
		NewsDao dao = new NewsDao(context);
		// read_type 1 is saved to the database and the adapter redraws, so the row shows as read
		// before the reader opens.
		note.read_type = 1;
		dao.update(note);
		adapter.notifyDataSetChanged();

		Intent intent = new Intent(context, WebReader.class);
		intent.putExtra("url", note.gn_url);
		startActivity(intent);
	}

}
