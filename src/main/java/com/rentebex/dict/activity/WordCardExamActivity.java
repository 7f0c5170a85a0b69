/*
 * Shows one multiple-choice passage: a resizable passage area on top, the current question and its
 * options below it, and a strip of numbered radio buttons for moving between questions. onCreate
 * reads the passage id, title, finished flag and earlier result from the intent, restores the
 * saved height of the passage area, and requests the passage through ExamPaperCallback.
 * buildQuestionButtons makes one button per question and checks the first, which leads through
 * onCheckedChanged to showQuestion. currentQuestion, unansweredIds and ready are fields that the
 * separate listener classes also reach through this activity. Submitting is allowed only once
 * unansweredIds is empty; in finished mode the same views mark right and wrong answers and show
 * the analysis.
 */
package com.rentebex.dict.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.OptionItem;
import com.rentebex.dict.model.Passage;
import com.rentebex.dict.model.Question;
import com.rentebex.dict.MyApplication;
import com.util.DateHelper;
import com.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词卡选择题答题界面.
 * 
 */
@SuppressLint("NewApi")
public class WordCardExamActivity extends Activity implements OnClickListener, OnTouchListener, OnCheckedChangeListener
{
	/**
	 * Filled from the er_result extra: the library screen passes an empty string, and the record
	 * list passes the stored result of that attempt.
	 */
	String erResult;
	
	public MyApplication app;
	private LayoutInflater inflater;
	
	Context context;
	
	/**
	 * Filled from the p_id extra, or 0 when the extra is absent, and sent as p_id when the passage
	 * is requested.
	 */
	private int passageId;
	Passage passage; //当前试卷
	
	
	private RelativeLayout titleBarLayout;
	private ImageButton backButton; 
	TextView titleText; //标题文本
	private Button rightButton;
	
	
	private LinearLayout backgroundLayout;
	
	private RelativeLayout touchLayout;
	private ScrollView scrollView;
	TextView passageText; //当前文章
	
	private RelativeLayout.LayoutParams scrollParams;
	
	private TextView dragHandle; //拖动手柄
	
	private TextView questionTitle; //题目标题
	LinearLayout optionsLayout; //选项容器 
	TextView analysisText; //解析
	
	HorizontalScrollView horizontalScroll;
	RadioGroup questionGroup; //题目容器
	
	Button submitButton; //提交按钮 

	private String passageTitle;
	/**
	 * Filled from the isFinish extra; true turns the screen into a review, with the analysis
	 * shown, the question buttons marked and the correct option coloured.
	 */
	boolean finished = false; //是否已完成测试
	/**
	 * Indices of the questions not yet answered; it stays null until buildQuestionButtons fills it
	 * with every index, and onClick refuses to submit while it is null or non-empty.
	 */
	List unansweredIds; //未作答的题目序号列表
	
	/**
	 * Set by onCheckedChanged from the tag of the checked button, and read by showQuestion.
	 */
	Question currentQuestion; //当前题目
	
	//文章区域可拖动到的最大高度
	int maxHeight;
	
	/**
	 * Sent as er_seconds by submitResult, and formatted as minutes and seconds in
	 * showResultDialog.
	 */
	long elapsedTime; //总时长
	/**
	 * 文章区域的高度。
	 */
	private int scrollHeight;
	/**
	 * 按下位置与文章区域高度的差值。
	 */
	int touchOffset;
	/**
	 * Where the last press on the drag handle landed; a move or release within 10 pixels of it on
	 * both axes counts as a tap, not a drag.
	 */
	int downX;
	int downY;
	int textTouchX;
	int textTouchY;
	
	/**
	 * Touches on the passage text go to this listener; onTouch handles only the layout that holds
	 * the drag handle.
	 */
	View.OnTouchListener textTouchListener = new WordCardExamTouchListener(this);
		
	final OnClickListener optionClickListener = new WordCardExamOptionClickListener(this);

	/**
	 * Cleared while showQuestion rebuilds the option views, then set again at its end and in
	 * confirmSubmit.
	 */
	boolean ready = true;
	Handler uiHandler = new WordCardExamHandler(this);
	
