/*
 * Presents a searchable word list backed by the application's dictionary search object. Every edit
 * of the search box calls search(), which shows the search-history words when the input is empty
 * (searchMode 1), or otherwise the first 20 dictionary entries from the matched prefix position
 * (searchMode 0). In prefix mode, scrolling to the bottom appends further batches, starting from
 * the startIndex and loadedCount that search() resets. A first tap checks a row and a second tap
 * opens WordMeaning, unless click-to-open is enabled. A long press offers adding the word to the
 * vocabulary book and word cards, playing cached or downloaded pronunciation audio, or viewing it.
 * The popup's check boxes change filter options on the search object, rebuild its visible indexes
 * and rerun search().
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.application.AppDirs;
import com.android.net.HttpAsyncTask;
import com.android.ui.BaseActivity;
import com.android.network.AppUtil;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.adapter.MainWordDictHolder;
import com.rentebex.dict.model.WordCard;
import com.rentebex.dict.model.WordNode;
import com.rentebex.dict.model.WordRecord;
import com.rentebex.dict.popup.DictMenuPopup;
import com.util.DateHelper;
import com.util.Md5Util;
import com.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainWordDictActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, View.OnCreateContextMenuListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	public MyApplication app;
	private Context context;
	private MultiTypeAdapter adapter;
	// 界面
	private RelativeLayout searchLayout;
	private EditText searchInput;
	private ImageView clearButton;
	public int searchMode; // 0:按前缀搜索 1：输入为空时列出单词列表
	/**
	 * Set by search() to the lowercased, trimmed input only in prefix mode; an empty input leaves
	 * the previous value in place.
	 */
	public String lastQuery;
	private Button searchButton;
	DictMenuPopup searchPopup;
	private ListView resultList;

	// 加载更多相关
	private int startIndex;
	/**
	 * startIndex is the search position of the first shown row and loadedCount the number of rows
	 * shown so far; their sum is where the next scroll batch begins.
	 */
	private int loadedCount;

	// 播放
	String audioPath;
	/**
	 * Created on first playback, then reset and reused for later ones, and released in onDestroy.
	 */
	MediaPlayer mediaPlayer = null;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The context menu was built for the long-pressed row, so its adapter position picks the
		// WordRecord the chosen action applies to.
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		final int listIndex = menuInfo.position;
		WordRecord curWord = (WordRecord) adapter.getItem(listIndex);
		switch (item.getItemId()) {
		case 0:
			// 加入生词本
			WordNode wn = new WordNode();
			wn.word = new String(curWord.word);
			String mean="";
			if(curWord.meaning!=null){
				mean= new String(curWord.meaning);
				// Only the text before the first "<hr>" is stored, so "a<hr>b" becomes "a"; an
				// "<hr>" at index 0, or none at all, keeps the whole meaning.
				int hrpos=mean.indexOf("<hr>");
				if(hrpos>0){
					mean=mean.substring(0, hrpos);
				}
			}
			wn.meaning = mean ;
			DateHelper nowDate = new DateHelper();
			wn.inDate = nowDate.format("yyyy-MM-dd");
			// Book type 0 files the word under the loader's current group, with -1 mapped to group
			// 0; any other book type uses group 0.
			if(app.getDictLoader().bookType==0){
				wn.group_id = app.getDictLoader().groupId==-1?0:app.getDictLoader().groupId;
			}else{
				wn.group_id =0;
			}
			WordDao wd = new WordDao(context);
			// A word already in the book only produces a toast: nothing is inserted and no word
			// card is created.
			if(wd.countByWord(wn.word)>0){
				Toast.makeText(context, "单词已经存在",Toast.LENGTH_SHORT).show();
			}else{
				//插入单词
				wn.id = wd.insertWord(wn);
				//加入生词缓存
				app.getDictLoader().words.add(0,wn);
				//完成
				Toast.makeText(context, "生词本已添加",Toast.LENGTH_SHORT).show();
				//更新单词卡片
				int wordPos = Integer.parseInt(app.getDictSearch().lookupWord(wn.word)[2]);
				// The word position is element 2 of lookupWord's result, parsed as an integer; if
				// this user already has a card at that position, the case ends without adding a
				// second card.
				WordCardDao wcd = new WordCardDao(context);
				if(wcd.countByWordPos(MyApplication.currentUser.gu_id, wordPos)>0){
					break;
				}
				// The new card starts with zero remember times and next_date 0, both the remember
				// and error dates set to the current time in milliseconds, status 2, and total and
				// error counts of 1.
				WordCard wc = new WordCard();
				wc.user_id= MyApplication.currentUser.gu_id;
				wc.word_pos=wordPos;
				wc.remember_times=0;
				DateHelper dh=new DateHelper();
				long date_long=dh.getTimeMillis();
				wc.next_date=0;
				wc.rem_date=date_long;
				wc.err_date=date_long;
				wc.wc_status=2;
				wc.t_count=1;
				wc.e_count=1;
				wc.r_count=0;
				wc.wc_word=wn.word;
				wc.wc_meaning = wn.meaning;
				wcd.insertWordCard(wc);
			}
			break;
		case 1:
			// 听发音
			String myMp3Url = "http://media.example:81/dictmp3/" + 
									new String(curWord.word).substring(0, 1).toLowerCase()+"/"+new String(curWord.word) + ".mp3";
			// The remote path is built from the lowercased first character of the word plus the
			// word itself; the same string, hashed, names the local cache file.
			String mp3Url, path, url;
			mp3Url = myMp3Url;
			
			// The cache file name is the MD5 hex of the URL bytes appended to the sound directory;
			// if hashing throws, the path is empty and the user only sees an error toast.
			try {
				path = AppDirs.soundDir
						+ Md5Util.md5Hex(mp3Url.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				path = "";
			}
			audioPath = StringUtils.isEmpty(path) ? "" : path;
			if (StringUtils.isEmpty(audioPath)) {
				Toast.makeText(getBaseContext(), "未知错误", Toast.LENGTH_SHORT).show();
			} else {
				File audioFile = new File(audioPath);
				// A cached file plays at once; otherwise it is downloaded if the network is
				// available.
				if (audioFile.exists()) {
					// 创建一个mediaplayer对象
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
					} else {
						// reset returns a reused player to its idle state so setDataSource can be
						// called on it again.
						mediaPlayer.reset();
					}
					FileInputStream inputStream = null;
					try {
						inputStream = new FileInputStream(audioPath);
						// prepare is synchronous, so start runs only once the file is ready; the
						// stream is not needed after setDataSource returns, which is why finally
						// closes it on both success and failure.
						mediaPlayer.setDataSource(inputStream.getFD());
						mediaPlayer.prepare();
						mediaPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					if (AppUtil.isNetworkAvailable(context)) {
						// The task is set up as a plain GET whose response is saved to audioPath
						// rather than returned as a string, so later requests for this word find
						// the cached file.
						HttpAsyncTask nodeTask = new PlayVoiceTask(this, context,
								false);
						url = myMp3Url;
						nodeTask.usePost = false;
						nodeTask.returnString = false;
						nodeTask.saveToFile = true;
						nodeTask.savePath = audioPath;
						nodeTask.url = url;
						nodeTask.start();
					} else {
						Toast.makeText(getBaseContext(), "无法连接到语音服务器.",Toast.LENGTH_SHORT).show();
					}
				}
			}

			break;
		case 4:
			// 查看
			Intent mIntent = new Intent(context, WordMeaning.class);
			// History rows built by search() carry only word bytes, so in list mode the row
			// position is passed as wordId with meaningType 4 and no DAO insert; prefix rows pass
			// the record id with meaningType 1.
			if (this.searchMode == 1) {
				mIntent.putExtra("insertIntoDao", false);
				mIntent.putExtra("wordId", listIndex);
				mIntent.putExtra("meaningType", 4);
			} else {
				mIntent.putExtra("wordId", curWord.id);
				mIntent.putExtra("insertIntoDao", true);
				mIntent.putExtra("meaningType", 1);
			}
			startActivity(mIntent);
			break;
		default:
			break;
		}

		// Every branch, including the early break for an existing card, reaches this superclass
		// call.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplicationContext();
		context = getActivityContext();

		setContentView(R.layout.acitivity_titlebar_edt_img_btn_listview);

		// 界面初始化并设置监听器
		searchLayout = (RelativeLayout) findViewById(R.id.LinearLayoutSearch);
		searchInput = (EditText) findViewById(R.id.EditTextSearch);
		searchInput.clearFocus();
		clearButton = (ImageView) findViewById(R.id.ImageViewSearch);
		searchButton = (Button) findViewById(R.id.ButtonSearch);
		searchInput.addTextChangedListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		resultList = (ListView) findViewById(R.id.ListView1);

		adapter = new MultiTypeAdapter(this, resultList,
				MainWordDictHolder.class);

		// The list and the adapter both use single choice, so only one checked row drives the
		// tap-twice-to-open behaviour in onItemClick.
		resultList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(this);
		resultList.setOnCreateContextMenuListener(this);

		// 加载更多监听器
		resultList.setOnScrollListener(this);

		// 设置前次输入值
		byte[] lastQueryBytes = app.getDictSearch().getWordBytes(
				app.getDictSearch().getBookMark());
		// The bookmark is the visible index that onItemClick saves; null bytes leave the box
		// empty.
		if (lastQueryBytes != null) {
			String lastQueryStr = new String(lastQueryBytes);
			// setText fires the text watcher registered above, so the restored word is searched at
			// once, and the cursor is placed after its last character.
			searchInput.setText(lastQueryStr);
			searchInput.setSelection(lastQueryStr.length());
		}

		// 延迟执行刷新任务
		new Timer().schedule(new RefreshTask(this), 500);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		int dListIdx = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		WordRecord w = ((WordRecord) adapter.getItem(dListIdx));
		// A long press also toggles the row's checked state, matching what a first tap does in
		// onItemClick.
		adapter.toggleChecked(dListIdx);
		menu.add(Menu.NONE, 0, Menu.NONE, "加入生词本");
		// The pronunciation item appears only when bit 0 of the record's level is set, so case 1
		// of onContextItemSelected can only be reached for such words.
		if ((w.level & 1) != 0) {
			menu.add(Menu.NONE, 1, Menu.NONE, "发音");
		}
		menu.add(Menu.NONE, 4, Menu.NONE, "查看");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// 第一次单击，第二次查看
		if (adapter.isChecked(position) || app.getAppSettings().isClickToOpen()) {
			// Reached on a tap on an already checked row, or on any tap when click-to-open is
			// enabled.
			if (this.searchMode == 0) {
				WordRecord mWord = (WordRecord) adapter.getItem(position);
				// Saving the word's visible index as the bookmark lets onCreate restore that word
				// into the search box later.
				app.getDictSearch().setBookMark(app.getDictSearch().getVisibleIndex(mWord.id));
				Intent mIntent = new Intent(context, WordMeaning.class);
				mIntent.putExtra("wordId", mWord.id);
				mIntent.putExtra("insertIntoDao", true);
				mIntent.putExtra("meaningType", 1);
				startActivity(mIntent);
			} else {
				// 单词列表中的位置
				Intent mIntent = new Intent(context, WordMeaning.class);
				mIntent.putExtra("insertIntoDao", false);
				mIntent.putExtra("wordId", position);
				mIntent.putExtra("meaningType", 4);
				startActivity(mIntent);
			}
		} else {
			// A first tap only checks the row and hides the keyboard.
			adapter.toggleChecked(position);
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 前缀搜索时滚到底部则加载下一批
		if (this.searchMode == 1) {
			return;
		}
		// A batch loads only when scrolling stops with the last row visible. With startIndex 100
		// and loadedCount 20, positions 120 to 139 are fetched; null records are skipped instead
		// of ending the batch, and loadedCount grows by the number actually added.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			synchronized (this) {
				int start = this.startIndex + this.loadedCount;
				ArrayList<WordRecord> newRecords = new ArrayList<WordRecord>();
				for (int i = 0; i < 20; i++) {
					WordRecord w = app.getDictSearch().getWordInfo(start+i);
					if (w != null) {
						newRecords.add(w);
					}
				}
				this.loadedCount += newRecords.size();
				adapter.addAllNotify(newRecords);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu mnu) {
		// The popup is created lazily and shared with onClick; the menu key dismisses it if it is
		// showing, otherwise syncCheckStates refreshes its boxes from app.
		if(searchPopup==null){
			searchPopup = new DictMenuPopup(context, searchButton, this);
		}
		if (searchPopup.isShowing()) {
				searchPopup.dismiss();
			}else{
				searchPopup.syncCheckStates(app);
			}
		// Returning false keeps the system options menu from opening, so only the popup responds
		// to the menu key.
		return false;
	}
	
	/**
	 * Makes the search box focusable in touch mode and asks the window to keep the soft keyboard
	 * visible before requesting it.
	 */
	void showKeyboard(){
			searchInput.setFocusable(true);
			searchInput.setFocusableInTouchMode(true);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Skin settings may have changed while the screen was away, so the list background,
		// divider and search bar colours are reapplied on every resume.
		resultList.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		resultList.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
		resultList.setDividerHeight(1);
		adapter.notifyDataSetChanged();

		//背景
		this.searchLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		if(app.getSkinSettings().isNightMode()){
			searchInput.setBackgroundResource(R.color.gray);
		}else{
			searchInput.setBackgroundResource(R.color.white);
		}
		// In prefix mode a RefreshTask2 is scheduled 500 ms later on a Timer thread.
		if (this.searchMode == 0) {
			new Timer().schedule(new RefreshTask2(this), 500);
		}
	}

	@Override
	public void onDestroy() {
		// Releasing frees the player's native resources.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void search(){
		// Input is lowercased and trimmed, so "  Apple " is searched as "apple".
		String uiInput=searchInput.getText().toString().toLowerCase().trim();// 用户输入
		int pPos;
		
		if(StringUtils.isEmpty(uiInput)){
			// 输入为空：列出单词列表
			searchMode=1;
			List<WordRecord> wordRecords= new ArrayList<WordRecord>();
			// The loader is reloaded before searchHistory is read; each history entry becomes a
			// WordRecord with only its word bytes set.
			app.getDictLoader().load();
			List<WordNode> wordNodes = app.getDictLoader().searchHistory;
			for(WordNode tmpNode:wordNodes){
				WordRecord w = new WordRecord();
				w.word=tmpNode.word.getBytes();
				wordRecords.add(w);
			}
			adapter.replaceItems(wordRecords);
			// The first row is checked and selected, so a single tap on it opens it.
			if(wordNodes.size()>0){
				adapter.toggleChecked(0);
				resultList.setSelection(0);
			}
		} else {
			//前缀搜索
			searchMode=0;
			byte []inputBytes=uiInput.getBytes();
			// With dictionary descriptions shown, the start position comes from searchLast,
			// otherwise from searchFirst.
			if(app.getDictSearch().isShowDictDesc()){
				pPos=app.getDictSearch().searchLast(inputBytes);
			}else{
				pPos=app.getDictSearch().searchFirst(inputBytes);
			}
			WordRecord wr;
			List<WordRecord> allWords = new ArrayList<WordRecord>();
			// Up to 20 records are read from that position, stopping at the first null.
			for (int i = 0; i < 20; i++) {
				wr=app.getDictSearch().getWordInfo(pPos+i);
				if(wr==null){
					break;
				}
				allWords.add(wr);
			}
			// Resetting startIndex and loadedCount here makes scroll loading continue right after
			// these rows.
			this.startIndex = pPos;
			loadedCount=allWords.size();
			lastQuery=uiInput;
			adapter.replaceItems(allWords);
			if(allWords.size()>0){
				adapter.toggleChecked(0);
				resultList.setSelection(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageViewSearch:
			// Clearing the text fires the watcher, so search() switches to the history list.
			searchInput.setText("");
			clearButton.setVisibility(View.INVISIBLE);
			searchInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchInput, 0);
			break;
		case R.id.ButtonSearch:// 弹出菜单
			//创建菜单视图
			if (searchPopup == null) {
				searchPopup = new DictMenuPopup(context, searchButton, this);
			}

			//显示Popup
			searchPopup.syncCheckStates(app);

			// 隐藏键盘
			InputMethodManager ipmMmanager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			ipmMmanager.hideSoftInputFromWindow(searchInput.getWindowToken(),	0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit reruns search() synchronously, rebuilding the whole list.
		search();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int beforeCount,
			int arg3) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear button is shown only while the box holds text.
		if (s.toString() != null && !"".equals(s.toString())) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onEvent(Object... params) {
	}

	/**
	 * Sets or clears the mask bits in oldValue: with oldValue 5 and mask 2, checked gives 7 and
	 * unchecked gives 5. The mask is cast to int, so only its low 32 bits count.
	 */
	private int changeSearchOption(boolean checked,int oldValue,long mask){
			if(checked){
				return oldValue | (int)mask;
			}else{
				return oldValue & (int)~mask;
			}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkBoxeyes:
			// Night mode is toggled through the shared prefs, then the rows are redrawn and the
			// list background is reset.
			app.getSkinSettings().toggleNightMode(MyApplication.prefs);
			adapter.notifyDataSetChanged();
			resultList.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
			return;
		case R.id.checkBoxxshy:
			// This option only redraws the rows. The options below rerun search() after
			// rebuildVisibleIndexes().
			app.getDictSearch().toggleShowMeaning();
			app.getDictSearch().rebuildVisibleIndexes();
			adapter.notifyDataSetChanged();
			return;
		case R.id.checkBoxnxjs:
			app.getDictSearch().toggleShowDictDesc();
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxgre:
			// Each of these boxes sets or clears one bit of starLevel, rebuilds the visible
			// indexes and reruns search() so the list reflects the new filter.
			app.getDictSearch().starLevel = changeSearchOption(isChecked,app.getDictSearch().starLevel,(1<<6));
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxtf:
			app.getDictSearch().starLevel = changeSearchOption(isChecked,app.getDictSearch().starLevel,(1<<7));
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxys:
			app.getDictSearch().starLevel = changeSearchOption(isChecked,app.getDictSearch().starLevel,(1<<8));
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxky:
			app.getDictSearch().starLevel = changeSearchOption(isChecked,app.getDictSearch().starLevel,(1<<5));
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxzb:
			app.getDictSearch().starLevel = changeSearchOption(isChecked,app.getDictSearch().starLevel,(1<<1));
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxzs:
			app.getDictSearch().starLevel = changeSearchOption(isChecked,app.getDictSearch().starLevel,(1<<2));
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxlj:
			app.getDictSearch().starLevel = changeSearchOption(isChecked,app.getDictSearch().starLevel,(1<<3));
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxsj:
			app.getDictSearch().starLevel = changeSearchOption(isChecked,app.getDictSearch().starLevel,(1<<4));
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxgk:
			app.getDictSearch().starLevel = changeSearchOption(isChecked,app.getDictSearch().starLevel,(1<<9));
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxzxsksch:
			// Checking this box clears both specialBox and phraseBox, box and setting alike.
			// Unchecking it leaves them untouched.
			if(isChecked){
				searchPopup.specialBox.setChecked(false);
				app.getDictSearch().setShowSpecial(!isChecked);
				searchPopup.phraseBox.setChecked(false);
				app.getDictSearch().setShowPhrase(!isChecked);
			}
			// The show-level setting follows this box in both directions.
			app.getDictSearch().setShowLevel(isChecked);
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxxscz:
			// Checking this option clears examOnlyBox and its setting. The next case does the same.
			if(isChecked){
				searchPopup.examOnlyBox.setChecked(false);
				app.getDictSearch().setShowLevel(!isChecked);
			}
			app.getDictSearch().setShowPhrase(isChecked);
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		case R.id.checkBoxxszych:
			if(isChecked){
				searchPopup.examOnlyBox.setChecked(false);
				app.getDictSearch().setShowLevel(!isChecked);
			}
			app.getDictSearch().setShowSpecial(isChecked);
			app.getDictSearch().rebuildVisibleIndexes();
			search();
			return;
		default:
			return;
		}
	}
	

}
