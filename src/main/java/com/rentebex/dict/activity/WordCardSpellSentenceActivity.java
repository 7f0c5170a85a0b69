/*
 * Runs a sentence-building drill over the signed-in user's saved word cards. onCreate loads the
 * cards, optionally reorders them, wires the screen and registers a layout listener on the answer
 * area. showQuestion picks an example sentence for the next usable word and shows its translation.
 * It splits the lowercased English into words stored by position in letterPositions and adds one
 * button per distinct word. layoutButton places buttons in wrapped rows through the shared rowX
 * and rowY, and callShowQuestion and callLayoutButton let the listener classes reach these private
 * methods.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.data.DictIndex;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.data.file.SentenceLibrary;
import com.rentebex.dict.model.SentencePair;
import com.rentebex.dict.model.WordCard;
import com.rentebex.dict.response.WordResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class WordCardSpellSentenceActivity extends Activity implements
		View.OnClickListener {
	
	public MyApplication app;
	
	Context context;
	private LayoutInflater inflater;
	
	private LinearLayout backgroundLayout;
	
	String wordText;
	String meaning;
	
	private List<WordCard> words;
	/**
	 * Card count taken before reordering, which keeps it unchanged; it is the denominator shown in
	 * the title.
	 */
	private int total = 0;
	private WordCardDao wordRepository;

	private DictIndex dataSource;
	private SentenceLibrary sentenceStore;

	private TextView titleText;
	private ImageButton backButton;
	private Button rightButton;
	private RelativeLayout titleBar;

	private TextView txtTranslation;
	TextView hintText;
	RelativeLayout answerArea;

	Button firstButton;
	Button secondButton;
	Button thirdButton;
	
	/**
	 * Index of the question on screen. showQuestion increments it only for its end test, then
	 * overwrites it with i.
	 */
	int currentIndex;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//>>判断
		// 未登陆
		if (MyApplication.currentUser.gu_id <= 0) {
			finish();
			return;
		}

		// >>intent
		Intent intent = getIntent();
		this.typeScope = intent.getIntExtra("type_fanwei", 0);
		this.sortMode = intent.getIntExtra("type_paixu", 0);
		this.chineseToEnglish = intent.getBooleanExtra("type", false);
		
		this.app = (MyApplication) getApplication();
		this.context = this;
		this.inflater = LayoutInflater.from(this);
		
		dataSource = app.getDictSearch();
		sentenceStore = app.getSentenceLibrary();
		wordRepository = new WordCardDao(context);
		words = wordRepository.listByType(MyApplication.currentUser.gu_id,typeScope);
		total = words.size();
		
		// >>测试
		if (total < 1) {
			Toast.makeText(context, "少于一道题无法使用", Toast.LENGTH_SHORT).show();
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
			while (words.size() > 0) {
				int i = r.nextInt(words.size());
				sortWords.add(words.get(i));
				words.remove(i);
			}
			words = sortWords;
		}
			break;
		}
		
		// >>设置布局
		setContentView(R.layout.activity_wordcardspellsentence);
		
		//>>透明状态栏  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		//>>状态栏
		SystemBarTint tintManager = new SystemBarTint(this);  
		tintManager.setStatusBarVisible(true);  
		tintManager.setNavigationBarVisible(false);  
		
		MyApplication app = (MyApplication) getApplicationContext();
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		
		// >>标题----------------------------------------------

		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("单词背句");
		titleText.setVisibility(View.VISIBLE);

		backButton = (ImageButton) findViewById(R.id.titlebar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);

		//>>本题内容
		hintText = (TextView) findViewById(R.id.TextView1);
		txtTranslation = (TextView) findViewById(R.id.TextView2);
		answerArea = (RelativeLayout) findViewById(R.id.RelativeLayout);

		firstButton = (Button) findViewById(R.id.Button1);
		firstButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		firstButton.setOnClickListener(clickListener);
		
		secondButton = (Button) findViewById(R.id.Button2);
		secondButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		secondButton.setOnClickListener(clickListener);
		
		thirdButton = (Button) findViewById(R.id.Button3);
		thirdButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		thirdButton.setOnClickListener(clickListener);

		
		//>>监听第一状态
		answerArea.getViewTreeObserver().addOnGlobalLayoutListener(new SpellSentenceLayoutListener(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Words without bytes, without a sentence library, or without parsed sentences are skipped by
	 * looping again with the next index. The end test uses the previous index plus one rather than i;
	 * the skips pass exactly that.
	 */
	private void showQuestion(int i) {
		question: for (;;) {
		currentIndex++;
		if (currentIndex >= words.size()) {
			Toast.makeText(context, "恭喜您，完成今天的目标了！", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		} else {
			currentIndex = i;
		}
		WordCard model = words.get(currentIndex);
		// 查找第一句
		byte[] word = dataSource.getWordBytes(model.word_pos);
		if (word == null) {
			i = currentIndex + 1;
			continue question;
		}

		if (sentenceStore == null) {
			i = currentIndex + 1;
			continue question;
		}

		// find returns a position for this word or -1. The loop below then walks the neighbouring
		// positions for as long as matches holds.
		int sentence = sentenceStore.find(word);
		if (sentence == -1) {
			i = currentIndex + 1;
			continue question;
		} else {
			boolean next = true;
			SentencePair result=null;
			// 先向后、再向前遍历同一单词的例句
			int position = sentence;
			// Walks forward from the found entry while entries still match the word, then tries
			// the entry before it once and walks backward from there. Each step overwrites result,
			// so the chosen pair comes from the last entry read. Any entry that parses to no
			// sentences skips the whole word.
			for (;;) {
				byte[] sentenceBytes = sentenceStore.read(position);
				try {
					String txt = new String(sentenceBytes, "utf-8");
					// Carriage returns become </br> before the text reaches WordResponse.parse.
					txt = txt.replaceAll("\r", "</br>");
					WordResponse info = new WordResponse();
					try {
						info.parse(txt);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (info.sentences == null || info.sentences.size() <= 0) {
						i = currentIndex + 1;
						continue question;
					}
					result = (SentencePair) info.sentences.get(random.nextInt(info.sentences
							.size()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (next) {
					position++;
				} else {
					position--;
				}

				if (!sentenceStore.matches(position, word)) {
					if (next) {
						position = sentence - 1;
						if (sentenceStore.matches(position, word)) {
							next = false;
							continue;
						}
					}
					break;
				}
			}
			wordText = new String(word);
			titleText.setText(wordText);
			titleText.append("-");
			titleText.append(String.valueOf(currentIndex + 1));
			titleText.append("/");
			titleText.append(String.valueOf(total));
			
			//>>重置
			rowX = 0;
			rowY = 0;
			selectedButtons.clear();
			letterPositions.clear();
			// Removing index 0 count times keeps only the last child, since each removal shifts
			// the rest down. New word buttons are then inserted ahead of it, starting at index 0.
			int count = answerArea.getChildCount() - 1;  
			for (int j = 0; j < count; j++)
			{  
				  answerArea.removeViewAt(0);
			} 	
			hintText.setText("");
			
			// meaning keeps the sentence as given, while result.e is lowercased and trimmed for
			// splitting.
			meaning = result.e;
			result.e = result.e.toLowerCase().trim();
			txtTranslation.setText(result.c);

			Set<String> set = new HashSet<String>();
			int len = result.e.length() - 1;
			int index = 0;
			int s = 0;
			// Letters and apostrophes form words; any other character ends a word and is dropped.
			// When the last character is a letter, i1 becomes len+1 so that substring includes it.
			// Example: "it's ok." yields 0→it's and 1→ok, "go on" yields 0→go and 1→on, and
			// repeated separators only advance s.
			for (int i1 = 0; i1 <= len; i1++) {
				char c = result.e.charAt(i1);
				if ('a' <= c && c <= 'z' || 'A' <= c && c <= 'Z' || c == '\'') {
					if (i1 != len) {
						continue;
					}
					i1 = i1 + 1;
				}

				if (s == i1) {
					s = i1 + 1;
				} else {
					String txtw = result.e.substring(s, i1);
					letterPositions.put(index, txtw);
					set.add(txtw);
					index++;
					s = i1 + 1;
				}
			}

			Button btnAnswer = null;
			index = 0;
			// The HashSet gives one button per distinct word, in hash order rather than sentence
			// order. A repeated word gets a single button but keeps every one of its positions in
			// letterPositions.
			for (String txtword : set) {
				btnAnswer = (Button) inflater.inflate(R.layout.layout_wordcardspellsentencebtn,
						null);
				btnAnswer.getViewTreeObserver().addOnGlobalLayoutListener(
						new ButtonLayoutListener(this, btnAnswer));
				btnAnswer.setText(txtword);
				btnAnswer.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
				btnAnswer.setOnClickListener(clickListener);
				this.answerArea.addView(btnAnswer, index++);
			}
			secondButton.getViewTreeObserver().addOnGlobalLayoutListener(
					new SpellSentenceLayoutListener2(this));
		}
		break;
		}
	}

	// 供监听器调用
	static void callShowQuestion(WordCardSpellSentenceActivity activity, int i) {
		activity.showQuestion(i);
	}

	static void callLayoutButton(WordCardSpellSentenceActivity activity, Button button) {
		activity.layoutButton(button);
	}

	/**
	 * 布局按钮到RelativeLayout
	 */
	int rowWidth;
	/**
	 * Spacing added before each button and between rows, in the same units as the layout margins.
	 */
	int gap = 10;
	/**
	 * Where the next button goes; showQuestion resets both to zero for each question.
	 */
	private int rowX = 0;
	private int rowY = 0;

	/**
	 * Lays buttons out left to right and wraps when the next one would pass rowWidth. Example with
	 * rowWidth 300, gap 10 and buttons 100 wide: the first two get left margins 10 and 120, and
	 * rowX ends at 220. Then 220+100+10 exceeds 300, so the third wraps to leftMargin 10 and
	 * topMargin height+10. The method uses the measured size, so it needs a button that has
	 * already been laid out.
	 */
	private void layoutButton(Button button) {

		int buttonWidth = button.getWidth();
		int buttonHeight = button.getHeight();
		RelativeLayout.LayoutParams layoutParams = null;
		layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();

		if (rowWidth < rowX + buttonWidth + gap) {
			rowX = 0;
			rowY = rowY + buttonHeight + gap;
		}
		layoutParams.leftMargin = rowX + gap;
		layoutParams.topMargin = rowY;
		button.setLayoutParams(layoutParams);
		rowX = layoutParams.leftMargin + buttonWidth;
	}

	
	// 句中各位置的单词
	Map<Integer, String> letterPositions = new HashMap<Integer, String>();
	/**
	 * Cleared together with letterPositions whenever a new question starts.
	 */
	List<String> selectedButtons = new ArrayList();
	List<Integer> answerButtons = new ArrayList();
	Random random = new Random();
	
	
	/**
	 * A single listener serves the three fixed buttons and every word button that showQuestion
	 * adds.
	 */
	View.OnClickListener clickListener = new SpellSentenceClickListener(this);
	private int typeScope;
	private int sortMode;
	private boolean chineseToEnglish;
}
