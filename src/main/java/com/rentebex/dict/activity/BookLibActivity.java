/*
 * Shows the books stored on the device in a skinned list and opens either the reader or the online
 * book list when a row is tapped. onCreate builds the title bar and binds a MultiTypeAdapter that
 * uses BookLibHolder rows. onResume reloads every book from BookDao and then appends an empty Book
 * as the final row. onItemClick depends on that order: the last position opens NetBookLibActivity,
 * and any other position is looked up again through BookDao, placed in app.currentBook and opened
 * in ReadAvtivity.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.BookLibHolder;
import com.rentebex.dict.dao.BookDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.Book;
import com.rentebex.ecreader.activity.ReadAvtivity;

import java.util.List;

public class BookLibActivity extends Activity implements OnClickListener,OnItemClickListener{
	public MyApplication app;
	private Context context;
	
	private LinearLayout backgroundLayout;
	private RelativeLayout titlebarLayout;
	private TextView titleView;
	private ImageButton leftButton;
	private Button rightButton;
	private ListView listView;
	
	/**
	 * Row source for the list, filled in onResume; its last entry is a blank placeholder Book
	 * rather than a stored one.
	 */
	private MultiTypeAdapter adapter;
	
	@Override
	public void onClick(View view) {
		// Every click reaches the default branch, so the back button closes the screen; the right
		// button is hidden and behaves the same way.
		switch (view.getId()) {
		default:
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) this.getApplicationContext();
		context = this;
		this.setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_listview);
		//透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// FLAG_TRANSLUCENT_STATUS lets the layout extend under the status bar, and SystemBarTint
		// then fills that area with the skin's divider colour, the same resource used for the
		// title bar below.
		SystemBarTint tintManager = new SystemBarTint(this);
	    tintManager.setStatusBarVisible(true);
	    tintManager.setNavigationBarVisible(false);
	    tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
	    //添加背景图
		backgroundLayout = (LinearLayout) findViewById(R.id.background);
	    backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());	
	    titlebarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
	    titlebarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		
	    titleView = (TextView) findViewById(R.id.titlebar_center);
	    titleView.setText("\u82f1\u8bed\u9605\u8bfb");
	    titleView.setVisibility(View.VISIBLE);
	    
	    leftButton = (ImageButton) findViewById(R.id.titlebar_left);
	    leftButton.setVisibility(View.VISIBLE);
	    leftButton.setOnClickListener(this);
	    
	    rightButton = (Button) findViewById(R.id.titlebar_right);
	    rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
	    rightButton.setText("");
	    rightButton.setVisibility(View.GONE);
	    rightButton.setOnClickListener(this);
	    
	    listView = (ListView)findViewById(R.id.ListView1);
	    // MultiTypeAdapter builds each row from BookLibHolder; the list stays empty until onResume
	    // fills it.
	    adapter = new MultiTypeAdapter(BookLibActivity.this,listView,BookLibHolder.class);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(this);
	    listView.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
	    listView.setDividerHeight(1);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are zero-based, so with 3 stored books plus the placeholder, getCount() is 4
		// and the placeholder is at position 3.
		if(position == adapter.getCount()-1){//最后一项点击跳转到在线书城
			Intent intent = new Intent(context,NetBookLibActivity.class);
			startActivity(intent);
		}else{
			Book book =(Book)adapter.getItem(position);
			BookDao dao = new BookDao(context);
			// The book is reloaded by id instead of using the row object. The stored copy goes
			// into app.currentBook, and its id is passed to the reader as "BookVoId".
			Book storedBook = dao.getById(book.getId());
			app.currentBook = storedBook;
			//跳转到阅读页面,传递BookVoId
			Intent intent = new Intent(context, ReadAvtivity.class);
			intent.putExtra("BookVoId", storedBook.id);
			startActivity(intent);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate means books added or removed while another
		// screen was in front show up when the user comes back.
		BookDao dao = new BookDao(context);
		List<Book> itemList = dao.getAll();
		// The stored rows go in first and the placeholder after them, so the placeholder always
		// ends up last, which is the position onItemClick checks.
		adapter.replaceItems(itemList);
		adapter.addItem(new Book());//最后一项为默认占位
		adapter.notifyDataSetChanged();
	}
}
