/*
 * Lists the word sources a user can open and manages the user's own word groups. onCreate fills
 * one MultiTypeAdapter with Category rows in a fixed order: search history (type 1), all words
 * (type 0, id -1), system words (type 0, id 0), every stored group (type 0), then every book (type
 * 2). Each label ends with a bracketed word count. itemCount marks where the group rows end, so
 * groups added later land after the other groups and before the books. Tapping a row hands its
 * type and id to the dictionary loader and closes the screen. A long press on a user group offers
 * deletion.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.WordBookGroupHolder;
import com.rentebex.dict.dao.BookDao;
import com.rentebex.dict.dao.SearchWordDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.dao.WordGroupDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.Book;
import com.rentebex.dict.model.Category;
import com.util.StringUtils;

import java.util.List;

public class WordBookGroupActivity extends Activity implements
		OnClickListener, OnItemClickListener, OnItemLongClickListener {

	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton leftButton;
	private Button rightButton;
	private EditText inputText;
	private Button addButton;
	private ListView listView;

	MultiTypeAdapter adapter;
	public MyApplication app;

	Context context;

	/**
	 * The index just past the last group row, which is also where the next new group is inserted.
	 * It stays valid only while groups are added here and no row before the books is removed.
	 */
	int itemCount = 0;

	/**
	 * button1 adds a group from the trimmed input. Every other registered view (the back button
	 * and the hidden right button) closes the screen.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			String name = this.inputText.getText().toString().trim();

			if (StringUtils.isEmpty(name) == false) {
				WordGroupDao dao = new WordGroupDao(this.context);
				int count = dao.countByName(name);

				// Duplicate names are ignored, so a name that countByName already finds adds
				// nothing and shows no message.
				if (count <= 0) {
					int id = dao.insert(name);

					Category category = new Category();
					category.type = 0;
					category.id = id;
					// A new group has no words yet, so its label starts with a count of 0.
					category.name = name + "[0]";

					// Inserting at itemCount keeps the books at the bottom. For example, with two
					// stored groups itemCount is 5, so the new row goes to position 5 and
					// itemCount becomes 6.
					this.adapter.insertItemNotify(this.itemCount, category);
					this.itemCount++;
				}
			}

			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.app = (MyApplication) getApplicationContext();
		this.context = this;

		this.setContentView(R.layout.acitivity_wordbookgroup);

		MyApplication app = (MyApplication) getApplicationContext();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		// background
		this.backgroundLayout = (LinearLayout) this.findViewById(R.id.background);
		this.backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

		this.titleBar = (RelativeLayout) this.findViewById(R.id.titlebar_bg);
		this.titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		this.titleText = (TextView) this.findViewById(R.id.titlebar_center);
		this.titleText.setText("分组管理");
		this.titleText.setVisibility(View.VISIBLE);

		this.leftButton = (ImageButton) this.findViewById(R.id.titlebar_left);
		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setOnClickListener(this);

		this.rightButton = (Button) this.findViewById(R.id.titlebar_right);
		this.rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		this.rightButton.setText("");
		this.rightButton.setVisibility(View.GONE);
		this.rightButton.setOnClickListener(this);

		this.inputText = (EditText) this.findViewById(R.id.editText1);
		this.addButton = (Button) this.findViewById(R.id.button1);
		this.addButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		this.addButton.setOnClickListener(this);

		this.listView = (ListView) this.findViewById(R.id.ListView1);
		this.adapter = new MultiTypeAdapter(this, this.listView,
				WordBookGroupHolder.class);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		this.listView.setDivider(this.getResources().getDrawable(
				app.getSkinSettings().listDividerRes));
		this.listView.setDividerHeight(1);

		if (app.getSkinSettings().isNightMode()) {
			this.inputText.setBackgroundColor(Color.GRAY);
		}

		WordDao wordDao = new WordDao(this.context);
		SearchWordDao searchWordDao = new SearchWordDao(this.context);

		// 查询历史
		Category searchCategory = new Category();
		searchCategory.type = 1;
		searchCategory.name = "查询历史" + "[" + searchWordDao.countAll() + "]";
		this.adapter.addItem(searchCategory);

		// 全部生词
		Category allGroupCategory = new Category();
		allGroupCategory.type = 0;
		allGroupCategory.id = -1;
		allGroupCategory.name = "全部生词" + "[" + wordDao.countAll() + "]";
		this.adapter.addItem(allGroupCategory);

		// 系统生词
		Category defaultGroupCategory = new Category();
		defaultGroupCategory.type = 0;
		defaultGroupCategory.id = 0;
		defaultGroupCategory.name = "系统生词" + "[" + wordDao.countByGroup(0) + "]";
		this.adapter.addItem(defaultGroupCategory);

		WordGroupDao groupDao = new WordGroupDao(this.context);
		List list = groupDao.getAll();
		int size = list.size();
		Category category;

		for (int i = 0; i < size; i++) {
			category = (Category) list.get(i);
			// Stored groups come back from WordGroupDao; setting type 0 makes them load like the
			// built-in word groups. Their names gain a "[count]" suffix from WordDao.countByGroup.
			category.type = 0;

			int count = wordDao.countByGroup(category.id);
			category.name = category.name + "[" + count + "]";
			this.adapter.addItem(category);
		}

		// Taken after the groups and before the books are added; this is the boundary that onClick
		// inserts new groups at.
		this.itemCount = this.adapter.getCount();

		// book
		BookDao bookDao = new BookDao(this.context);
		List books = bookDao.getAll();
		size = books.size();

		for (int i = 0; i < size; i++) {
			Book item = (Book) books.get(i);
			category = new Category();
			// Books use type 2, and their count comes from the book record's word_count rather
			// than a WordDao query.
			category.type = 2;
			category.id = item.id;
			category.name = item.name + "[" + item.word_count + "]";
			this.adapter.addItem(category);
		}

		this.adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single menu item is created with an empty title; onPrepareOptionsMenu gives it its
		// title each time the menu opens.
		menu.add(Menu.FIRST, Menu.FIRST, 1, "");

		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
							long id) {
		// The dictionary loader picks the source from the pair: type 1 for search history, type 0
		// with a group id (-1 for all words), or type 2 with a book id.
		Category category = (Category) this.adapter.getItem(position);
		this.app.getDictLoader().loadCategory(category.type, category.id);
		this.finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
								   long id) {
		Category category = (Category) this.adapter.getItem(position);

		// Only user groups (type 0 with id above 0) can be deleted; the history row, the all-words
		// row, the system row and books cannot. Returning true consumes the press so no item click
		// follows.
		if (category.type == 0) {
			if (category.id > 0) {
				new AlertDialog.Builder(this)
						.setTitle("删除？")
						.setPositiveButton("确定",
								new WordBookGroupDeleteListener(this, category))
						.setNegativeButton("取消", null).show();
				return true;

			}
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			// Flips night mode through the skin settings with the shared preferences. It then
			// refreshes the rows and the two backgrounds in place, without recreating the
			// activity.
			this.app.getSkinSettings().toggleNightMode(MyApplication.prefs);
			this.adapter.notifyDataSetChanged();
			this.backgroundLayout.setBackgroundResource(this.app.getSkinSettings()
					.getBackgroundRes());
			this.listView.setBackgroundResource(this.app.getSkinSettings().getBackgroundRes());
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem mi = menu.getItem(0);

		// The title shown describes the mode the item would switch to, decided by whether the
		// current background resource is the gray colour.
		if (this.app.getSkinSettings().getBackgroundRes() == R.color.gray) {
			mi.setTitle("普通模式");
		} else {
			mi.setTitle("护眼模式");
		}

		return true;
	}
}
