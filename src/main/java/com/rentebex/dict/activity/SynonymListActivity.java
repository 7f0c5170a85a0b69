/*
 * Shows the synonym groups of one word as a numbered list and opens a word's meaning screen from
 * it. onCreate takes the word and a synonym string from the launching Intent and applies the skin
 * colours. For each group it adds a numbered title row, then one row per synonym, each looked up
 * in the dictionary and tagged with its record index. The same indices are kept per group in
 * glists, which onItemClick searches to find the tapped word's group and its position there before
 * starting WordMeaning with that group as the source list.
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
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.SynonymItemHolder;
import com.rentebex.dict.adapter.SynonymTitleHolder;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.WordRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SynonymListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton leftButton;
	private Button rightButton;
	private ListView listView;
	private MultiTypeAdapter adapter;

	private Context context;

	private String synonyms;
	private String word;

	public MyApplication app;

	// group index -> word ids of that synonym group
	private Map glists = new HashMap();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent data = getIntent();
		// synonyms must be non-null, because it is split further down without a check.
		synonyms = data.getStringExtra("synonyms");
		word = data.getStringExtra("word");

		app = (MyApplication) getApplicationContext();
		context = this;

		// 设置使用的布局文件
		setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_listview);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tint = new SystemBarTint(this);
		// enable status bar tint
		tint.setStatusBarVisible(true);
		// disable navigation bar tint
		tint.setNavigationBarVisible(false);

		MyApplication app = (MyApplication) getApplicationContext();
		tint.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		// 全局背景
		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

		// 顶部标题栏
		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("同义词-");
		titleText.append(word);
		titleText.setVisibility(View.VISIBLE);

		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		rightButton.setText("");
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this, listView, 2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setDivider(this.getResources().getDrawable(app.getSkinSettings().listDividerRes));
		listView.setDividerHeight(1);

		// groups are separated by ';', words within a group by ','
		String strs[] = synonyms.split(";");
		// Example: "a,b;c" gives the rows 1, a, b, 2, c and glists {0=[index of a, index of b],
		// 1=[index of c]}; each title row shows its 1-based group number.
		for (int i = 0; i < strs.length; i++) {
			List list = (List) glists.get(i);
			if (list == null) {
				list = new ArrayList();
				glists.put(i, list);
			}
			adapter.addItemWithClass(String.valueOf(i + 1), SynonymTitleHolder.class);

			String strs2[] = strs[i].split(",");
			for (int j = 0; j < strs2.length; j++) {
				// Each synonym is looked up by its bytes in the platform default charset, and the
				// returned index r is written into the brief's id so that a tapped row can be
				// matched back to glists.
				int r = app.getDictSearch().findExact(strs2[j].getBytes());
				WordRecord wr = app.getDictSearch().getWordBrief(r);
				wr.id = r;

				adapter.addItemWithClass(wr, SynonymItemHolder.class);

				list.add(r);
			}
		}
		// The adapter is refreshed once, after all rows are added.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Every click finishes the activity; the left title button is the only one visible, since
		// the right one is set GONE.
		switch (v.getId()) {
		default:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Title rows are ignored; only synonym rows open a meaning.
		Class cls = adapter.getItemClass(position);
		if (cls == SynonymItemHolder.class) {
			Object item = adapter.getItem(position);
			if (item instanceof WordRecord) {
				WordRecord wr = (WordRecord) item;
				int k = -1;
				ArrayList<Integer> list = null;

				// Searches the groups for the tapped record's id, and k becomes its position
				// inside the first group found. If no group contains it, k stays -1 and list stays
				// null.
				Iterator keys = glists.keySet().iterator();
				while (keys.hasNext()) {
					Integer key = (Integer) keys.next();
					ArrayList<Integer> candidate = (ArrayList<Integer>) glists.get(key);
					int i = candidate.indexOf(wr.id);
					if (i != -1) {
						k = i;
						list = candidate;
						break;
					}
				}

				Intent intent = new Intent(context, WordMeaning.class);
				// The extra named wordId carries the position k within src_list, not the record
				// index.
				intent.putExtra("wordId", k);
				intent.putExtra("insertIntoDao", false);
				intent.putIntegerArrayListExtra("src_list", list);
				intent.putExtra("meaningType", 6);
				startActivity(intent);
			}
		}
	}
}