	/**
	 * The checked state must be added before the empty state set, because a StateListDrawable uses
	 * the first state that matches and the empty set matches every state; the other order would
	 * never show the checked background.
	 */
	final StateListDrawable makeRadioBackground(int defaultBGId)
	{
		StateListDrawable rbBackground = new StateListDrawable();		
		rbBackground.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.wordcardexam_rb_bg1));
		rbBackground.addState(new int[]{}, getResources().getDrawable(defaultBGId));
		
		return rbBackground;
	}	
	//按答题结果标记题号背景
	final void markAnswers()
	{
		// q.answer holds a 0-based option index and q_answer a 1-based string, hence the +1:
		// answer 2 becomes "3", which matches q_answer "3", so the button gets bg4 (right); any
		// other value gets bg3 (wrong).
		int size = passage.questions.size();
		for(int i=0; i<size; i++)
		{
			Question q = passage.questions.get(i);
			RadioButton rb = (RadioButton)questionGroup.getChildAt(i);
			
			rb.setBackgroundDrawable(makeRadioBackground(StringUtils.isEqual(String.valueOf(q.answer+1), q.q_answer)
					? R.drawable.wordcardexam_rb_bg4 : R.drawable.wordcardexam_rb_bg3));
		}
		
	}
	private void loadPassage()
	{
		// The response, together with this activity, goes to ExamPaperCallback; the only parameter
		// is the passage id.
		HttpAsyncTask task = new ExamPaperCallback(this, context, false);
			task.addParam("p_id", String.valueOf(passageId));

		task.url = "http://192.168.1.121:83/service/Qdb/GetPassage.svc";
		
		task.start();
		
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// A RadioGroup fires for the button being unchecked as well as for the one being checked,
		// so only the checked button is acted on; its tag is the question index set in
		// buildQuestionButtons.
		if(isChecked)
		{
			int questionIdx = (Integer)buttonView.getTag();
			currentQuestion = passage.questions.get(questionIdx);
			
			showQuestion();
		}
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()){
		// The submit button: a null list means the passage has not been built yet, and a non-empty
		// list means some questions are still unanswered.
		case R.id.button1:
			if(unansweredIds == null || unansweredIds.size() > 0)
				Toast.makeText(context, "请作答全部题后提交！", Toast.LENGTH_SHORT).show();
			else
				confirmSubmit();
			break;
		// Any other registered view, that is the back button or the hidden right button, closes
		// the screen.
		default:			
			finish();
			break;
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		passageTitle = getIntent().getStringExtra("title");
		finished = getIntent().getBooleanExtra("isFinish", false);
		passageId = getIntent().getIntExtra("p_id", 0);
		erResult = getIntent().getStringExtra("er_result");

		app = (MyApplication)getApplicationContext();
		context = this;
		inflater = LayoutInflater.from(context);
		
		
		// Restores the height the user last dragged to; when none is saved yet (0), half the
		// screen height is used instead.
		this.scrollHeight = MyApplication.prefs.getInt("wcx_h", 0);
		if(this.scrollHeight <= 0)
			this.scrollHeight = MyApplication.displayMetrics.heightPixels/2;

		setContentView(R.layout.activity_wordcardexam);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);		
		app = (MyApplication)getApplicationContext();
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
		
		
		this.backgroundLayout = (LinearLayout)findViewById(R.id.background);
		this.backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		
		
		this.titleBarLayout =(RelativeLayout) findViewById(R.id.titlebar_bg);
		this.titleBarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		this.titleText = (TextView) findViewById(R.id.titlebar_center);
		this.titleText.setText("答题");
		this.titleText.setVisibility(View.VISIBLE);
		
		this.backButton = (ImageButton) findViewById(R.id.titlebar_left);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(this);
		
		
		this.rightButton = (Button) findViewById(R.id.titlebar_right);
		this.rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		this.rightButton.setText("");
		this.rightButton.setVisibility(View.GONE);
		this.rightButton.setOnClickListener(this);

		
		this.touchLayout = (RelativeLayout)findViewById(R.id.relativeLayout1);
		this.touchLayout.setOnTouchListener(this);
		
		this.scrollView = (ScrollView) findViewById(R.id.scrollView1);
		this.scrollParams = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
		// The saved height is applied to the layout params before the first layout, so the passage
		// area opens at that size.
		this.scrollParams.height = this.scrollHeight;
		this.scrollView.setLayoutParams(scrollParams);
		
		
		this.passageText = (TextView) findViewById(R.id.textView1);
		this.passageText.setOnTouchListener(this.textTouchListener);
		this.passageText.setCustomSelectionActionModeCallback(new SelectionCallback());
        
        
		this.dragHandle = (TextView) findViewById(R.id.textView2);
		this.questionTitle = (TextView) findViewById(R.id.textView3);
		this.optionsLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		this.analysisText = (TextView) findViewById(R.id.textView4);
		// The analysis is visible only when reviewing a finished attempt.
		this.analysisText.setVisibility(this.finished ? View.VISIBLE : View.GONE);
		
		this.horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		this.horizontalScroll.setBackgroundResource(this.app.getSkinSettings().dividerColorRes);
		
		this.questionGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		// The group listener is registered here, separately from the per-button listener that
		// buildQuestionButtons sets on each button.
		this.questionGroup.setOnCheckedChangeListener(new WordCardExamCheckedListener(this));

		findViewById(R.id.linearLayout2).setBackgroundResource(app.getSkinSettings().dividerColorRes);
		this.submitButton = (Button) findViewById(R.id.button1);
		this.submitButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		this.submitButton.setOnClickListener(this);
		
		// Called last so that every view field the loaded passage will need has already been
		// looked up.
		loadPassage();
	}

	/**
	 * 将答题结果提交服务器.
	 */
	final void submitResult(String result, int errors)
	{
		// errors goes both to ExamStartCallback and into the er_result_flag parameter; elapsedTime
		// goes in as er_seconds.
		HttpAsyncTask task = new ExamStartCallback(this, context, false, errors);		
		task.addParam("user_id", String.valueOf(MyApplication.currentUser.gu_id));
		task.addParam("passage_id", String.valueOf(passage.p_id));
		task.addParam("passage_title", passageTitle);
		task.addParam("passage_type", String.valueOf(passage.p_type));
		task.addParam("er_result", result);
		task.addParam("er_result_flag", String.valueOf(errors));
		task.addParam("er_seconds", String.valueOf(elapsedTime));
		task.url = "http://192.168.1.121:83/service/Qdb/PostResult.svc";
		
		task.start();
		
	}
	
	/**
	 * 弹框确认提交界面。
	 */
	final void confirmSubmit()
	{
		// The dialog's confirm button is handled by WordCardExamSubmitListener; cancel only closes
		// the dialog.
		ready = true;
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("测试完成，交卷么？")
			.setPositiveButton("确定", new WordCardExamSubmitListener(this))
			.setNegativeButton("取消", null).show();
		
	}
	final void showResultDialog(int errors)
	{
		StringBuffer msg = new StringBuffer();
		// The correct count is the question count minus errors, so 10 questions with 3 errors
		// reads as 7 correct.
		msg.append("本次答题共 ").append(passage.questions.size())
			.append("道，正确").append(passage.questions.size() - errors)
			.append("道, 用时").append(new DateHelper(elapsedTime).format("mm分ss秒"));
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("答完题啦，分享一下！")
			.setMessage(msg.toString())
			.setPositiveButton("分享", new WordCardExamShareListener(this))
			.setNegativeButton("取消", null).show();
	}
	final void buildQuestionButtons()
	{
		// Clearing first means a second build replaces the buttons rather than appending a
		// duplicate strip.
		questionGroup.removeAllViews();
		int count = passage.questions.size();
		this.unansweredIds = new ArrayList(count);
		for(int i=0; i<count; i++)
		{
			Question q = passage.questions.get(i);
			// Each question's id is reset to its position, the same index used as the button tag
			// and stored in unansweredIds.
			q.id = i;
			this.unansweredIds.add(i);
			
			// Inflating without a parent and then adding the view lets the RadioGroup give it
			// default RadioGroup.LayoutParams, which the cast below relies on.
			RadioButton roundBtn = (RadioButton) inflater.inflate(R.layout.radiogroup_wordcardexam, null);
			this.questionGroup.addView(roundBtn);
			RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) roundBtn.getLayoutParams();
			params.leftMargin = 5;
			params.rightMargin = 5;
			roundBtn.setLayoutParams(params);
			// The tag holds the question index, which onCheckedChanged reads; the id holds q_id,
			// which check() uses to select a button.
			roundBtn.setTag(i); //同：questionGroup.getChildAt(idx)
			roundBtn.setId(q.q_id);
			roundBtn.setText(String.valueOf(i+1));
			roundBtn.setOnCheckedChangeListener(this);
		}
		
		// Marking needs every button to exist. Afterwards the first question's button is checked
		// by its q_id, which fires onCheckedChanged and shows that question; an empty question
		// list makes get(0) throw.
		if(this.finished)
		{
			markAnswers();
		}
		
		//先引发答题区域刷新
		this.questionGroup.check(this.passage.questions.get(0).q_id);
	}
	final void showQuestion()
	{
		// Cleared while the views are rebuilt and set again once they are consistent.
		ready = false;
		//1 标题
		if(StringUtils.isEmpty(currentQuestion.q_title))
		{
			questionTitle.setText("");
			questionTitle.setVisibility(View.GONE);
		}else{
			questionTitle.setText(currentQuestion.q_title);
			questionTitle.setVisibility(View.VISIBLE);
		}
		
		//2 选项
		int count = currentQuestion.options.size();
		// Option TextViews are reused between questions: a new one is inflated only when this
		// question has more options than the container already holds.
		TextView option = null;
		OptionItem oi;
		for(int i=0; i<count; i++)
		{
			oi = currentQuestion.options.get(i);
			if(i < optionsLayout.getChildCount())
			{
				option = (TextView) optionsLayout.getChildAt(i);
			}else{
				option = (TextView) inflater.inflate(R.layout.layout_wordcardexam, null);
				this.optionsLayout.addView(option);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) option.getLayoutParams();
				layoutParams.bottomMargin = 6;
				option.setLayoutParams(layoutParams);
				option.setOnClickListener(this.optionClickListener);
				
			}

			// The tag gives WordCardExamOptionClickListener the 0-based option index, and the id
			// is set to the option's o_id.
			option.setTag(i); 
			option.setId(oi.o_id);
			option.setText(oi.o_title);
			
			//批注
			if(this.finished)
			{
				// In review, the correct option (1-based q_answer) turns green, the user's other
				// choice red, and the rest black; a correct choice shows green because that test
				// comes first. Example: q_answer "2" and answer 0 makes option 1 green and option
				// 0 red.
				if(StringUtils.isEqual(String.valueOf(i+1), currentQuestion.q_answer))
					option.setTextColor(Color.GREEN);
				else if(currentQuestion.answer == i)
					option.setTextColor(Color.RED);
				else			
					option.setTextColor(Color.BLACK);
			}else if(currentQuestion.answer == i)
			{
				option.setTextColor(Color.RED);
			}else{
				option.setTextColor(Color.BLACK);
			}
			option.setVisibility(View.VISIBLE);
		}
		
		//隐藏多余的选项
		count = currentQuestion.options.size();
		// Children left over from a question with more options are hidden, not removed; with 4
		// children and 3 options, child 3 becomes GONE.
		int total = optionsLayout.getChildCount();
		while(count < total)
			optionsLayout.getChildAt(count++).setVisibility(View.GONE);
		
		//3 解析
		if(this.finished)
			this.analysisText.setText(currentQuestion.q_analysis);

		
		ready = true;
	}
	
	@Override
	public boolean onTouch(View v, final MotionEvent event) {

		// The y value is relative to the touched layout, the same frame as the handle's top and
		// bottom.
		int top = (int)event.getY();		
		
		switch(event.getAction()){
		
		case MotionEvent.ACTION_DOWN:
			// A press counts only when it lands within the handle's vertical bounds; returning
			// true there claims the gesture, so the move and release events that follow arrive
			// here.
			if(top >= this.dragHandle.getTop() && top <= this.dragHandle.getBottom())
			{
				this.downX = (int)event.getX();
				this.downY = top;
				// Keeps the finger's distance from the area's edge. Example: height 400 and a
				// press at y=420 give an offset of 20, so moving to y=520 sets the height to 500.
				this.touchOffset = top - this.scrollHeight;
				// The upper limit keeps the handle plus a 10-pixel margin inside the layout.
				this.maxHeight = this.touchLayout.getHeight() - this.dragHandle.getHeight() - 10;
				
				return true;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			//允许10像素的误差
			if(Math.abs(top - this.downY) < 10 && Math.abs(event.getX() - this.downX) < 10)
				break;
			
			// New height equals the finger position minus the offset, clamped to the range 10 to
			// maxHeight.
			this.scrollHeight = top - this.touchOffset;
			if(this.scrollHeight < 10)
				this.scrollHeight = 10;
			if(this.scrollHeight > this.maxHeight)
           		this.scrollHeight = this.maxHeight;

			this.scrollParams.height = this.scrollHeight;
			this.scrollView.setLayoutParams(this.scrollParams);
			break;
			
		case MotionEvent.ACTION_UP:
			// A release without a drag is a tap, which flips the split: with a layout height of
			// 1200 and an area of 400, the area becomes 800, then is clamped. The height after
			// release is then saved under wcx_h, which onCreate reads the next time.
			if(Math.abs(top - this.downY) < 10 && Math.abs(event.getX() - this.downX) < 10)
			{
				this.scrollHeight = this.touchLayout.getHeight() - this.scrollHeight;
				if(this.scrollHeight < 10)
					this.scrollHeight = 10;
				if(this.scrollHeight > this.maxHeight)
					this.scrollHeight = this.maxHeight;
				
				this.scrollParams.height = this.scrollHeight;
				this.scrollView.setLayoutParams(this.scrollParams);
			}
			
			//保存脱手高度。
			MyApplication.prefs.edit().putInt("wcx_h", this.scrollHeight).commit();
			break;
		}

		// Anything not claimed above falls through to the activity's own touch handling.
		return super.onTouchEvent(event);
	}


}
