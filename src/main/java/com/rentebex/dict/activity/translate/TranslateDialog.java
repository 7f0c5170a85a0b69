/*
 * Pop-up dialog, shown over a WebReader, with two tabs: one gives a dictionary meaning for `word`
 * and one gives the translated sentences of the current chapter with the current sentence
 * highlighted. Callers set `word` and `sectionIndex` before the dialog is first shown, because
 * onCreate reads them; a negative `sectionIndex` hides the sentence tab. onCreate sizes and
 * colours the window and starts two background helpers: WordLoadTask, which looks up the word and
 * fills `meaning`, `wordPos` and the views, and TtsInitListener, which enables the voice button.
 * The add button then saves the word to the word list and creates a word card, and onStop releases
 * the speech engine.
 */
package com.rentebex.dict.activity.translate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.activity.WebReader;
import com.rentebex.dict.activity.WordMeaning;
import com.rentebex.dict.model.SectionTranslation;
import com.rentebex.dict.model.WordCard;
import com.rentebex.dict.model.WordNode;
import com.rentebex.ecreader.storage.ReaderSettings;
import com.util.DateHelper;

public class TranslateDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * WordLoadTask replaces this with the dictionary's own form of the word (result[0]) when the
	 * lookup succeeds.
	 */
	public String word;
	/**
	 * Stays null until a lookup succeeds, and while it is null the add button and a tap on the
	 * word do nothing.
	 */
	String meaning;
	
	TextView wordView,sectionView,meaningView;
	private LinearLayout wordTranLayout;
	private FrameLayout frameLayout;
	/**
	 * Wraps sectionView; ScrollRunnable scrolls it.
	 */
	ScrollView scrollView;
	private RadioButton radioWord,radioSection;
	public ImageButton addButton;
	ImageButton voiceButton;
	private ImageButton escButton;
	/**
	 * Holds -1 until the sentence tab is first opened, then the line where the highlighted
	 * sentence starts, so the later sentences are appended only once and later switches just
	 * scroll.
	 */
	private int sectionBeginLine = -1;
	
	/**
	 * Static, so it is shared by every instance: set in onCreate and cleared in onStop.
	 */
	public static boolean shown=false;//判断当前是否显示
	/**
	 * Dictionary position taken from result[2]; it keys the word card and is passed to
	 * WordMeaning.
	 */
	public int wordPos;
	public int sectionIndex;//当前句子在当前章节的索引
	
	/**
	 * Set to null after onStop or when English is unavailable, so every use checks for null.
	 */
	TextToSpeech tts;
	
	Activity activity;
	
	public TranslateDialog(Activity activity) {
		super(activity,R.style.trunslatedialog);
		this.activity = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shown = true;
		setCancelable(true);
		setContentView(R.layout.dialog_translate);
		
		Window win=this.getWindow();
		WindowManager.LayoutParams wl=win.getAttributes();
		
		wl.width=WindowManager.LayoutParams.MATCH_PARENT;
		// Half the screen height in pixels, from MyApplication.displayMetrics.
		wl.height=MyApplication.displayMetrics.heightPixels/2;
		win.setAttributes(wl);
		
		frameLayout = (FrameLayout)findViewById(R.id.FrameLayout);
		radioWord = (RadioButton)findViewById(R.id.radioButton1);
		radioSection = (RadioButton)findViewById(R.id.radioButton2);
		wordTranLayout = (LinearLayout)findViewById(R.id.LinearLayouttranword);
		scrollView = (ScrollView)findViewById(R.id.ScrollView);
		wordView = (TextView)findViewById(R.id.TextViewword);
		meaningView = (TextView)findViewById(R.id.TextViewwordTran);
		sectionView = (TextView)findViewById(R.id.TextView);
		addButton = (ImageButton)findViewById(R.id.imageButtonAdd);
		voiceButton = (ImageButton)findViewById(R.id.imageButtonVoice);
		escButton = (ImageButton)findViewById(R.id.imageButtonEsc);
		
		addButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		escButton.setOnClickListener(this);
		wordView.setOnClickListener(this);
		radioWord.setOnCheckedChangeListener(this);
		radioSection.setOnCheckedChangeListener(this);

		wordView.setTextSize(20);
		meaningView.setTextSize(20);
		sectionView.setTextSize(20);
		// Picks the day or the night palette for the text, the background and the tab and button
		// selectors.
		if( !((MyApplication)activity.getApplication()).getSkinSettings().isNightMode() ){
			wordView.setTextColor(ReaderSettings.darkColor);
			meaningView.setTextColor(ReaderSettings.darkColor);
			sectionView.setTextColor(ReaderSettings.darkColor);
			frameLayout.setBackgroundResource(R.drawable.td_l_back);
			
			radioWord.setBackgroundResource(R.drawable.td_light_left_selector);
			radioSection.setBackgroundResource(R.drawable.td_light_middle_selector);
			ColorStateList csl = activity.getResources().getColorStateList(R.drawable.td_light_textselector);
			radioWord.setTextColor(csl);
			radioSection.setTextColor(csl);
			
			addButton.setBackgroundResource(R.drawable.td_light_middle_selector);
			voiceButton.setBackgroundResource(R.drawable.td_light_middle_selector);
			escButton.setBackgroundResource(R.drawable.td_light_right_selector);
		}else{
			wordView.setTextColor(ReaderSettings.grayColor);
			meaningView.setTextColor(ReaderSettings.grayColor);
			sectionView.setTextColor(ReaderSettings.grayColor);
			frameLayout.setBackgroundResource(R.drawable.td_n_back);
			
			radioWord.setBackgroundResource(R.drawable.td_night_left_selector);
			radioSection.setBackgroundResource(R.drawable.td_night_middle_selector);
			ColorStateList csl = activity.getResources().getColorStateList(android.R.color.white);
			radioWord.setTextColor(csl);
			radioSection.setTextColor(csl);
			
			addButton.setBackgroundResource(R.drawable.td_night_middle_selector);
			voiceButton.setBackgroundResource(R.drawable.td_night_middle_selector);
			escButton.setBackgroundResource(R.drawable.td_night_right_selector);
		}
		
		meaningView.setText("");
		// 存在当前句子时才显示句子翻译
		if( sectionIndex>=0 ){
			radioSection.setClickable(true);
			radioSection.setVisibility(View.VISIBLE);
			
			WebReader webReader = (WebReader)activity;
			// Only the sentences before the current one are added here; the current sentence and
			// the ones after it are added when the sentence tab is first selected.
			for( int i=0; i<sectionIndex; i++ ){
				// The cast needs the owning activity to be a WebReader whenever sectionIndex is 0
				// or more.
				SectionTranslation sec = (SectionTranslation)webReader.sections.get(i);
				sectionView.append(sec.chinese_section);// 加载当前句子之上的句子
				sectionView.append("\n");
			}
		}else{
			radioSection.setClickable(false);
			radioSection.setVisibility(View.GONE);
		}

		// The listeners are already registered, so this can fire onCheckedChanged; the next two
		// lines set the starting visibility either way.
		radioWord.setChecked(true);
		wordTranLayout.setVisibility(LinearLayout.VISIBLE);
		scrollView.setVisibility(ScrollView.INVISIBLE);
		
		// Looks the word up off the UI thread; the views are filled in onPostExecute.
		WordLoadTask curTranTask = new WordLoadTask(this);
		curTranTask.execute(1);
		
		// Stays inactive until TtsInitListener finds a usable English voice.
		voiceButton.setClickable(false);
		tts=new TextToSpeech(activity, new TtsInitListener(this));
	}
	@Override
	protected void onStop() {
		super.onStop();
		shown = false;
		if( tts!=null ) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()){
		case R.id.radioButton1:
			if (isChecked){
				scrollView.setVisibility(ScrollView.GONE);
				wordTranLayout.setVisibility(LinearLayout.VISIBLE);
			}
			break;
		case R.id.radioButton2:
			// Unchecking also calls this method, so only the newly checked state acts.
			if( isChecked && sectionIndex>=0 ){
				scrollView.setVisibility(ScrollView.VISIBLE);
				wordTranLayout.setVisibility(LinearLayout.GONE);
				
				// Line index where the highlighted sentence will start, read before it is
				// appended. For example, three one-line sentences each followed by "\n" give 4
				// lines, so beginLine is 3.
				int beginLine = sectionBeginLine>=0 ? sectionBeginLine : sectionView.getLineCount()-1;
				
				// Runs the first time only: appends the current sentence coloured dark red (black
				// in night mode), then every following sentence, each ending in a newline.
				if( sectionBeginLine<0 ){
				sectionBeginLine = beginLine;
				WebReader webReader = (WebReader)activity;
				String tran = ((SectionTranslation)webReader.sections.get(sectionIndex)).chinese_section;
				int fontColor = Color.rgb(0xa0, 0x00, 0x00);
				if( ((MyApplication)activity.getApplication()).getSkinSettings().isNightMode() ) 
					fontColor = Color.BLACK;
				SpannableStringBuilder style=new SpannableStringBuilder(tran);
				style.setSpan(new ForegroundColorSpan(fontColor),0,tran.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sectionView.append(style);
				sectionView.append("\n");				
				for( int i=sectionIndex+1; i<webReader.sections.size(); i++ ){
					SectionTranslation sec = (SectionTranslation)webReader.sections.get(i);
					sectionView.append(sec.chinese_section);
					sectionView.append("\n");
				}
				}
				
				// Posting waits for layout, so the new line height applies; for example, beginLine
				// 3 with a 40 px line height scrolls to y = 120.
				scrollView.post(new ScrollRunnable(this,beginLine));// 每次sectionView内容改变后位置不固定,依赖上次的内容高度				
			}			
		}		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageButtonEsc:
			dismiss();
			break;
		case R.id.imageButtonAdd:
			// Needs a word and a non-empty meaning from the lookup.
			if( !"".equals(word)  && meaning!=null && meaning.length()>0 ){
				WordDao wordDao = new WordDao(activity);
				// A word that is already stored is refused with a toast, and the DAO is closed
				// before leaving.
				if( wordDao.countByWord(word)>0 ){
					Toast.makeText(activity, "无法进行重复添加", Toast.LENGTH_SHORT).show();
					wordDao.close();
					break;
				}
				
				WordNode wordNode = new WordNode();
				wordNode.word = word;
				String mean = "";
				if( meaning!=null ) { 
					mean = new String(meaning); 
					// Keeps only the text before the first "<hr>"; for example, "a<hr>b" gives
					// "a", and a tag at index 0 leaves the text whole because the test is > 0.
					int endOfWord = mean.indexOf("<hr>");
					if( endOfWord>0 )
						mean = mean.substring(0,endOfWord);
				}
				wordNode.meaning = mean;	
				DateHelper dh = new DateHelper();
				wordNode.inDate = dh.format("yyyy-MM-dd");
				
				MyApplication app = (MyApplication)activity.getApplication();
				// When bookType is 0 the word goes into the loader's current group, with -1 mapped
				// to 0; otherwise it goes into group 0.
				if( app.getDictLoader().bookType == 0 ){
					wordNode.group_id = app.getDictLoader().groupId==-1 ? 0 : app.getDictLoader().groupId;
				}else{
					wordNode.group_id = 0;// 否则加入生词本的未分组中
				}
				wordNode.id = wordDao.insertWord(wordNode);
				wordDao.close();
				
				// Puts the word at the front of the in-memory list so that it shows first without
				// reloading.
				app.getDictLoader().words.add(0, wordNode);
				
				WordCardDao wordCardDao = new WordCardDao(activity);
				// A card is created only when none exists for this user and wordPos; it starts
				// with a total count of 1, an error count of 1 and 0 remembered, with next_date 0
				// and both dates set to now.
				int isExist = wordCardDao.countByWordPos(MyApplication.currentUser.gu_id, wordPos);
				if( isExist<=0 ){
					WordCard wc = new WordCard();
					wc.user_id = MyApplication.currentUser.gu_id;
					wc.word_pos = wordPos;
					wc.remember_times = 0;
					dh = new DateHelper();
					long cur = dh.getTimeMillis();
					wc.next_date = 0;
					wc.rem_date = cur;
					wc.err_date = cur;
					wc.wc_status = 2;
					wc.t_count = 1;
					wc.r_count = 0;
					wc.e_count = 1;
					wc.wc_word = wordNode.word;
					wc.wc_meaning = wordNode.meaning;
					wordCardDao.insertWordCard(wc);
				}				
				wordCardDao.close();
							
				Toast.makeText(activity, "已经添加到生词本", Toast.LENGTH_SHORT).show();				
			}
			break;
		case R.id.imageButtonVoice:
			// QUEUE_FLUSH interrupts any speech already playing.
			if(tts!=null) tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
			break;
		case R.id.TextViewword:
			// Tapping the word opens the full WordMeaning page for wordPos, under the same
			// conditions as adding it.
			if( !"".equals(word)  && meaning!=null && meaning.length()>0 ){
				Intent intent = new Intent(activity, WordMeaning.class);
				intent.putExtra("wordId", wordPos);// 章节中单词在words表中所在的位置
				intent.putExtra("insertIntoDao", true);//决定要不要加入到生词本
				intent.putExtra("meaningType", 5);//决定词典中要不要跳转，普通的将跳转还返回
				activity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	private int touchY=0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		int by = (int)event.getRawY();
		if( by>=(wl.y+wl.height) )
			dismiss();
		
        int y=(int)event.getY();
        if(event.getAction() == MotionEvent.ACTION_DOWN){
        	touchY = (int)event.getRawY();
        }
        int nexty = (int)event.getRawY();
        wl.y += nexty - touchY;
        getWindow().setAttributes(wl);
        touchY = nexty;
		
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK )
			dismiss();
		return super.onKeyUp(keyCode, event);
	}

}
