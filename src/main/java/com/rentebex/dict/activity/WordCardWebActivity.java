/*
 * Shows a lesson's word page in a WebView whose script can call back into this activity through
 * the object "android_dict_wxdict". Each bridge method posts its work to the UI thread. There
 * lookUpWord splits the local dictionary entry into phonetic and meaning, which are sent back as
 * javascript: calls. lookUpWord also starts loadWordImage, which reads a cached illustration or
 * downloads one. setImageData only pushes an image to the page when its tick matches requestTime,
 * the tick of the newest lookup. Audio is cached and played the same way as in the spelling drill.
 * The title bar's right button shares the lesson through WeChat.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.dict.app.R;

import com.android.application.AppDirs;
import com.android.share.WeChatShare;
import com.android.net.HttpAsyncTask;
import com.android.network.AppUtil;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.DictIndex;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.data.file.ImageIndex;
import com.util.DateHelper;
import com.util.Md5Util;
import com.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class WordCardWebActivity extends Activity implements OnClickListener {
	public MyApplication app;
	private Context context;

	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton shareButton;
	
	private WebView webView;
	ProgressBar loadProgress;

	private String urlType;
	private String pageUrl;
	private String shareUrl;

	private DictIndex dictStore;
	private ImageIndex imageIndex;
	
	/**
	 * Timestamp taken at each new lookup; it tags image loads so that setImageData can tell
	 * whether a result still belongs to the newest word.
	 */
	String requestTime;
	String currentWord;
	String phoneticText;
	String meaningText;
	String imageDataUri;
	
	/**
	 * lessonNumber ends up one above the intent's "lesson" extra; it feeds both the page token and
	 * the share title.
	 */
	private int bookIndex = 1;
	private int lessonNumber = 1;
	private String bookName = "xxx";
	
	private void clearWordState() {
		currentWord = "";
		phoneticText = "";
		meaningText = "";
		imageDataUri = "";
	}
	
	/**
	 * A repeat call for the current word returns with the earlier results intact, so several
	 * bridge calls for one word do a single lookup and a single image load. An empty word leaves
	 * everything cleared. An unknown word still gets its image load, but the phonetic and meaning
	 * stay empty.
	 */
	private void lookUpWord(String word) {
		if (StringUtils.isEqual(currentWord, word))
			return;

		//清空旧词信息
		clearWordState();

		if (StringUtils.isEmpty(word))
			return;
		
		requestTime = String.valueOf(new DateHelper().getTimeMillis());
		currentWord = word;
		loadWordImage(currentWord);
		
		//检索词典
		String lst[] = dictStore.lookupWord(currentWord);
		if (lst == null)
			return;

		meaningText = lst[1].trim();
		int i;
		// Everything up to the first "]" is the phonetic. "[ˈæpl]n. 苹果" splits into "[ˈæpl]" and
		// "n. 苹果". With no "]", i is 0 and the whole text stays as meaning.
		i = meaningText.indexOf("]") + 1;
		if (i > 0) {
			phoneticText = meaningText.substring(0, i);
			meaningText = meaningText.substring(i);
		}
		i = meaningText.length() - 1;
		if (i >= 0 && meaningText.lastIndexOf("\n") == i) {
			meaningText = meaningText.substring(0, i);
		}
	}

	//加载词典图片
	private void loadWordImage(String word) {
		// The image index record is a UTF-8, comma-separated list; only its first entry is used,
		// as a path on the picture host. A word with no record leaves imageDataUri empty.
		int i = imageIndex.find(word.getBytes());
		if (i < 0)
			return;

		//读取信息
		byte[] lst = null;
		String imgs[] = null;
		try {
			lst = imageIndex.read(i);
			imgs = new String(lst, "utf-8").split(",");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		if (imgs == null)
			return;


		String url = "http://pictures.example" + imgs[0];
		
		//生成缓存路径
		String filePath = "";
		try {
			filePath = AppDirs.wordCardPicCacheDir + Md5Util.md5Hex(url.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		//查询文件缓存
		File file = new File(filePath);
		// A cache hit is delivered synchronously with the current requestTime, so it always passes
		// the tick check in setImageData.
		if (file.exists()) {
			//读取缓存
			byte[] buff = null;
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(file);
				buff = HttpAsyncTask.readBytes(stream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			//写到webview
			setImageData(buff, requestTime, word);
		}else {
			// A cache miss downloads the file to filePath on an executor, carrying the lookup tick
			// as logTag and the word.
			HttpAsyncTask task = new WebPageLoadTask(this, context, false, word);
			task.usePost = false;
			task.logTag = requestTime;
			task.returnString = false;
			task.saveToFile = true;
			task.savePath = filePath;
			task.url = url;
			task.startOnExecutor(true);
		}
	}

	@Override
	protected void onDestroy() {
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
		super.onDestroy();
	}

	//播放音频
	MediaPlayer mediaPlayer=null;
	String audioPath;
	private synchronized void playWordAudio(String word){
		if(word!=null){
			String url="http://voice.example:81/dictmp3/"+word.substring(0, 1).toLowerCase()+"/"+word+".mp3";
			// Spaces are encoded before hashing, so multi-word entries form a valid URL. Their
			// cache name is also derived from the encoded form.
			url=url.replaceAll(" ", "%20");
			try{
				audioPath = AppDirs.soundDir + Md5Util.md5Hex(url.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				audioPath = "";
			}
			if (StringUtils.isEmpty(audioPath)){
				Toast.makeText(getBaseContext(), "未知错误", Toast.LENGTH_SHORT).show();
			}else{
				File file=new File(audioPath);
				if(file.exists()==false){
					if(AppUtil.isNetworkAvailable(context)==false){
						Toast.makeText(getBaseContext(), "无法连接到语音服务器.", Toast.LENGTH_SHORT).show();
					}else{
						HttpAsyncTask task = new WebAudioTask(this, context, false);
						task.usePost = false;
						task.returnString = false;
						task.saveToFile = true;
						task.savePath = audioPath;
						task.url = url;
						task.start();
					}
				}else{
					if(mediaPlayer==null){
						mediaPlayer= new MediaPlayer();
					}else{
						mediaPlayer.reset();
					}
					try {
						FileInputStream fis = new FileInputStream(audioPath);
						try {
							mediaPlayer.setDataSource(fis.getFD());
						} finally {
							fis.close();
						}
						mediaPlayer.prepare();
					}catch (Exception e) {
						e.printStackTrace();
						return;
					}
					mediaPlayer.start();
				}
			}
		}
	}

	//转义为JS单引号字符串的内容
	private static String escapeJs(String text) {
		// Backslashes are escaped first so the backslashes added afterwards are not doubled.
		// "it's" becomes it\'s inside the quoted argument. String.valueOf turns null into the text
		// "null".
		return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	public void setImageData(byte[] imgbuff, String timeTick, String word) {
		if (imgbuff == null)
			return;
		
		// NO_WRAP keeps the Base64 on one line, because a line break would end the single-quoted
		// JavaScript string. The data URI is labelled PNG whatever the bytes are.
		String b64 = Base64.encodeToString(imgbuff, Base64.NO_WRAP);
		imageDataUri = new StringBuffer()
		.append("data:")
		.append("image/png")
		.append(";base64,")
		.append(b64).toString();
		
		// imageDataUri is assigned in every case, but the page is only updated for the newest
		// lookup.
		if (StringUtils.isEqual(requestTime, timeTick))
			webView.loadUrl("javascript:setimage" + "('" + imageDataUri + "')");
	}

	//页面脚本经 android_dict_wxdict 调用以下方法（在 WebView 的桥接线程上），均转到界面线程执行
	@JavascriptInterface
	public void getInfomation(final String word, final String showPhonetic, final String showMeaning) {
		runOnUiThread(new Runnable() {
			public void run() {
				lookUpWord(word);
				//叠加音标
				if (!"0".equals(showPhonetic))
					webView.loadUrl("javascript:setphonetic" + "('" + escapeJs(phoneticText) + "')");
				//叠加词义
				if (!"0".equals(showMeaning))
					webView.loadUrl("javascript:setmeaning" + "('" + escapeJs(meaningText) + "')");
		
				// This plays currentWord as set by lookUpWord, not the raw argument.
				playWordAudio(currentWord);
			}
		});
	}

	@JavascriptInterface
	public void getMeaning(final String word, final String showMeaning) {
		runOnUiThread(new Runnable() {
			public void run() {
				lookUpWord(word);
				//叠加词义
				if (!"0".equals(showMeaning))
					webView.loadUrl("javascript:setmeaning" + "('" + escapeJs(meaningText) + "')");
			}
		});
	}

	@JavascriptInterface
	public void getPhonetic(final String word, final String showPhonetic) {
		runOnUiThread(new Runnable() {
			public void run() {
				lookUpWord(word);
				//叠加音标
				if (!"0".equals(showPhonetic))
					webView.loadUrl("javascript:setphonetic" + "('" + escapeJs(phoneticText) + "')");
			}
		});
	}

	@JavascriptInterface
	public void getSound(final String word) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!StringUtils.isEmpty(word))
					playWordAudio(word);
			}
		});
	}

	@JavascriptInterface
	public void getWordInfo(final String word) {
		runOnUiThread(new Runnable() {
			public void run() {
				// An exact match in the dictionary index is required; a negative result means the
				// word is absent. The found index is passed to WordMeaning with the same extras
				// the spelling drill uses.
				int i = app.getDictSearch().findExact(word.getBytes());
				if (i < 0) {
					Toast.makeText(context, "找不到该单词", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(context, WordMeaning.class);
					intent.putExtra("wordId", i);
					intent.putExtra("insertIntoDao", false);
					intent.putExtra("meaningType", 5);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent in =getIntent();
		urlType = in.getStringExtra("url_type");
		bookIndex = in.getIntExtra("book", 1);
		bookName = in.getStringExtra("bookName");
		lessonNumber = in.getIntExtra("lesson", 1) + 1;
		
		String urlToken = null;
		try {
			// The page path contains the MD5 of the lesson number followed by a fixed suffix. Book
			// 3 with a "lesson" extra of 4 gives lessonNumber 5 and a path /textword/3/<md5 of
			// "5"+suffix><urlType>.
			urlToken = Md5Util.md5Hex((String.valueOf(lessonNumber) + "YOUR_URL_SALT").getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String rootUrl = new StringBuffer()
			.append("http://pages.example")
			.append("/textword/")
			.append(bookIndex)
			.append("/")
			.append(urlToken)
			.append(urlType).toString();
		pageUrl = new StringBuilder().append(rootUrl).append(".html").toString();
		// The share link uses the same root with "wx.html" appended, rather than ".html".
		shareUrl = new StringBuilder().append(rootUrl).append("wx.html").toString();

		app = (MyApplication)getApplication();
		context = this;
	
		dictStore= app.getDictSearch();
		imageIndex = app.getImageIndex();
		
		this.setContentView(R.layout.activity_titlebar_imgbtn_tv_imgbtn_webview_progressbar);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tint = new SystemBarTint(this);
		tint.setStatusBarVisible(true);
		tint.setNavigationBarVisible(false);
		MyApplication myapp=(MyApplication) this.getApplicationContext(); 
		tint.setStatusBarBackground(myapp.getSkinSettings().dividerColorRes);
		
		backgroundLayout = (LinearLayout) this.findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(myapp.getSkinSettings().getBackgroundRes());
		titleBar = (RelativeLayout) this.findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(myapp.getSkinSettings().dividerColorRes);
		titleText = (TextView) this.findViewById(R.id.titlebar_center);
		titleText.setText(bookName);
		titleText.setVisibility(View.VISIBLE);
		backButton = (ImageButton) this.findViewById(R.id.titlebar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		shareButton = (ImageButton) this.findViewById(R.id.titlebar_right);
		shareButton.setImageResource(R.drawable.bt_wx);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);

		loadProgress = (ProgressBar) this.findViewById(R.id.pgWebLoad);
		webView = (WebView) this.findViewById(R.id.WVContent);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.setWebChromeClient(new ProgressChromeClient(this));
		// The activity itself is exposed, so only its @JavascriptInterface methods are reachable
		// from the page.
		webView.addJavascriptInterface(this, "android_dict_wxdict");
		webView.loadUrl(AppUtil.rewrite(pageUrl));
	}

	/**
	 * Shares shareUrl with a title built from the book name and lesson, e.g. "<bookName>第5课的生词";
	 * the name argument is not used here.
	 */
	public void share(String name, String num) {
		WeChatShare shareUtil = WeChatShare.getInstance(context);
		StringBuffer buff = new StringBuffer();
		buff.append(bookName)
		.append("第")
		.append(num)
		.append("课")
		.append("的生词");
		shareUtil.shareWebpage(shareUrl, buff.toString(), null, "词根词缀记忆字典", true, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right: this.share("", String.valueOf(lessonNumber)); break;
		// The back button is the only other view registered with this listener, so every other
		// click closes the page.
		default:this.finish();
		}
	}
}
