/*
 * Runs a spaced-repetition review over the dictionary's words. onCreate copies due words from the
 * application's dictionary loader into reviewList and calls navigate(true) to show the first one.
 * navigate moves currentWord through that list and refreshes the word, meaning, progress and
 * button states. The "remembered" and "reset" buttons change a word's level and next review date,
 * save it through WordDao and then advance. meaningVisible is shared between navigate and the
 * title button, so the chosen show or hide state carries over from word to word.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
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

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.WordNode;
import com.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

public class RememberActivity extends Activity implements View.OnClickListener {

	private RelativeLayout titlebarBgLayout;
	private LinearLayout backgroundLayout;
	private TextView titlebarCenterText;
	private ImageButton titlebarLeftButton;
	private Button titlebarRightButton;
	private TextView wordText;
	private TextView meaningText;
	private Button toggleMeaningButton;
	private Button previousButton;
	private Button nextButton;
	private TextView progressText;
	private ProgressBar progressBar;
	private Button rememberedButton;
	private Button resetLevelButton;
	/**
	 * Whether meanings are shown; navigate reads it for each new word, and only the title bar
	 * button flips it.
	 */
	private boolean meaningVisible = false;
	private Context context;
	/**
	 * Words due for review, filled once in onCreate; their order is the navigation order.
	 */
	private List reviewList = new ArrayList();
	/**
	 * The word on screen; null until the first navigate call.
	 */
	private WordNode currentWord = null;
	public MyApplication application;

	/**
	 * Moves one step forward or back from currentWord and redraws. When currentWord is null,
	 * indexOf returns -1, so a forward step lands on index 0, which is how onCreate shows the
	 * first word. At either end a toast is shown and nothing changes, and the same happens when
	 * the list is empty.
	 */
	private void navigate(boolean next) {
		int index = reviewList.indexOf(currentWord);
		if (next) {
			index += 1;
			if (index >= reviewList.size()) {
				Toast.makeText(context, "已经是最后一条了", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			index -= 1;
			if (index < 0) {
				Toast.makeText(context, "已经是第一条了", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		currentWord = (WordNode)reviewList.get(index);
		this.wordText.setText(currentWord.word);
		this.meaningText.setText(currentWord.meaning);
		// Shown one-based: the second of three words reads "2/3".
		this.progressText.setText(String.valueOf(index + 1) + "/" + String.valueOf(reviewList.size()));
		// Progress uses the zero-based index against a max of size - 1, so the last word fills the
		// bar: index 2 of 3 words gives 2/2.
		this.progressBar.setProgress(index);
		if (meaningVisible) {
			this.titlebarRightButton.setText("隐藏翻译");
			this.meaningText.setVisibility(View.VISIBLE);
			this.toggleMeaningButton.setText("隐藏翻译");
		} else {
			this.titlebarRightButton.setText("显示翻译");
			this.meaningText.setVisibility(View.INVISIBLE);
			this.toggleMeaningButton.setText("显示翻译");
		}
		
		// Start of tomorrow: today's date plus one day, with the time set to 00:00:00.
		long tomorrow = new DateHelper().addDays(1).setTimeOfDay(0, 0, 0).getTimeMillis();
		if (currentWord.remember_date > tomorrow) {
			this.rememberedButton.setClickable(true);
		}
		
		// A word at level 1 cannot be reset any lower, so its reset button is made unclickable.
		if (currentWord.remember_level == 1) {
			this.resetLevelButton.setClickable(false);
		} else {
			this.resetLevelButton.setClickable(true);
		}
	}
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_left:
            this.finish();
            break;
        case R.id.titlebar_right:
        	meaningVisible = !meaningVisible;
        	if (meaningVisible) {
        		this.titlebarRightButton.setText("隐藏翻译");
        		this.meaningText.setVisibility(View.VISIBLE);
        		this.toggleMeaningButton.setText("隐藏翻译");
        	} else {
        		this.titlebarRightButton.setText("显示翻译");
        		this.meaningText.setVisibility(View.INVISIBLE);
        		this.toggleMeaningButton.setText("显示翻译");
        	}
        	break;
        // Toggles only the meaning text and this button's label. meaningVisible and the title
        // button are left as they are, so the next navigate applies meaningVisible again.
        case R.id.button1:
        	switch(meaningText.getVisibility()) {
        	case View.VISIBLE:
        		this.toggleMeaningButton.setText("显示翻译");
        		this.meaningText.setVisibility(View.INVISIBLE);
        		break;
        	case View.INVISIBLE:
        		this.toggleMeaningButton.setText("隐藏翻译");
        		this.meaningText.setVisibility(View.VISIBLE);
        		break;
        	}
        	break;
        case R.id.button2:
        	navigate(false);
        	break;
        case R.id.button3:
        	navigate(true);
        	break;
        // Remembered: only a word due before the start of tomorrow moves up a level. A word
        // already scheduled later is left unchanged and the screen does not advance.
        case R.id.button4:
        	if (currentWord == null) {
        		break;
        	}
        	long tomorrow = new DateHelper().addDays(1).setTimeOfDay(0, 0, 0).getTimeMillis();
    		if (currentWord.remember_date <= tomorrow) {
    			int days = 1; // 第一阶段重复时间间隔
    			// Interval by current level: 1 day up to level 2, 2 days for levels 3 to 5, 5 days
    			// for level 6, 7 days for level 7 and 10 days from level 8 on.
    			if (currentWord.remember_level <= 1) {
    				days = 1; // 第一阶段重复时间间隔
    			} else if (currentWord.remember_level == 2) {
    				days = 1; // 第二阶段重复时间间隔
    			} else if (currentWord.remember_level == 3) {
    				days = 2; // 第三阶段重复时间间隔
    			} else if (currentWord.remember_level == 4) {
    				days = 2; // 第四阶段重复时间间隔
    			} else if (currentWord.remember_level == 5) {
    				days = 2; // 第五阶段重复时间间隔
    			} else if (currentWord.remember_level == 6) {
    				days = 5; // 第六阶段重复时间间隔
    			} else if (currentWord.remember_level == 7) {
    				days = 7; // 第七阶段重复时间间隔
    			} else {
    				days = 10; // 第八阶段及以后重复时间间隔
    			}
    			currentWord.remember_level += 1;
    			// The next review is counted from now, not from midnight. At level 6 days is 5,
    			// the level becomes 7 and the date moves 5 * 86,400,000 = 432,000,000 ms ahead.
    			// The largest interval, 10 days, gives 864,000,000, which still fits in an int.
    			currentWord.remember_date = new DateHelper().getTimeMillis() + days * 24 * 60 * 60 * 1000;
				// Saves the new level and date before moving on.
				new WordDao(context).updateRemember(currentWord);
    		} else {
    			break;
    		}
        	navigate(true);
        	break;
        // Reset: any level other than 1 drops back to 1, is saved, and the screen advances. A word
        // already at level 1 is left alone and the screen stays on it.
        case R.id.button5:
        	if (currentWord == null) {
        		break;
        	}
        	if (currentWord.remember_level != 1) {
    			currentWord.remember_level = 1;
    			new WordDao(context).updateRemember(currentWord);
    		} else {
    			break;
    		}
        	navigate(true);
        	break;
        default:
            break;
        }
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.application = (MyApplication)this.getApplication();
        this.context = this;
        setContentView(R.layout.activity_remember);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        //status bar tint  
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		MyApplication myApp = (MyApplication)this.getApplicationContext();
		tintManager.setStatusBarBackground(myApp.getSkinSettings().dividerColorRes);
		//title
		this.backgroundLayout = (LinearLayout) this.findViewById(R.id.background);
		this.backgroundLayout.setBackgroundResource(myApp.getSkinSettings().getBackgroundRes());
		this.titlebarBgLayout = (RelativeLayout) this.findViewById(R.id.titlebar_bg);
		this.titlebarBgLayout.setBackgroundResource(myApp.getSkinSettings().dividerColorRes);
		this.titlebarCenterText = (TextView) this.findViewById(R.id.titlebar_center);
		this.titlebarCenterText.setText(" ");
		this.titlebarCenterText.setVisibility(View.VISIBLE);
		this.titlebarLeftButton = (ImageButton)this.findViewById(R.id.titlebar_left);
		this.titlebarLeftButton.setVisibility(View.VISIBLE);
		this.titlebarLeftButton.setOnClickListener(this);
		this.titlebarRightButton = (Button) this.findViewById(R.id.titlebar_right);
		this.titlebarRightButton.setBackgroundResource(myApp.getSkinSettings().buttonBackgroundRes);
		this.titlebarRightButton.setText("显示翻译");
		this.titlebarRightButton.setVisibility(View.VISIBLE);
		this.titlebarRightButton.setOnClickListener(this);
		//body
		this.wordText = (TextView) this.findViewById(R.id.textView1);
		this.meaningText = (TextView) this.findViewById(R.id.textView2);
		this.toggleMeaningButton = (Button) this.findViewById(R.id.button1);
		this.toggleMeaningButton.setOnClickListener(this);
		this.previousButton = (Button) this.findViewById(R.id.button2);
		this.previousButton.setOnClickListener(this);
		this.nextButton = (Button) this.findViewById(R.id.button3);
		this.nextButton.setOnClickListener(this);
		this.progressText = (TextView) this.findViewById(R.id.textView3);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		this.rememberedButton = (Button) this.findViewById(R.id.button4);
		this.rememberedButton.setOnClickListener(this);
		this.resetLevelButton = (Button) this.findViewById(R.id.button5);
		this.resetLevelButton.setOnClickListener(this);
		this.toggleMeaningButton.setBackgroundResource(myApp.getSkinSettings().buttonBackgroundRes);
		this.previousButton.setBackgroundResource(myApp.getSkinSettings().buttonBackgroundRes);
		this.nextButton.setBackgroundResource(myApp.getSkinSettings().buttonBackgroundRes);
		this.rememberedButton.setBackgroundResource(myApp.getSkinSettings().buttonBackgroundRes);
		this.resetLevelButton.setBackgroundResource(myApp.getSkinSettings().buttonBackgroundRes);
		// Selection rule: a word with a level or date at or below zero has never been scheduled
		// and is always included. Otherwise a word is included when its level is at most 1000 and
		// its date falls before the start of tomorrow.
		long tomorrow = new DateHelper().addDays(1).setTimeOfDay(0, 0, 0).getTimeMillis();
		int size = myApp.getDictLoader().words.size();
		for (int i = 0; i < size; i++) {
			WordNode word = myApp.getDictLoader().words.get(i);
			if (word.remember_level <= 0 || word.remember_date <= 0) {
				reviewList.add(word);
			} else if (word.remember_level <= 1000 && word.remember_date < tomorrow) {
				reviewList.add(word);
			}
		}
		
		// A max of size - 1 matches the zero-based index that navigate passes to setProgress.
		this.progressBar.setMax(reviewList.size() - 1);
		// Shows the first word; because currentWord is still null, this lands on index 0.
		this.navigate(true);
	}
}
