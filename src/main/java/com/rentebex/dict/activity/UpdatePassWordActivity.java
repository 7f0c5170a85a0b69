/*
 * Changes the current user's password. onClick checks that the current, new and confirmation
 * fields are all filled and that the new and confirmation values match. At the first failed check
 * it shows a toast and stops. Only when every check passes does changePassword send the user id
 * and MD5 hex digests of the current and new passwords through an UpdatePasswordTask, which is
 * also given the new password itself.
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

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.SystemBarTint;
import com.util.Md5Util;
import com.util.StringUtils;

public class UpdatePassWordActivity extends Activity implements View.OnClickListener {
	private LinearLayout background;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton leftButton;
	private Button rightButton;

	/**
	 * These are the current, new and confirmation password fields, in that order.
	 */
	EditText editText1;
	EditText editText2;
	EditText editText3;
	private Button submitButton;

	public MyApplication app;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (MyApplication) getApplicationContext();
		context = this;

		setContentView(R.layout.activity_updatepassword);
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
		titleText.setText("修改密码");
		titleText.setVisibility(View.VISIBLE);

		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		rightButton.setText("");
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);

		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);

		submitButton = (Button) findViewById(R.id.button1);
		submitButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		submitButton.setOnClickListener(this);
	}

	private void changePassword(View button, String currentPassword, String newPassword) {
		// The task is built with the plain new password, while the request parameters carry only
		// the digests of both passwords.
		HttpAsyncTask task = new UpdatePasswordTask(this, context, false, newPassword);
		if (button != null) {
			task.clickView = button;
		}
		// userId comes from the shared current user, so the request applies to whoever is set
		// there.
		task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
		try {
			// Digests are taken over the bytes of the trimmed text in the platform default
			// charset. If hashing throws, the trace is printed and the task is still started
			// without the parameters not yet added.
			task.addParam("currentPwd", Md5Util.md5Hex(currentPassword.getBytes()));
			task.addParam("newPwd", Md5Util.md5Hex(newPassword.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		task.url = "http://auth.wordbook.example/dict/service/UserCenter/ChangePassword.au";
		task.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// All three inputs are trimmed, so spaces at either end are neither checked nor sent.
			String currentPassword = editText1.getText().toString().trim();
			if (StringUtils.isEmpty(currentPassword)) {
				Toast.makeText(UpdatePassWordActivity.this, "请填写必要数据", Toast.LENGTH_SHORT).show();
				break;
			}
			String newPassword = editText2.getText().toString().trim();
			if (StringUtils.isEmpty(newPassword)) {
				Toast.makeText(UpdatePassWordActivity.this, "请填写必要数据", Toast.LENGTH_SHORT).show();
				break;
			}
			String confirmPassword = editText3.getText().toString().trim();
			if (StringUtils.isEmpty(confirmPassword)) {
				Toast.makeText(UpdatePassWordActivity.this, "请填写必要数据", Toast.LENGTH_SHORT).show();
				break;
			}

			// The comparison is made after trimming, so "abc " and "abc" count as equal.
			if (!StringUtils.isEqual(newPassword, confirmPassword)) {
				Toast.makeText(UpdatePassWordActivity.this, "新密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			changePassword(v, currentPassword, newPassword);
			break;

		// The left title button and any other id both just finish; the right button is hidden.
		case R.id.titlebar_left:
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
