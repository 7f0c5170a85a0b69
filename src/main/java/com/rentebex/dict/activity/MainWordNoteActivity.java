/*
 * Shows word notes on a skinned title-bar screen. onResume fills an empty list from the local
 * NoteDao (type 0) and, at most once every five minutes, starts a remote page request through
 * MainWordNoteLoadTask. Pages hold ten notes and are addressed by pageIndex; another page is
 * requested when scrolling stops at the bottom while canLoadMore is set. Tapping a note of type 3
 * opens its URL in Browser, and an options menu item toggles night mode.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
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
import com.android.ui.BaseActivity;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.NoteDao;
import com.rentebex.dict.adapter.WordNoteHolder2;
import com.rentebex.dict.model.NoteInfo;
import com.util.DateHelper;

import java.util.List;

public class MainWordNoteActivity extends BaseActivity implements View.OnClickListener,
				AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	public int ivWidth;
	public int itemWidth;
	public MyApplication app;
	MultiTypeAdapter adapter;
	Context context;
	private LinearLayout rootLayout;
	private RelativeLayout titleBar;
	private TextView titleView;
	private ImageButton backButton;
	private Button rightButton;
	private ListView noteList;
	/**
	 * Time in milliseconds of the last remote load; because it starts at 0, the first qualifying
	 * onResume always loads.
	 */
	long lastLoadTime = 0;
	/**
	 * When set, the next onResume skips all loading once and then clears the flag.
	 */
	public boolean skipNextLoad = false;
	int pageIndex =0;
	/**
	 * Cleared before each request, so repeated idle scroll events at the bottom cannot start
	 * another load until the flag is set again.
	 */
	boolean canLoadMore = false;
	@Override
	public void onEvent(Object... objects) {
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click closes the screen.
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication)getApplicationContext();
		context = getActivityContext();
		ivWidth = (int)this.getResources().getDimension(R.dimen.wordnote_iv_w);
		// A quarter of the screen width in pixels, computed once at creation.
		itemWidth = MyApplication.displayMetrics.widthPixels/4;
		setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_listview);
		//背景
		this.rootLayout = (LinearLayout)this.findViewById(R.id.background);
		rootLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		//标题栏
		this.titleBar = (RelativeLayout)findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		titleView = (TextView)findViewById(R.id.titlebar_center);
		titleView.setText("单词笔记");
		titleView.setVisibility(View.VISIBLE);
		backButton = (ImageButton)findViewById(R.id.titlebar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		rightButton = (Button)findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		rightButton.setText("");
		// The right title-bar button is given an empty label and hidden.
		rightButton.setVisibility(View.GONE);
		//词典列表
		noteList = (ListView)this.findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this,noteList,WordNoteHolder2.class);
		noteList.setAdapter(adapter);
		noteList.setDividerHeight(1);
		noteList.setOnItemClickListener(this);
		noteList.setOnScrollListener(this);
	}

	private void loadNotes(){
		HttpAsyncTask nodeTask = new MainWordNoteLoadTask(this,context,false);
		nodeTask.addParam("userId", "");
		nodeTask.addParam("wordId ", "");
		// Requests a ten-note window: pageIndex 2 asks for start 20 and end 30.
		nodeTask.addParam("start", String.valueOf(pageIndex*10));
		nodeTask.addParam("end", String.valueOf(pageIndex*10+10));
		nodeTask.url = "http://api.example/dict/service/Dict/GetNotes.svc";
		nodeTask.start();
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		rootLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		noteList.setDivider(getResources().getDrawable(app.getSkinSettings().dividerColorRes));
		if(skipNextLoad){
			skipNextLoad = false;
		}else{
			// Local notes are loaded only when the list is empty, so rows that are already shown
			// are not replaced on resume.
			if(adapter.getCount()<=0){
				NoteDao dao = new NoteDao(context);
				List<NoteInfo> notes = dao.getByType(0);
				adapter.replaceItems(notes);
			}
			DateHelper now = new DateHelper();
			// 300000 ms is five minutes; a reload resets paging to the first page and blocks
			// scroll loading until canLoadMore is set again.
			if((now.getTimeMillis()-lastLoadTime)>=300000){
				lastLoadTime = now.getTimeMillis();
				pageIndex=0;
				canLoadMore = false;
				loadNotes();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NoteInfo n = (NoteInfo) adapter.getItem(position);
		// Only type 3 notes react to taps, opening their nb_url with empty title and share-title
		// extras.
		if(n.nb_type==3){
			Intent mIntent = new Intent(context,Browser.class);
			mIntent.putExtra("url", n.nb_url);
			mIntent.putExtra("title","");
			mIntent.putExtra("wx_share_title", "");
			startActivity(mIntent);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging needs the last row visible, scrolling stopped, canLoadMore set and a non-negative
		// pageIndex.
		if(view.getLastVisiblePosition()==view.getCount()-1){
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				if(canLoadMore && pageIndex>=0){
					canLoadMore = false;
					this.loadNotes();
				}
			} 
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	private static final int MENU_CHANGE_THEME = 1;
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// The label offers the opposite mode: the gray background counts as night mode.
		String sleepMode = app.getSkinSettings().getBackgroundRes()==R.color.gray? "普通模式" : "护眼模式";
		menu.add(Menu.NONE, MENU_CHANGE_THEME, Menu.NONE, sleepMode);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_CHANGE_THEME:
				app.getSkinSettings().toggleNightMode(MyApplication.prefs);
				this.rootLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
				this.noteList.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
				break;
			default:
				break;
		}
		// Returns true for every item, including ones that are not handled.
		return true;
	}
	
}
