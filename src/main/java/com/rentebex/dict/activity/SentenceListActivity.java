/*
 * Shows example sentences for one word. onCreate reads the word id from the launching intent,
 * skins the title bar and list, and binds a MultiTypeAdapter with SentenceItemHolder rows. It then
 * starts one SentenceLoadTask for that id. Only the back button does anything in onClick.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.SentenceItemHolder;
import com.rentebex.dict.data.SystemBarTint;

public class SentenceListActivity extends Activity implements
View.OnClickListener {

	private RelativeLayout titlebarBgLayout;
	private LinearLayout backgroundLayout;
	private TextView titlebarCenterText;
	private ImageButton titlebarLeftButton;
	private ImageButton titlebarRightButton;
	private ListView sentenceListView;
	MultiTypeAdapter sentenceAdapter;
	/**
	 * Word id from the "word_id" intent extra; 0 when the extra is absent.
	 */
	int wordId;
	Context context;
	/**
	 * Sends the id plus one: an extra of 4 is requested as "5", and a missing extra as "1".
	 */
	private void loadSentences() {
		HttpAsyncTask task = new SentenceLoadTask(this, context, false);
		task.addParam("word_id", String.valueOf(wordId + 1));
		task.url = "http://api.wordbook.example/dict/service/Dict/GetSentences.svc";
		task.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		default:
			break;
		}
	}
	public MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.wordId = this.getIntent().getIntExtra("word_id", 0);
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
		this.titlebarCenterText.setText("经典例句");
		this.titlebarCenterText.setVisibility(View.VISIBLE);
		this.titlebarLeftButton = (ImageButton)this.findViewById(R.id.titlebar_left);
		this.titlebarLeftButton.setVisibility(View.VISIBLE);
		this.titlebarLeftButton.setOnClickListener(this);
		// The right button gets an image and a listener but stays hidden, and onClick ignores it.
		this.titlebarRightButton = (ImageButton) this.findViewById(R.id.titlebar_right);
		this.titlebarRightButton.setImageResource(R.drawable.bt_next_1);
		this.titlebarRightButton.setVisibility(View.GONE);
		this.titlebarRightButton.setOnClickListener(this);
		//body
		this.sentenceListView = (ListView)this.findViewById(R.id.ListView1);
		this.sentenceAdapter = new MultiTypeAdapter(this, sentenceListView, SentenceItemHolder.class);
		this.sentenceListView.setAdapter(this.sentenceAdapter);
		// Unlike the other list screens, this divider drawable is the skin's dividerColorRes,
		// drawn one pixel high.
		this.sentenceListView.setDivider(this.getResources().getDrawable(myApp.getSkinSettings().dividerColorRes));
		this.sentenceListView.setDividerHeight(1);	// 设置分割线的高度
		// The request starts only after the adapter is attached to the list.
		this.loadSentences();
	}
}
