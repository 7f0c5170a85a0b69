/*
 * Half-screen dialog for a selected word. It has a word tab with the dictionary lookup and, for
 * translated books, a tab with the chapter text and the current section coloured. Callers set the
 * word, position and handler before showing it. onCreate loads the chapter bytes, starts
 * CharacterLoadTask to fill the word view and enable the add button, and creates text to speech,
 * whose listener enables the voice button. Adding stores a word note, raises the book's word
 * count, adds a page highlight and sends message 3 to the handler. The static showing flag is true
 * from onCreate until onStop.
 */
package com.rentebex.ecreader.dialog;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.BookDao;
import com.rentebex.dict.dao.BookWordDao;
import com.rentebex.dict.model.SectionInfo;
import com.rentebex.dict.model.WordNote;
import com.rentebex.ecreader.activity.ReadAvtivity;
import com.rentebex.ecreader.storage.ReaderSettings;
import com.rentebex.ecreader.page.PageLayout;

import java.io.UnsupportedEncodingException;

/**
 * 生字本
 * 
 */
public class NoteDialog extends Dialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**判断是否已经显示*/
	public static boolean showing = false;
	/**当前翻译数据*/
	private byte[] bytes;//当前章节bytes
	/**当前章节*/
	private SectionInfo section;
	/**第一单词*/
	String word;
	/**选中单词*/
	String selectedWord;
	/**第一单词在当前章节中位置*/
	int position;
	/**拖动窗口时上次触摸的Y坐标*/
	private int scrollY = 0;
	
	/**文本框*/
	TextView wordText;
	/**翻译*/
	TextView translationText;
	/**
	 * Holds the chapter text on the translation tab; its first prefixLen characters are the text
	 * before the current section.
	 */
	TextView contentText;
	/**添加按钮*/
	ImageButton addButton;
	/**语音按钮*/
	ImageButton voiceButton;
	/**退出按钮*/
	private ImageButton escButton;
	
	private FrameLayout frame;
	private RadioButton radioWord;
	private RadioButton radioTran;
	private LinearLayout tranLayout;
	ScrollView scrollView;
	
	/*文本开头长度*/
	int prefixLen = 0;
	/**字典位置*/
	int dictPos = -1;
	
	/**数据处理器*/
	private Handler handler;
	/**读的活动*/
	ReadAvtivity activity;
	/**tts 语音*/
	TextToSpeech tts;
	/**页布局*/
	PageLayout pageLayout;
	
	public NoteDialog(ReadAvtivity activity) {
		super(activity,R.style.trunslatedialog);
		this.activity = activity;
	}
	
	/**
	 * Starts a CharacterFetchTask for the given id with no progress display; the fetched record
	 * goes to the database, not into this dialog's views.
	 */
	final void fetchCharacter(int characterId) {
		HttpAsyncTask task = new CharacterFetchTask(this,activity, false);
		task.url = "http://reader.example/book/character/"+characterId+".html";
		task.start();
	}
	
	/**设置位置*/
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**设置数据处理器*/
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * word is trimmed and selectedWord starts out equal to it. CharacterLoadTask may later replace
	 * word with the dictionary headword, while selectedWord keeps the selection, whose UTF-8
	 * length sets the note's end.
	 */
	public void setWord(String word) {
		this.word = word.trim();
		this.selectedWord = this.word;
	}
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
		case R.id.radioButton1://单词
			if(isChecked){
				scrollView.setVisibility(View.GONE);
				tranLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.radioButton2://翻译
			if (isChecked) {
				scrollView.setVisibility(View.VISIBLE);
				tranLayout.setVisibility(View.GONE);
				// Trims the view back to the prefix, so selecting this tab again does not keep
				// appending the section and the rest of the chapter.
				contentText.setText(contentText.getText().subSequence(0, prefixLen));
				// The last line of the prefix is where the section begins, and the scroll below
				// targets it.
				int line =  contentText.getLineCount()-1;
				// cStart and cEnd are byte offsets into the chapter bytes, decoded with the
				// platform default charset; e.g. cStart 1200 and cEnd 1500 decode 300 bytes as the
				// section, and afterStr runs from 1500 to the end.
				String sectionStr = new String(bytes,section.cStart, section.cEnd-section.cStart);
				String afterStr = new String(bytes,section.cEnd, bytes.length-section.cEnd);
				
				int redColor = Color.rgb(160, 0, 0);
				int blackColor = Color.rgb(0, 0, 0);
				// Night mode shows the section in black, day mode in dark red.
				int secionColor = activity.app.getSkinSettings().isNightMode()?blackColor:redColor;
				
				SpannableStringBuilder spanny = new SpannableStringBuilder(sectionStr);
				spanny.setSpan(new ForegroundColorSpan(secionColor), 0, sectionStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentText.append(spanny);
				contentText.append(afterStr);
				
				// Posted so that the scroll runs after the appended text has been laid out.
				scrollView.post(new ScrollRunnable(this,line));
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonAdd://添加
			// Adding needs a non-empty word view and a dictionary position; dictPos stays -1
			// unless the lookup returned a result.
			if (!"".equals(wordText.getText().toString()) && dictPos !=-1) {
				BookWordDao wdao = new BookWordDao(activity);
				// A word that countByWord already finds is refused, and the DAO is closed before
				// leaving the switch.
				if (wdao.countByWord(word)>0) {
					Toast.makeText(activity, "无法进行重复添加", Toast.LENGTH_SHORT).show();
					wdao.close();
					break;
				}
				WordNote wh = new WordNote();
				wh.bookId=pageLayout.book.id;
				wh.readedChapter = pageLayout.book.readedChapter;
				
				// The reading position is set 80 before the word and clamped at 0; e.g. position
				// 50 gives 0 and position 300 gives 220.
				wh.readedPosition = position - 80;
				wh.readedPosition = wh.readedPosition < 0 ? 0 : wh.readedPosition;
				wh.word = word;
				wh.start = position;
				try{
					// end is the start plus the selection's UTF-8 byte length, e.g. 1000 plus 5
					// for "hello" gives 1005; if UTF-8 is unsupported, it falls back to one past
					// the start.
					wh.end = position + selectedWord.getBytes("utf-8").length;
				}catch(UnsupportedEncodingException  e){
					wh.end = position + 1;
				}
				wh.dict_pos = dictPos;
				wdao.insert(wh);
				wdao.close();
				
				BookDao bdao = new BookDao(activity);
				bdao.updateWordCount(1, pageLayout.book.id);
				bdao.close();
				
				// The highlight is added before message 3 goes to the handler, so whatever the
				// handler does with the page already sees the new note.
				pageLayout.highlights.add(wh);//添加高亮
				handler.sendEmptyMessage(3);
				Toast.makeText(activity, "已经添加到生词本", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imageButtonVoice://语音
			if (tts!= null) {
				// tts is null after English was rejected during initialisation, or once the dialog
				// has stopped.
				tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
			}
			break;
		case R.id.imageButtonEsc://退出
			dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showing = true;
		pageLayout = PageLayout.getInstance();
		setCancelable(true);
		
		setContentView(R.layout.dialog_translate);
		
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.FILL_PARENT;
		// The dialog is full width and half the screen height; onTouchEvent later moves it
		// vertically.
		p.height = MyApplication.displayMetrics.heightPixels / 2;
		getWindow().setAttributes(p);
		
		frame = (FrameLayout) findViewById(R.id.FrameLayout);
		radioWord = (RadioButton) findViewById(R.id.radioButton1);
		radioTran = (RadioButton) findViewById(R.id.radioButton2);
		tranLayout = (LinearLayout) findViewById(R.id.LinearLayouttranword);
		scrollView = (ScrollView) findViewById(R.id.ScrollView);
		wordText = (TextView) findViewById(R.id.TextViewword);
		translationText = (TextView) findViewById(R.id.TextViewwordTran);
		contentText = (TextView) findViewById(R.id.TextView);
		addButton = (ImageButton) findViewById(R.id.imageButtonAdd);
		addButton.setVisibility(View.VISIBLE);
		voiceButton = (ImageButton) findViewById(R.id.imageButtonVoice);
		escButton = (ImageButton)findViewById(R.id.imageButtonEsc);

		addButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		escButton.setOnClickListener(this);
		
		radioWord.setOnCheckedChangeListener(this);
		radioTran.setOnCheckedChangeListener(this);
		
		wordText.setTextSize(20);
		translationText.setTextSize(20);
		contentText.setTextSize(20);
		
		boolean nightMode = activity.app.getSkinSettings().isNightMode();
		if(!nightMode){//白天
			wordText.setTextColor(ReaderSettings.darkColor);
			translationText.setTextColor(ReaderSettings.darkColor);
			contentText.setTextColor(ReaderSettings.darkColor);
			
			frame.setBackgroundResource(R.drawable.td_l_back);
			radioWord.setBackgroundResource(R.drawable.td_light_left_selector);
			radioTran.setBackgroundResource(R.drawable.td_light_middle_selector);
			ColorStateList csl = activity.getResources().getColorStateList(R.drawable.td_light_textselector);
			radioWord.setTextColor(csl);
			radioTran.setTextColor(csl);
			
			addButton.setBackgroundResource(R.drawable.td_light_middle_selector);
			voiceButton.setBackgroundResource(R.drawable.td_light_middle_selector);
			escButton.setBackgroundResource(R.drawable.td_light_right_selector);
			
		}else{//黑夜
			wordText.setTextColor(ReaderSettings.grayColor);
			translationText.setTextColor(ReaderSettings.grayColor);
			contentText.setTextColor(ReaderSettings.grayColor);
			
			frame.setBackgroundResource(R.drawable.td_n_back);
			radioWord.setBackgroundResource(R.drawable.td_night_left_selector);
			radioTran.setBackgroundResource(R.drawable.td_night_middle_selector);
			ColorStateList csl = activity.getResources().getColorStateList(android.R.color.white);
			radioWord.setTextColor(csl);
			radioTran.setTextColor(csl);

			addButton.setBackgroundResource(R.drawable.td_night_middle_selector);
			voiceButton.setBackgroundResource(R.drawable.td_night_middle_selector);
			escButton.setBackgroundResource(R.drawable.td_night_right_selector);
			
		}
		translationText.setText("");
		int bytelength = 0;
		// Unless the book's translation flag is 1, the translation tab is disabled and blanked,
		// and bytes and section stay unset.
		if (pageLayout.book.isTranslate != 1) {
			radioTran.setClickable(false);
			(radioTran).setText("");
		} else {
			radioTran.setClickable(true);
			try {
				bytes = pageLayout.readChapterBytes();
				// bytelength counts a trailing CRLF as 2 or a trailing LF as 1, and is added to
				// position before the section lookup; a chapter shorter than 2 bytes throws here
				// and is caught, with bytes already assigned.
				if(new String(bytes, bytes.length-2, 2).equals("\r\n")){
					bytelength = 2;
				}else if (new String(bytes, bytes.length-1, 1).equals("\n")) {
					bytelength = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			// bytes is null here only if reading the chapter threw before it was assigned.
			if (bytes == null) {
				radioTran.setClickable(false);
				(radioTran).setText("");
			} else {
				section = pageLayout.findSection(position+bytelength);
				String sectionStr = new String(bytes,0, section.cStart);
				// prefixLen is the character count of the decoded text before the section, which
				// onCheckedChanged uses to trim the view.
				prefixLen = sectionStr.length();
				contentText.setText(sectionStr);
			}
		}
		radioWord.setChecked(true);
		
		tranLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.INVISIBLE);
		// The add and voice buttons stay unclickable until CharacterLoadTask and TtsInitListener,
		// respectively, enable them.
		addButton.setClickable(false);
		new CharacterLoadTask(this).execute(1);
		
		voiceButton.setClickable(false);
		tts = new TextToSpeech(activity, new TtsInitListener(this));

	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
		}
		return super.onKeyUp(keyCode, event);
	}


	@Override
	protected void onStop() {
		super.onStop();
		// When the dialog stops, showing is cleared and the speech engine is released; tts is set
		// to null so the voice button does nothing afterward.
		showing = false;
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}

	/**拖动窗口，点到窗口下方时关闭*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		int y = (int) event.getRawY();
		// A touch at or below wl.y plus the window height, in raw coordinates, dismisses the
		// dialog.
		if(y>= wl.y+wl.height){
			dismiss();
		}
		
		int eventY = (int) event.getY();
		// ACTION_DOWN records the start so the first delta is zero; each later event moves the
		// window by the raw Y change since the previous event, e.g. from 400 to 430 moves it down
		// 30.
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
			scrollY = (int) event.getRawY();
		}
		
		eventY = (int) event.getRawY();
		final int deltaY = eventY - scrollY;
		wl.y += deltaY;
		getWindow().setAttributes(wl);
		
		scrollY = eventY;
		return super.onTouchEvent(event);
	}
}
