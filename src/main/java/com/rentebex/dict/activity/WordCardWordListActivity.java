/*
 * Shows the current user's word cards in a single-choice list, filtered by one of three modes
 * picked with three check boxes. onCreate reads the last mode from the shared-preference key
 * "word_card_show_level" (default 1), loads the matching cards through WordCardDao.listByMode and
 * ticks the matching box. onClick saves a newly chosen mode under the same key, reloads the list
 * and keeps exactly one box ticked. The title always ends with the number of cards shown, and
 * tapping a row opens WordMeaning for that card.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.ui.BaseActivity;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.WordCardWordHolder;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.WordCard;

import java.util.List;

public class WordCardWordListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public MyApplication app;
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton backButton;
	private Button rightButton;
	private ListView wordList;

	// ListView adapter
	private MultiTypeAdapter adapter;
	private Context context;
	/**
	 * The three boxes are kept mutually exclusive by hand, and each maps to a mode number: today
	 * is 1, unknown is 2 and known is 3.
	 */
	private CheckBox todayCheck, knownCheck, unknownCheck;

	@Override
	public void onEvent(Object... res) {
	}

	@Override
	public void onClick(View v) {
		// Only the three check boxes have their own case, so the back button, the hidden right
		// button and any other view fall through to finish().
		switch (v.getId()) {
		case R.id.cbWordToday:// 今日单词
			// commit() writes the preference synchronously, and onCreate reads the same key, so
			// reopening the screen restores this mode.
			MyApplication.prefs.edit()
					.putInt("word_card_show_level", 1).commit();
			unknownCheck.setChecked(false);
			knownCheck.setChecked(false);
			todayCheck.setChecked(true);

			// A fresh DAO is built on each click, and the query is scoped to the signed-in user's
			// gu_id and mode 1.
			List<WordCard> list1 = new WordCardDao(context).listByMode(
					MyApplication.currentUser.gu_id, 1);
			// The adapter already holds the old rows, so replacing them must be followed by
			// notifyDataSetChanged for the ListView to redraw.
			adapter.replaceItems(list1);
			adapter.notifyDataSetChanged();

			// With 12 cards in the list, the title becomes "单 词 表:12".
			titleText.setText("单 词 表:" + list1.size());
			break;
		case R.id.cbWordKnown:// 已掌握
			MyApplication.prefs.edit()
					.putInt("word_card_show_level", 3).commit();
			knownCheck.setChecked(true);
			unknownCheck.setChecked(false);
			todayCheck.setChecked(false);

			List<WordCard> list2 = new WordCardDao(context).listByMode(
					MyApplication.currentUser.gu_id, 3);
			adapter.replaceItems(list2);
			adapter.notifyDataSetChanged();

			titleText.setText("单 词 表:" + list2.size());
			break;
		case R.id.cbWordUnknown:// 未掌握
			MyApplication.prefs.edit()
					.putInt("word_card_show_level", 2).commit();
			knownCheck.setChecked(false);
			unknownCheck.setChecked(true);
			todayCheck.setChecked(false);

			List<WordCard> list3 = new WordCardDao(context).listByMode(
					MyApplication.currentUser.gu_id, 2);
			adapter.replaceItems(list3);
			adapter.notifyDataSetChanged();
			titleText.setText("单 词 表:" + list3.size());
			break;
		// This default case is reached by the back button, whose id is not matched above.
		default:
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplicationContext();
		context = this;

		setContentView(R.layout.activity_wordcard_wordlist);

		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 创建状态栏的管理实例
		SystemBarTint tintManager = new SystemBarTint(this);
		// 激活状态栏设置
		tintManager.setStatusBarVisible(true);
		// 激活导航栏设置
		tintManager.setNavigationBarVisible(false);
		// 设置一个颜色给系统栏
		MyApplication app = (MyApplication) getApplicationContext();
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings()
				.getBackgroundRes());
		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("单 词 表");
		titleText.setVisibility(TextView.VISIBLE);
		backButton = (ImageButton) findViewById(R.id.titlebar_left);
		backButton.setVisibility(ImageButton.VISIBLE);
		backButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings()
				.buttonBackgroundRes);
		rightButton.setText("");
		rightButton.setVisibility(ImageButton.GONE);
		rightButton.setOnClickListener(this);

		// -------------page custom area
		// start--------------------------------
		wordList = (ListView) findViewById(R.id.ListView1);
		// Each row is built by WordCardWordHolder, and the adapter is bound to this ListView.
		adapter = new MultiTypeAdapter(this, wordList,
				WordCardWordHolder.class);
		// Single choice is set on both the ListView and the adapter so that both use the same
		// selection mode.
		wordList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		wordList.setAdapter(adapter);
		wordList.setOnItemClickListener(this);

		todayCheck = (CheckBox) findViewById(R.id.cbWordToday);
		todayCheck.setOnClickListener(this);
		knownCheck = (CheckBox) findViewById(R.id.cbWordKnown);
		knownCheck.setOnClickListener(this);
		unknownCheck = (CheckBox) findViewById(R.id.cbWordUnknown);
		unknownCheck.setOnClickListener(this);
		// When nothing has been saved yet, the mode is 1, so the first visit shows today's words.
		int levelShow = MyApplication.prefs.getInt(
				"word_card_show_level", 1);

		List<WordCard> list = new WordCardDao(context).listByMode(
				MyApplication.currentUser.gu_id, levelShow);
		// The adapter is filled before the first layout, so no notifyDataSetChanged call is needed
		// here.
		adapter.replaceItems(list);

		// Only the box whose number equals levelShow is ticked; a stored value outside 1 to 3
		// leaves all three boxes unticked, even though listByMode is still queried with that
		// value.
		if (levelShow == 1) {
			todayCheck.setChecked(true);
		} else {
			todayCheck.setChecked(false);
		}
		if (levelShow == 2) {
			unknownCheck.setChecked(true);
		} else {
			unknownCheck.setChecked(false);
		}
		if (levelShow == 3) {
			knownCheck.setChecked(true);
		} else {
			knownCheck.setChecked(false);
		}
		titleText.setText("单 词 表:" + list.size());
		// 夜间模式
		if (app.getSkinSettings().isNightMode()) {
			todayCheck.setTextColor(Color.LTGRAY);
			knownCheck.setTextColor(Color.LTGRAY);
			unknownCheck.setTextColor(Color.LTGRAY);
		}
		wordList.setBackgroundResource(app.getSkinSettings()
				.getBackgroundRes());
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		wordList.setDivider(getResources().getDrawable(
				app.getSkinSettings().listDividerRes));
		wordList.setDividerHeight(1);

		// -------------page custom area
		// end----------------------------------

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows hold WordCard objects, so the item at the clicked position can be cast directly.
		WordCard w = (WordCard) adapter.getItem(position);
		Intent intent = new Intent(context, WordMeaning.class);
		// The card's word_pos is passed as the "wordId" extra, together with the other two extras,
		// to the meaning screen.
		intent.putExtra("wordId", w.word_pos);
		intent.putExtra("insertIntoDao", true);
		intent.putExtra("meaningType", 5);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
