/*
 * Runs a review session over the word cards due for the signed-in user, one card at a time: the
 * word and phonetic show first, and the meaning, example sentences and a detail section appear on
 * flip. onCreate loads the due list and binds the views, then showCard fills each card from the
 * offline example, sentence, etyma and explanation stores and registers layout listeners on the
 * text views. adjustHintLayout turns measured heights into the example area's height and the
 * scroll threshold that onScrollChanged checks. onClick drives the flip-then-rate flow: a rating
 * either reinserts the card a random distance ahead in the list or sets its next review date, and
 * it saves through WordCardDao before the next card is shown. playWord plays a cached
 * pronunciation file or starts a download for it.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.android.ui.ObservableScrollView;
import com.android.ui.ScrollListener;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.data.AppSettings;
import com.rentebex.dict.data.DictIndex;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.data.file.ExampleLibrary;
import com.rentebex.dict.data.file.ExplanationLibrary;
import com.rentebex.dict.data.file.SentenceLibrary;
import com.rentebex.dict.model.EtymaEntry;
import com.rentebex.dict.model.SentencePair;
import com.rentebex.dict.model.WordCard;
import com.rentebex.dict.response.WordResponse;
import com.util.DateHelper;
import com.util.Md5Util;
import com.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Random;

/**
 * Serves as the click listener for the title buttons, the three tool buttons, the three rating
 * buttons, the hint and the flip area, and as the scroll listener of the scroll view.
 */
public class WordCardRememberActivity extends Activity implements View.OnClickListener,ScrollListener {

	private ImageButton speakButton;
	
	private ImageButton meaningButton;
	
	private ImageButton noteButton;
	
	private Button knownButton;
	
	private Button fuzzyButton;
	
	private Button unknownButton;
	
	private ProgressBar progressBar;
	
	private TextView countText;
	
	/**
	 * Raw list of WordCard objects loaded once in onCreate; the rating handlers reorder it in
	 * place, so position indexes its current order.
	 */
	private List wordList;
	
	private DictIndex wordStore;
	
	/**
	 * Answers the etyma lookups through lookupIndex and loadEtyma.
	 */
	private AppSettings etymaIndex;
	
	private SentenceLibrary sentenceLibrary;
	
	private ExampleLibrary exampleLibrary;
	
	private WordCardDao wordCardDao;
	
	private Random r = new Random();//用于生成随机数

	/**
	 * Cache path computed by the latest playWord call.
	 */
	String audioPath;
	
	public MyApplication app;
	
	int position;//当前单词列表顺序
	
	WordCard currentCard;//当前单词卡
	
	String currentWord;//当前单词
		
	Context context;//上下文窗口
	
	private LinearLayout backgroundLayout;
	
	private RelativeLayout titleBarLayout;
	
	private TextView titleText;
	    
    private ImageButton leftButton;
    
    private ImageButton rightButton;
    
    private TextView wordText;
    
    private TextView phoneText;
    
    TextView meaningText;
    
    TextView detailText;
    
    TextView exampleText;
    
    TextView hintText;
    
    private int flipState; //标记翻转状态，0表面，1背面
    
    private View divider;
    
    private RelativeLayout flipArea;
    
    ObservableScrollView scrollView;
    
    /**
     * Colour of the highlighted ranges in the example sentences.
     */
    int accentColor = Color.rgb(0x00, 0x80, 0x4D);
    /**
     * Measured sizes in pixels, where -1 means not yet known; adjustHintLayout returns early until
     * the word, phone, meaning and container values are all set.
     */
    int wordHeight = -1;
    int phoneHeight = -1;
    int meaningHeight = -1;
    int containerHeight = -1;
    int detailOffset = -1;
    
    /**
     * Scroll offset at which the hint is hidden; it stays 0 until adjustHintLayout runs, so before
     * then any scroll event hides the hint.
     */
    private int scrollThreshold = 0;
    
    /**
     * The same listener instances are added to the view tree observers again for every card in
     * showCard.
     */
    ViewTreeObserver.OnGlobalLayoutListener meaningLayoutListener = 
    		new RememberFirstLayoutListener(this);
    
    ViewTreeObserver.OnGlobalLayoutListener exampleLayoutListener = 
    		new RememberSecondLayoutListener(this);
    
    ViewTreeObserver.OnGlobalLayoutListener detailLayoutListener = 
    		new RememberThirdLayoutListener(this);
    
    /**
     * Created on first playback, reset for each later file, and released in onDestroy.
     */
    MediaPlayer mediaPlayer = null;
    
