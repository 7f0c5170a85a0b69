/*
 * Shows one dictionary entry in a WebView as a single HTML page, assembled from the main index
 * plus whichever optional libraries the application has loaded. The activity is opened with a
 * position and a meaningType: showWord uses meaningType to pick a source list, turns the position
 * into wordId, and builds and loads the page. It then may record the word in search history and
 * refreshes the note and book counts. The page is built on the first onResume and rebuilt by the
 * prev/next and font buttons. Those handlers, and the word-book and pronunciation buttons, read
 * the position, wordId, word and meaningText that showWord leaves behind. The confirm dialogs,
 * image loaders and the JavaScript bridge are entry points for the WebView clients and background
 * tasks, which call back into this activity.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.etyma.dictionary.R;

import com.android.application.AppDirs;
import com.android.network.AppUtil;
import com.android.net.HttpAsyncTask;
import com.android.share.WeChatShare;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.translate.TranslateDialog;
import com.rentebex.dict.dao.NoteUserDao;
import com.rentebex.dict.dao.SearchWordDao;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.dao.WordMeanCountDao;
import com.rentebex.dict.data.AppSettings;
import com.rentebex.dict.data.DictIndex;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.data.file.PrimaryDict;
import com.rentebex.dict.data.file.SecondaryDict;
import com.rentebex.dict.data.file.ExtraDict;
import com.rentebex.dict.data.file.CacheDict;
import com.rentebex.dict.data.file.SyncDict;
import com.rentebex.dict.data.file.TtsDict;
import com.rentebex.dict.data.file.SettingsDict;
import com.rentebex.dict.data.file.ExampleLibrary;
import com.rentebex.dict.data.file.PluginDict;
import com.rentebex.dict.data.file.FavoritesDict;
import com.rentebex.dict.data.file.ImageIndex;
import com.rentebex.dict.data.file.LicenseDict;
import com.rentebex.dict.data.file.ExplanationLibrary;
import com.rentebex.dict.data.file.SentenceLibrary;
import com.rentebex.dict.data.file.UpdaterDict;
import com.rentebex.dict.model.EtymaEntry;
import com.rentebex.dict.model.NoteInfo;
import com.rentebex.dict.model.SentencePair;
import com.rentebex.dict.model.WordCard;
import com.rentebex.dict.model.WordEntry;
import com.rentebex.dict.model.WordNode;
import com.rentebex.dict.model.WordStat;
import com.rentebex.dict.response.WordResponse;
import com.util.DateHelper;
import com.util.Md5Util;
import com.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The activity is the click listener for every title-bar and bottom-bar button, and it is also the
 * object that page scripts reach through the JavaScript bridge.
 */
public class WordMeaning extends Activity implements View.OnClickListener {
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton leftButton;
	private ImageButton soundButton;
	private ImageButton wordButton;

	private Button fontPlusButton;
	private Button fontMinusButton;

	WebView webView;
	Button noteButton;
	Button bookButton;
	private Button prevButton;
	private Button nextButton;
	/**
	 * Index into dictIndex of the entry now shown; showWord sets it. The note screen receives it
	 * plus one, the book screen receives it unchanged, and share builds its link from it plus one.
	 */
	int wordId = 0;
	Context context;
	/**
	 * Set at the end of onCreate so that only the first onResume builds the page; later resumes
	 * just refresh the counts.
	 */
	boolean firstResume = false;
	/**
	 * Index into the list chosen by meaningType, taken from the "wordId" extra. Prev/next move it
	 * by one. For meaningType 5 showWord uses it directly as the word id.
	 */
	private int position = -1;
	/**
	 * Headword of the page now shown. It stays null until a showWord call finds word bytes, and
	 * the sound and add-word buttons do nothing while it is null.
	 */
	String word;
	String soundPath;
	/**
	 * After showWord this holds the pronunciation prefixes followed by the meaning, with newlines
	 * already turned into <br>. The word book stores only the part before the first "<hr>".
	 */
	String meaningText;
	/**
	 * List of Integer word ids. It is filled only when meaningType is 6, and only that branch of
	 * showWord reads it.
	 */
	private ArrayList srcList;
	/**
	 * Selects how position is resolved: 1 visible index, 2 AppSettings.wordList, 3 word book, 4
	 * search history, 5 raw id, 6 srcList.
	 */
	private int meaningType;
	public MyApplication app;
	private DictIndex dictIndex;
	private ImageIndex imageIndex;

	/**
	 * Created on the first local playback and reset before each later one; onDestroy releases it.
	 */
	MediaPlayer player = null;

	/**
	 * When true, the next showWord writes the word into search history and then clears the flag,
	 * so only the first word shown is recorded.
	 */
	private boolean insertIntoDao;

	private WeChatShare weChatShare;

	private final WebViewClient webViewClient = new MeaningWebViewClient(this);

	/**
	 * onCreate later installs AutoLoadPictureChromeClient; WebView keeps only the last chrome
	 * client set, so this one ends up replaced.
	 */
	private final WebChromeClient webChromeClient = new MeaningChromeClient(this);

	/**
	 * Last image built by setImage, as a base64 data URI.
	 */
	String imageDataUri;
	/**
	 * setImage pushes an image into the page only when its key equals this value. loadImage also
	 * passes it to the download task as logTag.
	 */
	String currentKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The extra is called "wordId" but holds a position inside the list chosen by meaningType;
		// only type 5 treats it as a dictionary id.
		position = extras.getInt("wordId");
		insertIntoDao = extras.getBoolean("insertIntoDao", false);
		meaningType = extras.getInt("meaningType");
		// srcList is read only for type 6. Other types leave it null, which is fine because
		// showWord touches it only in case 6.
		if (meaningType == 6) {
			srcList = extras.getIntegerArrayList("src_list");
		}

		app = (MyApplication) getApplicationContext();

		context = this;
		dictIndex = app.getDictSearch();

		setContentView(R.layout.activity_wordmeaning);

		// The translucent status bar lets SystemBarTint paint its own coloured view behind the
		// status bar, using the skin's divider colour.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		//透明状态栏
		SystemBarTint tint = new SystemBarTint(this);
		tint.setStatusBarVisible(true);
		tint.setNavigationBarVisible(false);
		MyApplication myApplication = (MyApplication) getApplicationContext();
		tint.setStatusBarBackground(myApplication.getSkinSettings().dividerColorRes);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(myApplication.getSkinSettings().getBackgroundRes());

		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(myApplication.getSkinSettings().dividerColorRes);

		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setVisibility(View.VISIBLE);

		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		soundButton = (ImageButton) findViewById(R.id.titlebar_sound);
		soundButton.setImageResource(R.drawable.new_sound);
		soundButton.setVisibility(View.VISIBLE);
		soundButton.setOnClickListener(this);

		wordButton = (ImageButton) findViewById(R.id.titlebar_word);
		wordButton.setImageResource(R.drawable.new_add_word);
		wordButton.setVisibility(View.VISIBLE);
		wordButton.setOnClickListener(this);

		fontPlusButton = (Button) findViewById(R.id.btFontPlus);
		fontMinusButton = (Button) findViewById(R.id.btFontMinus);

		fontPlusButton.setOnClickListener(this);
		fontMinusButton.setOnClickListener(this);

		fontPlusButton.setBackgroundResource(myApplication.getSkinSettings().buttonBackgroundRes);
		fontMinusButton.setBackgroundResource(myApplication.getSkinSettings().buttonBackgroundRes);

		imageIndex = myApplication.getImageIndex();

		webView = (WebView) findViewById(R.id.wordMeaning);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		// Exposes this activity to page scripts as "rentebex_click". On API 17 and above, only
		// methods marked @JavascriptInterface, such as showTrunslateDialog, can be called from the
		// page.
		webView.addJavascriptInterface(this, "rentebex_click");
		// On screens above 320 dpi the page text is set one step smaller than the WebView default.
		if (getResources().getDisplayMetrics().densityDpi > 320) {
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		}

		noteButton = (Button) findViewById(R.id.button1);
		bookButton = (Button) findViewById(R.id.button2);
		noteButton.setOnClickListener(this);
		bookButton.setOnClickListener(this);

