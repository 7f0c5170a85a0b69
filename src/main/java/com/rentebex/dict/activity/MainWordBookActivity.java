/*
 * Shows one word list in three modes chosen by the dict loader's bookType: 0 is the vocabulary
 * book filtered by groupId, 1 is the search history, and any other value is a reading book whose
 * words are loaded through BookWordDao. onResume rebuilds the adapter for the current mode each
 * time the screen returns, and the title-bar left button steps editMode through normal, selecting
 * and all-checked states that the right button's delete handler then ends. Deletes go to the
 * matching DAO, the loader's in-memory list and the adapter together so all three stay in step.
 * uploadWords and downloadWords send the vocabulary book to the server or fetch it back for a
 * logged-in user.
 */
package com.rentebex.dict.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.net.HttpAsyncTask;
import com.android.ui.BaseActivity;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.MainWordBookHolder;
import com.rentebex.dict.dao.BookDao;
import com.rentebex.dict.dao.BookWordDao;
import com.rentebex.dict.dao.SearchWordDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.dao.WordGroupDao;
import com.rentebex.dict.data.AppConfig;
import com.rentebex.dict.model.Category;
import com.rentebex.dict.model.WordNode;
import com.rentebex.dict.model.WordNote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class MainWordBookActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public MyApplication application;
	Context context;
	// 标题栏
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBarLayout;
	private TextView titleCenterText;
	private ImageButton titleLeftButton;
	private ImageButton titleRightButton;
	private ImageButton addButton;

	private ListView wordListView;
	public int selectedPosition = -1;

	// 0: normal, 1: selecting, 2: all checked with delete button shown
	private int editMode = 0;
	
	MultiTypeAdapter wordAdapter;

	/**
	 * The five labels are handed to WordBookMenuListener, which receives the tapped row's index,
	 * so reordering this array changes which action each index triggers.
	 */
	public void showActionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle("操作");

		builder.setItems(new String[] { "导入/导出", "备份（覆盖服务器）", "恢复（覆盖本地）", "更多...", "取消" },
				new WordBookMenuListener(this));
		builder.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_right:
			// Checked keys are adapter positions; every node is resolved into ls before any
			// removal, because removeItem shifts later positions and would make the remaining keys
			// point at the wrong rows.
			Iterator<Integer> ids = wordAdapter.checkedItems.keySet().iterator();
			List<WordNode> ls = new ArrayList<WordNode>();
			while (ids.hasNext()) {
				int id = ids.next();
				ls.add((WordNode) wordAdapter.getItem(id));
			}

			for (WordNode node : ls) {
				// Each bookType deletes from its own table: 0 also removes from the loader's words
				// list, 1 from searchHistory, and reading-book words only from the adapter and the
				// database.
				if (application.getDictLoader().bookType == 0) {
					new WordDao(context).deleteById(node.id);
					application.getDictLoader().words.remove(node);
					wordAdapter.removeItem(node);
					// The title count is rewritten after every single removal so it always shows
					// the rows left: groupId -1 labels all words, 0 the system group, and any
					// other id is looked up as a Category, leaving the title unchanged if none is
					// found.
					if (application.getDictLoader().groupId == -1) {
						titleCenterText.setText("生词本-全部 [ " + wordAdapter.getCount() + " ] >");
					} else if (application.getDictLoader().groupId == 0) {
						titleCenterText.setText("生词本-系统 [ " + wordAdapter.getCount() + " ] >");
					} else {
						Category g = (Category) new WordGroupDao(context).getById(application.getDictLoader().groupId);
						if (g != null) {
							titleCenterText.setText("生词本-" + g.name + " [ " + wordAdapter.getCount() + " ] >");
						}
					}
				} else if(application.getDictLoader().bookType == 1){
					new SearchWordDao(context).deleteById(node.id);
					application.getDictLoader().searchHistory.remove(node);
					wordAdapter.removeItem(node);
					titleCenterText.setText("查询历史" + " [ " + wordAdapter.getCount() + " ] >");
				}else{
					new BookWordDao(context).deleteById(node.id);
					// For reading-book nodes group_id holds the book id (set in onResume), so this
					// decrements that book's stored word count by one per deleted word.
					new BookDao(context).updateWordCount(-1, node.group_id);
					wordAdapter.removeItem(node);
					titleCenterText.setText("阅读" + " [ " + wordAdapter.getCount() + " ] >");
				}
			}
			// A delete always ends editing: the list goes back to no-choice mode, the delete
			// button hides and the check marks are cleared.
			editMode = 0;
			if (editMode > 0) {
				wordAdapter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				wordListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			} else {
				wordAdapter.setChoiceMode(ListView.CHOICE_MODE_NONE);
				wordListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				titleRightButton.setVisibility(View.GONE);
			}
			wordAdapter.clearChecked();
			wordAdapter.notifyDataSetChanged();
			break;
		case R.id.titlebar_left:
			// Press cycle: from 0 the list enters multiple choice with nothing checked; from 1
			// every row is checked first and the delete button shown at 2; from 2 the count wraps
			// to 0 and selection is cleared.
			if (editMode == 1) {
				wordAdapter.checkAll();
			}
			editMode++;
			if (editMode > 2) {
				editMode = 0;
			}

			if (editMode > 0) {
				if (editMode == 1) {
					wordAdapter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					wordListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					wordAdapter.clearChecked();
				} else {
					titleRightButton.setVisibility(View.VISIBLE);
				}
			} else {
				wordAdapter.setChoiceMode(ListView.CHOICE_MODE_NONE);
				wordListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				titleRightButton.setVisibility(View.GONE);
				wordAdapter.clearChecked();
			}
			break;
		case R.id.titlebar_center:
			Intent intent = new Intent(context, WordBookGroupActivity.class);
			startActivity(intent);
			break;
		case R.id.ImageButton1:
			showActionDialog();
			break;
		case R.id.TextView1:
			Intent intent1 = new Intent(context, RememberActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (MyApplication) getApplicationContext();
		context = getActivityContext();
		setContentView(R.layout.acitivity_wordbook);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(application.getSkinSettings().getBackgroundRes());
		// 标题栏
		titleBarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBarLayout.setBackgroundResource(application.getSkinSettings().dividerColorRes);
		titleCenterText = (TextView) findViewById(R.id.titlebar_center);
		titleCenterText.setOnClickListener(this);
		titleLeftButton = (ImageButton) findViewById(R.id.titlebar_left);
		titleLeftButton.setOnClickListener(this);
		titleRightButton = (ImageButton) findViewById(R.id.titlebar_right);
		titleRightButton.setOnClickListener(this);

		addButton = (ImageButton) findViewById(R.id.ImageButton1);
		addButton.setOnClickListener(this);
		wordListView = (ListView) findViewById(R.id.ListView1);
		wordAdapter = new MultiTypeAdapter(this,wordListView,MainWordBookHolder.class);
		wordListView.setAdapter(wordAdapter);

		wordListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		wordAdapter.setChoiceMode(ListView.CHOICE_MODE_NONE);
		wordListView.setDivider(getResources().getDrawable(application.getSkinSettings().dividerColorRes));
		wordListView.setDividerHeight(1);
		wordListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// In normal mode a tap selects; in multiple-choice mode it toggles the row's check
		// instead.
		if (wordAdapter.choiceMode == ListView.CHOICE_MODE_NONE) {
			// With meanings hidden, the first tap on a new row only records it and redraws;
			// tapping the same row again, or any tap while meanings are shown, opens WordMeaning.
			if (selectedPosition != position && !AppConfig.showMeaning) {
				selectedPosition = position;
				wordAdapter.notifyDataSetChanged();
			} else {
				selectedPosition = position;

				Intent intent = new Intent(context, WordMeaning.class);
				intent.putExtra("insertIntoDao", false);
				if (application.getDictLoader().bookType == 0) {
					// For bookType 0 and 1 wordId is the node's index in the loader's list, not
					// its database id; indexOf yields -1 if the adapter holds a node no longer in
					// that list.
					intent.putExtra("wordId", application.getDictLoader().words.indexOf(wordAdapter.getItem(position)));
					intent.putExtra("meaningType", 3);
				} else if(application.getDictLoader().bookType == 1){
					intent.putExtra("wordId", application.getDictLoader().searchHistory.indexOf(wordAdapter.getItem(position)));
					intent.putExtra("meaningType", 4);
				} else {
					// Reading-book rows pass their dict_pos; if the item is not a WordNode the
					// cast throws and the tap is dropped without opening anything.
					try {
						intent.putExtra("wordId", ((WordNode) wordAdapter.getItem(position)).dict_pos);
						intent.putExtra("meaningType", 5);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
				startActivity(intent);
			}
		} else if (ListView.CHOICE_MODE_MULTIPLE == wordAdapter.choiceMode) {
			wordAdapter.toggleChecked(position);
			// The delete button stays visible exactly while at least one row is checked.
			if (wordAdapter.checkedItems != null && wordAdapter.checkedItems.size() > 0) {
				titleRightButton.setVisibility(View.VISIBLE);
			} else {
				titleRightButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Sorting cycles the global mode (1 letter, 2 random, otherwise time), re-sorts the
			// loader's words in place, then rebuilds the adapter with the same groupId filter as
			// refreshWordList.
			AppConfig.cycleSortMode();
			if (AppConfig.getSortMode() == 1) {
				application.getDictLoader().sortByLetter();
			} else if (AppConfig.getSortMode() == 2) {
				application.getDictLoader().sortRandom();
			} else {
				application.getDictLoader().sortByTime();
			}
			wordAdapter.clearItems();
			int size = application.getDictLoader().words.size();
			for (int i = 0; i < size; i++) {
				WordNode bs = application.getDictLoader().words.get(i);
				if (application.getDictLoader().groupId == -1) {
					wordAdapter.addItem(bs);
				} else {
					if (application.getDictLoader().groupId == bs.group_id) {
						wordAdapter.addItem(bs);
					}
				}
			}
			wordAdapter.notifyDataSetChanged();
			break;
		case 2:
			// Only a redraw is needed because rows read the shared showMeaning flag when drawn.
			AppConfig.toggleMeaning();
			wordAdapter.notifyDataSetChanged();
			break;
		case 5:
			showActionDialog();
			break;
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen drops any selection so check marks and the delete button are not left
		// over on return.
		if (editMode > 0) {
			editMode = 0;
			wordAdapter.setChoiceMode(ListView.CHOICE_MODE_NONE);
			wordListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			titleRightButton.setVisibility(View.GONE);
			wordAdapter.clearChecked();
			wordAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt before each display so labels reflect the current sort mode and
		// meaning flag; the sort entry exists only for the vocabulary book, since sorting acts on
		// the loader's words list.
		menu.clear();

		String sortText = "";
		if (AppConfig.getSortMode() == 1) {
			sortText = "字母排序";
		} else if (AppConfig.getSortMode() == 2) {
			sortText = "随机排序";
		} else {
			sortText = "时间排序";
		}
		if (application.getDictLoader().bookType == 0) {
			menu.add(0, 1, 0, sortText);
		}
		menu.add(0, 2, 0, AppConfig.showMeaning ? "隐藏含义" : "显示含义");

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skin resources are reapplied on every resume so a skin changed elsewhere takes effect
		// without recreating the activity.
		backgroundLayout.setBackgroundResource(application.getSkinSettings().getBackgroundRes());
		titleBarLayout.setBackgroundResource(application.getSkinSettings().dividerColorRes);
		wordListView.setBackgroundResource(application.getSkinSettings().getBackgroundRes());
		wordListView.setDivider(getResources().getDrawable(application.getSkinSettings().listDividerRes));
		wordListView.setDividerHeight(1);
		wordAdapter.notifyDataSetChanged();

		// Editing state and all rows are reset here, so each return reloads the list from the
		// current bookType and groupId.
		editMode = 0;
		wordAdapter.setChoiceMode(ListView.CHOICE_MODE_NONE);
		wordListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		titleRightButton.setVisibility(View.GONE);
		wordAdapter.clearChecked();
		wordAdapter.clearItems();

		if (application.getDictLoader().bookType == 0) {
			refreshWordList();
		}else if(application.getDictLoader().bookType == 1){
			wordAdapter.replaceItems(application.getDictLoader().searchHistory);
			titleCenterText.setText("查询历史" + " [ " + wordAdapter.getCount() + " ] >");
		} else {
			// For a reading book groupId is used as the book id; each stored note becomes a
			// WordNode whose meaning is read from the dictionary at dict_pos.
			List<WordNote> ls = new BookWordDao(context).getByBookId(application.getDictLoader().groupId);
			int size = ls.size();
			for (int i = 0; i < size; i++) {
				WordNote wn = ls.get(i);
				byte[] b = application.getDictSearch().getMeaningBytes(wn.dict_pos);
				String meaning = "";
				if (b != null) {
					// The bytes are decoded with the platform default charset, and only the part
					// before the first "<hr>" is kept, e.g. "n. apple<hr>more" becomes "n. apple";
					// if "<hr>" is at index 0 or absent the whole text stays.
					meaning = new String(b);
					int pos = meaning.indexOf("<hr>");
					if (pos > 0) {
						meaning = meaning.substring(0, pos);
					}
				}
				WordNode wb = new WordNode();
				wb.id = wn.id;
				wb.word = wn.word;
				wb.group_id = wn.bookId;
				wb.dict_pos = wn.dict_pos;
				wb.meaning = meaning;
				wordAdapter.addItem(wb);
			}
			titleCenterText.setText("阅读" + " [ " + wordAdapter.getCount() + " ] >");
		}
		wordAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends matching words without clearing first, so callers must clear the adapter beforehand
	 * as onResume does; groupId -1 takes every word, any other value only words with that
	 * group_id.
	 */
	final void refreshWordList() {

		int size = application.getDictLoader().words.size();
		for (int i = 0; i < size; i++) {
			WordNode bs = application.getDictLoader().words.get(i);
			if (application.getDictLoader().groupId == -1) {
				wordAdapter.addItem(bs);
			} else {
				if (application.getDictLoader().groupId == bs.group_id) {
					wordAdapter.addItem(bs);
				}
			}
		}

		if (application.getDictLoader().groupId == -1) {
			titleCenterText.setText("生词本-全部 [ " + wordAdapter.getCount() + " ] >");
		} else if (application.getDictLoader().groupId == 0) {
			titleCenterText.setText("生词本-系统 [ " + wordAdapter.getCount() + " ] >");
		} else {
			Category g = (Category) new WordGroupDao(context).getById(application.getDictLoader().groupId);
			if (g != null) {
				titleCenterText.setText("生词本-" + g.name + " [ " + wordAdapter.getCount() + " ] >");
			}
		}

		wordAdapter.notifyDataSetChanged();
	}

	
	/**
	 * A gu_id above zero marks a logged-in user; otherwise the login screen opens and nothing is
	 * sent.
	 */
	final void uploadWords() {
		if (MyApplication.currentUser.gu_id > 0) {
			// Words are bucketed by group_id, and category names come from WordGroupDao plus id 0
			// for the system group; only ids present in that name map are walked, so words whose
			// group_id has no category are left out.
			Map<Integer, List<String>> words = new HashMap<Integer, List<String>>();
			int size = application.getDictLoader().words.size();
			for (int i = 0; i < size; i++) {
				WordNode wb = application.getDictLoader().words.get(i);
				List<String> ls = words.get(wb.group_id);
				if (ls == null) {
					ls = new ArrayList<String>();
					words.put(wb.group_id, ls);
				}
				ls.add(wb.word);
			}

			Map<Integer, String> types = new HashMap<Integer, String>();
			List<Category> gs = (List<Category>) new WordGroupDao(context).getAll();
			size = gs.size();
			for (int i = 0; i < size; i++) {
				Category g = gs.get(i);
				types.put(g.id, g.name);
			}

			types.put(0, "系统生词");

			JSONObject jData = new JSONObject();
			try {
				JSONArray jArray = new JSONArray();
				for (Integer i : types.keySet()) {
					JSONObject jo = new JSONObject();
					int typeid = i;
					List<String> list = words.get(typeid);
					// Groups with no words produce no entry; wb_type_type is 0 for the system
					// group and 1 for user categories.
					if (list != null) {
						jo.put("wb_type_type", typeid == 0 ? 0 : 1);
						jo.put("wb_type_name", types.get(typeid));

						StringBuffer sbBuffer = new StringBuffer();
						int size2 = list.size();
						// Each word is prefixed with a comma and the first one is cut off, e.g.
						// ["apple","book"] builds ",apple,book" and sends "apple,book".
						for (int j = 0; j < size2; j++) {
							sbBuffer.append(",");
							sbBuffer.append(list.get(j));
						}
						if (sbBuffer.length() > 0) {
							jo.put("wb_words", sbBuffer.substring(1).toString());
						} else {
							jo.put("wb_words", "");
						}
						jArray.put(jo);
					}
				}
				jData.put("types", jArray);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "备份失败!", Toast.LENGTH_SHORT).show();
				return;
			}

			// BackupTask receives the activity and context and runs the request once started; the
			// user id and the JSON text are sent as form parameters.
			HttpAsyncTask task = new BackupTask(this, context, false);
			task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
			task.addParam("datas", jData.toString());
			task.url = "http://dict.example/dict/service/Dict/UpLoadUserWords.svc";
			task.start();
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	 final void downloadWords() {
		// Restore needs only the user id; RestoreTask is given this activity and context to apply
		// the server's response.
		if (MyApplication.currentUser.gu_id > 0) {
			HttpAsyncTask task = new RestoreTask(this, context, false);
			task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
			task.url = "http://dict.example/dict/service/Dict/DownLoadUserWords.svc";
			task.start();

		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onEvent(Object... args) {
	}

}
