/*
 * Shows the current user's score records in a list. onCreate skins the title bar and body,
 * attaches a MultiTypeAdapter that renders rows with ScoreItemHolder, and then calls loadPrizes
 * once. loadPrizes starts a ScoreLoadTask built with this activity and its context. pageIndex
 * selects which window of records is requested; within this class it stays at 0.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.ScoreItemHolder;
import com.rentebex.dict.data.SystemBarTint;

public class ScoreListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout titlebarBgLayout;
	private LinearLayout backgroundLayout;
	TextView titlebarCenterText;
	private ImageButton titlebarLeftButton;
	private Button titlebarRightButton;
	private ListView prizeListView;
	MultiTypeAdapter prizeAdapter;
	/**
	 * Page number; each page holds ten records.
	 */
	int pageIndex = 0;
	boolean loading = false;
	Context context;
	/**
	 * Row taps are received but have no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	/**
	 * Requests one page of ten records for the user: pageIndex 0 asks for start 0 and end 10, and
	 * pageIndex 2 asks for 20 and 30. MyApplication.currentUser must be set before this runs,
	 * because its gu_id is read directly.
	 */
	private void loadPrizes() {
    	HttpAsyncTask task = new ScoreLoadTask(this, context, false);
    	task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
		task.addParam("start", String.valueOf(pageIndex * 10));
		task.addParam("end", String.valueOf(pageIndex * 10 + 10));
		task.url = "http://api.wordbook.example/dict/service/Prize/GetPrizesByUser.svc";
		task.start();
    }
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_left:
            this.finish();
            break;
        // The right title button is hidden in onCreate, so this branch runs only if that button is
        // made visible; it opens UpSuggestionActivity with type 0.
        case R.id.titlebar_right:
        	Intent it = new Intent(context, UpSuggestionActivity.class);
    		it.putExtra("type", 0);
    		this.startActivity(it);
            break;
        default:
            break;
        }
    }
    public MyApplication application;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.application = (MyApplication)this.getApplication();
        this.context = this;
        setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_vertical_tv_listview);
        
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
		this.titlebarCenterText.setText("积分合计:");
		this.titlebarCenterText.setVisibility(View.VISIBLE);
		this.titlebarLeftButton = (ImageButton)this.findViewById(R.id.titlebar_left);
		this.titlebarLeftButton.setVisibility(View.VISIBLE);
		this.titlebarLeftButton.setOnClickListener(this);
		this.titlebarRightButton = (Button) this.findViewById(R.id.titlebar_right);
		this.titlebarRightButton.setBackgroundResource(myApp.getSkinSettings().buttonBackgroundRes);
		this.titlebarRightButton.setText("");
		this.titlebarRightButton.setVisibility(View.GONE);
		this.titlebarRightButton.setOnClickListener(this);
        //body
		this.prizeListView = (ListView)this.findViewById(R.id.ListView1);
		this.prizeAdapter = new MultiTypeAdapter(this, prizeListView, ScoreItemHolder.class);
		this.prizeListView.setAdapter(this.prizeAdapter);
		this.prizeListView.setOnItemClickListener(this);
		// The divider drawable comes from the skin's listDividerRes and is drawn one pixel high.
		this.prizeListView.setDivider(this.getResources().getDrawable(myApp.getSkinSettings().listDividerRes));
		this.prizeListView.setDividerHeight(1);	// 设置分割线的高度
		this.loading = false;
		// Requests the first page as the last step, after the adapter is attached.
		this.loadPrizes();
	}
}