		prevButton = (Button) findViewById(R.id.buttonp);
		prevButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.buttonn);
		nextButton.setOnClickListener(this);

		titleBar.setBackgroundResource(myApplication.getSkinSettings().dividerColorRes);
		noteButton.setBackgroundResource(myApplication.getSkinSettings().buttonBackgroundRes);
		bookButton.setBackgroundResource(myApplication.getSkinSettings().buttonBackgroundRes);
		prevButton.setBackgroundResource(myApplication.getSkinSettings().buttonBackgroundRes);
		nextButton.setBackgroundResource(myApplication.getSkinSettings().buttonBackgroundRes);

		// VIP means a logged-in user (gu_id above zero) whose gu_type is 1. All other users have
		// their openings counted.
		boolean vip = MyApplication.currentUser.gu_id > 0 && MyApplication.currentUser.gu_type == 1;
		if (!vip) {
			int comeInTimes = MyApplication.prefs.getInt("come_in_times", 0);
			// The dialog test uses the count from before the increment below. Openings one through
			// 100 read 0 to 99, so the dialog first appears on the 101st opening (read value 100),
			// then on the 201st, and so on.
			if (comeInTimes > 0 && comeInTimes % 100 == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("提示");
				builder.setMessage("        您好，词根词缀记忆字典APP从开发到现在已经走过五个年头，目前收入寥寥无几，全靠我的情怀做支撑！如果您有能力希望能给一些赞助。已赞助用户可通过微信咨询去掉本提示的方法。");
				builder.setPositiveButton("现在就去", new AuthorLetterOpenListener(this));
				builder.setNegativeButton("以后再说", null);
				builder.show();
			}

			comeInTimes++;
			MyApplication.prefs.edit().putInt("come_in_times", comeInTimes).commit();
		}

		firstResume = true;

		long days = MyApplication.prefs.getLong("ETYMA_USED_DAYS_DATE", 0);
		// Only when nothing is stored yet: Math.random()*5 lies in [0,5), so 2 plus that value,
		// cast to int, gives 2 to 6. The value stored is the time that many days from now, in
		// milliseconds.
		if (days <= 0) {
			days = (int) (2 + Math.random() * 5);
			MyApplication.prefs.edit().putLong("ETYMA_USED_DAYS_DATE", new DateHelper().addDays((int) days).getTimeMillis()).commit();
		}

		webView.setOnLongClickListener(new ConsumeLongClickListener(this));
		webView.setWebChromeClient(new AutoLoadPictureChromeClient(this));

		LinearLayout bkTool = (LinearLayout) findViewById(R.id.bkTool);
		bkTool.setBackgroundResource(myApplication.getSkinSettings().buttonBackgroundRes);
		// In night mode the WebView background becomes colour 0, which is fully transparent, so
		// the skin background set on backgroundLayout shows through. The view is also drawn with a
		// software layer.
		if (myApplication.getSkinSettings().isNightMode()) {
			webView.setBackgroundColor(0); // 透明
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// player exists only if the sound button ever played a cached file.
		if (player != null) {
			player.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page is built only on the first resume after onCreate. Coming back from the note or
		// book screens skips straight to the count refresh below.
		if (firstResume) {
			showWord();
			// "AUTO_ADD_WORD" equal to 1 turns on automatic adding to the word book; the default 2
			// leaves it off.
			int autoAddPref = MyApplication.prefs.getInt("AUTO_ADD_WORD", 2);
			if (autoAddPref == 1) {
				// word is still null when showWord returned early, for example when the position
				// was out of range or the id had no word bytes.
				if (word == null) {
					return;
				}

				WordNode wordNode = new WordNode();
				wordNode.word = word;
				String content = "";
				if (meaningText != null) {
					content = new String(meaningText);
					// The meaning is cut only when "<hr>" appears after index 0; a meaning that
					// starts with "<hr>" is stored whole.
					int splitIndex = content.indexOf("<hr>");
					if (splitIndex > 0) {
						content = content.substring(0, splitIndex);
					}
				}
				wordNode.meaning = content;
				DateHelper dateHelper = new DateHelper();
				wordNode.inDate = dateHelper.format("yyyy-MM-dd");
				// The loader's current group is used only for book type 0 with a real group
				// selected; groupId -1 and every other book type fall back to group 0.
				if (app.getDictLoader().bookType == 0) {
					if (app.getDictLoader().groupId == -1) {
						wordNode.group_id = 0;
					} else {
						wordNode.group_id = app.getDictLoader().groupId;
					}
				} else {
					wordNode.group_id = 0;
				}

				WordDao dao = new WordDao(context);
				// The word is added only when the word book has no row for it yet. It is also put
				// at the head of the in-memory list so the word book shows it first.
				int count = dao.countByWord(wordNode.word);
				if (count <= 0) {
					wordNode.id = dao.insertWord(wordNode);
					app.getDictLoader().words.add(0, wordNode);

					{
						DictIndex dictSearch = app.getDictSearch();
						// Element 2 of the lookup result is parsed as the word position for the
						// review card; a non-numeric value throws NumberFormatException out of
						// onResume.
						String[] results = dictSearch.lookupWord(wordNode.word);
						String textId = results[2];
						int wordPos = Integer.parseInt(textId);
						WordCardDao wordCardDao = new WordCardDao(context);
						// A review card is created only if this user has none for the word
						// position. A new card counts one try and one error, has status 2, and
						// next_date 0, with both the remember and error dates set to now.
						count = wordCardDao.countByWordPos(MyApplication.currentUser.gu_id, wordPos);
						if (count <= 0) {
							WordCard wordCard = new WordCard();
							wordCard.user_id = MyApplication.currentUser.gu_id;
							wordCard.word_pos = wordPos;
							wordCard.remember_times = 0;
							DateHelper dateHelper2 = new DateHelper();
							long now = dateHelper2.getTimeMillis();
							wordCard.next_date = 0;
							wordCard.rem_date = now;
							wordCard.err_date = now;
							wordCard.wc_status = 2;
							wordCard.t_count = 1;
							wordCard.r_count = 0;
							wordCard.e_count = 1;
							wordCardDao.insertWordCard(wordCard);
						}
					}
				}
			}
			firstResume = false;
		}

		// Each resume shows the cached note and book counts as "(n)". If no stat row exists, the
		// button labels are left unchanged.
		WordMeanCountDao wordMeanCountDao = new WordMeanCountDao(context);
		WordStat stat = wordMeanCountDao.findByWordId(wordId);
		if (stat != null) {
			noteButton.setText("(");
			noteButton.append(String.valueOf(stat.note_count));
			noteButton.append(")");
			bookButton.setText("(");
			bookButton.append(String.valueOf(stat.book_count));
			bookButton.append(")");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left: {
			finish();
		}
			break;
		case R.id.titlebar_right: {
			share(1);
		}
			break;
		// Does the same insertion as the auto-add path in onResume, but tells the user with a
		// toast whether the word was added or already present.
		case R.id.titlebar_word: {
			if (word == null)
				return;

			WordNode wordNode = new WordNode();
			wordNode.word = word;
			String content = "";
			if (meaningText != null) {
				content = new String(meaningText);
				int splitIndex = content.indexOf("<hr>");
				if (splitIndex > 0) {
					content = content.substring(0, splitIndex);
				}
			}
			wordNode.meaning = content;
			DateHelper dateHelper = new DateHelper();
			wordNode.inDate = dateHelper.format("yyyy-MM-dd");
			if (app.getDictLoader().bookType == 0) {
				if (app.getDictLoader().groupId == -1) {
					wordNode.group_id = 0;
				} else {
					wordNode.group_id = app.getDictLoader().groupId;
				}
			} else {
				wordNode.group_id = 0;
			}

			WordDao dao = new WordDao(context);
			int count = dao.countByWord(wordNode.word);
			if (count <= 0) {
				wordNode.id = dao.insertWord(wordNode);
				app.getDictLoader().words.add(0, wordNode);
				Toast.makeText(context, "生词本已添加", Toast.LENGTH_SHORT).show();

				{
					DictIndex dictSearch = app.getDictSearch();
					String[] results = dictSearch.lookupWord(wordNode.word);
					String textId = results[2];
					int wordPos = Integer.parseInt(textId);
					WordCardDao wordCardDao = new WordCardDao(context);
					count = wordCardDao.countByWordPos(MyApplication.currentUser.gu_id, wordPos);
					if (count <= 0) {
						WordCard wordCard = new WordCard();
						wordCard.user_id = MyApplication.currentUser.gu_id;
						wordCard.word_pos = wordPos;
						wordCard.remember_times = 0;
						DateHelper dateHelper2 = new DateHelper();
						long now = dateHelper2.getTimeMillis();
						wordCard.next_date = 0;
						wordCard.rem_date = now;
						wordCard.err_date = now;
						wordCard.wc_status = 2;
						wordCard.t_count = 1;
						wordCard.r_count = 0;
						wordCard.e_count = 1;
						wordCardDao.insertWordCard(wordCard);
					}
				}
			} else {
				Toast.makeText(context, "单词已经存在", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.titlebar_sound: {
			if (word == null)
				return;

			// The audio path uses a folder named after the lowercased first letter and a file
			// named after the word as is. For example, Apple maps to a/Apple.mp3.
			String url = "http://audio.soundhost.example:81/dictmp3/" + word.substring(0, 1).toLowerCase() + "/" + word + ".mp3";

			try {
				// The cache file name is the MD5 hex of the full URL inside AppDirs.soundDir, so
				// the same word always maps to the same file and a second press plays it from
				// disk.
				soundPath = AppDirs.soundDir + Md5Util.md5Hex(url.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				soundPath = "";
			}

			if (StringUtils.isEmpty(soundPath)) {
				Toast.makeText(this.getBaseContext(), "未知错误", Toast.LENGTH_SHORT).show();
				return;
			}

			File file = new File(soundPath);
			// No cached file: without a network the click ends with a toast. Otherwise
			// PronunciationPlayTask downloads to soundPath and this branch returns without
			// touching the player.
			if (!file.exists()) {
				if (!AppUtil.isNetworkAvailable(context)) {
					Toast.makeText(this.getBaseContext(), "无法连接到语音服务器.", Toast.LENGTH_SHORT).show();
					return;
				}
				PronunciationPlayTask playTask = new PronunciationPlayTask(this, this.context, false);
				playTask.usePost = false;
				playTask.returnString = false;
				playTask.saveToFile = true;
				playTask.savePath = soundPath;
				playTask.url = url;
				playTask.start();
				return;
			}

			// A MediaPlayer that has already been used must be reset before it can take a new data
			// source.
			if (player == null) {
				player = new MediaPlayer();
			} else {
				player.reset();
			}

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(soundPath);
				// The data source is taken from the file descriptor and the stream is closed right
				// away. The finally block closes it again only in case setDataSource threw.
				player.setDataSource(fis.getFD());
				fis.close();

				// prepare() runs synchronously on the UI thread. Any failure is printed only, and
				// the user sees no message.
				player.prepare();
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
			break;
		case R.id.btFontPlus: {
			// The font size lives in "HTML_FONT_SIZE", default 3, and stays within 1 to 5. At a
			// limit the click does nothing; otherwise the new value is saved and showWord rebuilds
			// the page with the matching stylesheet.
			int fontPref = MyApplication.prefs.getInt("HTML_FONT_SIZE", 3);
			if (fontPref == 5) {
				return;
			}

			fontPref++;
			if (fontPref > 5) {
				fontPref = 5;
			}
			MyApplication.prefs.edit().putInt("HTML_FONT_SIZE", fontPref).commit();

			showWord();
		}
			break;
		case R.id.btFontMinus: {
			int fontPref = MyApplication.prefs.getInt("HTML_FONT_SIZE", 3);
			if (fontPref == 1) {
				return;
			}

			fontPref--;
			if (fontPref < 1) {
				fontPref = 1;
			}
			MyApplication.prefs.edit().putInt("HTML_FONT_SIZE", fontPref).commit();

			showWord();
		}
			break;
		case R.id.buttonp: {
			// Prev/next only shift position. showWord clamps it for types 2, 3, 4 and 6, while
			// type 1 passes it to getVisibleIndex unchecked.
			position--;
			showWord();
		}
			break;
		case R.id.buttonn: {
			position++;
			showWord();
		}
			break;
		case R.id.button1: {
			Intent intent = new Intent(context, WordNoteActivity.class);
			// The note screen gets wordId plus one, while the book screen below gets wordId
			// unchanged along with the word text.
			intent.putExtra("wordId", wordId + 1);
			startActivity(intent);
		}
			break;
		case R.id.button2: {
			Intent intent = new Intent(context, WordInBookSectionActivity.class);
			intent.putExtra("wordId", wordId);
			intent.putExtra("word", word);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	// Called by init.js through "rentebex_click" on the WebView's bridge thread; the dialog is
	// made on the UI thread.
	@JavascriptInterface
	public void showTrunslateDialog(final String content, String to) {
		runOnUiThread(new Runnable() {
			public void run() {
				// sectionIndex -1 is passed because the text comes from a page selection rather
				// than from a section; the "to" argument is not passed to the dialog.
				TranslateDialog dialog = new TranslateDialog(WordMeaning.this);

				dialog.word = content;
				dialog.sectionIndex = -1;

				dialog.show();
			}
		});
	}

	/**
	 * Resolves position into wordId according to meaningType, then builds the whole page as one
	 * HTML string and loads it. If the position is out of range or the id has no word bytes, it
	 * returns early, and the previous page, word and meaningText stay in place.
	 */
	final void showWord() {
		switch (meaningType) {
		case 1: {
			// Type 1 maps the position through the index's visible ordering without any range
			// check.
			wordId = dictIndex.getVisibleIndex(position);
		}
			break;
		case 2: {
			// Out-of-range positions are pulled back to the nearest end, and nothing is redrawn.
			// For example, with 10 items and position 9 shown, next sets 10, which is clamped back
			// to 9, so the page stays; a later prev then goes to 8.
			if (position < 0) {
				position = 0;
				return;
			}

			List list = AppSettings.wordList;
			if (position >= list.size()) {
				position = list.size() - 1;
				return;
			}

			WordEntry wordEntry = (WordEntry) list.get(position);
			byte[] bytes = wordEntry.getWord();
			// Type 2 looks up the raw word bytes of the AppSettings entry exactly as stored.
			wordId = dictIndex.findExact(bytes);
		}
			break;
		case 3: {
			if (position < 0) {
				position = 0;
				return;
			}

			List list = app.getDictLoader().words;
			if (position >= list.size()) {
				position = list.size() - 1;
				return;
			}

			WordNode wordNode = (WordNode) list.get(position);
			// Types 3 and 4 lowercase the stored word before the exact lookup, so a capitalised
			// word-book entry still finds its lowercase headword.
			byte[] bytes = wordNode.word.toLowerCase().getBytes();
			wordId = dictIndex.findExact(bytes);
		}
			break;
		case 4: {
			if (position < 0) {
				position = 0;
				return;
			}

			List list = app.getDictLoader().searchHistory;
			if (position >= list.size()) {
				position = list.size() - 1;
				return;
			}

			WordNode wordNode = (WordNode) list.get(position);
			byte[] bytes = wordNode.word.toLowerCase().getBytes();
			wordId = dictIndex.findExact(bytes);
		}
			break;
		case 5: {
			// Type 5 shows a single id, so prev and next are hidden.
			wordId = position;
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
			break;
		case 6: {
			if (position < 0) {
				position = 0;
				return;
			}
			if (position >= srcList.size()) {
				position = srcList.size() - 1;
				return;
			}

			wordId = (Integer) srcList.get(position);
		}
		}

		// A negative wordId, as a failed exact lookup may give, builds no page. Missing word bytes
		// also return before anything changes.
		if (wordId >= 0) {
			byte[] wordBytes = dictIndex.getWordBytes(wordId);
			if (wordBytes != null) {
				word = new String(wordBytes);
				titleText.setText(word);
			} else {
				return;
			}

			byte[] meaningBytes = dictIndex.getMeaningBytes(wordId);
			// levels is a bitmask of exam word lists, decoded into the 范围 line below.
			short levels = dictIndex.getLevel(wordId);
			boolean isNight = app.getSkinSettings().isNightMode();
			// Font levels 1, 2, 4 and 5 pick style1 to style5 (the _night variants in night mode);
			// any other value, including the default 3, uses style3.
			int fontPref = MyApplication.prefs.getInt("HTML_FONT_SIZE", 3);

			StringBuilder html = new StringBuilder();
			html.append("<!DOCTYPE html>");
			html.append("<html lang=\"zh\">");

			html.append("<head>");

			html.append("<meta charset=\"UTF-8\">");

			html.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"> ");

			html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">");

			html.append("<title></title>");

			html.append("<script type=\"text/javascript\" src=\"" + PATH + "init.js\"></script>");

			html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + PATH + "css/normalize.css\" />");

			html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + PATH + "css/htmleaf-demo.css\">");

			html.append("<link type=\"text/css\" rel=\"stylesheet\" href=\"" + PATH + "css/pt.css\">");

			if (isNight) {
				if (fontPref == 1) {
					html.append("<link rel=\"stylesheet\"");
					html.append("\thref=\"" + PATH + "css/style1_night.css\">");
				} else if (fontPref == 2) {
					html.append("<link rel=\"stylesheet\"");
					html.append("\thref=\"" + PATH + "css/style2_night.css\">");
				} else if (fontPref == 4) {
					html.append("<link rel=\"stylesheet\"");
					html.append("\thref=\"" + PATH + "css/style4_night.css\">");
				} else if (fontPref == 5) {
					html.append("<link rel=\"stylesheet\"");
					html.append("\thref=\"" + PATH + "css/style5_night.css\">");
				} else {
					html.append("<link rel=\"stylesheet\"");
					html.append("\thref=\"" + PATH + "css/style3_night.css\">");
				}
			} else {
				if (fontPref == 1) {
					html.append("<link rel=\"stylesheet\"");
					html.append("\thref=\"" + PATH + "css/style1.css\">");
				} else if (fontPref == 2) {
					html.append("<link rel=\"stylesheet\"");
					html.append("\thref=\"" + PATH + "css/style2.css\">");
				} else if (fontPref == 4) {
					html.append("<link rel=\"stylesheet\"");
					html.append("\thref=\"" + PATH + "css/style4.css\">");
				} else if (fontPref == 5) {
					html.append("<link rel=\"stylesheet\"");
					html.append("\thref=\"" + PATH + "css/style5.css\">");
				} else {
					html.append("<link rel=\"stylesheet\"");
					html.append("\thref=\"" + PATH + "css/style3.css\">");
				}
			}

			html.append("</head>");

			html.append("<body onLoad=\"init()\">");

			html.append("<div class=\"htmleaf-container\">");
			html.append("<div id=\"questions\">");
			html.append("<ul>");

			StringBuilder source = new StringBuilder();
			// Each set bit adds ", name". Bits 0x10 四级, 8 六级, 4 专四, 2 专八, 0x20 考研, 0x80 托福, 0x40
			// GRE, 0x100 雅思, 0x200 高考. For example, levels 0x18 builds ", 四级, 六级", and
			// substring(1) later drops only the comma, which leaves " 四级, 六级".
			if ((levels & 0x10) != 0) {
				source.append(", ");
				source.append("四级");
			}
			if ((levels & 8) != 0) {
				source.append(", ");
				source.append("六级");
			}
			if ((levels & 4) != 0) {
				source.append(", ");
				source.append("专四");
			}
			if ((levels & 2) != 0) {
				source.append(", ");
				source.append("专八");
			}
			if ((levels & 0x20) != 0) {
				source.append(", ");
				source.append("考研");
			}
			if ((levels & 0x80) != 0) {
				source.append(", ");
				source.append("托福");
			}
			if ((levels & 0x40) != 0) {
				source.append(", ");
				source.append("GRE");
			}
			if ((levels & 0x100) != 0) {
				source.append(", ");
				source.append("雅思");
			}
			if ((levels & 0x200) != 0) {
				source.append(", ");
				source.append("高考");
			}

			// The meaning bytes are decoded with the platform default charset, unlike the library
			// texts below, which are decoded as UTF-8.
			meaningText = new String(meaningBytes);
			meaningText = meaningText.replaceAll("\n", "<br>");
			String fy = "";
			// A leading "英[...]" is split into fy, then a leading "美[...]" into fm, in that order.
			// For "英[a]美[b]n. x" this gives fy "英[a]", fm "美[b]" and the meaning "n. x". Without a
			// "]", indexOf gives -1, splitIndex is 0, and the text is left as is.
			if (meaningText.startsWith("英[")) {
				int splitIndex = meaningText.indexOf("]") + 1;
				if (splitIndex > 0) {
					fy = meaningText.substring(0, splitIndex);
					meaningText = meaningText.substring(splitIndex);
				}
			}

			String fm = "";
			if (meaningText.startsWith("美[")) {
				int splitIndex = meaningText.indexOf("]") + 1;
				if (splitIndex > 0) {
					fm = meaningText.substring(0, splitIndex);
					meaningText = meaningText.substring(splitIndex);
				}
			}

			html.append("<li class=\"clearfix\">");
			html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>基本释义：" + word + "</h5></div>");
			html.append("<div class=\"foldContent\">");
			html.append("<p class=\"content\">");
			if (!StringUtils.isEmpty(fy)) {
				html.append(fy);
			}
			if (!StringUtils.isEmpty(fm)) {
				html.append(fm);
			}

			// The pronunciations sit on their own line only when at least one of them was found.
			if (!StringUtils.isEmpty(fy) || !StringUtils.isEmpty(fm)) {
				html.append("<br>");
			}

			html.append(meaningText);

			if (source.length() > 0) {
				if (app.getSkinSettings().isNightMode()) {
					html.append("<br><FONT style=\"font-style:italic;color:#a00303\">范围：");
				} else {
					html.append("<br><FONT style=\"font-style:italic;color:#800505\">范围：");
				}
				html.append(source.substring(1));
				html.append("</FONT>");
			}

			html.append("</p>");

			html.append("<p class=\"image\" align=\"center\">");
			// Hidden image placeholder; setImage fills it later through the page's setimage
			// function.
			html.append("<img id=\"word_image\" src=\"\" style=\"display:none;max-width:80%;\" />");

			html.append("</p>");
			html.append("</div>");
			html.append("</li>");

			// sb collects the example-sentence section. It is appended near the end of the page,
			// after the frequency sections, not at this point.
			StringBuffer sb = new StringBuffer();
			ExampleLibrary exampleLibrary = app.getExampleLibrary();
			if (exampleLibrary != null) {
				// ExampleLibrary is tried first. SentenceLibrary is consulted only when this
				// produced nothing.
				int libIndex = exampleLibrary.find(wordBytes);
				if (libIndex >= 0) {
					sb.append("<li class=\"clearfix\">");
					sb.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>经典例句</h5></div>");
					sb.append("<div class=\"foldContent\">");
					sb.append("<p class=\"content\">");
					sb.append("<div class=\"div-en\" data-paragraph=\"1\">");
					byte[] bytes = exampleLibrary.read(libIndex);
					try {
						String json = new String(bytes, "utf-8");
						// Carriage returns become </br> before parsing, so line breaks inside
						// sentences survive as HTML.
						json = json.replaceAll("\r", "</br>");

						WordResponse response = new WordResponse();
						try {
							response.parse(json);

							if (response.sentences != null && response.sentences.size() > 0) {
								for (int j = 0; j < response.sentences.size(); j++) {
									SentencePair pair = (SentencePair) response.sentences.get(j);

									if (app.getSkinSettings().isNightMode()) {
										sb.append("<span style=\"color:#bbbbbb;\">");
									} else {
										sb.append("<span style=\"color:#000000;\">");
									}
									String enStart = pair.e.substring(0, pair.s);
									String enWord = pair.e.substring(pair.s, pair.s + pair.l);
									String enEnd = pair.e.substring(pair.s + pair.l);

									sb.append(enStart);
									sb.append("<span style=\"color:green;\">");
									sb.append(enWord);
									sb.append("</span>");
									sb.append(enEnd);
									sb.append("</span>");

									sb.append("</br>");

									sb.append("<span style=\"color:gray;\">");
									if (pair.sc >= 0) {
										String zhStart = pair.c.substring(0, pair.sc);
										String zhWord = pair.c.substring(pair.sc, pair.sc + pair.lc);
										String zhEnd = pair.c.substring(pair.sc + pair.lc);
										sb.append(zhStart);
										sb.append("<span style=\"color:green;\">");
										sb.append(zhWord);
										sb.append("</span>");
										sb.append(zhEnd);
									} else {
										sb.append(pair.c);
									}
									sb.append("</span>");
									sb.append("</br>");
									sb.append("</br>");
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The "jdljmore:" link carries the word, and the WebView client handles that
					// scheme.
					sb.append("<a href=\"jdljmore:").append(word).append("\">").append("更多...").append("</a>");

					sb.append("</div>");
					sb.append("</p>");
					sb.append("</div>");
					sb.append("</li>");
				}
			}

			// The sentence library is used only when ExampleLibrary is missing or has no entry for
			// this word.
			if (sb.length() <= 0) {
				SentenceLibrary sentenceLibrary = app.getSentenceLibrary();
				if (sentenceLibrary != null) {
					int libIndex = sentenceLibrary.find(wordBytes);
					if (libIndex >= 0) {
						sb.append("<li class=\"clearfix\">");
						sb.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>经典例句</h5></div>");
						sb.append("<div class=\"foldContent\">");
						sb.append("<p class=\"content\">");
						byte[] bytes = sentenceLibrary.read(libIndex);
						try {
							String json = new String(bytes, "utf-8");
							json = json.replaceAll("\r", "</br>");

							WordResponse response = new WordResponse();
							try {
								response.parse(json);

								if (response.sentences != null && response.sentences.size() > 0) {
									for (int j = 0; j < response.sentences.size(); j++) {
										SentencePair pair = (SentencePair) response.sentences.get(j);

										if (app.getSkinSettings().isNightMode()) {
											sb.append("<span style=\"color:#bbbbbb;\">");
										} else {
											sb.append("<span style=\"color:#000000;\">");
										}
										String enStart = pair.e.substring(0, pair.s);
										String enWord = pair.e.substring(pair.s, pair.s + pair.l);
										String enEnd = pair.e.substring(pair.s + pair.l);

										sb.append(enStart);
										sb.append("<span style=\"color:green;\">");
										sb.append(enWord);
										sb.append("</span>");
										sb.append(enEnd);
										sb.append("</span>");

										sb.append("</br>");

										sb.append("<span style=\"color:gray;\">");
										if (pair.sc >= 0) {
											String zhStart = pair.c.substring(0, pair.sc);
											String zhWord = pair.c.substring(pair.sc, pair.sc + pair.lc);
											String zhEnd = pair.c.substring(pair.sc + pair.lc);
											sb.append(zhStart);
											sb.append("<span style=\"color:green;\">");
											sb.append(zhWord);
											sb.append("</span>");
											sb.append(zhEnd);
										} else {
											sb.append(pair.c);
										}
										sb.append("</span>");
										sb.append("</br>");
										sb.append("</br>");
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						sb.append("<a href=\"jdljmore:").append(word).append("\">").append("更多...").append("</a>");

						sb.append("</p>");

						sb.append("</div>");
						sb.append("</li>");
					}
				} else {
					// A missing sentence library shows the not-loaded tip. loadTip returns "" once
					// the user chose 不再提示 for that library.
					sb.append(loadTip("7C6A0641-8142-9626-B820-0C2A0CF0670E", "经典例句", "closesentence"));
				}
			}

			// comment is the "wr" field of the explanation entry. It is shown as 推荐 only when the
			// user has no note of their own for this word.
			String comment = null;
			ExplanationLibrary recommendLibrary = app.getExplanationLibrary();
			if (recommendLibrary != null) {
				int libIndex = recommendLibrary.find(wordBytes);
				if (libIndex >= 0) {
					String str = "";
					byte[] bytes = recommendLibrary.read(libIndex);

					try {
						str = new String(bytes, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					str = str.replaceAll("\r", "</br>");

					WordResponse response = new WordResponse();
					try {
						response.parse(str);
					} catch (Exception e) {
						e.printStackTrace();
					}
					comment = response.wr;
				}
			}

			html.append("<li class=\"clearfix\">");
			html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>单词笔记</h5>");
			html.append("<a class=\"h6\" href=\"addnote:\">添加</a></div>");
			html.append("<div class=\"foldContent\">");
			html.append("<p class=\"content\">");
			NoteUserDao noteUserDao = new NoteUserDao(context);
			NoteInfo noteInfo = noteUserDao.getByWordId(wordId);
			// A saved note shows its title HTML-escaped, with a "deletenote:<id>" link. Otherwise
			// the recommendation appears when there is one, or an empty notediv.
			if (noteInfo != null && noteInfo.nb_id > 0) {
				html.append("<div id=\"notediv\">").append(TextUtils.htmlEncode(String.valueOf(noteInfo.nb_title))).append("&nbsp;").append("<a href=\"deletenote:").append(noteInfo.nb_id)
						.append("\">删除</a></div>");
			} else {
				if (comment != null && comment.length() > 0) {
					html.append("<div id=\"notediv\">推荐：").append(comment).append("</div>");
				} else {
					html.append("<div id=\"notediv\"></div>");
				}
			}
			html.append("</p>");
			html.append("</div>");
			html.append("</li>");

			html.append("<li class=\"clearfix\">");
			html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>词根分解</h5>");
			html.append("<a class=\"h6\" href=\"etymatree:\">词源树</a></div>");
			html.append("<div class=\"foldContent\">");
			html.append("<p class=\"content\">");

			// etymaList keeps the word's direct etyma entries. uniqueEtymas0 gets the same
			// entries, except that each entry naming another dictionary word is replaced by that
			// word's own etyma when it has any.
			List uniqueEtymas0 = new ArrayList();
			List etymaList = new ArrayList();

			html.append("<div id=\"etyma_word\">");

			// The etyma lookup uses the lowercased word. -1 means there is no etyma data, and the
			// section stays empty.
			int wordPos = app.getAppSettings().lookupIndex(word.toLowerCase());
			if (wordPos != -1) {
				WordEntry wordEntry = app.getAppSettings().getWordEntry(wordPos);
				String meaningStr = new String(wordEntry.getMeaning());
				// loadEtyma fills the static AppSettings.etymaList. It is copied here because
				// collectEtymas calls loadEtyma again for referenced words, which would otherwise
				// change the list being walked.
				app.getAppSettings().loadEtyma(wordPos);

				etymaList.addAll(AppSettings.etymaList);
				for (int etymaIndex = 0; etymaIndex < etymaList.size(); etymaIndex++) {
					EtymaEntry entry = (EtymaEntry) etymaList.get(etymaIndex);
					// etyma ids above 10000 point to a dictionary word
					if (entry.getEtymaId() > 10000) {
						// Etyma ids above 10000 name a dictionary word, whose id is the etyma id
						// minus 12589. That word's text and cleaned meaning are written into the
						// entry.
						int refWordId = entry.getEtymaId() - 12589;
						entry.setWord(dictIndex.getWordBytes(refWordId));
						byte[] refMeaningBytes = dictIndex.getMeaningBytes(refWordId);
						String refMeaning = new String(refMeaningBytes);
						// A trailing 【...】 block is dropped only when its 【 is not at index 0.
						// Leading 英[...] and 美[...] are then removed the same way as for the
						// headword.
						if (refMeaning.endsWith("】")) {
							int posTag = refMeaning.lastIndexOf("【");
							if (posTag > 0) {
								refMeaning = refMeaning.substring(0, posTag);
							}
						}
						if (refMeaning.startsWith("英[")) {
							int posTag = refMeaning.indexOf("]") + 1;
							if (posTag > 0) {
								refMeaning = refMeaning.substring(posTag);
							}
						}
						if (refMeaning.startsWith("美[")) {
							int posTag = refMeaning.indexOf("]") + 1;
							if (posTag > 0) {
								refMeaning = refMeaning.substring(posTag);
							}
						}
						entry.setMeaning(refMeaning.getBytes());
						// If the referenced word has etyma of its own, collectEtymas adds those;
						// only when it has none (-1) is this entry added itself.
						int etyma = collectEtymas(entry.getWord(), uniqueEtymas0);
						if (etyma == -1) {
							uniqueEtymas0.add(entry);
						}
					} else {
						uniqueEtymas0.add(entry);
					}

					html.append("&nbsp;");
					// Type 2 lists the etyma as plain text; all other types make each one an
					// "etyma:<id>" link.
					if (meaningType != 2) {
						html.append("<a href=\"etyma:").append(entry.getEtymaId()).append("\">");
					}

					// For ids below 10000, the label is cut from the word's AppSettings meaning,
					// split on ".", at index subpos minus 11. Type 1 gets a leading dash and the
					// others a trailing one. For example, "re.port" with subpos 12 and type 0
					// shows "port-". An index out of range falls back to the stored word.
					if (meaningStr == null || entry.getEtymaId() >= 10000) {
						html.append(new String(entry.getWord()));
					} else {
						String[] array = meaningStr.split("\\.");
						int j = entry.getSubpos() - 11;
						if (j >= 0 && j < array.length) {
							if (entry.getType() == 1) {
								html.append("-").append(array[j]);
							} else {
								html.append(array[j]).append("-");
							}
						} else {
							html.append(new String(entry.getWord()));
						}
					}

					if (meaningType != 2) {
						html.append("</a>");
					}
					html.append("<br>");
					html.append("&nbsp;&nbsp;&nbsp;&nbsp;").append(new String(entry.getMeaning()));
					html.append("<br>");
				}
			}

			html.append("</div>");

			// Hidden alternative list of the expanded etyma; the page's changeetymatype() switches
			// between this list and etyma_word.
			html.append("<div id=\"etyma_detail\" style=\"display:none;\">");
			for (Iterator iterator = uniqueEtymas0.iterator(); iterator.hasNext();) {
				EtymaEntry entry = (EtymaEntry) iterator.next();

				if (meaningType != 2) {
					html.append("<a href=\"etyma:").append(entry.getEtymaId()).append("\">");
				}
				html.append(new String(entry.getWord()));
				if (meaningType != 2) {
					html.append("</a>");
				}
				html.append("<br>");
				html.append("&nbsp;&nbsp;&nbsp;&nbsp;").append(new String(entry.getMeaning()));
				html.append("<br>");
			}
			html.append("</div>");

			// The 切换 link appears only when expansion changed the number of entries. An expansion
			// that swaps one entry for exactly one other leaves the sizes equal and shows no link.
			if (etymaList.size() != uniqueEtymas0.size()) {
				html.append("<div class=\"am-panel-bd\"><a href=\"javascript:changeetymatype()\" >切换</a>词根显示方式</div>");
			}

			html.append("</p>");
			html.append("</div>");
			html.append("</li>");

			// Each optional library below follows the same pattern. If the library is not loaded
			// or has no entry for the word bytes, the section is left out; otherwise its UTF-8
			// text is inserted as raw HTML.
			TtsDict etymaStoryLibrary = app.getDictTts();
			if (etymaStoryLibrary != null) {
				int libIndex = etymaStoryLibrary.find(wordBytes);
				if (libIndex >= 0) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>词源故事</h5>");
					html.append("<a class=\"h6\" href=\"author:2\">作者甲</a></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					html.append("<div class=\"div-en\" data-paragraph=\"1\">");
					try {
						byte[] bytes = etymaStoryLibrary.read(libIndex);
						html.append(new String(bytes, "utf-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					html.append("</div>");
					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			}

			SyncDict etymaNoteLibrary = app.getDictSync();
			if (etymaNoteLibrary != null) {
				int libIndex = etymaNoteLibrary.find(wordBytes);
				if (libIndex >= 0) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>词源说明</h5>");
					html.append("<a class=\"h6\" href=\"author:1\">作者乙</a></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					html.append("<div class=\"div-en\" data-paragraph=\"1\">");
					try {
						byte[] bytes = etymaNoteLibrary.read(libIndex);
						html.append(new String(bytes, "utf-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					html.append("</div>");
					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			}

			LicenseDict memoryTipLibrary = app.getDictLicense();
			if (memoryTipLibrary != null) {
				int libIndex = memoryTipLibrary.find(wordBytes);
				if (libIndex >= 0) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>作者丙英语</h5>");
					html.append("<a class=\"h6\" href=\"author:3\">作者丙</a></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					html.append("<div class=\"div-en\" data-paragraph=\"1\">");
					try {
						byte[] bytes = memoryTipLibrary.read(libIndex);
						html.append(new String(bytes, "utf-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					html.append("</div>");
					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			}

			SettingsDict etymaWebLibrary = app.getDictSettings();
			if (etymaWebLibrary != null) {
				int libIndex = etymaWebLibrary.find(wordBytes);
				if (libIndex >= 0) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>词源网</h5></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					html.append("<div class=\"div-en\" data-paragraph=\"1\">");
					try {
						byte[] bytes = etymaWebLibrary.read(libIndex);
						String text = new String(bytes, "utf-8");
						int start1 = 0;
						int count = 0;
						// color the text between each pair of double quotes
						while (true) {
							int pos = text.indexOf("\"", start1);
							if (pos < 0) {
								break;
							}

							if (count % 2 == 0) {
								text = text.substring(0, pos + 1) + "<FONT style=\"color:#00804c\">" + text.substring(pos + 1);
								start1 = pos + "<FONT style=\"color:#00804c\">".length() + 2;
							} else {
								text = text.substring(0, pos) + "</FONT>" + text.substring(pos);
								start1 = pos + "</FONT>".length() + 1;
							}

							count++;
						}
						html.append(text);
					} catch (Exception e) {
						e.printStackTrace();
					}

					html.append("</div>");
					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			}

			CacheDict engEngLibrary = app.getDictCache();
			if (engEngLibrary != null) {
				int libIndex = engEngLibrary.find(wordBytes);
				if (libIndex >= 0) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>英英释义</h5></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					html.append("<div class=\"div-en\" data-paragraph=\"1\">");
					try {
						byte[] bytes = engEngLibrary.read(libIndex);
						html.append(new String(bytes, "utf-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					html.append("</div>");
					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			}

			ExtraDict digLibrary = app.getDictExtra();
			if (digLibrary != null) {
				int libIndex = digLibrary.find(wordBytes);
				if (libIndex >= 0) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>双语解释</h5>");
					html.append("<a class=\"h6\" href=\"closediglossia:\">关闭</a></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					html.append("<div class=\"div-en\" data-paragraph=\"1\">");
					try {
						byte[] bytes = digLibrary.read(libIndex);
						String content = new String(bytes, "utf-8");
						// Inline codes become markup: #1 is removed, #4 and #94 open and close
						// italics, #2 becomes an indented bullet, and #3 and #93 wrap blue text.
						// Because #4 needs a '4' right after the '#', it never matches inside #94,
						// so the replacement order does not matter.
						content = content.replaceAll("#1", "");
						content = content.replaceAll("#4", "<FONT style=\"font-style:italic;color:#050505\">");
						content = content.replaceAll("#94", "</FONT>");
						content = content.replaceAll("#2", "&nbsp;&nbsp;&nbsp;&nbsp;●");
						content = content.replaceAll("#3", "&nbsp;&nbsp;&nbsp;&nbsp;<font color=#050580>");
						content = content.replaceAll("#93", "</FONT>");
						html.append(content);
					} catch (Exception e) {
						e.printStackTrace();
					}

					html.append("</div>");
					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			} else {
				// Only the absence of the library shows the tip. A loaded library with no entry
				// for the word shows nothing.
				html.append(loadTip("9796F9A3-364A-5EAF-41C3-39AB686E1342", "双语解释", "closediglossia"));
			}

			UpdaterDict synonymLibrary = app.getDictUpdater();
			if (synonymLibrary != null) {
				int libIndex = synonymLibrary.find(wordBytes);
				if (libIndex >= 0) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>同义词</h5>");
					html.append("<a class=\"h6\" href=\"closesynonym:\">关闭</a></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					try {
						byte[] bytes = synonymLibrary.read(libIndex);
						String content = new String(bytes, "utf-8");
						// ";" separates synonym groups and "," separates the words inside a group,
						// with one line per group. For example, "big,large;huge" gives two lines.
						// Each link carries the whole library entry plus "/" and the headword, not
						// just the clicked synonym.
						String[] groups = content.split(";");
						for (int i = 0; i < groups.length; i++) {
							String[] group = groups[i].split(",");
							for (int j = 0; j < group.length; j++) {
								html.append("<a href=\"selectsynonym:").append(content + "/" + word).append("\">");
								html.append(group[j]);
								html.append("</a>");
								if (j < group.length - 1) {
									html.append(" , ");
								}
							}

							html.append("; <br>");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			} else {
				html.append(loadTip("8EAAA88D-96E6-E0B2-78ED-FEC134270C42", "同义词", "closesynonym"));
			}

			PluginDict freeReadLibrary = app.getDictPlugin();
			if (freeReadLibrary != null) {
				int libIndex = freeReadLibrary.find(wordBytes);
				if (libIndex != -1) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>不拘一格背单词</h5>");
					html.append("<a class=\"h6\" href=\"closeetymonline:\">关闭</a></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					// walk forward over entries of the same word, then backward from before the first hit
					boolean preItem = true;
					int start = libIndex;
					do {
						byte[] bytes = freeReadLibrary.read(start);
						try {
							html.append(new String(bytes, "utf-8").replaceAll("\r", "</br>"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (preItem) {
							start++;
						} else {
							start--;
						}

						if (!freeReadLibrary.matches(start, wordBytes)) {
							if (preItem) {
								preItem = false;
								start = libIndex - 1;
								if (freeReadLibrary.matches(start, wordBytes)) {
									// In a do-while loop, continue jumps to the always-true
									// condition, so reading resumes at libIndex minus 1.
									continue;
								}
							}

							html.append("<br><br>");
							html.append("<font color=#050580>" + "更多内容请点击[单词笔记]查看。" + "</font>");
							html.append("<br>");
							break;
						}
					} while (true);
					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			}

			FavoritesDict freqLibrary = app.getDictFavorites();
			if (freqLibrary != null) {
				int libIndex = freqLibrary.find(wordBytes);
				if (libIndex != -1) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>考研词频</h5>");
					html.append("<a class=\"h6\" href=\"closege:\">关闭</a></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					byte[] bytes = freqLibrary.read(libIndex);
					try {
						html.append(new String(bytes, "utf-8").replaceAll("\r", "</br>"));
						// Each frequency section ends with a "详细...>" link whose scheme (gedetail,
						// cet4detail or cet6detail) names the list, followed by the word.
						html.append("<a href=\"gedetail:" + word).append("\">").append("详细...>").append("</a>");
					} catch (Exception e) {
						e.printStackTrace();
					}
					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			} else {
				html.append(loadTip("A5B05C61-AF23-A263-B0C1-79B0A1D4B4D8", "考研词频", "closege"));
			}

			PrimaryDict cet4FreqLibrary = app.getPrimaryDict();
			if (cet4FreqLibrary != null) {
				int libIndex = cet4FreqLibrary.find(wordBytes);
				if (libIndex != -1) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>四级词频</h5>");
					html.append("<a class=\"h6\" href=\"closecet4:\">关闭</a></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					byte[] bytes = cet4FreqLibrary.read(libIndex);
					try {
						html.append(new String(bytes, "utf-8").replaceAll("\r", "</br>"));
						html.append("<a href=\"cet4detail:" + word).append("\">").append("详细...>").append("</a>");
					} catch (Exception e) {
						e.printStackTrace();
					}
					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			} else {
				html.append(loadTip("7AD8677D-4631-FCA3-35F1-84DCFFA1C504", "四级词频", "closecet4"));
			}

			SecondaryDict cet6FreqLibrary = app.getSecondaryDict();
			if (cet6FreqLibrary != null) {
				int libIndex = cet6FreqLibrary.find(wordBytes);
				if (libIndex != -1) {
					html.append("<li class=\"clearfix\">");
					html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>六级词频</h5>");
					html.append("<a class=\"h6\" href=\"closecet6:\">关闭</a></div>");
					html.append("<div class=\"foldContent\">");
					html.append("<p class=\"content\">");
					byte[] bytes = cet6FreqLibrary.read(libIndex);

					try {
						html.append(new String(bytes, "utf-8").replaceAll("\r", "</br>"));
						html.append("<a href=\"cet6detail:" + word).append("\">").append("详细...>").append("</a>");
					} catch (Exception e) {
						e.printStackTrace();
					}
					html.append("</p>");
					html.append("</div>");
					html.append("</li>");
				}
			} else {
				html.append(loadTip("BBFB1744-4A9D-8705-A3A0-0F1C95076588", "六级词频", "closecet6"));
			}

			// The example-sentence section collected earlier goes here, after the frequency
			// sections. sb is never null, so this appends it even when it is empty.
			if (sb != null) {
				html.append(sb);
			}

			html.append("<li class=\"clearfix\">");
			html.append("<div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>说明</h5></div>");
			html.append("<div class=\"foldContent\">");
			html.append("<p class=\"content\">");
			html.append("1.这个微信号每天在朋友圈分享单词及记忆法，关注后，你就可以利用刷朋友圈的时间背单词了，微信号：10000000000<br>");
			html.append("2.我的知乎用户名【示例用户】，欢迎关注。</br>");
			html.append("3.搜索关注微信订阅号【示例订阅号】。");
			html.append("</p>");
			html.append("</div>");
			html.append("</li>");

			html.append("</ul>");
			html.append("</div>");
			html.append("<div class=\"related2\"><a href=\"web:\">www.lexicon.example</a><br></div>");
			html.append("</div>");
			html.append("</body>");
			html.append("</html>");

			// The base URL is null, so only the absolute asset and data URLs in the page resolve.
			webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);

			// Rows already stored for the word are deleted before inserting, so the word moves to
			// the top of search history. The full meaning bytes, cut at the first "<hr>", are
			// stored rather than the pronunciation-stripped text.
			if (insertIntoDao) {
				WordNode wordNode = new WordNode();
				wordNode.word = word;
				String content = new String(meaningBytes);
				int contentPos = content.indexOf("<hr>");
				if (contentPos > 0) {
					content = content.substring(0, contentPos);
				}
				wordNode.meaning = content;
				DateHelper dateHelper = new DateHelper();
				wordNode.inDate = dateHelper.format("yyyy-MM-dd");

				SearchWordDao searchWordDao = new SearchWordDao(context);
				int count = searchWordDao.countByWord(wordNode.word);
				if (count > 0) {
					searchWordDao.deleteByWord(wordNode.word);
				}
				wordNode.id = searchWordDao.insert(wordNode);
				app.getDictLoader().searchHistory.add(0, wordNode);

				insertIntoDao = false;
			}

			// Counts are refreshed after every successful page build, so the buttons follow
			// prev/next navigation.
			loadCounts();

			// The pronunciations are put back in front of the meaning so that word-book adds
			// include them. The text keeps its <br> markup.
			meaningText = new StringBuilder(fy).append(fm).append(meaningText).toString();
		}
	}

	/**
	 * Type 1 shares the current word with a link, a random title and an optional thumbnail. Any
	 * other type shares the app itself with fixed titles. Every exception is caught and printed.
	 */
	private void share(int type) {
		try {
			if (type == 1) {
				Bitmap bitmap = null;

				String shareTitle;

				Random random = new Random();
				// nextInt(4) gives 0 to 3; value 3 takes the default title.
				int res = random.nextInt(4);
				switch (res) {
				case 0: {
					shareTitle = "单词[" + word + "]原来可以这样记";
				}
					break;
				case 1: {
					shareTitle = "今日单词：" + word;
				}
					break;
				case 2: {
					shareTitle = "刷朋友圈，背单词：" + word;
				}
					break;
				default: {
					shareTitle = "单词天天背：" + word;
				}
					break;
				}

				weChatShare = WeChatShare.getInstance(this.context);
				// The link is built from id = wordId + 1, id/10000 and id/1000. For example,
				// wordId 12344 gives 12345, 1 and 12. It ends with the MD5 hex of a fixed prefix
				// followed by the id.
				int id = wordId + 1;
				int unit1 = id / 10000;
				int unit = id / 1000;
				String s = "SHARE_SALT_PLACEHOLDER" + id;
				String md5 = Md5Util.md5Hex(s.getBytes());

				String imageUrl = null;
				String url = "http://www.lexicon.example/index1.html?" + word + "---" + unit1 + "---" + unit + "---" + md5;
				ImageIndex cache = app.getImageIndex();
				// The image index entry is a comma-separated list of paths, and only the first
				// path is used for the thumbnail.
				int libIndex = cache.find(word.getBytes());
				String[] pics = null;
				if (libIndex >= 0) {
					try {
						byte[] data = cache.read(libIndex);
						if (data != null) {
							String jsonString = new String(data, "utf-8");
							if (jsonString != null && jsonString.length() > 0) {
								pics = jsonString.split(",");
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if (pics != null && pics.length > 0) {
					imageUrl = "http://pic.lexicon.example" + pics[0];
				}

				if (imageUrl != null) {
					// loadBitmap blocks until the download ends. Only a decodable image is scaled
					// to 100 by 100; otherwise the share goes ahead without a thumbnail.
					Bitmap img = loadBitmap(imageUrl);
					bitmap = img != null ? Bitmap.createScaledBitmap(img, 100, 100, true) : null;
				} else {
					bitmap = null;
				}

				weChatShare.showShareDialog(context, url, shareTitle, bitmap, "词根词缀记忆字典", null);
			} else {
				String[] titles = new String[] { "原来单词可以这样记！", "词根词缀记忆字典-查询单词记忆法的字典" };

				String[] contents = new String[] { "词根词缀记忆字典－查询单词记忆法的字典", "词根词缀记忆字典" };

				String url = "http://a.app.qq.com/o/simple.jsp?" + "pkgname=" + "com.rentebex.dict";

				WeChatShare.getInstance(this.context).showShareDialogMulti(context, url, titles, null, contents, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here.
	 */
	private static void copyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes);
			if (count == -1) {
				break;
			}
			os.write(bytes, 0, count);
		}
	}

	/**
	 * Downloads the whole body into memory, after passing the URL through AppUtil.rewrite, and
	 * decodes it. It returns null on an IOException, and also when BitmapFactory cannot decode the
	 * bytes. Both streams are closed in finally.
	 */
	public static Bitmap loadBitmap(final String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;

		try {
			int bufferSize = 1024;
			in = new BufferedInputStream(new URL(AppUtil.rewrite(url)).openStream(), bufferSize);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, bufferSize);
			copyStream(in, out);
			out.flush();

			final byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns 1 when the word has etyma data, even if its list is empty, and -1 when lookupIndex
	 * finds nothing. Entries naming another word are expanded recursively. Other entries get a
	 * dashed label cut from the meaning, using the same subpos-11 rule as showWord, and are added.
	 * Entries are changed in place through setWord and setMeaning.
	 */
	int collectEtymas(byte[] word, List uniqueEtymas) {
		String str = new String(word);
		int wordPos = app.getAppSettings().lookupIndex(str.toLowerCase());
		if (wordPos != -1) {
			WordEntry wordEntry = app.getAppSettings().getWordEntry(wordPos);
			String meaningStr = new String(wordEntry.getMeaning());
			app.getAppSettings().loadEtyma(wordPos);

			List list = AppSettings.etymaList;
			for (int etymaIndex = 0; etymaIndex < list.size(); etymaIndex++) {
				EtymaEntry entry = (EtymaEntry) list.get(etymaIndex);
				if (entry.getEtymaId() > 10000) {
					int wordIndex = entry.getEtymaId() - 12589;
					entry.setWord(dictIndex.getWordBytes(wordIndex));
					byte[] refMeaningBytes = dictIndex.getMeaningBytes(wordIndex);
					String refMeaning = new String(refMeaningBytes);
					if (refMeaning.endsWith("】")) {
						int posTag = refMeaning.lastIndexOf("【");
						if (posTag > 0) {
							refMeaning = refMeaning.substring(0, posTag);
						}
					}
					if (refMeaning.startsWith("英[")) {
						int posTag = refMeaning.indexOf("]") + 1;
						if (posTag > 0) {
							refMeaning = refMeaning.substring(posTag);
						}
					}
					if (refMeaning.startsWith("美[")) {
						int posTag = refMeaning.indexOf("]") + 1;
						if (posTag > 0) {
							refMeaning = refMeaning.substring(posTag);
						}
					}
					entry.setMeaning(refMeaning.getBytes());
					int etyma = collectEtymas(entry.getWord(), uniqueEtymas);
					if (etyma == -1) {
						uniqueEtymas.add(entry);
					}
				} else {
					if (meaningStr != null) {
						// The label is rewritten only for ids below 10000; id 10000 keeps its
						// stored word.
						if (entry.getEtymaId() < 10000) {

							String[] array = meaningStr.split("\\.");
							int j = entry.getSubpos() - 11;
							if (j >= 0 && j < array.length) {
								if (entry.getType() == 1) {
									entry.setWord(("-" + array[j]).getBytes());
								} else {
									entry.setWord((array[j] + "-").getBytes());
								}
							}
						}
					}
					uniqueEtymas.add(entry);
				}
			}

			return 1;
		}

		return -1;
	}

	/**
	 * Asset root that every script and stylesheet link in the page is built from.
	 */
	private static final String PATH = "file:///android_asset/";

	/**
	 * Encodes the bytes as a PNG data URI and always keeps it in imageDataUri. The page is updated
	 * through setimage only when key matches currentKey. Null data changes nothing.
	 */
	public void setImage(byte[] data, String key, String word) {
		if (data != null) {
			String base64Data = Base64.encodeToString(data, Base64.NO_WRAP);

			StringBuffer sb = new StringBuffer();
			sb.append("data:image/png;base64,");
			sb.append(base64Data);

			imageDataUri = sb.toString();

			if (StringUtils.isEqual(currentKey, key)) {
				webView.loadUrl("javascript:setimage('" + imageDataUri + "')");
			}
		}
	}

	/**
	 * The image path comes from the first entry in the image index for the word. A copy cached
	 * under the MD5 hex of its URL in wordCardPicCacheDir is read and handed to setImage at once.
	 * Otherwise ImageLoadTask downloads it to that path, tagged with currentKey. Words with no
	 * index entry load nothing.
	 */
	final void loadImage(String word) {
		ImageIndex cache = imageIndex;
		int libIndex = cache.find(word.getBytes());
		if (libIndex >= 0) {
			byte[] data = null;
			String[] pics = null;
			InputStream in = null;

			try {
				data = cache.read(libIndex);
				pics = new String(data, "utf-8").split(",");
				if (pics == null) {
					return;
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return;
			}
			String imageUrl = "http://pic.lexicon.example" + pics[0];
			String imagePath = "";
			try {
				imagePath = AppDirs.wordCardPicCacheDir + Md5Util.md5Hex(imageUrl.getBytes());
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			File file = new File(imagePath);
			if (file.exists()) {
				try {
					in = new FileInputStream(file);
					data = HttpAsyncTask.readBytes(in);
				} catch (Exception e1) {
					e1.printStackTrace();
					data = null;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						in = null;
					}
				}

				// A failed read passes null, which setImage ignores, so the placeholder stays
				// hidden.
				setImage(data, currentKey, word);
			} else {
				ImageLoadTask imageLoadTask = new ImageLoadTask(this, context, false, word);
				imageLoadTask.usePost = false;
				imageLoadTask.logTag = currentKey;
				imageLoadTask.returnString = false;
				imageLoadTask.saveToFile = true;
				imageLoadTask.savePath = imagePath;
				imageLoadTask.url = imageUrl;
				imageLoadTask.startOnExecutor(true);
			}
		}
	}

	/**
	 * The section of a downloadable library that is not switched on: its 关闭 link opens the
	 * library's close prompt, which offers 加载 and 不再提示 (the "<GUID>_not_toast" flag that
	 * hides this section).
	 */
	private String loadTip(String guid, String title, String closeLink) {
		if (MyApplication.prefs.getBoolean(guid + "_not_toast", false)) {
			return "";
		}
		return "<li class=\"clearfix\"><div class=\"foldContentHeader\"><h5><b class=\"UI-ask\"></b>" + title + "</h5>"
				+ "<a class=\"h6\" href=\"" + closeLink + ":\">关闭</a></div>"
				+ "<div class=\"foldContent\"><p class=\"content\">未加载" + title + "库</p></div></li>";
	}

	/**
	 * Two shapes are used by every confirmClose method. When the library is loaded, 确定 confirms
	 * closing it. When it is not, 不再提示 hides the not-loaded tip and 加载 offers to fetch the
	 * library. 取消 only dismisses.
	 */
	final void confirmCloseSynonym() {
		if (app.getDictUpdater() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭同义词？");
			builder.setMessage("关闭后可以在设置中重新打开！");
			builder.setPositiveButton("确定", new ProceedTipDismissListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭同义词？");
			builder.setPositiveButton("不再提示", new ProceedTipNoToastListener(this));
			builder.setNeutralButton("加载", new ProceedDownloadListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Same two-shape dialog, for the 考研 frequency library.
	 */
	final void confirmCloseGraduate() {
		if (app.getDictFavorites() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭考研词频？");
			builder.setMessage("关闭后可以在设置中重新打开！");
			builder.setPositiveButton("确定", new HideTipListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭考研词频？");
			builder.setPositiveButton("不再提示", new HideTipToastListener(this));
			builder.setNeutralButton("加载", new DownloadLibAListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Same two-shape dialog, for the 四级 frequency library.
	 */
	final void confirmCloseCet4() {
		if (app.getPrimaryDict() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭四级词频？");
			builder.setMessage("关闭后可以在设置中重新打开！");
			builder.setPositiveButton("确定", new HideTip2Listener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭四级词频？");
			builder.setPositiveButton("不再提示", new HideTip2ToastListener(this));
			builder.setNeutralButton("加载", new DownloadLib7adListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Same two-shape dialog, for the 六级 frequency library.
	 */
	final void confirmCloseCet6() {
		if (app.getSecondaryDict() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭六级词频？");
			builder.setMessage("关闭后可以在设置中重新打开！");
			builder.setPositiveButton("确定", new HideTip3Listener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭六级词频？");
			builder.setPositiveButton("不再提示", new HideTip3ToastListener(this));
			builder.setNeutralButton("加载", new DownloadLibBbfbListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Same two-shape dialog, for the 词源说明 library.
	 */
	final void confirmCloseEtymaNote() {
		if (app.getDictSync() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭词源说明？");
			builder.setMessage("关闭后可以在设置中重新打开！");
			builder.setPositiveButton("确定", new DismissChsourceListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭词源说明？");
			builder.setPositiveButton("不再提示", new ChsourceTipDismissListener(this));
			builder.setNeutralButton("加载", new ChsourceDownloadListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Same two-shape dialog, for the 词源网 library.
	 */
	final void confirmCloseEtymaWeb() {
		if (app.getDictSettings() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭词源网？");
			builder.setMessage("关闭后可以在设置中重新打开！");
			builder.setPositiveButton("确定", new EnsourceEnableListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭词源网？");
			builder.setPositiveButton("不再提示", new EnsourceTipDismissListener(this));
			builder.setNeutralButton("加载", new EnsourceDownloadListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Same two-shape dialog, for the 不拘一格背单词 library.
	 */
	final void confirmCloseEtymonline() {
		if (app.getDictPlugin() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭不拘一格背单词？");
			builder.setMessage("关闭后可以在设置中重新打开！");
			builder.setPositiveButton("确定", new EtymonlineEnableListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭不拘一格背单词？");
			builder.setPositiveButton("不再提示", new EtymonlineTipDismissListener(this));
			builder.setNeutralButton("加载", new EtymonlineDownloadListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Same two-shape dialog, for the sentence library that feeds the fallback example section.
	 */
	final void confirmCloseSentence() {
		if (app.getSentenceLibrary() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭经典例句库？");
			builder.setMessage("关闭后可以在设置中重新打开！");
			builder.setPositiveButton("确定", new SentenceEnableListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭经典例句库？");
			builder.setPositiveButton("不再提示", new SentenceTipDismissListener(this));
			builder.setNeutralButton("加载", new SentenceDownloadListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Same two-shape dialog, for the bilingual explanation library.
	 */
	final void confirmCloseDiglossia() {
		if (app.getDictExtra() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭双语解释？");
			builder.setMessage("关闭后可以在设置中重新打开！");
			builder.setPositiveButton("确定", new DiglossiaEnableListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确定关闭双语解释？");
			builder.setPositiveButton("不再提示", new DiglossiaTipDismissListener(this));
			builder.setNeutralButton("加载", new DiglossiaDownloadListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Sends the note id to the delete service; WordMeaningNoteSaveTask receives the reply.
	 */
	final void deleteNote(String id) {
		HttpAsyncTask httpAsyncTask = new WordMeaningNoteSaveTask(this, this.context, false);

		httpAsyncTask.addParam("nb_id", id);
		httpAsyncTask.url = "http://svc.lexicon.example/dict/service/Dict/DeleteNote.svc";
		httpAsyncTask.start();
	}

	/**
	 * Shows the cached counts as "(n)" and tallies what is available locally. count reaches 2 only
	 * when both a stat row and a user note exist. Otherwise it asks the server for the counts of
	 * wordId, adding the user id only for logged-in users, platform "3" and the app version. If
	 * the version lookup throws, "0.0.0" is sent instead. The task is given the DAO.
	 */
	private void loadCounts() {
		WordMeanCountDao wordMeanCountDao = new WordMeanCountDao(context);
		WordStat stat = wordMeanCountDao.findByWordId(wordId);
		int count = 0;
		if (stat != null) {
			noteButton.setText("(");
			noteButton.append(String.valueOf(stat.note_count));
			noteButton.append(")");
			bookButton.setText("(");
			bookButton.append(String.valueOf(stat.book_count));
			bookButton.append(")");
			count++;
		}

		NoteUserDao noteUserDao = new NoteUserDao(context);
		NoteInfo noteInfo = noteUserDao.getByWordId(wordId);
		if (noteInfo != null) {
			count++;
		}

		if (count != 2) {
			HttpAsyncTask noteCountLoadTask = new NoteCountLoadTask(this, this.context, false, wordMeanCountDao);
			noteCountLoadTask.addParam("wordId", String.valueOf(wordId));
			if (MyApplication.currentUser.gu_id > 0) {
				noteCountLoadTask.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
			}
			noteCountLoadTask.addParam("platform", "3");
			try {
				String pkgName = AppUtil.getVersionName(this);
				noteCountLoadTask.addParam("app_version", pkgName);
			} catch (Exception e) {
				noteCountLoadTask.addParam("app_version", "0.0.0");
			}
			noteCountLoadTask.url = "http://svc.lexicon.example/dict/service/Dict/GetBooksCountByWord.svc";
			noteCountLoadTask.start();
		}
	}
}
