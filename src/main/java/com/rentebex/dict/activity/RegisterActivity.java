/*
 * Collects a login name, a real name, a password and its confirmation for a new account, checks
 * them in that order, and passes the values to a RegisterTask that submits them over HTTP.
 * onCreate binds the views, applies skin colours from MyApplication, and sends clicks on both the
 * back button and the register button to onClick. onClick validates the fields and then calls
 * register, which builds the request parameters and hashes the password before adding it.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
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

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.SystemBarTint;
import com.util.Md5Util;
import com.util.StringUtils;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private RelativeLayout titlebarBgLayout;
	private LinearLayout backgroundLayout;
	private TextView titlebarCenterText;
	private ImageButton titlebarLeftButton;
	private Button titlebarRightButton;
	private EditText loginNameInput;
	private EditText realNameInput;
	private EditText passwordInput;
	/**
	 * Set to this activity in onCreate; used as the context for toasts and for the task.
	 */
	Context context;
	/**
	 * Application object, cast to MyApplication in onCreate.
	 */
	public MyApplication application;
	private EditText confirmPasswordInput;
	private Button registerButton;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		// Register button: each check shows a toast and breaks out of the switch, so the first
		// failing field stops the attempt and register is never reached.
		case R.id.button1:
			// Trimmed, so surrounding spaces never become part of the submitted login name.
			String loginName = loginNameInput.getText().toString().trim();
            if (StringUtils.isEmpty(loginName)) {
            	Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                break;
            }
            String realName = realNameInput.getText().toString().trim();
            if (StringUtils.isEmpty(realName)) {
            	Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
                break;
            }
            String password = passwordInput.getText().toString().trim();
            if (StringUtils.isEmpty(password)) {
            	Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                break;
            }
            String confirmPassword = confirmPasswordInput.getText().toString().trim();
            // An empty confirmation shows the same prompt as an empty password.
            if (StringUtils.isEmpty(confirmPassword)) {
            	Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                break;
            }
            // Both values are already trimmed, so "abc " and "abc" compare equal here.
            if (!StringUtils.isEqual(password, confirmPassword)) {
            	Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
                break;
            }
            // The clicked button is passed along so the task can hold a reference to it as
            // clickView.
            this.register(v, loginName, password, realName);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.application = (MyApplication)this.getApplicationContext();
		this.context = this;
		setContentView(R.layout.activity_register);
		
		// The translucent status bar lets the SystemBarTint colour set below show through.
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
		this.titlebarCenterText.setText("注  册");
		this.titlebarCenterText.setVisibility(View.VISIBLE);
		this.titlebarLeftButton = (ImageButton)this.findViewById(R.id.titlebar_left);
		this.titlebarLeftButton.setVisibility(View.VISIBLE);
		this.titlebarLeftButton.setOnClickListener(this);
		this.titlebarRightButton = (Button) this.findViewById(R.id.titlebar_right);
		this.titlebarRightButton.setBackgroundResource(myApp.getSkinSettings().buttonBackgroundRes);
		this.titlebarRightButton.setText("");
		// The right title button is hidden on this screen, so only the back and register buttons
		// can be reached.
		this.titlebarRightButton.setVisibility(View.GONE);
		this.titlebarRightButton.setOnClickListener(this);
		
		this.loginNameInput = (EditText) this.findViewById(R.id.editText1);
		this.realNameInput = (EditText) this.findViewById(R.id.editText2);
		this.passwordInput = (EditText) this.findViewById(R.id.editText3);
		this.confirmPasswordInput = (EditText) this.findViewById(R.id.editText4);
		this.registerButton = (Button) this.findViewById(R.id.button1);
		this.registerButton.setBackgroundResource(myApp.getSkinSettings().buttonBackgroundRes);
		this.registerButton.setOnClickListener(this);
	}
	private void register(View view, String loginName, String password, String realName) {
		RegisterTask task = new RegisterTask(this, this.context, true, loginName, password);
		if (view != null) {
			task.clickView = view;
		}
		task.addParam("loginName", loginName);
		try {
			// The MD5 hex of the password's bytes in the platform default charset is sent, not the
			// plain text. If hashing throws, the stack trace is printed and the task still starts
			// without a password parameter.
			task.addParam("password", Md5Util.md5Hex(password.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// userType and sex are always sent as "0".
		task.addParam("userType", "0");
		task.addParam("realName", realName);
		task.addParam("sex", "0");
		task.url = "http://auth.wordbook.example/dict/service/UserCenter/Register.au";
		// Starts the request only after the url and every parameter are set.
		task.start();
	}
}
