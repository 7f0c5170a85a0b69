/*
 * Lists a dictionary word followed by its derived and compound words, and opens the meaning page
 * for the tapped one. onCreate takes the zero-based "wordid" extra and looks up a comma-separated
 * list of related ids in the application's DataIndex, using a six-digit, one-based key. It builds
 * one Book row per word, with the word text in name and its meaning in author. items and the
 * adapter hold the same rows in the same order, so onItemClick can index items by position and
 * turn the stored one-based ids back into zero-based ones for WordMeaning.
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
import com.rentebex.dict.adapter.DerivedListHolder;
import com.rentebex.dict.data.DictIndex;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.data.file.DataIndex;
import com.rentebex.dict.model.Book;

import java.util.ArrayList;
import java.util.List;

public class DerivedListActivity extends Activity implements OnClickListener, OnItemClickListener {
	public MyApplication app;
	private Context context;
	private LinearLayout backgroundLayout;
	private RelativeLayout titlebarLayout;
	private TextView titleView;
	private ImageButton leftButton;
	private Button rightButton;
	private ListView listView;

	private MultiTypeAdapter adapter;

	/**
	 * Zero-based index into the main dictionary; 0 when the extra is missing.
	 */
	private int wordId;
	/**
	 * Same rows as the adapter, in the same order: the base word at position 0, then one row per
	 * related id.
	 */
	private List items;


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
        wordId = intent.getIntExtra("wordid", 0);

		app = (MyApplication) this.getApplicationContext();
		context = this;
		this.setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_listview);
		//透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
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
		titleView.setText("\u6d3e\u751f\u8bcd/\u5408\u6210\u8bcd");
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
		adapter = new MultiTypeAdapter(this,listView, DerivedListHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		//设置分隔线
		listView.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
		listView.setDividerHeight(1);
		//取派生词、合成词
		DataIndex derivedIndex = app.getDataIndex();
		String derivedWordIDStr = null;
		if(derivedIndex != null){
			// Keys are one-based and padded to six digits, so wordId 41 is looked up as "000042";
			// find returns -1 when the word has no related entries.
			int index = derivedIndex.find(String.format("%06d", wordId+1).getBytes());
			if(index!=-1){
				byte[] derivedWordId = derivedIndex.read(index);
				// The record is decoded with the platform default charset and is then split on
				// commas into one-based ids, for example "43,57".
				derivedWordIDStr =	new String(derivedWordId);
			}
		}
		//派生词、合成词显示
		DictIndex mainSearch = app.getDictSearch();
		items = new ArrayList();
		byte[] word = mainSearch.getWordBytes(wordId);
		byte[] meaning = mainSearch.getMeaningBytes(wordId);
		// Book serves only as a row holder here: name carries the word text and author carries the
		// meaning text.
		Book base = new Book();
		base.name = new String(word);
		base.author = new String(meaning);
		items.add(base);

		if(derivedWordIDStr != null){
			String[] ids = derivedWordIDStr.split(",");

			for(int i = 0; i<ids.length;i++){
					// Each id is one-based, so an id of 57 reads dictionary entry 56.
					word = mainSearch.getWordBytes(Integer.valueOf(ids[i])-1);
					meaning = mainSearch.getMeaningBytes(Integer.valueOf(ids[i])-1);
					Book item = new Book();
					// version keeps the one-based id so that a tap can find the entry again; the
					// base row leaves it at its default.
					item.version = Integer.valueOf(ids[i]);
					item.name = new String(word);
					item.author = new String(meaning);
					items.add(item);
			}
		}
		adapter.replaceItems(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int oneBasedWordId = 0;
				// Row 0 is the base word, whose version was never set, so its one-based id is
				// rebuilt from wordId.
				if(position == 0){
					oneBasedWordId = wordId+1;
				}else{
					Book item =(Book)items.get(position);
					oneBasedWordId = item.version;
				}
			Intent intent = new Intent(context, WordMeaning.class);
				// Whichever row was tapped, WordMeaning receives a zero-based id; a stored id of
				// 57 opens word 56.
				intent.putExtra("wordId", oneBasedWordId - 1);
				intent.putExtra("insertIntoDao", false);//不存入查词记录
				intent.putExtra("meaningType", 5);//切换至合成词派生词
				startActivity(intent);
			}
}
