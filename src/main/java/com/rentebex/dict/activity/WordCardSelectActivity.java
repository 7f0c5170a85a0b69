/*
 * Runs a four-option multiple-choice drill over the signed-in user's saved word cards. onCreate
 * loads the cards for the requested scope, optionally reverses or shuffles them, builds the screen
 * and calls showCard(0). showCard fills in the word, its phonetic prefix and four meanings: the
 * card's own meaning and three taken from other cards. It tags each option view with whether it is
 * the right one, and callShowCard lets the option listener advance to another card. splitWordInfo
 * turns a dictionary entry into word, phonetics and meaning, and playAudio speaks the word from a
 * cached file, downloading it first when the file is absent.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.android.network.AppUtil;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.data.AppSettings;
import com.rentebex.dict.data.DictIndex;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.WordCard;
import com.util.Md5Util;
import com.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//自己存词提醒单词，单选。
public class WordCardSelectActivity extends Activity implements View.OnClickListener {

	private Context context;

	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton backButton;
	private Button rightButton;
	
	/**
	 * Cards in quiz order; onCreate may replace the DAO's list with a reversed or shuffled copy,
	 * and showCard indexes it by pos.
	 */
	private List<WordCard> words;
	WordCardDao dao;
	
	
	private DictIndex dataSource;
	public MyApplication app;
	private AppSettings settings;
	
	/**
	 * Created on first playback and reused through reset afterwards; onDestroy releases it under
	 * the same lock that playAudio holds.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * Cache path of the last requested sound: the sound directory plus the MD5 hex of the remote
	 * address, or empty when hashing failed.
	 */
	String audioPath;
	private boolean chineseToEnglish;
	
	private int scope;
	private int sortMode;
	
	
	String currentWordText;
	private Random random = new Random();
	
	/**
	 * The card on screen; onClick reads its word_pos to open the meaning and note pages.
	 */
	WordCard currentWord;
	int currentIndex;
	
	private TextView textWord;
	private TextView textContent;
	
	/**
	 * The four answer views; showCard fills them in a random order.
	 */
	private TextView textViews[] = new TextView[4];
	
	private ImageButton speakButton;
	
	private ImageButton wordMeaningButton;
	private ImageButton wordNoteButton;
	private ProgressBar progressBar;
	private TextView textCounter;
	
	private LinearLayout backgroundLayout;
	
	/**
	 * Passing an index past the last card ends the session, so callers can always pass the next
	 * index without checking.
	 */
	private void showCard(int pos)
	{
		if (pos >= words.size())
		{
			Toast.makeText(context, "恭喜您，完成今天的目标了！", Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			currentIndex = pos;
			currentWord = words.get(pos);
			
			String[] texts = splitWordInfo(currentWord.word_pos);
			
			currentWordText = texts[0];
			textWord.setText(currentWordText);
			textContent.setText(texts[1]);
			
			// Collects four distinct indices into words, with the current card first. The loop
			// relies on onCreate having refused lists of fewer than four cards, because it needs
			// three other distinct indices.
			List<Integer> allIndex = new ArrayList<Integer>(4);
			allIndex.add(currentIndex);
			while (allIndex.size() < 4) {
				int index = random.nextInt(words.size());
				if (!allIndex.contains(index)) {
					allIndex.add(index);
				}
			}
			
			// Picking a random remaining slot and removing it gives each view a different index,
			// so the correct meaning lands in a random one of the four views.
			for (int i = 0;i < textViews.length;i++)
			{
				int index = random.nextInt(allIndex.size());
				int position = allIndex.get(index);
				
				allIndex.remove(index);
				
				String[] parts = splitWordInfo(this.words.get(position).word_pos);
				String meaning = parts[2];
				
				if (meaning.endsWith("\n"))
				{
					meaning = meaning.substring(0, meaning.length() - 1);
				}
				
				textViews[i].setText(meaning);
				// The Boolean tag is true only on the view holding the current card's meaning,
				// which lets a click be judged without comparing text.
				textViews[i].setTag(position == currentIndex);
			}
			
			// Example: pos 0 of 20 cards shows 1/20. The bar's max is size minus one, so the last
			// card, pos 19, fills it.
			textCounter.setText(new StringBuilder().append(pos + 1).append("/").append(words.size()).toString());
			progressBar.setProgress(pos);
			playAudio(currentWordText);
		}
	}

	// 供选项监听器调用
	static void callShowCard(WordCardSelectActivity activity, int pos) {
		activity.showCard(pos);
	}

	/**
	 * Synchronized on the activity, like onDestroy's block, so the player is not released while it
	 * is being set up here.
	 */
	private synchronized void playAudio(String content) {
		if (content != null) {
			// The remote address is built from the word's lowercased first letter and the word
			// itself. Its MD5 then names the local cache file, so the same word always maps to the
			// same file.
			String soundFileName = "http://audio.example:81/dictmp3/"
					+ (content.substring(0, 1).toLowerCase()) + "/" + content
					+ ".mp3";
			try {
				audioPath = AppDirs.soundDir
						+ Md5Util.md5Hex(soundFileName.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				audioPath = "";
			}
			// check file existance
			if (StringUtils.isEmpty(audioPath)) {
				Toast.makeText(getBaseContext(), "未知错误", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			File file = new File(audioPath);
			// A missing file is saved to audioPath by SelectPlayAudioTask when the network is up;
			// this branch does not start playback itself.
			if (!file.exists()) {
				if (AppUtil.isNetworkAvailable(context)) {
					HttpAsyncTask task = new SelectPlayAudioTask(this, context, false);
					task.url = soundFileName;
					task.usePost = false;
					task.returnString = false;
					task.saveToFile = true;
					task.savePath = audioPath;
					task.start();
				} else
					Toast.makeText(getBaseContext(),
							"无法连接到语音服务器.", Toast.LENGTH_SHORT).show();
			} else {

				// reset returns a reused player to its idle state so that setDataSource may be
				// called again.
				if (mediaPlayer == null)
					mediaPlayer = new MediaPlayer();
				else {
					mediaPlayer.reset();
				}
				try {
					
					FileInputStream fileInputStream =new FileInputStream(audioPath);  
					// MediaPlayer leaves closing the descriptor to the caller, and the descriptor
					// may be closed as soon as setDataSource returns.
					try {
						mediaPlayer.setDataSource(fileInputStream.getFD());  
					} finally {
						fileInputStream.close() ;  
					}
					
					// prepare runs synchronously. Any failure returns before start, so nothing
					// plays for this call.
					mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				mediaPlayer.start();
			}
		}
	}

	// 拆分词条：单词、音标、释义
	private String[] splitWordInfo(int word) {
		// Returns {word, phonetics, meaning} for the entry at dictionary position word. Example:
		// the meaning text 英[a]美[b]n. book【pl. books】 gives phonetics 英[a]美[b] and meaning n.
		// book.
		String[] texts = new String[3];

		byte[] content = dataSource.getWordBytes(word);
		String text = new String(content);
		texts[0] = text;

		content = dataSource.getMeaningBytes(word);
		text = new String(content);

		// 去掉音标
		String english = "";
		String american = "";
		// Only a leading 英[...] and then a leading 美[...] are cut, in that order, and each keeps
		// its brackets in texts[1]. When no closing bracket is found, the text stays whole.
		if (text.startsWith("英[")) {
			int pos = text.indexOf("]");
			if (pos > 0) {
				english = text.substring(0, pos + 1);
				text = text.substring(pos + 1);
			}
		}

		if (text.startsWith("美[")) {
			int pos = text.indexOf("]");
			if (pos > 0) {
				american = text.substring(0, pos + 1);
				text = text.substring(pos + 1);
			}
		}

		// 去掉词形
		if (text.endsWith("】")) {
			// The trailing 【...】 block is cut only when 【 is not at index 0. This test runs before
			// the newline trim, so a block followed by a newline is kept.
			int pos = text.lastIndexOf("【");
			if (pos > 0)
				text = text.substring(0, pos);
		}

		// Only one trailing newline is removed here, and showCard trims one more from the meaning
		// it displays.
		int last = text.length() - 1;
		if (text.endsWith("\n"))
			text = text.substring(0, last);

		texts[1] = english + american;
		texts[2] = text;

		return texts;
	}

	/***
	 * Click事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		case R.id.button1:// 播放
			playAudio(currentWordText);
			break;
		case R.id.button2: {
			// 生词库不用增加
			Intent intent = new Intent(context, WordMeaning.class);
			intent.putExtra("wordId", currentWord.word_pos);
			intent.putExtra("insertIntoDao", false);
			intent.putExtra("meaningType", 5);
			startActivity(intent);
		}
		break;
		case R.id.button3: {
			Intent intent = new Intent(context, WordNoteActivity.class);
			// WordNoteActivity receives word_pos plus one, while WordMeaning receives word_pos
			// unchanged.
			intent.putExtra("wordId", currentWord.word_pos + 1);
			startActivity(intent);
		}
		break;
		}

	}

	/***
	 * Activity的创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 未登陆
		if (MyApplication.currentUser.gu_id <= 0) {
			finish();
			return;
		}

		Intent merIntent = getIntent();
		// The extras select the card scope, the order mode (1 reversed, 2 shuffled, any other
		// value keeps the DAO's order) and a direction flag.
		this.scope = merIntent.getIntExtra("type_fanwei", 0);
		this.sortMode = merIntent.getIntExtra("type_paixu", 0);
		this.chineseToEnglish = merIntent.getBooleanExtra("type", false);

		this.app = (MyApplication) getApplication();
		this.context = this;

		// >>获取数据
		dao = new WordCardDao(context);
		words = dao.listByType(MyApplication.currentUser.gu_id, scope);
		
		// Four cards are needed before showCard can fill four distinct options.
		if (words.size() < 4) {
			Toast.makeText(context, "少于四道题无法使用", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		switch (sortMode) {
		case 1: {
			// 倒序
			List<WordCard> sortWords = new ArrayList<WordCard>();
			for (int i = words.size() - 1; i >= 0; i--) {
				sortWords.add(words.get(i));
			}
			words = sortWords;
		}
			break;
		case 2: {
			// 乱序
			List<WordCard> sortWords = new ArrayList<WordCard>();
			Random r = new Random();
			// Shuffles by repeatedly moving a random remaining card from the DAO's list into the
			// new one, which leaves the original list empty.
			while (words.size() > 0) {
				int i = r.nextInt(words.size());
				sortWords.add(words.get(i));
				words.remove(i);
			}
			words = sortWords;
		}
			break;
		}

		
		
		
		// dataSource must be set before showCard(0), because showCard reads entries through
		// splitWordInfo.
		dataSource = app.getDictSearch();
		settings = app.getAppSettings();


		setContentView(R.layout.activity_wordcardselect);

		
		//>>图层
		//透明状态栏  
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		//状态栏  
		        SystemBarTint tintManager = new SystemBarTint(this);  
		        tintManager.setStatusBarVisible(true);  
		        tintManager.setNavigationBarVisible(false);  

		MyApplication app = (MyApplication) getApplicationContext();
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
		
		// ---------------------------------------------------------------------------//

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		

		// >>标题lan----------------------------------------------
		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("汉译单选");
		titleText.setVisibility(View.VISIBLE);

		backButton = (ImageButton) findViewById(R.id.titlebar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		
		
		//>>content
		textWord = (TextView) findViewById(R.id.textView1);
		textContent = (TextView) findViewById(R.id.textView2);
		
		speakButton = (ImageButton) findViewById(R.id.button1);
		speakButton.setOnClickListener(this);

		wordMeaningButton = (ImageButton) findViewById(R.id.button2);
		wordMeaningButton.setOnClickListener(this);

		wordNoteButton = (ImageButton) findViewById(R.id.button3);
		wordNoteButton.setOnClickListener(this);
		
		
		//>>选项
		textViews[0] = (TextView) findViewById(R.id.TextViewa);
		textViews[1] = (TextView) findViewById(R.id.TextViewb);
		textViews[2] = (TextView) findViewById(R.id.TextViewc);
		textViews[3] = (TextView) findViewById(R.id.TextViewd);
		for (int i = 0;i < textViews.length;i++)
		{
			// optionClickListener is assigned by a field initializer, so it already exists when
			// this loop runs.
			textViews[i].setOnClickListener(optionClickListener);
		}
		
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		textCounter = (TextView) findViewById(R.id.TextView3);
		progressBar.setMax(words.size() - 1);
		
		// Night-mode colours are applied after the first card is shown. They persist for later
		// cards because showCard changes only the text and tags.
		showCard(0);
		
		if(app.getSkinSettings().isNightMode())
		{
			//黑底
			textWord.setTextColor(getResources().getColor(R.color.listtextcolor));
	
			for(int i = 0; i < textViews.length; i++)
			{
				textViews[i].setBackgroundResource(R.color.selectedbackground);
				textViews[i].setTextColor(getResources().getColor(R.color.listtextcolor));
			}
		}
		
	}
	/*------------------------------------------------------------------------------------------------------------*/
	
	/*------------------------------------------------------------------------------------------------------------*/
	/**
	 * 选项单击
	 */
	View.OnClickListener optionClickListener = new WordCardSelectAnswerListener(this);

	@Override
	protected void onDestroy() {
		// Uses the same lock as playAudio. Clearing the reference makes a later playAudio call
		// create a fresh player instead of touching the released one.
		synchronized (this) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		super.onDestroy();
	}

	/*------------------------------------------------------------------------------------------------------------*/

}
