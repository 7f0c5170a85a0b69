/*
 * Collects a free-text suggestion and posts it to the feedback service. The type extra on the
 * launching Intent picks the starting state. Types 1 and 2 prefill the box with the given word and
 * a prompt sentence and show the word hint; any other value shows the default hint and leaves the
 * box as laid out. onResume offers a login dialog whenever the current user's gu_id is 0 or less.
 * The submit button checks the text before submitFeedback builds and starts the request with the
 * current user's details.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.network.AppUtil;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.SystemBarTint;
import com.util.StringUtils;

public class UpSuggestionActivity extends Activity implements View.OnClickListener {
	private MyApplication app;
	Context context;

	private LinearLayout background;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton leftButton;
	private Button rightButton;


	private EditText editText;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (MyApplication) getApplication();
		context = this;

		setContentView(R.layout.activity_upetyma);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tint = new SystemBarTint(this);
		tint.setStatusBarVisible(true);
		tint.setNavigationBarVisible(false);

		MyApplication app = (MyApplication) getApplicationContext();
		tint.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		background = (LinearLayout) findViewById(R.id.background);
		background.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("意见与建议");
		titleText.setVisibility(View.VISIBLE);

		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		rightButton.setText("");
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.editText1);
		TextView textView = (TextView) findViewById(R.id.TextView1);

		Intent data = getIntent();
		// A missing type extra reads as 0 and takes the default branch.
		int type = data.getIntExtra("type", 0);
		switch (type) {
		case 1:
			editText.setText(data.getStringExtra("word") + "的词根应该是这样的：");
			textView.setText(getResources().getString(R.string.suggestion_word));
			break;
		case 2:
			editText.setText(data.getStringExtra("word") + "的例句应该是这样的：");
			textView.setText(getResources().getString(R.string.suggestion_word));
			break;
		default:
			textView.setText(getResources().getString(R.string.suggestion_default));
			break;
		}

		submitButton = (Button) findViewById(R.id.button1);
		submitButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// not logged in: offer to log in
		if (MyApplication.currentUser.gu_id <= 0) {
			// Runs on every resume, so the dialog appears again each time the user comes back here
			// with no valid gu_id. The positive button hands control to
			// UpSuggestionLoginClickListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(true);
			builder.setTitle("未登录");
			builder.setMessage("是否登录？");
			builder.setPositiveButton("登录", new UpSuggestionLoginClickListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * 提交意见反馈
	 * 
	 * @param word
	 */
	private void submitFeedback(View view, String word) {
		// The view, when given, is stored as the task's clickView. The request carries the fixed
		// values type 0 and platform 3 along with the user's id, name and avatar.
		HttpAsyncTask task = new UpSuggestionTask(UpSuggestionActivity.this, context, false);
		if (view != null) {
			task.clickView = view;
		}
		task.addParam("type", String.valueOf(0));
		task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
		task.addParam("userName", MyApplication.currentUser.gu_real_name);
		task.addParam("userAvatar", MyApplication.currentUser.gu_avatar);
		task.addParam("platform", "3");
		try {
			task.addParam("app_version", AppUtil.getVersionName(this));
		} catch (Exception e) {
			task.addParam("app_version", "1.0.0");
		}
		// The feedback text itself is sent in the title parameter.
		task.addParam("title", word);
		task.url = "http://auth.wordbook.example/dict/service/UserCenter/PostFeedBack.svc";
		task.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// The text is trimmed before the check, so input of only whitespace counts as empty
			// and shows a toast instead of submitting.
			String word = editText.getText().toString().trim();
			if (StringUtils.isEmpty(word)) {
				Toast.makeText(context, "请填写内容", Toast.LENGTH_SHORT).show();
				break;
			}

			submitFeedback(v, word);
			break;
		// Any other click, such as on the left title button, closes the screen.
		default:
			finish();
			break;
		}
	}
}