	/**
	 * Finishes at once when gu_id is not above zero or no card is due at the current time.
	 * Otherwise it binds the views, shows card 0, and only then applies the night-mode colours,
	 * which stay on the views for later cards.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        if(MyApplication.currentUser.gu_id<=0) {
        	finish();
        }else {
	    	app = (MyApplication) getApplication();
	        context = this;
	        
	        wordCardDao = new WordCardDao(context);
	        
	        // The due list is fetched only here; the session afterwards works on this in-memory
	        // list.
	        wordList = wordCardDao.listDue(MyApplication.currentUser.gu_id,
	        					new DateHelper().getTimeMillis());
	        if(wordList.size()<=0){
	        	finish();
	        }else{
	        
	        wordStore = app.getDictSearch();
	        etymaIndex = app.getAppSettings();
	        sentenceLibrary = app.getSentenceLibrary();
	        exampleLibrary = app.getExampleLibrary();
	        
	        setContentView(R.layout.activity_wordcardremember);
	        
	        //透明状态栏
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        
	        SystemBarTint tint = new SystemBarTint(this);
	        tint.setStatusBarVisible(true);
	        tint.setNavigationBarVisible(false);
	        MyApplication application = (MyApplication)getApplicationContext();
	        
	        tint.setStatusBarBackground(application.getSkinSettings().dividerColorRes);
	        
	        backgroundLayout = (LinearLayout)findViewById(R.id.background);
	        backgroundLayout.setBackgroundResource(application.getSkinSettings().getBackgroundRes());
			
	        titleBarLayout = (RelativeLayout)findViewById(R.id.titlebar_bg);
			titleBarLayout.setBackgroundResource(application.getSkinSettings().dividerColorRes);
			
			titleText = (TextView)findViewById(R.id.titlebar_center);
			titleText.setText("背单词");
			titleText.setVisibility(View.VISIBLE);
			
			leftButton = (ImageButton)findViewById(R.id.titlebar_left);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setOnClickListener(this);
			
			rightButton = (ImageButton)findViewById(R.id.titlebar_right);
			rightButton.setImageResource(R.drawable.mail);
			rightButton.setVisibility(View.GONE);
			rightButton.setOnClickListener(this);
			
			wordText = (TextView)findViewById(R.id.textView1);
			
			phoneText = (TextView)findViewById(R.id.textView2);
			
			meaningText = (TextView)findViewById(R.id.textView4);
			
			exampleText = (TextView)findViewById(R.id.textView6);
			
			detailText = (TextView)findViewById(R.id.textView5);
			
			hintText = (TextView)findViewById(R.id.textView7);
			hintText.setOnClickListener(this);
			
			hintText.getViewTreeObserver().addOnGlobalLayoutListener(
				new RememberFourthLayoutListener(this));
	    	
			divider = findViewById(R.id.View);
			
			flipArea = (RelativeLayout)findViewById(R.id.RelativeLayout);
			flipArea.setOnClickListener(this);
			
			scrollView = (ObservableScrollView)findViewById(R.id.scrollView1);
			scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
					new RememberFifthLayoutListener(this));
	    	scrollView.setScrollViewListener(this);
	    	
			speakButton = (ImageButton)findViewById(R.id.button1);
			speakButton.setOnClickListener(this);
			
			meaningButton = (ImageButton)findViewById(R.id.button2);
			meaningButton.setOnClickListener(this);
			
			noteButton = (ImageButton)findViewById(R.id.button3);
			noteButton.setOnClickListener(this);
			
			knownButton = (Button)findViewById(R.id.button4);
			knownButton.setBackgroundResource(application.getSkinSettings().buttonBackgroundRes);
			knownButton.setOnClickListener(this);
			
			fuzzyButton = (Button)findViewById(R.id.button5);
			fuzzyButton.setBackgroundResource(application.getSkinSettings().buttonBackgroundRes);
			fuzzyButton.setOnClickListener(this);
			
			unknownButton = (Button)findViewById(R.id.button6);
			unknownButton.setBackgroundResource(application.getSkinSettings().buttonBackgroundRes);
			unknownButton.setOnClickListener(this);
			
			progressBar = (ProgressBar)findViewById(R.id.progressBar1);
			countText = (TextView)findViewById(R.id.TextView3);
			// The max is size-1 because the progress is the zero-based position, so the last card
			// fills the bar: with 5 cards, the last one sets progress 4 of 4.
			progressBar.setMax(wordList.size()-1);
			
			showCard(0);
			
			if(application.getSkinSettings().isNightMode()) {
				
				wordText.setTextColor(0xffcccccc);
				phoneText.setTextColor(Color.GRAY);
				meaningText.setTextColor(0xffcccccc);
				detailText.setTextColor(0xffcccccc);
				detailText.setBackgroundColor(0xff444444);
				exampleText.setTextColor(0xffcccccc);
				
				LinearLayout bkProgress = (LinearLayout) findViewById(R.id.bkProgress);
				bkProgress.setBackgroundColor(0xff000000);
				
				FrameLayout bkSentence = (FrameLayout)findViewById(R.id.bkSentence);
				bkSentence.setBackgroundResource(R.color.selectedbackground);
			}
        }
        }
	}
	
	/**
	 * Needs the four measured heights, and returns without change while any is -1. Example:
	 * container 1000, word 80, phone 40, and 1dp at 3px give a titleHeight of 123; with meaning
	 * 200, emptyHeight is 677.
	 */
	final void adjustHintLayout(){
		if(wordHeight==-1 || meaningHeight==-1 
				|| phoneHeight==-1 || containerHeight==-1){
			return;
		}
		
		hintText.setVisibility(View.GONE);
		
		int titleHeight = wordHeight+phoneHeight+AppUtil.dpToPx(context, 1.0f);
		
		int emptyHeight = containerHeight - (meaningHeight+titleHeight);
		
		// With the numbers above and detailOffset 900, the threshold is -677-200+900 = 23, so
		// scrolling to y 23 or more hides the hint.
		scrollThreshold = -emptyHeight - meaningHeight +detailOffset;
		
		// Only when the card leaves free space does the example area grow, to
		// emptyHeight+phoneHeight (717 in the example), so the page fills the container.
		if(emptyHeight>0){
			//用例句区域填满剩余空间
			RelativeLayout.LayoutParams meaninglLayoutParams = 
					(RelativeLayout.LayoutParams) exampleText.getLayoutParams();
	    	meaninglLayoutParams.height = emptyHeight+phoneHeight;
	    	exampleText.setLayoutParams(meaninglLayoutParams);
		}else
		if(meaningHeight==0){
			hintText.setVisibility(View.GONE);
		}else
		if(containerHeight-titleHeight<0){
			hintText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows the card at pos, or ends the session when pos is past the end. It rebuilds every text
	 * view from the card and the offline stores and re-registers the layout listeners. It then
	 * updates the counter and may auto-play the word.
	 */
	private void showCard(int pos){
		// Reaching the end means every card in the list was settled with a final rating, so a
		// toast is shown and the activity closes.
		if(pos>=wordList.size()){
			Toast.makeText(context, "恭喜您，完成今天的目标了！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		scrollView.scrollTo(0, 0);
		
		position = pos;
		currentCard = (WordCard) wordList.get(pos);
		
		// The fuzzy button turns into the red 斩 button when the card has earlier errors but none
		// today; pressing it then retires the card without a flip.
		if(currentCard.e_count>0&& 0>=currentCard.today_ecount){
			fuzzyButton.setText("斩");
			fuzzyButton.setTextColor(Color.RED);
		}else{
			fuzzyButton.setText("模糊");
			fuzzyButton.setTextColor(Color.WHITE);
		}
		// Cleared so adjustHintLayout waits for this card's measurements; containerHeight keeps
		// its value across cards.
		wordHeight = -1;
		phoneHeight = -1;
		meaningHeight = -1;
		
		currentWord = currentCard.wc_word;
		
		wordText.setText(currentWord);
		
		phoneText.setText(currentCard.wc_phone);
		
		meaningText.setVisibility(View.INVISIBLE);
		detailText.setVisibility(View.INVISIBLE);
		exampleText.setVisibility(View.INVISIBLE);
		
		divider.setVisibility(View.INVISIBLE);
		
		meaningText.setText(currentCard.wc_meaning);
		
		meaningText.getViewTreeObserver().addOnGlobalLayoutListener(meaningLayoutListener);
		
		// Undoes any stretched height that adjustHintLayout set for the previous card.
		RelativeLayout.LayoutParams example_p = 
				(RelativeLayout.LayoutParams) exampleText.getLayoutParams();
    	example_p.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    	exampleText.setLayoutParams(example_p);
		// These word bytes are the lookup key for the example, sentence and explanation stores;
		// when they are null, the example block below is skipped entirely.
		byte[] numWord = wordStore.getWordBytes(currentCard.word_pos);
		
		
		
		String rw = null;
    	
		exampleText.setText("");
		
		if(numWord!=null){
			
			// Set as soon as the example store has an entry, even if parsing then fails, so the
			// sentence store is read only when the example store lacks the word.
			boolean isFound = false;
			
			if(exampleLibrary!=null){
				int sRet = exampleLibrary.find(numWord);
				
				if(sRet>=0){
					isFound = true;
					byte[] data = exampleLibrary.read(sRet);
					
					String sd = null;
					
					try {
						sd = new String(data,"utf-8");
						// Carriage returns become HTML line breaks before the text is parsed.
						sd = sd.replaceAll("\r", "</br>");
						
						WordResponse wordResponse = new WordResponse();
						
						try {
							wordResponse.parse(sd);
							// Kept for the related-words section built further down.
							rw = wordResponse.rw;
							
							if(wordResponse.sentences!=null && 
									wordResponse.sentences.size()>0){
								exampleText.setText("");
								
								for(int i=0;i<wordResponse.sentences.size();i++){
									SentencePair sentencePair = 
											(SentencePair) wordResponse.sentences.get(i);
									
									// The e text gets accentColor over [s, s+l); a range outside
									// the string makes setSpan throw, and the catch below then
									// drops the remaining pairs.
									SpannableStringBuilder style = 
											new SpannableStringBuilder(sentencePair.e);
									
									style.setSpan(
											new ForegroundColorSpan(accentColor), 
											sentencePair.s, 
											sentencePair.s+sentencePair.l,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									exampleText.append(style);
									exampleText.append("\n");
									
									// The c text is split in three around sc and lc, and only the
									// middle is accented. Example: length 10, sc 2, lc 3 gives
									// grey [0,2), accent [2,5), grey [5,10).
									if(sentencePair.sc>=0){
										String before = sentencePair.c.substring(0,
												+sentencePair.sc);

										String middle = sentencePair.c.substring(sentencePair.sc, 
												sentencePair.sc+sentencePair.lc);

										String after = sentencePair.c.substring(
												sentencePair.sc+sentencePair.lc);

										SpannableStringBuilder styleBefor = new SpannableStringBuilder(before);
										styleBefor.setSpan(new ForegroundColorSpan(Color.GRAY), 
												0, before.length(), 
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										exampleText.append(styleBefor);
										SpannableStringBuilder styleMiddle = new SpannableStringBuilder(middle);
										styleMiddle.setSpan(new ForegroundColorSpan(accentColor), 
												0, middle.length(), 
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);															
										exampleText.append(styleMiddle);
										SpannableStringBuilder styleAfter = new SpannableStringBuilder(after);
										styleAfter.setSpan(new ForegroundColorSpan(Color.GRAY), 
												0, after.length(), 
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										exampleText.append(styleAfter);
									}else{
										SpannableStringBuilder styleBefor = 
												new SpannableStringBuilder(sentencePair.c);
										styleBefor.setSpan(
												new ForegroundColorSpan(Color.GRAY), 
												0, sentencePair.c.length(), 
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										exampleText.append(styleBefor);
									}
									// A blank line separates consecutive pairs.
									exampleText.append("\n\n");
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Falls back to the sentence store only when the example store had no entry.
			if(!isFound){
				if(sentenceLibrary!=null){
					int sentenceIndex = sentenceLibrary.find(numWord);
					if(sentenceIndex>=0){
						byte[] data = sentenceLibrary.read(sentenceIndex);
						
						String sd = null;
						
						try {
							sd = new String(data,"utf-8");

							sd = sd.replaceAll("\r", "</br>");
							
							WordResponse wordResponse = new WordResponse();
							
							try {
								wordResponse.parse(sd);
								rw = wordResponse.rw;
								
								if(wordResponse.sentences!=null && 
										wordResponse.sentences.size()>0){
									exampleText.setText("");
									
									// Renders the pairs the same way as the example-store branch
									// above.
									for(int i=0;i<wordResponse.sentences.size();i++){
										SentencePair sentencePair = 
												(SentencePair) wordResponse.sentences.get(i);
										
										SpannableStringBuilder style = 
												new SpannableStringBuilder(sentencePair.e);
										
										style.setSpan(
												new ForegroundColorSpan(accentColor), 
												sentencePair.s, 
												sentencePair.s+sentencePair.l,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										
										exampleText.append(style);
										exampleText.append("\n");
										
										if(sentencePair.sc>=0){
											String before = sentencePair.c.substring(0,
													+sentencePair.sc);

											String middle = sentencePair.c.substring(sentencePair.sc, 
													sentencePair.sc+sentencePair.lc);

											String after = sentencePair.c.substring(
													sentencePair.sc+sentencePair.lc);

											SpannableStringBuilder styleBefor = new SpannableStringBuilder(before);
											styleBefor.setSpan(new ForegroundColorSpan(Color.GRAY), 
													0, before.length(), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											exampleText.append(styleBefor);
											SpannableStringBuilder styleMiddle = new SpannableStringBuilder(middle);
											styleMiddle.setSpan(new ForegroundColorSpan(accentColor), 
													0, middle.length(), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);															
											exampleText.append(styleMiddle);
											SpannableStringBuilder styleAfter = new SpannableStringBuilder(after);
											styleAfter.setSpan(new ForegroundColorSpan(Color.GRAY), 
													0, after.length(), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											exampleText.append(styleAfter);
										}else{
											SpannableStringBuilder styleBefor = 
													new SpannableStringBuilder(sentencePair.c);
											styleBefor.setSpan(
													new ForegroundColorSpan(Color.GRAY), 
													0, sentencePair.c.length(), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											exampleText.append(styleBefor);
										}
										exampleText.append("\n\n");
									}
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
							
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}else{
					String note = "请在[设置-加载离线字典库]中加载经典例句库。";
					SpannableStringBuilder style = 
							new SpannableStringBuilder(note);
					style.setSpan(
							new ForegroundColorSpan(Color.RED),
							0, note.length(), 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					exampleText.append(style);
				}
			}
		}
		
		// Registered after the example text is final, so its layout is measured with the new
		// content.
		exampleText.getViewTreeObserver().addOnGlobalLayoutListener(exampleLayoutListener);
		detailText.setText("");
		
		// hasEtyma is also set later when only an explanation or only related words exist, so by
		// the end it means there is any detail content, and it decides the detail view's fate.
		boolean hasEtyma = false;
		boolean hasExplanation = false;
		boolean hasAssociatedWords = false;
    	
    	// The lookup uses the lower-cased word.
    	int etymaRet = etymaIndex.lookupIndex(currentWord.toLowerCase());
    	String explain = null;
    	if(etymaRet>=0) {
    		hasEtyma = true;
    		hintText.setText("词根分解:");
    	}
		
		if(hasEtyma){
			
			detailText.append("词根分解:\n");
			
			// The loop reads the static AppSettings.etymaList right after loadEtyma, so the two
			// calls must stay in this order.
			etymaIndex.loadEtyma(etymaRet);
			
			// etymaRet is reused as the loop count once the index is no longer needed.
			etymaRet = AppSettings.etymaList.size();
			
			for(int i=0;i<etymaRet;i++){
				EtymaEntry node = AppSettings.etymaList.get(i);
				
				//大于10000的ID对应词库中的单词
				if(node.getEtymaId()>10000){
		    		// IDs above 10000 are mapped to a word index by subtraction; for example, ID
		    		// 12600 gives 12600-10000-2589 = 11.
		    		int index = node.getEtymaId()-10000-2589;
		    		
		    		node.setWord(wordStore.getWordBytes(index));
		    		byte[] bTmp = wordStore.getMeaningBytes(index);
		    		// Decoded with the platform default charset, unlike the UTF-8 decoding used
		    		// for the stores.
		    		String sTmp = new String(bTmp);
		    		
		    		// Trace: "英[x]美[y]n. thing【z】" loses the trailing bracket group, then the 英
		    		// prefix, then the 美 prefix, and ends as "n. thing".
		    		if(sTmp.endsWith("】")){
		    			//去除末尾的【】
		    			int cutPos = sTmp.lastIndexOf("【");
		    			// A group starting at index 0 is not cut, so a meaning that is only a
		    			// bracket group is kept whole.
		    			if(cutPos>0){
		    				sTmp = sTmp.substring(0, cutPos);
		    			}
		    		}
		    		
		    		if(sTmp.startsWith("英[")){
		    			// indexOf returns -1 when there is no "]", which makes cutPos 0, so the
		    			// check leaves such text unchanged.
		    			int cutPos = sTmp.indexOf("]")+1;
		    			if(cutPos>0){
		    				sTmp = sTmp.substring(cutPos);
		    			}
		    		}
		    		if(sTmp.startsWith("美[")){
		    			int cutPos = sTmp.indexOf("]")+1;
		    			if(cutPos>0){
		    				sTmp = sTmp.substring(cutPos);
		    			}
		    		}
		    		node.setMeaning(sTmp.getBytes());
				}
	    		
	    		String word = new String(node.getWord());
	    		detailText.append("  ");
	    		
	    		// Each etyma word becomes a tappable EtymaSpan; LinkMovementMethod makes the spans
	    		// respond to taps, and the transparent highlight keeps a tapped span from being
	    		// tinted.
	    		SpannableString spannableWord = new SpannableString(word);
	    		spannableWord.setSpan(new EtymaSpan(this,node), 
	    				0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		detailText.setHighlightColor(0x00000000);
	    		detailText.append(spannableWord);
	    		detailText.setMovementMethod(LinkMovementMethod.getInstance());
	    		
	    		detailText.append("\n");
	    		detailText.append("    ");
	    		
	    		// The meaning is parsed as HTML, so markup in it is rendered and not shown as
	    		// text.
	    		detailText.append(Html.fromHtml(new String(node.getMeaning())));
	    		
	    		detailText.append("\n");
			}
		}
		
		// Reuses the same word bytes as the example lookup.
		ExplanationLibrary explanationLibrary = app.getExplanationLibrary();
		if(explanationLibrary!=null){
			int offlineRet = explanationLibrary.find(numWord);
			if(offlineRet>=0){
	    		
	    		byte[] data = explanationLibrary.read(offlineRet);
	    		
	    		// Starts empty so that a decoding failure still leaves a string to parse.
	    		String sd = "";
	    		
	    		try {
	    			sd = new String(data,"utf-8");
	    		} catch (UnsupportedEncodingException e) {
	    			e.printStackTrace();
	    		}
	    		sd = sd.replaceAll("\r", "</br>");
	    		
	    		WordResponse wordResponse = new WordResponse();
	    		try {
	    			wordResponse.parse(sd);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		// wr is read even when parse threw, so explain holds whatever the response object
	    		// has then.
	    		explain = wordResponse.wr;
	    	}
		}
		hasExplanation = !StringUtils.isEmpty(explain);
		
		// The hint label names the first section present, in the order etyma, explanation, related
		// words.
		if(!hasEtyma && hasExplanation){
    		hasEtyma = true;
    		hintText.setText("说明:");
    	}
		
		if(hasExplanation){
			// Separators are added only when earlier sections already wrote text.
			if(detailText.getText().length()>0) detailText.append("\n\n");
			detailText.append("说明:\n");
			detailText.append("  ");
			
			detailText.append(explain);
		}
		
		hasAssociatedWords = !StringUtils.isEmpty(rw);
		
		if(!hasEtyma && hasAssociatedWords){
    		hasEtyma = true;
    		hintText.setText("相关单词:");
    	}
		
		if(hasAssociatedWords){
			if(detailText.getText().length()>0) detailText.append("\n\n\n");
			detailText.append("相关单词:\n");
    		detailText.append("  ");
    		
    		// Comma-separated list: "abc,abd" becomes two WordLookupSpan links shown as "abc,
    		// abd".
    		String[] arrRw = rw.split(",");
    		
    		for(int i=0;i<arrRw.length;i++){
    			if(i!=0) detailText.append(", ");
    			
    			String sDetail = arrRw[i];
    			
    			SpannableString spannableRw = new SpannableString(sDetail);
    			spannableRw.setSpan(new WordLookupSpan(this,sDetail), 
    					0, arrRw[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    			
    			detailText.setHighlightColor(0x00000000);
    			detailText.append(spannableRw);
    			detailText.setMovementMethod(LinkMovementMethod.getInstance());
    		}
		}
		
		// With detail content, the detail listener handles measurement. Without it, meaningHeight
		// 0 lets adjustHintLayout run now and hide the hint, and the empty detail view is removed
		// from layout.
		if(hasEtyma){
			detailText.getViewTreeObserver().addOnGlobalLayoutListener(detailLayoutListener);
		}else{
			meaningHeight = 0;
			adjustHintLayout();
			detailText.setVisibility(View.GONE);
		}
		
		// Example: pos 2 of 5 cards shows "3/5".
		countText.setText((pos+1)+"/"+wordList.size());
		progressBar.setProgress(pos);
		
		// The preference defaults to 1, so auto-play is on unless it was set to another value.
		if(MyApplication.prefs.getInt("AUTO_WORD_SOUND", 1)==1) {
			playWord(currentWord);
		}
	}
	
	/**
	 * Plays the cached pronunciation of sWord. When the file is not cached yet, it starts a
	 * download task that saves to audioPath and returns without playing in this call.
	 */
	private synchronized void playWord(String sWord){
		if(sWord == null) return;
		
		File target = null;
		// The server path uses the lower-cased first letter as a folder and the word as the file
		// name.
		String urlString = "http://audio.example:81/dictmp3/"+sWord.substring(0, 1).toLowerCase()
				+"/"+sWord+".mp3";
		
		try {
			// The cache file is named by the MD5 hex of the URL bytes, so a given word maps to the
			// same file on every call.
			audioPath = AppDirs.soundDir+Md5Util.md5Hex(urlString.getBytes());
		} catch (Exception e1) {
			e1.printStackTrace();
			audioPath = "";
		}
		
		
		if(StringUtils.isEmpty(audioPath)) {
			Toast.makeText(getBaseContext(), "未知错误", Toast.LENGTH_SHORT).show();
			return;
		}
		
		target = new File(audioPath);
		
		// A missing file with no network only shows a toast; with a network, the download is
		// configured as a GET that saves to the file and does not return a string.
		if(!target.exists()) {
			if(!AppUtil.isNetworkAvailable(context)) {
				Toast.makeText(getBaseContext(), "无法连接到语音服务器.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			//下载语音文件到本地缓存
			HttpAsyncTask httpTask = new RememberPlayAudioTask(this,context,false);
			httpTask.usePost = false;
			httpTask.returnString = false;
			httpTask.saveToFile = true;
			httpTask.savePath = audioPath;
			httpTask.url = urlString;
			
			httpTask.start();
			
			return;
		}
		
		// The player is reused; reset returns it to idle so a new data source can be set.
		if(mediaPlayer==null) {
			mediaPlayer = new MediaPlayer();
		}else {
			mediaPlayer.reset();
		}
		
		try {
			// The descriptor may be closed once setDataSource has returned, so the stream is
			// closed at once in finally.
			FileInputStream fis = new FileInputStream(audioPath);
			try {
				mediaPlayer.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
			
			// prepare blocks until the file is ready; any failure is logged and playback is
			// skipped without a message.
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		mediaPlayer.start();
	}
	
	/**
	 * Releases the player's native resources before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if(mediaPlayer!=null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Hides the hint once the vertical offset reaches scrollThreshold; with a threshold of 23, y
	 * 30 hides it and y 10 does not.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, 
			int x, int y, int oldx, int oldy) {
		if(scrollThreshold<=y)
			hintText.setVisibility(View.GONE);
	}
	
	/**
	 * The three rating buttons each act in two steps: the first press flips the card and hides the
	 * other two ratings, and the second press records the rating and resets flipState to 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		// Opens the suggestion screen for the current word with type 2.
		case R.id.titlebar_right:
			Intent intent = new Intent(context,UpSuggestionActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("word", currentWord);
			startActivity(intent);
			break;
		case R.id.button1:
			playWord(currentWord);
			break;
		case R.id.button2:
			
			// Opens the meaning screen for word_pos with meaningType 5, and insertIntoDao set to
			// false.
			intent = new Intent(context,WordMeaning.class);
			intent.putExtra("wordId", currentCard.word_pos);
			intent.putExtra("insertIntoDao", false);
			intent.putExtra("meaningType", 5);
			startActivity(intent);
			break;
		case R.id.button3:
			intent = new Intent(context,WordNoteActivity.class);
			// The note screen receives word_pos+1 as its ID, while the meaning screen receives
			// word_pos.
			intent.putExtra("wordId", currentCard.word_pos+1);
			startActivity(intent);
			break;
		case R.id.button4:
			if(this.flipState==0){
				
				flipState = 1;
				
				meaningText.setVisibility(View.VISIBLE);
				exampleText.setVisibility(View.VISIBLE);
				
				divider.setVisibility(View.VISIBLE);
				
				// Only an INVISIBLE detail view is revealed; a GONE one, meaning a card without
				// detail content, stays hidden.
				if(detailText.getVisibility()==View.INVISIBLE) {
	    			
	    			detailText.setVisibility(View.VISIBLE);
	    		}
				if(hintText.getVisibility()==View.INVISIBLE) hintText.setVisibility(View.VISIBLE);
				
				fuzzyButton.setVisibility(View.INVISIBLE);
				unknownButton.setVisibility(View.INVISIBLE);
				
				return;
			}else{
				flipState = 0;
			}
			
			DateHelper dh = new DateHelper();
			long l = dh.getTimeMillis(); 
			
			currentCard.today_rcount += 1;
			currentCard.r_count +=1;
			currentCard.t_count += 1;
			currentCard.rem_date = l;
			
			// With both daily counts starting at 0, a known rating schedules the card at once,
			// since 1 > 0. After one fuzzy rating (ecount 1), the first known is requeued (1 <= 1)
			// and the second schedules. After one unknown rating (ecount 2), it takes three
			// knowns.
			if(currentCard.today_rcount<=currentCard.today_ecount){
				
				// Target index position+1 to position+14. Example: position 3 and a draw of 9 give
				// 13; if 5 cards remain after removal, it is clamped to 5, which appends the card
				// at the end.
				int iRn = r.nextInt(14)+1+position;
				
				
				// Removal is by object, so the next card moves into position and
				// showCard(position) displays it.
				wordList.remove(currentCard);
				
				if(iRn>wordList.size()) iRn = wordList.size();
				wordList.add(iRn, currentCard);
				
				wordCardDao.updateProgress(currentCard);
				
				showCard(position);
				
			}else{
				//按记忆次数决定下次复习间隔的天数
				float idx = 1.0f;
				// A card with errors today either restarts at remember_times 1 (if it had reached
				// 4) or drops to 0 with a half-day interval. An error-free card counts up, with
				// 1→1 day, 2-3→2, 4-5→3, 6→4 days.
				if(currentCard.today_ecount>0){
					if(currentCard.remember_times>=4){
						currentCard.remember_times = 1;
					}else{
						currentCard.remember_times = 0;
						idx = 0.5f;
					}
				}else{
					currentCard.remember_times += 1;
				}
				
				if(currentCard.remember_times==1){
					idx = 1.0f;
				}
				else if(currentCard.remember_times==2
						|| currentCard.remember_times==3){
					idx = 2.0f;
				}
				else if(currentCard.remember_times==4
						|| currentCard.remember_times==5){
					idx = 3.0f;
				}
				else if(currentCard.remember_times==6){
					idx = 4.0f;
				}
				else{
					// Reached for 0 or above 6: remember_times 0 after errors keeps idx 0.5 (half
					// a day), while 7 or more gives 5 days.
					idx = idx>0.5f?5.0f:idx;
				}
				
				// 8.64E7 ms is one day, so idx 2 sets next_date two days after l.
				currentCard.next_date = (long)(8.64E7f*idx+l);
				currentCard.wc_status = 1;
				
				wordCardDao.updateProgress(currentCard);
				showCard(position+1);
			}
			// Restores the two ratings that the flip press hid.
			fuzzyButton.setVisibility(View.VISIBLE);
			unknownButton.setVisibility(View.VISIBLE);
			break;
		case R.id.button5:
			
			// Retiring sets remember_times to 10 and status 1, saves, and moves to the next card
			// with no flip and no requeue.
			if("斩".equals(fuzzyButton.getText())){
				currentCard.remember_times = 10;
				currentCard.wc_status = 1;
				wordCardDao.updateProgress(currentCard);
				showCard(position+1);
				break;
			}
			
			if(this.flipState==0){
				
				flipState = 1;
				
				meaningText.setVisibility(View.VISIBLE);
				exampleText.setVisibility(View.VISIBLE);
				
				divider.setVisibility(View.VISIBLE);
				
				if(detailText.getVisibility()==View.INVISIBLE) {
	    			
	    			detailText.setVisibility(View.VISIBLE);
	    		}
				if(hintText.getVisibility()==View.INVISIBLE) hintText.setVisibility(View.VISIBLE);
				
				knownButton.setVisibility(View.INVISIBLE);
				unknownButton.setVisibility(View.INVISIBLE);
				
				return;
			}else{
				flipState = 0;
			}
			
			// A fuzzy rating adds 1 to today's error count, so one extra known rating is needed
			// before the card is scheduled.
			currentCard.today_ecount += 1;
			currentCard.e_count +=1;
			currentCard.t_count += 1;
			
			DateHelper dh2 = new DateHelper();
			long currentTime = dh2.getTimeMillis();
			
			currentCard.rem_date = currentTime;
			currentCard.err_date = currentTime;
			
			// Requeued 1 to 10 places ahead, closer than the 1 to 14 used for a requeued known
			// rating, then clamped to the list size.
			int iRn = r.nextInt(10)+1+position;
			wordList.remove(currentCard);
			
			if(iRn>wordList.size()) iRn = wordList.size();
			wordList.add(iRn, currentCard);
			
			wordCardDao.updateProgress(currentCard);
			
			showCard(position);
			knownButton.setVisibility(View.VISIBLE);
			unknownButton.setVisibility(View.VISIBLE);
			break;
		case R.id.button6:
			if(this.flipState==0){
				
				flipState = 1;
				
				meaningText.setVisibility(View.VISIBLE);
				exampleText.setVisibility(View.VISIBLE);
				
				divider.setVisibility(View.VISIBLE);
				
				if(detailText.getVisibility()==View.INVISIBLE) {
	    			
	    			detailText.setVisibility(View.VISIBLE);
	    		}
				if(hintText.getVisibility()==View.INVISIBLE) hintText.setVisibility(View.VISIBLE);
				
				knownButton.setVisibility(View.INVISIBLE);
				fuzzyButton.setVisibility(View.INVISIBLE);
				
				return;
			}else{
				flipState = 0;
			}
			
			// An unknown rating adds 2 to today's error count, twice the fuzzy weight, while
			// e_count rises by 1 as for fuzzy.
			currentCard.today_ecount += 2;
			currentCard.e_count +=1;
			currentCard.t_count += 1;
			
			DateHelper dh3 = new DateHelper();
			long currentTime3 = dh3.getTimeMillis();
			
			currentCard.rem_date = currentTime3;
			currentCard.err_date = currentTime3;
			
			int iRn2 = r.nextInt(10)+1+position;
			wordList.remove(currentCard);
			
			if(iRn2>wordList.size()) iRn2 = wordList.size();
			wordList.add(iRn2, currentCard);
			
			wordCardDao.updateProgress(currentCard);
			
			showCard(position);
			knownButton.setVisibility(View.VISIBLE);
			fuzzyButton.setVisibility(View.VISIBLE);
			break;
		case R.id.textView7:
			// Posted so the scroll runs on the UI thread after the current click has been handled.
			scrollView.post(new RememberScrollDownRunnable(this));
			break;
		// Tapping the card reveals the back without hiding any rating button and sets flipState to
		// 1, so the next rating press records at once.
		case R.id.RelativeLayout:
			meaningText.setVisibility(View.VISIBLE);
			exampleText.setVisibility(View.VISIBLE);
			
			divider.setVisibility(View.VISIBLE);
			
			if(detailText.getVisibility()==View.INVISIBLE) {
    			
    			detailText.setVisibility(View.VISIBLE);
    		}
			if(hintText.getVisibility()==View.INVISIBLE) hintText.setVisibility(View.VISIBLE);
			
			flipState = 1;
			break;
		default:
			break;
		}
	}
	

}
