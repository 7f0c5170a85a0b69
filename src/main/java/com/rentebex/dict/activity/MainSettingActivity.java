/*
 * Drives the settings screen. onCreate registers this activity as the single click listener for
 * every row, labels the toggle rows from MyApplication.prefs, and renumbers the skin radio
 * buttons. onResume repaints the login block, the skin colours and the notice row each time the
 * screen comes back, so changes made in other activities appear here. Clicks are dispatched by
 * view id; the account actions (sign-in, avatar and notice) run as HttpAsyncTask subclasses that
 * receive this activity and its context. An avatar change flows through onActivityResult: a picked
 * or captured image is cropped, then the cropped bitmap is JPEG-compressed, Base64-encoded and
 * uploaded.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.android.network.AppUtil;
import com.android.net.HttpAsyncTask;
import com.android.share.WeChatShare;
import com.android.ui.BaseActivity;
import com.garvetor.prefs.FieldPrefs;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.AppSettings;
import com.util.Base642;
import com.util.DateHelper;
import com.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Serves as its own click and radio-group listener, and passes itself to every task and dialog
 * listener it creates.
 */
public class MainSettingActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Cast from the application context in onCreate; it supplies the skin settings and the
	 * dictionary search used for the word count.
	 */
	MyApplication application;
	/**
	 * Set in onCreate from getActivityContext and passed to every dialog, toast, intent and task
	 * built here, so none of these may run before onCreate.
	 */
	Context context;

	private LinearLayout backgroundLayout;
	private RelativeLayout titleBarLayout;
	private TextView titleBarCenter;
	private ImageButton titleBarLeft;
	private Button titleBarRight;
	private Button loginButton;
	private TextView logoutView;
	private LinearLayout userInfoLayout;
	ImageView avatarView;
	private TextView nameView;
	/**
	 * Avatar edge in pixels, a quarter of the screen width. It sizes both the avatar view and the
	 * crop output; for example, a screen 1080 px wide gives 270 × 270.
	 */
	private int avatarSize;
	/**
	 * Holds the same view as the TextViewtz row; onResume shows it and colours it by notice state.
	 */
	TextView noticeView;

	/**
	 * Sends the daily sign-in request for the logged-in user. now is today's midnight in
	 * milliseconds and is handed to SignInTask; the clicked view becomes the task's clickView only
	 * when it is non-null.
	 */
	private void signIn(View view, long now) {
		HttpAsyncTask task = new SignInTask(this, context, false,now);
		if (view != null)
			task.clickView = view;
		task.addParam("user_id", String.valueOf(MyApplication.currentUser.gu_id));
		task.url = "http://api.wordservice.example/dict/service/Prize/Sign.svc";
		task.start();
	}

	/**
	 * Sends avatarName as the current user's avatar address. The same name is also given to
	 * AvatarNameSaveTask, and the view is attached only when non-null.
	 */
	void setAvatar(View view, String avatarName) {
		HttpAsyncTask task = new AvatarNameSaveTask(this, context, false,
				avatarName);
		if (view != null)
			task.clickView = view;
		task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
		task.addParam("avatarAddress", avatarName);
		task.url = "http://auth.wordservice.example/dict/service/UserCenter/SetAvatar.au";
		task.start();
	}

	/**
	 * Switches between the logged-out layout (login button only) and the logged-in layout (user
	 * block plus logout). A gu_id of zero or below counts as logged out.
	 */
	private void refreshLoginState() {
		if (MyApplication.currentUser.gu_id <= 0) {
			loginButton.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
			logoutView.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			logoutView.setVisibility(View.VISIBLE);
			nameView.setText("用户名：");
			nameView.append(MyApplication.currentUser.gu_real_name);
			// Shows the default photo first, then AvatarLoadTask fetches gu_avatar at avatarSize ×
			// avatarSize.
			avatarView.setImageResource(R.drawable.default_photo);
			new AvatarLoadTask(this, context,MyApplication.currentUser.gu_avatar, avatarSize, avatarSize, 0).start();
		}
	}
	
	/**
	 * Shows a two-item dialog; AvatarSourceListener receives the chosen index (0 or 1) along with
	 * this activity.
	 */
	private void showAvatarChooser(){
		new AlertDialog.Builder(context)
	   	.setTitle("设置头像")
	   	.setItems(new String[]{"相机","相册"},new AvatarSourceListener(this)).show();
	}
	
	/**
	 * Sends user_id only when someone is logged in, so a logged-out user still gets the request
	 * without that parameter.
	 */
	private void fetchNewestNotice(){
		HttpAsyncTask task = new NewestNoticeTask(this, context, false);
		if(MyApplication.currentUser.gu_id > 0){
			task.addParam("user_id", String.valueOf(MyApplication.currentUser.gu_id));
		}
		task.url = "http://www.wordservice.example/dict/service/Cms/GetNewestNotice.svc";
		task.start();
	}

	/**
	 * Quality 30 of 100 shrinks the JPEG before Base64 grows it by about a third, and the whole
	 * text travels as the image parameter. The bitmap itself is also passed to AvatarUploadTask.
	 */
	public void uploadBitmap(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos); 
		byte[] data =  baos.toByteArray();
		String imageText = Base642.encode(data);
		HttpAsyncTask task = new AvatarUploadTask(this, context, false,bitmap);
		task.addParam("type", "imagebrowser");
		task.addParam("image", imageText);
		task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
		task.url = "http://resource.wordservice.example/dict/service/Resource/UploadImage.svc";
		task.start();
	}
	
	/**
	 * Launches the system crop action with a 1:1 aspect and an avatarSize output. Setting
	 * return-data to true makes the cropped bitmap come back inside the result intent, which
	 * onActivityResult reads under request code 3.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", avatarSize);
		intent.putExtra("outputY", avatarSize);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onEvent(Object... params) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 is issued by cropPhoto. Code 2 expects the camera to have written photo.jpg into
		// AppDirs.piccacheDir.
		switch (requestCode) {
			//如果是直接从相册获取
			case 1:
				// Crops the picked image whenever an intent came back; resultCode is not checked
				// in this case.
				if (data != null) {
					cropPhoto(data.getData());
				}
				break;
			//如果是调用相机拍照时
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					// Reads the captured photo from the fixed cache path, not from the result
					// intent.
					File temp = new File(AppDirs.piccacheDir + "/photo.jpg");
					cropPhoto(Uri.fromFile(temp));
				}
				break;
			//取得裁剪后的图片
			case 3:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop returns its bitmap under the data extra. If the intent, the
						// extras or the bitmap is missing, the case ends without an upload.
						Bitmap bitmap = extras.getParcelable("data");
						if (bitmap != null) {
							uploadBitmap(bitmap);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is the 1-based position that onCreate assigned to each radio button; for
		// example, the second button passes 2 to applySkin.
		application.getSkinSettings().applySkin(checkedId,MyApplication.prefs);
		// Dereferences the static MainActivity.instance, which must already be set when the skin
		// is changed here.
		MainActivity.instance.applyTheme();
		backgroundLayout.setBackgroundResource(application.getSkinSettings().getBackgroundRes());
		titleBarLayout.setBackgroundResource(application.getSkinSettings().dividerColorRes);
		loginButton.setBackgroundResource(application.getSkinSettings().buttonBackgroundRes);
		// Night mode paints the listed rows light gray and day mode paints them black. onResume
		// repeats the same list, and both lists must change together when a row is added.
		if(application.getSkinSettings().isNightMode()){
			((TextView) findViewById(R.id.TextViewchzt)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.TextViewmzyd)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.TextViewgrammer)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.TextViewtz)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.TextViewwordcard)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.TextViewmynote)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtClearHis)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtClearBook)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtnDownloadclear)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtnDAutoRead)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtnLoadPicture)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtnAutoAddWord)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.share)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.yjjy)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.aboutauthor)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.Readme)).setTextColor(Color.LTGRAY);
		}else{
			((TextView) findViewById(R.id.TextViewchzt)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.TextViewmzyd)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.TextViewgrammer)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.TextViewtz)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.TextViewwordcard)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.TextViewmynote)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtClearHis)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtClearBook)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtnDownloadclear)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtnDAutoRead)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtnLoadPicture)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtnAutoAddWord)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.share)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.yjjy)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.aboutauthor)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.Readme)).setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// One listener handles every view registered in onCreate, choosing the action by view id.
		switch (view.getId()) {
		case R.id.button1:
			startActivity(new Intent(context, LoginActivity.class));
			break;
			
		case R.id.imageView1:
			showAvatarChooser();
			break;

		case R.id.textViewsignup:
			if (MyApplication.currentUser.gu_id <= 0) {
				Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
			} else {
				// Allows one sign-in per day by comparing the stored time against today's
				// midnight. If the stored value is today's midnight, the gap is 0 and sign-in is
				// refused. If it is yesterday's midnight, the gap equals DAY_IN_MILLIS, which is
				// not less, so signIn runs.
				long lastSignTime = MyApplication.prefs.getLong("sign_time", 0);
				long now = (new DateHelper()).setTimeOfDay(0, 0, 0).getTimeMillis();
				if (now - lastSignTime < DateUtils.DAY_IN_MILLIS) {
					Toast.makeText(context, "今日已签到", Toast.LENGTH_SHORT).show();
				} else {
					signIn(view,now);
				}
			}
			break;

		case R.id.textViewScore:
			if (MyApplication.currentUser.gu_id <= 0) {
				Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(context, ScoreListActivity.class));
			}
			break;

		case R.id.textViewRepass:
			startActivity(new Intent(context, UpdatePassWordActivity.class));
			break;

		case R.id.textViewLogout:
			// Logout clears the id in memory and in FieldPrefs; refreshLoginState then hides the
			// user block because gu_id is now 0.
			MyApplication.currentUser.gu_id = 0;
			FieldPrefs.saveValue("gu_id", MyApplication.currentUser.gu_id);
			refreshLoginState();
			break;

		case R.id.TextViewchzt:
			startActivity(new Intent(context, WordByTalksActivity.class));
			break;

		case R.id.TextViewmzyd:
			startActivity(new Intent(context, BookLibActivity.class));
			break;

		case R.id.TextViewgrammer:
			startActivity(new Intent(context, GrammerActivity.class));
			break;

		case R.id.TextViewtz:
			startActivity(new Intent(context, NoticesActivity.class));
			break;

		case R.id.TextViewwordcard:
			startActivity(new Intent(context, MainWordNoteActivity.class));
			break;

		case R.id.TextViewmynote:
			if (MyApplication.currentUser.gu_id <= 0) {
				Toast.makeText(context, "尚未登录", Toast.LENGTH_SHORT).show();
			} else {
				// The personal notebook screen receives the user's id, login name and avatar as
				// extras.
				Intent intentWordNotePerson = new Intent(context,WordNotePersonActivity.class);
				intentWordNotePerson.putExtra("user_id", MyApplication.currentUser.gu_id);
				intentWordNotePerson.putExtra("user_name",	MyApplication.currentUser.gu_login_name);
				intentWordNotePerson.putExtra("user_avatar", MyApplication.currentUser.gu_avatar);
				startActivity(intentWordNotePerson);
			}
			break;

		case R.id.TextViewmytyc:
			startActivity(new Intent(context, DownLibActivity.class));
			break;

		case R.id.BtClearHis:
			// Each clearing action waits for a confirm dialog and runs only in the positive-button
			// listener; the null listener on Cancel just dismisses the dialog.
			new AlertDialog.Builder(context)
			.setTitle("确定清除历史记录么？")
			.setPositiveButton("确定",	new MainSettingClearListener(this))
			.setNegativeButton("取消", null)
			.show();
			break;
		case R.id.BtClearBook:
			new AlertDialog.Builder(context)
			.setTitle("确定清除单词本么？")
			.setPositiveButton("确定", new MainSettingResetListener(this))
			.setNegativeButton("取消", null)
			.show();
			break;
		case R.id.BtnDownloadclear:
			new AlertDialog.Builder(context)
			.setTitle("确定清除离线语音包么？")
			.setPositiveButton("确定", new MainSettingDeleteFileListener(this))
			.setNegativeButton("取消", null)
			.show();
			break;
		case R.id.BtnDAutoRead:
			// The toggle prefs store 1 for on and 2 for off, defaulting to 1 when unset. Each
			// click flips the value, updates the label and commits at once; AUTO_LOAD_PICTURE and
			// AUTO_ADD_WORD below follow the same scheme.
			int dictAutoRead = MyApplication.prefs.getInt(
					"AUTO_WORD_SOUND", 1);
			if (dictAutoRead == 1) {
				Toast.makeText(context, "自动发音已关闭", Toast.LENGTH_SHORT).show();
				((TextView) findViewById(R.id.BtnDAutoRead))
						.setText("背单词自动发音(已关闭)");
				dictAutoRead = 2;
			} else {
				Toast.makeText(context, "自动发音已打开", Toast.LENGTH_SHORT).show();
				((TextView) findViewById(R.id.BtnDAutoRead))
						.setText("背单词自动发音(已打开)");
				dictAutoRead = 1;
			}
			MyApplication.prefs.edit().putInt(
					"AUTO_WORD_SOUND", dictAutoRead).commit();
			break;

		case R.id.BtnLoadPicture:
			int selectedLoadPicture = MyApplication.prefs.getInt(
					"AUTO_LOAD_PICTURE", 1);
			if (selectedLoadPicture == 1) {
				Toast.makeText(context, "加载图片已关闭", Toast.LENGTH_SHORT).show();
				((TextView) findViewById(R.id.BtnLoadPicture))
						.setText("加载图片(已关闭)");
				selectedLoadPicture = 2;
			} else {
				Toast.makeText(context, "加载图片已打开", Toast.LENGTH_SHORT).show();
				((TextView) findViewById(R.id.BtnLoadPicture))
						.setText("加载图片(已打开)");
				selectedLoadPicture = 1;
			}
			MyApplication.prefs.edit().putInt(
					"AUTO_LOAD_PICTURE", selectedLoadPicture).commit();
			break;
			
		case R.id.BtnAutoAddWord:
			int selectedAutoVocabulary = MyApplication.prefs.getInt("AUTO_ADD_WORD", 1);
			if (selectedAutoVocabulary == 1) {
				Toast.makeText(context, "自动加入生词本已关闭", Toast.LENGTH_SHORT).show();

				((TextView) findViewById(R.id.BtnAutoAddWord))
						.setText("查词时自动加入生词本(已关闭)");
				selectedAutoVocabulary = 2;
			} else {
				Toast.makeText(context, "自动加入生词本已打开", Toast.LENGTH_SHORT)
						.show();

				((TextView) findViewById(R.id.BtnAutoAddWord))
						.setText("查词时自动加入生词本(已打开)");
				selectedAutoVocabulary = 1;
			}
			MyApplication.prefs.edit().putInt("AUTO_ADD_WORD", selectedAutoVocabulary).commit();
			break;

		case R.id.share:
			// Any exception while building the share dialog is caught and only logged, so the
			// click then has no visible effect.
			try {
				String[] str = {"原来单词可以这样记！","词根词缀记忆字典-查询单词记忆法的字典"};
				String[] str2 = {"词根词缀记忆字典－查询单词记忆法的字典","词根词缀记忆字典"};
				WeChatShare.getInstance(context).showShareDialogMulti(context, "http://a.app.qq.com/o/simple.jsp?pkgname=com.rentebex.dict", str, null, str2, null);
			} catch (Exception e) {
				e.printStackTrace();	
			}
			break;

		case R.id.yjjy:
			if (MyApplication.currentUser.gu_id <= 0) {
				Toast.makeText(context, "尚未登录", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(context,SuggestionListActivity.class));
			}
			break;

		case R.id.aboutauthor:
			// Opens a bundled asset page in the Browser activity with an empty share title.
			intent = new Intent(context, Browser.class);
			intent.putExtra("url","file:///android_asset/aboutauthor.html");
			intent.putExtra("title","来自作者的一封信");
			intent.putExtra("wx_share_title", "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires MyApplication to be the app's application class.
		application = (MyApplication) getApplicationContext();
		context = this.getActivityContext();
		// Computed before the layout is built because the avatar layout params below use it.
		avatarSize = MyApplication.displayMetrics.widthPixels / 4;
		setContentView(R.layout.acitivity_setting);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);

		titleBarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBarCenter = (TextView) findViewById(R.id.titlebar_center);
		titleBarCenter.setText("设  置");
		titleBarCenter.setVisibility(View.VISIBLE);
		titleBarLeft = (ImageButton) findViewById(R.id.titlebar_left);
		// INVISIBLE keeps the left button's layout space, while the right button below uses GONE
		// and gives up its space.
		titleBarLeft.setVisibility(View.INVISIBLE);
		titleBarRight = (Button) findViewById(R.id.titlebar_right);
		titleBarRight.setBackgroundResource(application.getSkinSettings().buttonBackgroundRes);
		titleBarRight.setText("");
		titleBarRight.setVisibility(View.GONE);

		loginButton = (Button) findViewById(R.id.button1);
		loginButton.setOnClickListener(this);

		logoutView = (TextView) findViewById(R.id.textViewLogout);
		logoutView.setOnClickListener(this);

		userInfoLayout = (LinearLayout) findViewById(R.id.relativeLayout1);

		avatarView = (ImageView) findViewById(R.id.imageView1);
		// The cast assumes the avatar's parent is a LinearLayout; any other parent type throws
		// ClassCastException here.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
		layoutParams.width = avatarSize;
		layoutParams.height = avatarSize;
		avatarView.setLayoutParams(layoutParams);
		avatarView.setOnClickListener(this);

		nameView = (TextView) findViewById(R.id.textViewName);

		findViewById(R.id.textViewsignup).setOnClickListener(this);
		findViewById(R.id.textViewScore).setOnClickListener(this);
		findViewById(R.id.textViewRepass).setOnClickListener(this);
		findViewById(R.id.TextViewchzt).setOnClickListener(this);
		findViewById(R.id.TextViewgrammer).setOnClickListener(this);
		findViewById(R.id.TextViewmzyd).setOnClickListener(this);
		findViewById(R.id.TextViewtz).setOnClickListener(this);
		// Refers to the same row that was just given the click listener.
		noticeView = (TextView) findViewById(R.id.TextViewtz);
		findViewById(R.id.TextViewwordcard).setOnClickListener(this);
		findViewById(R.id.TextViewmynote).setOnClickListener(this);
		findViewById(R.id.TextViewmytyc).setOnClickListener(this);

		findViewById(R.id.BtClearHis).setOnClickListener(this);
		findViewById(R.id.BtClearBook).setOnClickListener(this);
		findViewById(R.id.BtnDownloadclear).setOnClickListener(this);

		findViewById(R.id.BtnDAutoRead).setOnClickListener(this);
		// Initial labels follow the same rule that onClick toggles: 1 means on, and an unset key
		// counts as 1.
		int selectedDictAutoRead = MyApplication.prefs.getInt("AUTO_WORD_SOUND", 1);
		if (selectedDictAutoRead == 1) {
			((TextView) findViewById(R.id.BtnDAutoRead))
					.setText("背单词自动发音(已打开)");
		} else {
			((TextView) findViewById(R.id.BtnDAutoRead))
					.setText("背单词自动发音(已关闭)");
		}

		findViewById(R.id.BtnLoadPicture).setOnClickListener(this);
		int selectedLoadPicture = MyApplication.prefs.getInt("AUTO_LOAD_PICTURE", 1);
		if (selectedLoadPicture == 1) {
			((TextView) findViewById(R.id.BtnLoadPicture)).setText("加载图片(已打开)");
		} else {
			((TextView) findViewById(R.id.BtnLoadPicture)).setText("加载图片(已关闭)");
		}

		findViewById(R.id.BtnAutoAddWord).setOnClickListener(this);
		int selectedAutoVocabulary =	MyApplication.prefs.getInt("AUTO_ADD_WORD", 1);
		if (selectedAutoVocabulary == 1) {
			((TextView) findViewById(R.id.BtnAutoAddWord))
					.setText("查词时自动加入生词本(已打开)");
		} else {
			((TextView) findViewById(R.id.BtnAutoAddWord))
					.setText("查词时自动加入生词本(已关闭)");
		}

		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.yjjy).setOnClickListener(this);
		findViewById(R.id.aboutauthor).setOnClickListener(this);

		// Children are renumbered 1..n, replacing their layout ids, so onCheckedChanged receives a
		// position rather than a resource id.
		RadioGroup rg = (RadioGroup) this.findViewById(R.id.RadioGroup01);
		for (int i = 0; i < rg.getChildCount(); i++) {
			rg.getChildAt(i).setId(i + 1);
		}
		rg.setOnCheckedChangeListener(this);

		TextView tvAbout = (TextView) findViewById(R.id.Readme);
		StringBuilder sb = new StringBuilder();
		// Builds the about text from the dictionary word count, the root count, a support line and
		// the app version.
		sb.append("系统词汇:").append(application.getDictSearch().wordCount).append("条").append("\n\n");
		sb.append("词根词缀:").append(AppSettings.rootWordCount).append("条").append("\n\n");
		sb.append("技术支持:support@wordservice.example" + "\n\n");
		// If reading the version name throws, 0.0.0 is shown instead.
		try {
			sb.append("version:").append(AppUtil.getVersionName(this));
		} catch (Exception e) {
			sb.append("version:").append("0.0.0");
		}
		tvAbout.setText(sb.toString());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only Menu.FIRST has an action, and it flips night mode and repaints the background.
		// Returning true marks every item as handled.
		switch (item.getItemId()) {
		case Menu.FIRST:
			application.getSkinSettings().toggleNightMode(MyApplication.prefs);
			backgroundLayout.setBackgroundResource(application.getSkinSettings().getBackgroundRes());
			break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps the menu to a single item, whose label is rebuilt on each opening.
		// An R.color.gray background picks one label; any other background picks the other.
		menu.clear();

		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,application.getSkinSettings().getBackgroundRes() == R.color.gray ? "普通模式" : "护眼模式");
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so the state set through LoginActivity, started from button1,
		// appears when the user returns.
		refreshLoginState();
		
		// Reapplies the skin on resume because it may have changed in another screen.
		backgroundLayout.setBackgroundResource(application .getSkinSettings().getBackgroundRes());
		titleBarLayout.setBackgroundResource(application.getSkinSettings().dividerColorRes);
		loginButton.setBackgroundResource(application.getSkinSettings().buttonBackgroundRes);

		if(application.getSkinSettings().isNightMode()){
			((TextView) findViewById(R.id.TextViewchzt)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.TextViewmzyd)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.TextViewgrammer)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.TextViewtz)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.TextViewwordcard)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.TextViewmynote)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtClearHis)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtClearBook)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtnDownloadclear)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtnDAutoRead)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtnLoadPicture)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.BtnAutoAddWord)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.share)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.yjjy)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.aboutauthor)).setTextColor(Color.LTGRAY);
			((TextView) findViewById(R.id.Readme)).setTextColor(Color.LTGRAY);
		}else{
			((TextView) findViewById(R.id.TextViewchzt)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.TextViewmzyd)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.TextViewgrammer)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.TextViewtz)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.TextViewwordcard)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.TextViewmynote)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtClearHis)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtClearBook)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtnDownloadclear)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtnDAutoRead)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtnLoadPicture)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.BtnAutoAddWord)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.share)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.yjjy)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.aboutauthor)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.Readme)).setTextColor(Color.BLACK);
		}
		
		// Makes the notice row visible once any notice title has been stored; nothing here hides
		// it again.
		String lastTitle = MyApplication.prefs.getString("GetNewestNotice_lastTitle", "");
		if(!StringUtils.isEmpty(lastTitle)){
			noticeView.setVisibility(View.VISIBLE);
		}
		int lastId1 = MyApplication.prefs.getInt("GetNewestNotice_lastId1", 0);
		int lastId2 = MyApplication.prefs.getInt("GetNewestNotice_lastId2", 0);
		// When lastId1 exceeds lastId2, the row turns red and no fetch is made. Otherwise the
		// colour follows night mode, and a fetch runs if more than 600 000 ms (10 minutes) have
		// passed since GetNewestNotice_lastTime: 9 minutes gives no request, 11 minutes gives one.
		if(lastId1 > lastId2){
			noticeView.setTextColor(Color.RED);
		}else{
			if(application.getSkinSettings().isNightMode()){
				noticeView.setTextColor(Color.LTGRAY);
			}else{
				noticeView.setTextColor(Color.BLACK);
			}
			long lastTime = MyApplication.prefs.getLong("GetNewestNotice_lastTime", 0);
			long now = System.currentTimeMillis();
			if(now - lastTime > 600 * 1000){
				fetchNewestNotice();
			}
		}
	}

}
