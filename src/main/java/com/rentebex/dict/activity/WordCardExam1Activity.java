/*
 * Runs an exam on a passage whose questions share one list of options. onCreate reads the passage
 * id and mode from the intent and sizes the passage panel from the saved wcx_h height, then starts
 * loading the passage. populateQuestions builds a numbered radio button for each question and a
 * text view for each option. Checking a button makes that question current and calls
 * refreshQuestion, which colors options by the questions that chose them. In finished mode, the
 * analysis is shown and right and wrong answers are marked. Submitting needs every question
 * answered, and the result is sent by postResult. Dragging or tapping the handle resizes the
 * panel.
 */
package com.rentebex.dict.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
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

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.Passage;
import com.rentebex.dict.model.Question;
import com.rentebex.dict.model.OptionItem;
import com.rentebex.dict.data.SystemBarTint;
import com.android.net.HttpAsyncTask;
import com.android.network.AppUtil;
import com.util.DateHelper;
import com.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class WordCardExam1Activity extends Activity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	TextView titleText, passageText;
	private ImageButton leftButton;
	private Button rightButton;
	private RelativeLayout touchLayout;
	private ScrollView scrollView;
	private TextView panelHandle;
	private TextView titleLabel;
	LinearLayout optionLayout;
	Button submitButton;
	HorizontalScrollView horizontalScroll;
	RadioGroup questionGroup;
	private LayoutInflater inflater;
	TextView analysisText;
	Passage passage;
	Question currentQuestion;
	/**
	 * Holds question positions, not ids; it stays null until populateQuestions runs, and onClick
	 * refuses to submit while it is null or non-empty.
	 */
	List unansweredIds;
	Context context;
	public MyApplication app;
	private RelativeLayout.LayoutParams scrollParams;
	boolean finished = false;
	private int passageId;
	private int panelHeight;
	private String title;
	String erResult;
	long elapsedTime;
	int touchX, touchY, dragOffset, maxHeight;
	
	View.OnTouchListener touchListener = new WordCardExam1TouchListener(this);

	int textTouchY, textTouchX;
	/**
	 * Cleared while refreshQuestion recolors options in answering mode and set again after it;
	 * showSubmitDialog also sets it.
	 */
	boolean ready = true;
	/**
	 * Indexed by question position (Question.id after populateQuestions) to give each question its
	 * own option color.
	 */
	int[] colors;
	Handler handler = new WordCardExam1Handler(this);

	final View.OnClickListener clickListener = new WordCardExam1OptionClickListener(this);

	/**
	 * Relies on radio button i belonging to question i, which holds because populateQuestions adds
	 * them in list order. answer is a zero-based option index, and q_answer is a one-based string:
	 * answer 2 matches "3" and gets bg4, otherwise bg3.
	 */
	final void markAnswers() {
		Question q;
		int i, l = passage.questions.size();
		for (i=0; i<l; i++) {
			q = passage.questions.get(i);
			RadioButton rb = (RadioButton) questionGroup.getChildAt(i);
			rb.setBackgroundDrawable(createCheckedDrawable(StringUtils.isEqual(String.valueOf(q.answer + 1), q.q_answer) ? R.drawable.wordcardexam_rb_bg4 : R.drawable.wordcardexam_rb_bg3));
		}
	}
	StateListDrawable createCheckedDrawable(int drawableRes) {
		// The checked state is added first because a StateListDrawable uses the first matching
		// entry, and the empty state set matches everything, so it must come last.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] {android.R.attr.state_checked}, getResources().getDrawable(R.drawable.wordcardexam_rb_bg1));
		d.addState(new int[] { }, getResources().getDrawable(drawableRes));
		return d;
	}

	final void postResult(String result, int errorCount) {
		// errorCount is sent as er_result_flag and also handed to the task; user_id is always
		// sent, whatever gu_id holds.
		HttpAsyncTask task = new WordCardExam1StartTask(this, context, false, errorCount);
		task.addParam("user_id", String.valueOf(MyApplication.currentUser.gu_id));
		task.addParam("passage_id", String.valueOf(passage.p_id));
		task.addParam("passage_title", title);
		task.addParam("passage_type", String.valueOf(passage.p_type));
		task.addParam("er_result", result);
		task.addParam("er_result_flag", String.valueOf(errorCount));
		task.addParam("er_seconds", String.valueOf(elapsedTime));
    	task.url = "http://192.168.1.121:83/service/Qdb/PostResult.svc";
    	task.start();		
	}

	private void loadPassage() {
		HttpAsyncTask task = new WordCardExam1LoadTask(this, context, false);
    	task.addParam("p_id", String.valueOf(passageId));
    	task.url = "http://192.168.1.121:83/service/Qdb/GetPassageBlank.svc";
    	task.start();		
	}
	
	/**
	 * Needs passage set with at least one question, because the last line reads element 0. The
	 * question and option lists are built before that check call, which fires onCheckedChanged and
	 * sets currentQuestion for the first time.
	 */
	void populateQuestions(List optionList) {
		questionGroup.removeAllViews();
		Question qq;
		int l = passage.questions.size();
		unansweredIds = new ArrayList(l);

		for (int i = 0; i < l; i++) {
			qq = passage.questions.get(i);
			// Question.id is overwritten with the list position; colors and unansweredIds both use
			// that position.
			qq.id = i;
			unansweredIds.add(i);
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.radiogroup_wordcardexam, null);
			questionGroup.addView(rb);
			RadioGroup.LayoutParams newLayoutParams = (RadioGroup.LayoutParams) rb.getLayoutParams();
			newLayoutParams.leftMargin = 5;
			newLayoutParams.rightMargin = 5;
			rb.setLayoutParams(newLayoutParams);
			// The tag (position) lets onCheckedChanged find the question. The id (q_id) is what
			// questionGroup.check selects.
			rb.setTag(i);
			rb.setId(qq.q_id);
			rb.setText(String.valueOf(i + 1));
			rb.setOnCheckedChangeListener(this);
		}
		// Marking needs the buttons, so it runs only after all of them are added.
		if (finished) {
			markAnswers();
		}

		l = optionList.size();
		for (int i = 0; i < l; i++) {
			OptionItem item = (OptionItem) optionList.get(i);
			TextView tv = (TextView) inflater.inflate(R.layout.layout_wordcardexam, null);
			optionLayout.addView(tv);
			LinearLayout.LayoutParams newLayoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
			newLayoutParams.bottomMargin = 6;
			tv.setLayoutParams(newLayoutParams);
			tv.setOnClickListener(clickListener);
			tv.getPaint().setAntiAlias(true);
			// Option tag is its position, which is the same index that Question.answer and
			// refreshQuestion use for optionLayout children.
			tv.setTag(i);
			tv.setId(item.o_id);
			tv.setText(item.o_title);
			tv.setTextColor(Color.BLACK);
		}
		// Checking by q_id works because each button's view id was set to its question's q_id
		// above.
		questionGroup.check(passage.questions.get(0).q_id);
	}

	final void showSubmitDialog() {
		ready = true;
		new AlertDialog.Builder(context).setTitle("测试完成，交卷么？")
		.setPositiveButton("确定", new WordCardExam1SubmitListener(this))
		.setNegativeButton("取消", null)
		.show();
	}
	
	/**
	 * The correct count is the total minus errorCount; for example, 10 questions with 3 errors
	 * shows 7. elapsedTime is the elapsed time.
	 */
	final void showResultDialog(int errorCount) {
		StringBuffer sb = new StringBuffer();
		sb.append("本次答题共 ");
		sb.append(passage.questions.size());
		sb.append("道，正确");
		sb.append(passage.questions.size() - errorCount);
		sb.append("道, 用时");
		DateHelper dh = new DateHelper(elapsedTime);
		sb.append(dh.format("mm分ss秒"));
		new AlertDialog.Builder(context).setTitle("答完题啦，分享一下！").setMessage(sb.toString())
		.setPositiveButton("分享", new WordCardExam1ShareListener(this))
		.setNegativeButton("取消", null)
		.show();
	}

	/**
	 * bgColor is a color resource id; both states share the fill, with a 1 dp grey stroke normally
	 * and a white stroke when checked.
	 */
	final StateListDrawable createOptionDrawable(int bgColor) {
		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(getResources().getColor(bgColor));
		int r = AppUtil.dpToPx(context, 1.0F);
		normalDrawable.setStroke(r, Color.parseColor("#777777"));
		
		GradientDrawable checkedDrawable = new GradientDrawable();
		checkedDrawable.setColor(getResources().getColor(bgColor));
		checkedDrawable.setStroke(r, Color.WHITE);
		
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);
		d.addState(new int[] {  }, normalDrawable);
		return d;
	}
	
	final void refreshQuestion() {

		// An empty title hides the label so it takes no space.
		if (StringUtils.isEmpty(currentQuestion.q_title)) {
			titleLabel.setText("");
			titleLabel.setVisibility(View.GONE);
		} else {
			titleLabel.setText(currentQuestion.q_title);
			titleLabel.setVisibility(View.VISIBLE);
		}
		if (finished) {

			analysisText.setText(currentQuestion.q_analysis);

			// Mark the right option; a wrong chosen option is shown in red
			int l = optionLayout.getChildCount();
			TextView tv;
			for (int i = 0; i < l; i++) {
				tv = (TextView) optionLayout.getChildAt(i);
				tv.getPaint().setUnderlineText(false);
				// Example: q_answer "2" with answer 0 colors and underlines child 1 and turns
				// child 0 red; any other child is black.
				if (StringUtils.isEqual(String.valueOf(i + 1), currentQuestion.q_answer)) {
					tv.setTextColor(getResources().getColor(colors[currentQuestion.id]));
					tv.getPaint().setUnderlineText(true);
				} else if (currentQuestion.answer == i) {
					tv.setTextColor(Color.RED);
				} else {
					tv.setTextColor(Color.BLACK);
				}
			}
		} else {
			ready = false;
			Question q;
			int l = passage.questions.size();

			// Each answered question colors the option it chose, so if two questions chose the
			// same option, the later one in the list sets its color. Only the current question's
			// choice is underlined.
			for (int i = 0; i < l; i++) {
				q = passage.questions.get(i);
				if (q.answer == -1) {
					continue;
				}
				TextView tv = (TextView) optionLayout.getChildAt(q.answer);
				tv.setTextColor(getResources().getColor(colors[q.id]));
				tv.getPaint().setUnderlineText(false);
				if (q.answer == currentQuestion.answer) {
					tv.getPaint().setUnderlineText(true);
				}
			}
			ready = true;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// The listener fires for the button being unchecked too; only the newly checked one
		// changes currentQuestion.
		if (arg1) {
			int index = (Integer) arg0.getTag();
			currentQuestion = passage.questions.get(index);
			refreshQuestion();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Any other view id, including the hidden right title button, falls through to finish.
			if (unansweredIds == null || unansweredIds.size() > 0) {
				Toast.makeText(context, "请作答全部题后提交！", Toast.LENGTH_SHORT).show();
			} else {
				showSubmitDialog();
			}
			break;
		case R.id.titlebar_left:
		default:
			finish();
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title = getIntent().getStringExtra("title");
		finished = getIntent().getBooleanExtra("isFinish", false);
		passageId = getIntent().getIntExtra("p_id", 0);
		erResult = getIntent().getStringExtra("er_result");

		app = (MyApplication) getApplicationContext();
		context = this;
		inflater = LayoutInflater.from(context);
		
		// A missing or non-positive saved height falls back to half the screen, e.g. 1920 px gives
		// 960.
		panelHeight = MyApplication.prefs.getInt("wcx_h", 0);
		if (panelHeight <= 0)
			panelHeight = MyApplication.displayMetrics.heightPixels / 2;
		
		setContentView(R.layout.activity_wordcardexam);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint systemBarTint = new SystemBarTint(this);
		systemBarTint.setStatusBarVisible(true);
		systemBarTint.setNavigationBarVisible(false);
		MyApplication mApp = (MyApplication) getApplicationContext();
		systemBarTint.setStatusBarBackground(mApp.getSkinSettings().dividerColorRes);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(mApp.getSkinSettings().getBackgroundRes());
		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(mApp.getSkinSettings().dividerColorRes);
		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("答题");
		titleText.setVisibility(View.VISIBLE);
		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(mApp.getSkinSettings().buttonBackgroundRes);
		rightButton.setText("");
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);

		touchLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		touchLayout.setOnTouchListener(this);

		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		scrollParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
		scrollParams.height = panelHeight;
		scrollView.setLayoutParams(scrollParams);

		passageText = (TextView) findViewById(R.id.textView1);
		passageText.setOnTouchListener(touchListener);
		passageText.setCustomSelectionActionModeCallback(new SelectionCallback());

		panelHandle = (TextView) findViewById(R.id.textView2);

		titleLabel = (TextView) findViewById(R.id.textView3);

		optionLayout = (LinearLayout) findViewById(R.id.linearLayout1);

		analysisText = (TextView) findViewById(R.id.textView4);
		analysisText.setVisibility(finished ? View.VISIBLE : View.GONE);

		horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		horizontalScroll.setBackgroundResource(mApp.getSkinSettings().dividerColorRes);
		questionGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		questionGroup.setOnCheckedChangeListener(new WordCardExam1CheckedListener(this));

		findViewById(R.id.linearLayout2).setBackgroundResource(mApp.getSkinSettings().dividerColorRes);
		submitButton = (Button) findViewById(R.id.button1);
		submitButton.setBackgroundResource(mApp.getSkinSettings().buttonBackgroundRes);
		submitButton.setOnClickListener(this);
		// The fetch starts only after every view has been looked up.
		loadPassage();
	}

	// Dragging the handle resizes the passage panel; a tap on it flips the height
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		 final int action = event.getAction();
		 int y = (int) event.getY();
		 switch (action) {
		 case MotionEvent.ACTION_DOWN:
			 // Only a press within the handle's vertical bounds is claimed; returning true makes
			 // later move and up events arrive here. Other presses fall to the activity's
			 // onTouchEvent.
			 if (y >= panelHandle.getTop() && y <= panelHandle.getBottom()) {
				 touchX = (int) event.getX();
				 touchY = y;
				 // The offset keeps the panel edge the same distance from the finger: height 600
				 // and touch at 640 give 40, so a move to 800 sets 760.
				 dragOffset = y - panelHeight;
				 maxHeight = touchLayout.getHeight() - panelHandle.getHeight() - 10;
				 return true;
			 }
			 break;
		 case MotionEvent.ACTION_MOVE:
			 // Movement under 10 px on both axes counts as jitter, not a drag.
			 if (Math.abs(y - touchY) < 10 && Math.abs(event.getX() - touchX) < 10) {
				 break;
			 }
			 panelHeight = y - dragOffset;
			 if (panelHeight < 10) {
				 panelHeight = 10;
			 }
			 if (panelHeight > maxHeight) {
				 panelHeight = maxHeight;
			 }
			 scrollParams.height = panelHeight;
			 scrollView.setLayoutParams(scrollParams);
			 break;
		 case MotionEvent.ACTION_UP:
			 if (Math.abs(y - touchY) < 10 && Math.abs(event.getX() - touchX) < 10) {
				 // A tap swaps the panel for the rest of the layout: layout 1500 and panel 400
				 // give 1100, then clamped to between 10 and maxHeight.
				 panelHeight = touchLayout.getHeight() - panelHeight;
				 if (panelHeight < 10) {
					 panelHeight = 10;
				 }
				 if (panelHeight > maxHeight) {
					 panelHeight = maxHeight;
				 }
				 scrollParams.height = panelHeight;
				 scrollView.setLayoutParams(scrollParams);
			 }
			 // The height is saved after every drag or tap, so the next onCreate restores it.
			 MyApplication.prefs.edit().putInt("wcx_h", panelHeight).commit();
			 break;
		 }
		return super.onTouchEvent(event);
	}
}
