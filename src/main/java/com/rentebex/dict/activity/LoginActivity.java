/*
 * Provides the login screen, which checks the two fields and sends a login request. onCreate
 * builds the title bar and buttons and applies the skin colours from MyApplication. onResume fills
 * the fields from MyApplication.currentUser each time. A tap on the login button runs onClick,
 * which checks that neither trimmed field is empty and then calls login. login builds an
 * HttpAsyncTask with the account and a hash of the password, and starts it. LoginCallback receives
 * the reply.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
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

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.SystemBarTint;
import com.util.Md5Util;
import com.util.StringUtils;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Application object, cast from getApplicationContext; onCreate also casts it again into a
	 * local for the skin lookups.
	 */
	public MyApplication application;
	Context context;
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBarLayout;
	private TextView titleText;
	private ImageButton leftButton;
	private Button rightButton;

	private EditText accountInput;
	private EditText passwordInput;
	private Button loginButton;
	private Button registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplicationContext();

		// Held so that listeners and onClick can build Toasts and Intents with this activity as
		// their context.
		context = this;

		setContentView(R.layout.activity_login);

		// apply the system bar tint
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The translucent-status flag set just above lets the tint view show behind the status
		// bar, painted in the skin's divider colour.
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);

		MyApplication app = (MyApplication) getApplicationContext();
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

		titleBarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("登  录");
		titleText.setVisibility(View.VISIBLE);

		// Both title-bar buttons and both form buttons route their taps to this activity's
		// onClick, which switches on the view id.
		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		rightButton.setText("注册");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		accountInput = (EditText) findViewById(R.id.editText1);
		passwordInput = (EditText) findViewById(R.id.editText2);
		loginButton = (Button) findViewById(R.id.button1);
		registerButton = (Button) findViewById(R.id.button2);

		loginButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		registerButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the front, so the fields are refilled from currentUser and
		// replace whatever was typed before leaving.
		accountInput.setText(MyApplication.currentUser.gu_login_name);
		passwordInput.setText(MyApplication.currentUser.gu_password);
	}

	private void login(View view, String account, String password) {
		// The callback gets the typed password in plain text, while the request itself carries
		// only the hash added below.
		HttpAsyncTask task = new LoginCallback(this, context, true, password);
		// With a view given, the task keeps a reference to the button that started it in
		// clickView.
		if (view != null)
			task.clickView = view;

		task.addParam("userId", account);
		try {
			// Only the hex hash of the password bytes is sent. If hashing throws, the trace is
			// printed and the task still starts without a password parameter.
			task.addParam("password", Md5Util.md5Hex(password.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request url is set after all the parameters are added, and start comes last.
		task.addParam("loginType", "1");
		task.url = "https://auth.service.example/dict/service/UserCenter/Login.au";
		task.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left: {
			finish();
			break;
		}

		// Opens registration on top of this screen; login stays on the back stack underneath.
		case R.id.titlebar_right: {
			Intent intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.button1: {
			// The text is trimmed first, so an input of only spaces counts as empty and shows a
			// toast instead of sending a request.
			String account = accountInput.getText().toString().trim();
			if (StringUtils.isEmpty(account)) {
				Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
				break;
			}
			String password = passwordInput.getText().toString().trim();
			if (StringUtils.isEmpty(password)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}

			// The button itself is passed on as the click view for the task.
			login(v, account, password);
			break;
		}

		default:
			break;
		}
	}
}
