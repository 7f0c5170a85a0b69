/*
 * Drives the main screen of a word-card memorizer, where the user picks a word library, a daily
 * word count and an ordering mode, then starts study. onCreate binds the views, points every click
 * at this activity, ticks the ordering box stored under "word_card_order" and migrates two old
 * preference keys. On each resume, refreshView restyles the screen from the skin settings, builds
 * today's batch of new cards when none is marked and none was built today, and then shows the
 * library, learned, new and review counts. onClick routes the buttons to other screens, to the
 * daily-count dialog or to study, and switches the ordering mode. All state is shared through
 * MyApplication.prefs and WordCardDao rows for the current user.
 */
package com.rentebex.dict.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.ui.BaseActivity;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.data.AppSettings;
import com.rentebex.dict.model.EtymaEntry;
import com.rentebex.dict.model.WordCard;
import com.util.DateHelper;
import com.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every button and check box gets this activity as its listener in onCreate, so onClick is the
 * only dispatch point; counts are recomputed on each resume rather than kept in fields.
 */
public class MainWordCardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Cast from the application context in onCreate; it supplies the dictionary search, skin
	 * settings and etyma lookup that refreshView reads.
	 */
	public MyApplication app;
	/**
	 * Activity context taken from BaseActivity in onCreate, used for DAOs, toasts, dialogs and
	 * intents.
	 */
	Context context;
	
	private LinearLayout backgroundLayout;
	private ScrollView scrollView;
	private LinearLayout bkViewTop;
	private LinearLayout bkViewBottom;
	
	private RelativeLayout titleBar;
	private TextView titleCenter;
	private ImageButton titleLeft;
	private Button titleRight;

	private TextView libraryText;
	private TextView wordCountText;
	private Button libraryButton;
	Button countButton;
	
	private TextView newWordsText;
	private TextView reviewWordsText;
	private Button startButton;
	
	private Button moreButton;
	private Button jiaoCaiButton;
	private Button howToButton;
	private Button examButton;
	private Button wordListButton;
	private CheckBox rootCheckBox;
	private CheckBox randomCheckBox;
	private CheckBox orderCheckBox;
	
	/**
	 * Returns {word, phonetics, meaning} for a dictionary index, for example "英[a]美[b]n.
	 * x【y】<hr>z" is cut at "<hr>", loses "英[a]" and "美[b]" (joined as the phonetics) and its
	 * trailing 【y】, leaving "n. x".
	 */
	String[] parseWordEntry(int wordIndex) {
		byte[] wordTmp = app.getDictSearch().getWordBytes(wordIndex);
		// Bytes are decoded with the platform default charset; the word is lower-cased and
		// trimmed.
		String word = new String(wordTmp).toLowerCase().trim();

		byte[] entryTmp = app.getDictSearch().getMeaningBytes(wordIndex);
		String entry = new String(entryTmp);
		// Only a separator past position 0 cuts the text; one at the very start leaves the entry
		// whole.
		int i = entry.indexOf("<hr>");
		if (i > 0)
			entry = entry.substring(0, i);
		String britishPhone = "";
		String americanPhone = "";
		// British then American, in that order; the assignment in the condition leaves i just past
		// the first ']', and a missing ']' makes i 0 so nothing is stripped.
		if (entry.startsWith("英[")
				&& (i = entry.indexOf("]") + 1) > 0) {
			britishPhone = entry.substring(0, i);
			entry = entry.substring(i);
		}
		if (entry.startsWith("美[")
				&& (i = entry.indexOf("]") + 1) > 0) {
			americanPhone = entry.substring(0, i);
			entry = entry.substring(i);
		}
		// The trailing 【…】 block is dropped only when its opening bracket is past position 0, so
		// an entry that is only such a block stays intact.
		if (entry.endsWith("】") && (i = entry.lastIndexOf("【")) > 0)
			entry = entry.substring(0, i);

		if (entry.endsWith("\britishPhone")) {
			entry = entry.substring(0, entry.length() - 1);
		}
		return new String[] { word, britishPhone + americanPhone, entry };
	}
	
	/**
	 * Events delivered through this override are ignored.
	 */
	@Override
	public void onEvent(Object... args) {
	}

	/**
	 * Restyles the screen, may build today's batch of new cards, then writes every counter and the
	 * start button label from fresh DAO counts.
	 */
	public void refreshView() {
		bkViewTop.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		bkViewBottom.setBackgroundResource(app.getSkinSettings()
				.getBackgroundRes());
		scrollView.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		backgroundLayout.setBackgroundResource(app.getSkinSettings()
				.getBackgroundRes());
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		libraryButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		countButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		startButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		moreButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		jiaoCaiButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		examButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		howToButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		wordListButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);

		// Night mode uses the list text colour resource for labels and check boxes; day mode uses
		// plain black.
		if (app.getSkinSettings().isNightMode()) {
			libraryText.setTextColor(getResources()
					.getColor(R.color.listtextcolor));
			wordCountText.setTextColor(getResources().getColor(
					R.color.listtextcolor));
			newWordsText.setTextColor(getResources().getColor(
					R.color.listtextcolor));
			reviewWordsText.setTextColor(getResources().getColor(
					R.color.listtextcolor));
			rootCheckBox.setTextColor(getResources().getColor(
					R.color.listtextcolor));
			randomCheckBox.setTextColor(getResources().getColor(
					R.color.listtextcolor));
			orderCheckBox.setTextColor(getResources().getColor(
					R.color.listtextcolor));
		} else {
			libraryText.setTextColor(Color.BLACK);
			wordCountText.setTextColor(Color.BLACK);
			newWordsText.setTextColor(Color.BLACK);
			reviewWordsText.setTextColor(Color.BLACK);
			rootCheckBox.setTextColor(Color.BLACK);
			randomCheckBox.setTextColor(Color.BLACK);
			orderCheckBox.setTextColor(Color.BLACK);
		}
		WordCardDao dao = new WordCardDao(context);
		String libName = MyApplication.prefs.getString("WordCardLibChoose_Name", "未选择");
		// Total cards in the user's library; zero means no library was chosen.
		int lib_count = dao.countByUser(MyApplication.currentUser.gu_id);
		// Daily target defaults to 20 when the user never picked one from the count dialog.
		int word_count = MyApplication.prefs.getInt("word_count_choose_now", 20);
		DateHelper dh = new DateHelper();
		// With an empty library the start button stops accepting clicks and a prompt asks the user
		// to choose one.
		if (lib_count <= 0) {
			startButton.setClickable(false);
			Toast.makeText(context, "请选择词库", Toast.LENGTH_SHORT).show();
		} else {
			startButton.setClickable(true);
		}
		countButton.setText(word_count+"个/天");
		System.out.println("delete the effect of dict id");
		// The WordCardFilter callback runs inside a DAO transaction before the daily batch is
		// built and before any count is read.
		dao.runInTransaction(new WordCardFilter(this));
		String lastUpdateTime = MyApplication.prefs.getString("update_wordcard", "");
		String currentDate = dh.format("yyyyMMdd");
		// A batch is built only when no card is marked for today and the stored yyyyMMdd differs
		// from today's, so re-entering the screen the same day does not mark more.
		if (dao.countMarked(MyApplication.currentUser.gu_id)<=0&&!StringUtils.isEqual(currentDate, lastUpdateTime)) {
			int order = MyApplication.prefs.getInt("word_card_order", 1);
			// Mode 3 groups cards by word root; every other mode leaves selection to markBatch.
			if (order==3) {
				Map<Integer, List<WordCard>> entry2Wordcard = new HashMap<Integer, List<WordCard>>();
				WordCard wordCard;
				// Cards of type 5 are grouped by etyma id; a card whose word bytes are null is
				// left out of every group, including -1.
				List<WordCard> wdList = dao.listByType(MyApplication.currentUser.gu_id, 5);
				for (Object object : wdList) {
					boolean has = false;
					wordCard = (WordCard)object;
					byte[] wordTmp = app.getDictSearch().getWordBytes(wordCard.word_pos);
					
					if (wordTmp!=null) {
						// The loop below reads AppSettings.etymaList right after loadEtyma(p), so
						// loadEtyma must come first. A word not found in the history (p == -1) leaves
						// has false and goes to the -1 group.
						int p = app.getAppSettings().lookupIndex(new String(wordTmp).toLowerCase());
						if (p!=-1) {
							app.getAppSettings().loadEtyma(p);
							for (int i=0; i<AppSettings.etymaList.size(); i++) {
								EtymaEntry entry = AppSettings.etymaList.get(i);
								// Entries of type 1 or 3 never form a group; a card with several
								// other entries joins each of their groups, so it can be added
								// more than once below.
								if (entry.getType()==1||entry.getType()==3) {
									continue;
								}
								has = true;
								List<WordCard> list1 = entry2Wordcard.get(entry.getEtymaId());
								if (list1==null) {
									list1 = new ArrayList<WordCard>();
									entry2Wordcard.put(entry.getEtymaId(), list1);
								}
								list1.add(wordCard);
							}
						}
						if (!has) {//-1 表示没有词根的单词列表
							List<WordCard> list1 = entry2Wordcard.get(-1);
							if (list1==null) {
								list1 = new ArrayList<WordCard>();
								entry2Wordcard.put(-1, list1);
							}
							list1.add(wordCard);
						}
					}
				}
				List<Map.Entry<Integer, List<WordCard>>> list = new ArrayList<Map.Entry<Integer, List<WordCard>>>(entry2Wordcard.entrySet());  
				// EntryCountComparator decides which root groups are taken first.
				Collections.sort(list, new EntryCountComparator(this));
				//新的排列顺序
				List<WordCard> newWdList = new ArrayList<WordCard>();
				int counter=0;
				// Whole groups are taken while the counter has not passed the target, checked
				// before each group: with a target of 20 and groups of 15, 8 and 4, the first two
				// are taken (23 cards) and the loop stops.
				for (Map.Entry<Integer, List<WordCard>> entryAndWords : list) {
					if (entryAndWords.getKey()==-1) {
						continue;
					}
					List<WordCard> wcList = entryAndWords.getValue();
					if (counter > word_count) {
						break;
					}
					for (WordCard wc:wcList) {
						newWdList.add(wc);
						counter++;
					}
				}
				
				// Root-less cards only top up to the target: at counter 18 with a target of 20,
				// two are added and the rest skipped.
				List<WordCard> zeroWdList = entry2Wordcard.get(-1);
				if (zeroWdList!=null) {
					for (WordCard wc:zeroWdList) {
						if (counter < word_count) {
							newWdList.add(wc);
							counter++;
						}
						if (counter>word_count) {
							break;
						}
					}
				}
				// The ids go to the DAO as one comma-separated string; the date is saved only when
				// something was marked, so an empty selection is retried on the next refresh.
				if (newWdList.size()>0) {
					StringBuffer sb = new StringBuffer();
					for (WordCard wc:newWdList.subList(0, newWdList.size())) {
						if (sb.length()>0) {sb.append(",");}
						sb.append(wc.wc_id);
					}
					dao.markStatusByIds(MyApplication.currentUser.gu_id, sb.toString());
					MyApplication.prefs.edit().putString("update_wordcard", currentDate).commit();
				}
			} else {
				// For modes other than 3 the DAO marks word_count cards itself, passing the mode
				// along, and the date is recorded.
				dao.markBatch(MyApplication.currentUser.gu_id, word_count, order);
				MyApplication.prefs.edit().putString("update_wordcard", currentDate).commit();
			}
		}
		
		libraryText.setText("词库:");
		libraryText.append(libName);

		// Cards with status one count as learned; reaching the library size triggers the "all
		// done" prompt.
		int learnedCount = dao.countWithStatusOne(MyApplication.currentUser.gu_id);
		if (lib_count > 0 && learnedCount >= lib_count) {
			Toast.makeText(context, "已经背完所有单词了，快去添加新词库吧", Toast.LENGTH_SHORT).show();
		}
		wordCountText.setText("单词量:");
		wordCountText.append(String.valueOf(learnedCount));
		wordCountText.append("/");
		wordCountText.append(String.valueOf(lib_count));
		wordCountText.append("个");

		// Read after batch building, so it includes cards marked moments ago.
		int countDailyLearn = dao.countMarked(MyApplication.currentUser.gu_id);
		newWordsText.setText("今日需新学单词:");
		newWordsText.append(String.valueOf(countDailyLearn));
		newWordsText.append("个");

		// Reviews due are counted against the current time from DateHelper.
		int countDailyReview = dao.countDue(MyApplication.currentUser.gu_id, dh.getTimeMillis());
		reviewWordsText.setText("今日需复习单词:");
		reviewWordsText.append(String.valueOf(countDailyReview));
		reviewWordsText.append("个");

		int startCardCount = 0;
		startCardCount += countDailyLearn;
		startCardCount += countDailyReview;
		startButton.setText("开始背单词");
		startButton.append("(");
		startButton.append(String.valueOf(startCardCount));
		startButton.append(")");
		// With nothing to learn or review but a non-empty library, the label offers ten extra
		// words, which matches the ten that the start button's click marks in that case.
		if (startCardCount <= 0 && lib_count > 0) {
			startButton.setText("加量背10个单词");
		}
		 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			startActivity(new Intent(context, WordCardLibChooseActivity.class));
			break;
		case R.id.button2: {
			// Unlike refreshView this defaults to 0, which matches no option, so the dialog then
			// preselects the first item, 20 per day.
			int dailyCount = MyApplication.prefs.getInt("word_count_choose_now", 0);
			int[] words_count = new int[] { 20, 50, 100 , 150, 200, 500};
			String[] words_count_s = new String[] { "20个/天", "50个/天", "100个/天" , "150个/天", "200个/天", "500个/天"};
			int selected = 0;
			for (int i = 0; i < words_count.length; i++) {
				if (dailyCount == words_count[i]) {
					selected = i;
					break;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(true)
					.setTitle("选择单词数量")
					.setSingleChoiceItems(words_count_s, selected,
							new WordCountChooseListener(this, words_count,
									words_count_s))
					.setNegativeButton("取消", null).show();
		}
			break;
		case R.id.button3: {
			// A user id of zero or less means nobody is logged in, so study is replaced by the
			// login screen.
			if (MyApplication.currentUser.gu_id<=0) {
				startActivity(new Intent(context, LoginActivity.class));
				break;
			}
			WordCardDao dao = new WordCardDao(context);

			// When no review is due, ten more cards are marked in the current mode before checking
			// again.
			int countDailyReview = dao.countReviewDue(MyApplication.currentUser.gu_id, new DateHelper().getTimeMillis());
			if (countDailyReview <= 0) {
				int order = MyApplication.prefs.getInt("word_card_order", 1);
				dao.markBatch(MyApplication.currentUser.gu_id, 10, order);
			}

			// Re-queried after markBatch; still zero means the library has nothing left to study.
			if (dao.countReviewDue(MyApplication.currentUser.gu_id, new DateHelper().getTimeMillis()) <= 0) {
				Toast.makeText(context, "已经背完所有单词了，快去添加新词库吧",
						Toast.LENGTH_SHORT).show();
			} else {

				startActivity(new Intent(context,
						WordCardRememberActivity.class));
			}
		}
			break;
		case R.id.cbRoot:
			// The regenerate prompt appears only when the mode actually changes; its confirm
			// listener is the only path that acts on today's task.
			int order = MyApplication.prefs.getInt("word_card_order", 1);
			if (order!=3) {
				new AlertDialog.Builder(context).setCancelable(true)
				.setTitle("重新生成今日任务么?").setPositiveButton("确定",
						new ClearWordCardListener3(this))
				.setNegativeButton("取消", null).show();
			}
			// Written at once, before the user answers, since show() does not block, so the
			// dialog's listener already sees the new mode.
			MyApplication.prefs.edit().putInt("word_card_order", 3).commit();
			// Clicking a check box toggles it, so all three are set explicitly to keep exactly one
			// ticked, even when the ticked one is clicked again.
			randomCheckBox.setChecked(false);
			orderCheckBox.setChecked(false);
			rootCheckBox.setChecked(true);
			break;
		case R.id.cbOrder:
			// Same pattern as the root mode, for the sequential mode 2 with its own listener.
			order = MyApplication.prefs.getInt("word_card_order", 1);
			if (order!=2) {
				new AlertDialog.Builder(context).setCancelable(true)
				.setTitle("重新生成今日任务么?").setPositiveButton("确定",
						new ClearWordCardListener(this))
				.setNegativeButton("取消", null).show();
			}
			MyApplication.prefs.edit().putInt("word_card_order", 2).commit();
			randomCheckBox.setChecked(false);
			orderCheckBox.setChecked(true);
			rootCheckBox.setChecked(false);
			break;
		case R.id.cbRandom:
			// Same pattern for mode 1, which is also the default when no mode is stored.
			order = MyApplication.prefs.getInt("word_card_order", 1);
			if (order!=1) {
				new AlertDialog.Builder(context).setCancelable(true)
				.setTitle("重新生成今日任务么?").setPositiveButton("确定",
						new ClearWordCardListener2(this))
				.setNegativeButton("取消", null).show();
			}
			MyApplication.prefs.edit().putInt("word_card_order", 1).commit();
			orderCheckBox.setChecked(false);
			rootCheckBox.setChecked(false);
			randomCheckBox.setChecked(true);
			break;
		case R.id.button6:
			startActivity(new Intent(context, WordCardMoreActivity.class));
			break;
		case R.id.btWordList: {
			startActivity(new Intent(context, WordCardWordListActivity.class));
		}
			break;
		case R.id.button9:
			startActivity(new Intent(context, WordCardExamLibActivity.class));
			break;
		case R.id.button8:
			startActivity(new Intent(context, WordCardJiaoCaiActivity.class));
			break;
		case R.id.button7:
			// Opens the bundled how-to page in the in-app browser with an empty share title.
			Intent intent = new Intent(context, Browser.class);
			intent.putExtra("url", "file:///android_asset/howtolearn.html");
			intent.putExtra("title", "怎样背单词");
			intent.putExtra("wx_share_title", "");
			startActivity(intent);
			break;
		case R.id.buttonLogin:
			startActivity(new Intent(context, LoginActivity.class));
			break;

		}
	}

	/**
	 * Binds views and listeners, sets the title bar, ticks the stored mode and migrates old
	 * preferences; counts are left to onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplicationContext();
		context = this.getActivityContext();
		setContentView(R.layout.activity_wordcard);
		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		bkViewTop = (LinearLayout) findViewById(R.id.bkView1);
		bkViewBottom = (LinearLayout) findViewById(R.id.bkView2);
		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleCenter = (TextView) findViewById(R.id.titlebar_center);
		titleCenter.setText("背单词");
		titleCenter.setVisibility(View.VISIBLE);
		titleLeft = (ImageButton) findViewById(R.id.titlebar_left);
		// The title bar keeps only its centre text; the left button is invisible and the right one
		// takes no space.
		titleLeft.setVisibility(View.INVISIBLE);
		titleRight = (Button) findViewById(R.id.titlebar_right);
		titleRight.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		titleRight.setText("");
		titleRight.setVisibility(View.GONE);

		libraryText = (TextView) findViewById(R.id.textView1);
		wordCountText = (TextView) findViewById(R.id.textView2);
		libraryButton = (Button) findViewById(R.id.button1);
		libraryButton.setOnClickListener(this);
		countButton = (Button) findViewById(R.id.button2);
		countButton.setOnClickListener(this);
		newWordsText = (TextView) findViewById(R.id.textView3);
		reviewWordsText = (TextView) findViewById(R.id.textView4);
		startButton = (Button) findViewById(R.id.button3);
		startButton.setOnClickListener(this);
		moreButton = (Button) findViewById(R.id.button6);
		moreButton.setOnClickListener(this);
		examButton = (Button) findViewById(R.id.button9);
		examButton.setOnClickListener(this);
		jiaoCaiButton = (Button) findViewById(R.id.button8);
		jiaoCaiButton.setOnClickListener(this);
		howToButton = (Button) findViewById(R.id.button7);
		howToButton.setOnClickListener(this);
		wordListButton = (Button) findViewById(R.id.btWordList);
		wordListButton.setOnClickListener(this);
		rootCheckBox = (CheckBox) findViewById(R.id.cbRoot);
		rootCheckBox.setOnClickListener(this);
		orderCheckBox = (CheckBox) findViewById(R.id.cbOrder);
		orderCheckBox.setOnClickListener(this);
		randomCheckBox = (CheckBox) findViewById(R.id.cbRandom);
		randomCheckBox.setOnClickListener(this);
		// Modes 1, 2 and 3 tick one box each; any other stored value leaves all three unticked.
		int order = MyApplication.prefs.getInt("word_card_order", 1);
		if (order==1) {
			randomCheckBox.setChecked(true);
		} else {
			randomCheckBox.setChecked(false);
		}
		if (order==2) {
			orderCheckBox.setChecked(true);
		} else {
			orderCheckBox.setChecked(false);
		}
		if (order==3) {
			rootCheckBox.setChecked(true);
		} else {
			rootCheckBox.setChecked(false);
		}
		// 旧版词库更名兼容。
		int oldLibId = MyApplication.prefs.getInt("WordCardLibChoose", 0);
		if (oldLibId > 0) {
			String names[] = { "大学英语四级", "大学英语六级", "专业四级", "专业八级",
				"研究生英语入学考试", "托福", "GRE", "高考", "雅思", "未选择" }
;
			int ids[] = new int[10];
			ids[0] = app.getDictSearch().cet4Id;
			ids[1] = app.getDictSearch().cet6Id;
			ids[2] = app.getDictSearch().tem4Id;
			ids[3] = app.getDictSearch().tem8Id;
			ids[4] = app.getDictSearch().postgradId;
			ids[5] = app.getDictSearch().toeflId;
			ids[6] = app.getDictSearch().greId;
			ids[7] = app.getDictSearch().gaokaoId;
			ids[8] = app.getDictSearch().ieltsId;
			MyApplication.prefs
					.edit()
					.putString("WordCardLibChoose_Name", names[oldLibId-1])
					.remove("WordCardLibChoose").commit();
		}
		// An old count stored as an option index is turned into the word count itself, for example
		// index 2 becomes 100, and the old key is removed.
		int oldChooseId = MyApplication.prefs.getInt("word_count_choose", -1);
		if (oldChooseId<10&&oldChooseId>-1) {
			int counts[] = { 20, 50, 100 , 150 , 200, 500};
			MyApplication.prefs
			.edit()
			.putInt("word_count_choose_now", counts[oldChooseId])
			.remove("word_count_choose").commit();
		}
		
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item selections are consumed without any action.
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on each resume picks up library, count and progress changes made in the
		// screens this one launches.
		refreshView();
	}
}
