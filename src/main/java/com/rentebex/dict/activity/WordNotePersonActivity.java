/*
 * Shows one user's word notes, with the name and avatar at the top and a paged note list below.
 * The user id, name and avatar address come from the launching intent. For the signed-in user,
 * locally stored notes fill the list at once; loadNotes then requests the current page from the
 * server. Item clicks, scrolling and image loading are handled by helper classes that receive this
 * activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.NoteDao;
import com.rentebex.dict.adapter.WordNotePersonHolder;
import com.rentebex.dict.data.SystemBarTint;

import java.util.List;

public class WordNotePersonActivity extends Activity implements View.OnClickListener {
	
	public MyApplication app;
	
	Context context;

	private LinearLayout background;
	private ListView listView;
	ImageView avatarView;
	
	private RelativeLayout titlebarBg;
	private TextView titlebarCenter;
	private ImageButton titlebarLeft;
	private ImageButton titlebarRight;
	
	MultiTypeAdapter adapter;
	AdapterView.OnItemClickListener itemClickListener = new WordNotePersonItemClickListener(this);
	
	/**
	 * Zero-based page index; each page spans ten notes, so page 2 asks for start 20 and end 30.
	 */
	int page = 0;
	boolean loading = false;
	AbsListView.OnScrollListener scrollListener = new WordNotePersonScrollListener(this);
	
	private TextView nameView;
	public String userName;
	public String userAvatar;
	public int userId;
	/**
	 * Pixel size read from a dimension resource; it sets the avatar view's width and height and
	 * the size requested for the image.
	 */
	public int avatarSize;
	/**
	 * A quarter of the screen width in pixels; for example, 1080 px gives 270.
	 */
	public int columnWidth;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the left title button is handled; the right one is hidden, and its clicks do
		// nothing here.
		case R.id.titlebar_left:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (MyApplication) this.getApplication();
			
		context = this;
		// user_id defaults to 0 when the intent does not carry it.
		userId = this.getIntent().getIntExtra("user_id", 0);
		userName = this.getIntent().getStringExtra("user_name");
		userAvatar = this.getIntent().getStringExtra("user_avatar");
		avatarSize = (int) this.getResources().getDimension(R.dimen.wordnote_iv_w);
		columnWidth = MyApplication.displayMetrics.widthPixels / 4;

		this.setContentView(R.layout.activity_wordnoteperson);
        
        // A translucent status bar lets the tint helper paint the status bar in the skin's divider
        // colour.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTint tintManager = new SystemBarTint(this);
        tintManager.setStatusBarVisible(true); 
        tintManager.setNavigationBarVisible(false);
        MyApplication myApplication = (MyApplication) this.getApplicationContext();
        tintManager.setStatusBarBackground(myApplication.getSkinSettings().dividerColorRes);

		background = (LinearLayout) this.findViewById(R.id.background);
		background.setBackgroundResource(myApplication.getSkinSettings().getBackgroundRes());

		titlebarBg = (RelativeLayout) this.findViewById(R.id.titlebar_bg);
		titlebarBg.setBackgroundResource(myApplication.getSkinSettings().dividerColorRes);

		titlebarCenter = (TextView) this.findViewById(R.id.titlebar_center);
		titlebarCenter.setText("单词笔记");
		titlebarCenter.setVisibility(View.VISIBLE);
		
		titlebarLeft = (ImageButton) this.findViewById(R.id.titlebar_left);
		titlebarLeft.setVisibility(View.VISIBLE);
		titlebarLeft.setOnClickListener(this);
		
		titlebarRight = (ImageButton) this.findViewById(R.id.titlebar_right);
		titlebarRight.setImageResource(R.drawable.bt_next_1);
		titlebarRight.setVisibility(View.GONE);
		titlebarRight.setOnClickListener(this);

		avatarView = (ImageView) this.findViewById(R.id.ImageView01);
		LinearLayout.LayoutParams avatarParams = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
		avatarParams.width = avatarSize;
		avatarParams.height = avatarSize;

		nameView = (TextView) this.findViewById(R.id.TextView01);
		listView = (ListView) this.findViewById(R.id.listView1);
		adapter = new MultiTypeAdapter(this, listView, WordNotePersonHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
		listView.setDivider(getResources().getDrawable(myApplication.getSkinSettings().listDividerRes));
		listView.setDividerHeight(1);
		
		nameView.setText(userName);
		new WordNotePersonImageLoader(this, context, userAvatar, avatarSize, avatarSize, 0).start();
		
		// The user's own notes of type 1 are shown from the local database before the network
		// reply arrives.
		if(userId == MyApplication.currentUser.gu_id){
			List items = new NoteDao(context).getByType(1);
			adapter.replaceItems(items);
		}
		
		loading = false;
		loadNotes();
	}

	/**
	 * Builds the note request for the current page, chooses the service by whether the viewed user
	 * is the signed-in one, and starts it; WordNotePersonLoadCallback receives the reply. Each
	 * call asks for ten notes, starting at page*10.
	 */
	final void loadNotes(){
		HttpAsyncTask task = new WordNotePersonLoadCallback(this, context, false);
		task.addParam("userId", String.valueOf(userId));
		task.addParam("wordId ", "");
		task.addParam("start", String.valueOf(page * 10));
		task.addParam("end", String.valueOf(page * 10 + 10));
		// the signed-in user's own notes come from a different service than other users' notes
		if(MyApplication.currentUser.gu_id > 0 && userId == MyApplication.currentUser.gu_id){
			task.url = "http://notes.example/dict/service/Dict/GetNotes.svc";
		}else{
			task.url = "http://notes.example/dict/service/Dict/GetSysNotesByUser.svc";
		}
		task.start();
	}
}
