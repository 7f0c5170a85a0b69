/*
 * Shows the notes for one word in two lists, all users' notes and the signed-in user's own notes,
 * and two radio buttons switch which ListView is visible. Both lists are paged in blocks of ten
 * from GetNotes, using the fields allPage/allLoading and myPage/myLoading. These fields are
 * package-visible, and each click and scroll listener is built with this activity. onResume
 * reloads the visible list from page 0 at most once every five minutes, and skipResume suppresses
 * exactly one such refresh. The "mine" tab and adding a note both require gu_id > 0; otherwise a
 * login prompt is shown or LoginActivity is opened.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.WordNoteHolder;
import com.rentebex.dict.data.SystemBarTint;
import com.util.DateHelper;

public class WordNoteActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	public MyApplication app;
	Context context;
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton backButton, addButton;
	private RadioButton radioAll, radioMine;
	private ListView allNotesList, myNotesList;

	MultiTypeAdapter allNotesAdapter, myNotesAdapter;

	int wordId;
	/**
	 * Because this starts at 0, the first onResume always passes the five-minute check and loads a
	 * list.
	 */
	long lastResumeTime = 0;

	// 为 true 时下一次 onResume 不刷新列表
	public boolean skipResume = false;

	/**
	 * These two public widths are computed in onCreate but are not read anywhere in this class.
	 */
	public int imageWidth;
	public int columnWidth;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so each switch between tabs is handled once, by the button
		// that became checked.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio0:// 全部笔记
				allNotesList.setVisibility(View.VISIBLE);
				myNotesList.setVisibility(View.GONE);
				// A page is fetched only when the list is empty, so switching back to a tab keeps
				// the pages that were already loaded; the page counter and loading flag are reset
				// before that first fetch.
				if (allNotesAdapter.getCount() <= 0) {
					allPage = 0;
					allLoading = false;
					loadAllNotes();
				}
				break;
			case R.id.radio1:// 我的笔记
				myNotesList.setVisibility(View.VISIBLE);
				allNotesList.setVisibility(View.GONE);
				// A gu_id of 0 or less means no user is signed in. The "mine" list becomes visible
				// but stays empty, and a dialog offers a login through WordNoteLoginListener.
				if (MyApplication.currentUser.gu_id <= 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							context);
					alertDialog.setCancelable(true);
					alertDialog.setTitle("未登录");
					alertDialog.setMessage("是否登录？");
					alertDialog.setPositiveButton("登录",
							new WordNoteLoginListener(this));
					alertDialog.setNegativeButton("取消", null);
					alertDialog.show();
				} else {
					if (myNotesAdapter.getCount() <= 0) {
						myPage = 0;
						myLoading = false;
						loadMyNotes();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:// 返回
			finish();
			break;
		case R.id.titlebar_right:// 添加笔记
			if (MyApplication.currentUser.gu_id <= 0) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				// 添加笔记
				Intent intaddnote = new Intent(context, WordNoteAddActivity.class);
				intaddnote.putExtra("wordId", wordId);
				startActivity(intaddnote);
			}
			break;
		}
	}

	final void loadAllNotes() {
		// 加载全部笔记
		String url = "http://api.wordservice.example/dict/service/Dict/GetNotes.svc";
		HttpAsyncTask task = new WordNoteLoadTask(this, context, false);
		// An empty userId requests every user's notes, while loadMyNotes sends the signed-in
		// user's id to the same URL.
		task.addParam("userId", "");
		task.addParam("wordId", String.valueOf(wordId));
		// The request covers ten notes per page: for page 2, start is 20 and end is 30.
		task.addParam("start", String.valueOf(allPage * 10));
		task.addParam("end", String.valueOf(allPage * 10 + 10));
		task.url = url;
		task.start();
	}

	final void loadMyNotes() {
		// 加载我的笔记
		String url = "http://api.wordservice.example/dict/service/Dict/GetNotes.svc";
		// The "mine" list uses WordNoteLoadCallback, a different task class from the one used for
		// all notes.
		HttpAsyncTask task = new WordNoteLoadCallback(this, context, false);
		task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
		task.addParam("wordId", String.valueOf(wordId));
		task.addParam("start", String.valueOf(myPage * 10));
		task.addParam("end", String.valueOf(myPage * 10 + 10));
		task.url = url;
		task.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		context = this;
		// If the caller supplies no "wordId", this is 0, and "0" is then sent with every request.
		wordId = getIntent().getIntExtra("wordId", 0);// 该笔记的单词id
		// This width is a quarter of the screen width taken from MyApplication.displayMetrics.
		columnWidth = MyApplication.displayMetrics.widthPixels / 4;
		imageWidth = (int) getResources().getDimension(R.dimen.wordnote_iv_w);// 缩略图宽度

		setContentView(R.layout.activity_wordnote);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		MyApplication app = (MyApplication) getApplicationContext();
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("单词笔记");
		titleText.setVisibility(TextView.VISIBLE);
		backButton = (ImageButton) findViewById(R.id.titlebar_left);
		backButton.setVisibility(ImageButton.VISIBLE);
		backButton.setOnClickListener(this);
		addButton = (ImageButton) findViewById(R.id.titlebar_right);
		addButton.setImageResource(R.drawable.bt_add_1);
		addButton.setVisibility(ImageButton.VISIBLE);
		addButton.setOnClickListener(this);

		radioAll = (RadioButton) findViewById(R.id.radio0);
		radioMine = (RadioButton) findViewById(R.id.radio1);
		radioAll.setOnCheckedChangeListener(this);
		radioMine.setOnCheckedChangeListener(this);

		allNotesList = (ListView) findViewById(R.id.listView1);
        allNotesAdapter = new MultiTypeAdapter(this, allNotesList, WordNoteHolder.class);
		allNotesList.setAdapter(allNotesAdapter);
		allNotesList.setOnItemClickListener(allNotesItemListener);
		allNotesList.setOnScrollListener(allNotesScrollListener);
		myNotesList = (ListView) findViewById(R.id.listView2);
        myNotesAdapter = new MultiTypeAdapter(this, myNotesList, WordNoteHolder.class);
		myNotesList.setAdapter(myNotesAdapter);
		myNotesList.setOnItemClickListener(myNotesItemListener);
		myNotesList.setOnScrollListener(myNotesScrollListener);
		allNotesList.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
		allNotesList.setDividerHeight(1);
		myNotesList.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
		myNotesList.setDividerHeight(1);
	}

	/** 点击全部笔记中的一条打开笔记详情 **/
	AdapterView.OnItemClickListener allNotesItemListener = new WordNoteItemClickListener(this);

	/**
	 * Paging state for the "all" list, which shares this activity with the listeners built from
	 * it.
	 */
	int allPage = 0;
	boolean allLoading = false;
	AbsListView.OnScrollListener allNotesScrollListener = new WordNoteScrollListener(this);

	/** 点击我的笔记中的一条打开笔记详情 **/
	AdapterView.OnItemClickListener myNotesItemListener = new WordNoteListItemClickListener(this);

	/**
	 * Paging state for the "mine" list, which shares this activity with the listeners built from
	 * it.
	 */
	int myPage = 0;
	boolean myLoading = false;
	AbsListView.OnScrollListener myNotesScrollListener = new WordNoteLoadMoreListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		if (!skipResume) {
			DateHelper dh = new DateHelper();
			// 300000 ms is five minutes. A return 4 minutes after the last refresh changes
			// nothing, while a return 6 minutes later clears both lists and reloads.
			if (dh.getTimeMillis() - lastResumeTime>=300000) {
				lastResumeTime = dh.getTimeMillis();
				allPage = 0;
				myPage = 0;
				// Both loading flags are raised while both lists are cleared. Only the visible
				// list's flag is lowered again before its load, and the hidden list's flag stays
				// true until onCheckedChanged resets it.
				allLoading = true;
				myLoading = true;
				// Clearing both adapters leaves the hidden tab empty, so selecting it later
				// triggers a fresh load through the count check in onCheckedChanged.
				allNotesAdapter.clearItemsNotify();
				myNotesAdapter.clearItemsNotify();
				if (radioAll.isChecked()) {
					allNotesList.setVisibility(View.VISIBLE);
					myNotesList.setVisibility(View.GONE);
					allLoading = false;
					loadAllNotes();
				} else {
					// lastResumeTime has already been updated at this point, so returning from
					// LoginActivity within five minutes does not load the "mine" list here.
					if (MyApplication.currentUser.gu_id <= 0) {
						startActivity(new Intent(context, LoginActivity.class));
					} else {
						myNotesList.setVisibility(View.VISIBLE);
						allNotesList.setVisibility(View.GONE);
						myLoading = false;
						loadMyNotes();
					}
				}
			}
		} else {
			// The skip applies to a single resume only; the next onResume is checked normally.
			skipResume = false;
		}
	}
}
