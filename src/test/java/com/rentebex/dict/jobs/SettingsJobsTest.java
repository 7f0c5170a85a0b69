package com.rentebex.dict.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.LoginActivity;
import com.rentebex.dict.activity.RegisterActivity;
import com.rentebex.dict.activity.WordMeaning;
import com.rentebex.dict.dao.SearchWordDao;
import com.rentebex.dict.dao.WordDao;


import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	AppRunner app;
	Activity settings;
	MyApplication application;

	@Before
	public void start() throws Exception {
		app = new AppRunner();
		application = (MyApplication) app.main.getApplication();
		settings = app.tab(4);
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user comes back to a: the screen on top of it has finished. */
	private void back(Activity a) throws Exception {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		app.idle();
	}

	private Activity click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		app.idle();
		return a;
	}

	/** J44/J45 and the server's test: register, log in, and the Settings tab shows the name. */
	@Test
	public void registerThenLogInShowsTheNameOnTheSettingsTab() throws Exception {
		Activity login = app.next(click(settings, R.id.button1));
		assertTrue(login instanceof LoginActivity);
		Activity register = app.next(click(login, R.id.titlebar_right));
		assertTrue(register instanceof RegisterActivity);
		type(register, R.id.editText1, "bob");
		type(register, R.id.editText2, "Bob Lee");
		type(register, R.id.editText3, "pw1234");
		type(register, R.id.editText4, "pw1234");
		click(register, R.id.button1);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		// the password is prefilled from memory; the preferences keep no copy of it
		assertEquals("", MyApplication.prefs.getString("gu_password", ""));
		back(login);
		assertEquals("bob", text(login, R.id.editText1));
		assertEquals("pw1234", text(login, R.id.editText2));
		click(login, R.id.button1);
		assertTrue(login.isFinishing());
		back(app.main);
		assertEquals("用户名：Bob Lee", text(settings, R.id.textViewName));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.textViewLogout).getVisibility());
		assertEquals("bob", MyApplication.prefs.getString("gu_login_name", ""));
		assertEquals("", MyApplication.prefs.getString("gu_password", ""));
	}

	/** Logs in as the user would, from the Settings tab's 登录 button. */
	private Activity logIn(String name, String password) throws Exception {
		Activity login = app.next(click(settings, R.id.button1));
		type(login, R.id.editText1, name);
		type(login, R.id.editText2, password);
		click(login, R.id.button1);
		back(app.main);
		return login;
	}

	private String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(R.id.TextView1)).getText() + "|" + ((TextView) v.findViewById(R.id.TextView2)).getText();
	}

	/** J44's error paths: the empty fields, the server's refusal, no server. */
	@Test
	public void logInAnswersEmptyFieldsAWrongPasswordAndNoServer() throws Exception {
		Activity login = app.next(click(settings, R.id.button1));
		click(login, R.id.button1);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.editText1, "demo");
		click(login, R.id.button1);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.editText2, "654321");
		click(login, R.id.button1);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		app.server.stop();
		type(login, R.id.editText2, "123456");
		click(login, R.id.button1);
		assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals(0, MyApplication.currentUser.gu_id);
	}

	/** J45's error paths: passwords that differ (checked here), a name taken (the server). */
	@Test
	public void registerRefusesPasswordsThatDifferAndATakenName() throws Exception {
		Activity register = app.next(click(app.next(click(settings, R.id.button1)), R.id.titlebar_right));
		type(register, R.id.editText1, "demo");
		type(register, R.id.editText2, "Someone");
		type(register, R.id.editText3, "abc123");
		type(register, R.id.editText4, "abc124");
		click(register, R.id.button1);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.editText4, "abc123");
		click(register, R.id.button1);
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}

	/** J46: 退出 shows the login button again and stores gu_id 0. */
	@Test
	public void logOutShowsTheLoginButtonAgain() throws Exception {
		logIn("demo", "123456");
		assertEquals(View.GONE, settings.findViewById(R.id.button1).getVisibility());
		click(settings, R.id.textViewLogout);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.button1).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.textViewLogout).getVisibility());
		assertEquals("0", MyApplication.prefs.getString("gu_id", ""));
	}

	/** J47: a wrong old password is refused; the right one changes it, and the new one logs in. */
	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		logIn("alice", "alice123");
		Activity change = app.next(click(settings, R.id.textViewRepass));
		type(change, R.id.editText1, "wrong1");
		type(change, R.id.editText2, "new456");
		type(change, R.id.editText3, "new456");
		click(change, R.id.button1);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(change, R.id.editText1, "alice123");
		click(change, R.id.button1);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		assertEquals("new456", MyApplication.currentUser.gu_password);
		assertEquals("", MyApplication.prefs.getString("gu_password", ""));
		click(settings, R.id.textViewLogout);
		logIn("alice", "new456");
		assertEquals(2, MyApplication.currentUser.gu_id);
	}

	/** J48: album, crop, upload, SetAvatar; the cropped picture is shown; the camera path sends its Intent. */
	@Test
	public void profilePictureFromTheAlbumIsUploadedAndShown() throws Exception {
		logIn("demo", "123456");
		// the phone's media store, which Android (target SDK 17) has scan the camera's output file
		Robolectric.setupContentProvider(EntryJobsTest.MediaStoreScan.class, MediaStore.AUTHORITY);
		click(settings, R.id.imageView1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(app.main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		click(settings, R.id.imageView1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(app.main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(app.main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		shadowOf(app.main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		app.idle();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		String avatar = MyApplication.prefs.getString("gu_avatar", "");
		assertEquals(app.server.baseUrl() + "/upload/1.jpg", avatar);
		assertTrue(((byte[]) HttpAsyncTask.request(avatar, null, false, false, false, null)).length > 0);
		assertSame(cropped, ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
	}

	/** J49/J50: sign in once a day, then the points list with its sum. */
	@Test
	public void signInOncePerDayThenSeeThePointsAndTheirSum() throws Exception {
		click(settings, R.id.textViewsignup);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		logIn("demo", "123456");
		click(settings, R.id.textViewsignup);
		assertEquals("签到成功!", ShadowToast.getTextOfLatestToast());
		click(settings, R.id.textViewsignup);
		assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
		Activity score = app.next(click(settings, R.id.textViewScore));
		assertEquals("积分合计:15", text(score, R.id.titlebar_center));
		ListView list = (ListView) score.findViewById(R.id.ListView1);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(list, 0).matches("1-\\[.*\\]-积分:5\\|每日签到"));
		assertEquals("2-[2024-05-01 10:00]-积分:10|注册奖励", row(list, 1));
	}

	/** J51: my feedback with the replies, then a new one posted from the mail button. */
	@Test
	public void sendFeedbackAndReadTheReplies() throws Exception {
		logIn("demo", "123456");
		Activity list = app.next(click(settings, R.id.yjjy));
		ListView rows = (ListView) list.findViewById(R.id.ListView1);
		assertEquals("单词发音很好用|回复:谢谢支持！", row(rows, 0));
		Activity up = app.next(click(list, R.id.titlebar_right));
		click(up, R.id.button1);
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		type(up, R.id.editText1, "请加入更多例句");
		click(up, R.id.button1);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertTrue(up.isFinishing());
		Activity again = app.next(click(settings, R.id.yjjy));
		assertEquals("请加入更多例句|", row((ListView) again.findViewById(R.id.ListView1), 0));
	}

	private String click(int id) throws Exception {
		settings.findViewById(id).performClick();
		app.idle();
		return ((TextView) settings.findViewById(id)).getText() + "|" + ShadowToast.getTextOfLatestToast();
	}

	private void confirm() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.idle();
	}

	/** Looks a word up on the Dict tab and opens its entry page, as the user does. */
	private Activity lookUp(String word) throws Exception {
		Activity page = LibraryJobsTest.entry(app, word);
		assertTrue(page instanceof WordMeaning);
		return page;
	}

	private int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private int color(int res) {
		return settings.getResources().getColor(res);
	}

	/** Opens a's options menu as the menu key does and answers the title of its one item. */
	private String menu(Activity a, boolean select) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		if (select)
			a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		return menu.getItem(0).getTitle().toString();
	}

	/** J63: 确定 empties table searchword and the cached history. */
	@Test
	public void clearTheSearchHistory() throws Exception {
		lookUp("able");
		assertTrue(new SearchWordDao(settings).countAll() > 0);
		app.tab(4);
		click(R.id.BtClearHis);
		confirm();
		assertEquals(0, new SearchWordDao(settings).countAll());
		assertTrue(application.getDictLoader().searchHistory.isEmpty());
	}

	/** J64 (with J68 on): a looked-up word goes into the word book; 确定 empties it. */
	@Test
	public void clearTheWordBook() throws Exception {
		MyApplication.prefs.edit().putInt("AUTO_ADD_WORD", 1).commit();
		lookUp("act");
		assertEquals(1, new WordDao(settings).countByWord("act"));
		app.tab(4);
		click(R.id.BtClearBook);
		confirm();
		assertEquals(0, new WordDao(settings).countAll());
		assertTrue(application.getDictLoader().words.isEmpty());
	}

	/** J65: 确定 deletes the cached and unpacked mp3s (in a thread). */
	@Test
	public void clearTheOfflineVoiceFiles() throws Exception {
		File mp3 = new File(AppDirs.soundDir, "3f0e3d1b8a8a2c5d6e7f8091a2b3c4d5");
		assertTrue(mp3.createNewFile() || mp3.exists());
		click(R.id.BtnDownloadclear);
		confirm();
		for (int i = 0; i < 500 && mp3.exists(); i++)
			Thread.sleep(10);
		assertFalse(mp3.exists());
		assertTrue(new File(AppDirs.soundDir).isDirectory());
	}

	/** J66: label, toast and pref AUTO_WORD_SOUND 2 (off) / 1 (on). */
	@Test
	public void automaticPronunciationOffAndOn() throws Exception {
		assertEquals("背单词自动发音(已关闭)|自动发音已关闭", click(R.id.BtnDAutoRead));
		assertEquals(2, MyApplication.prefs.getInt("AUTO_WORD_SOUND", 0));
		assertEquals("背单词自动发音(已打开)|自动发音已打开", click(R.id.BtnDAutoRead));
		assertEquals(1, MyApplication.prefs.getInt("AUTO_WORD_SOUND", 0));
	}

	/** J67: label, toast and pref AUTO_LOAD_PICTURE 2 (off) / 1 (on). */
	@Test
	public void pictureLoadingOffAndOn() throws Exception {
		assertEquals("加载图片(已关闭)|加载图片已关闭", click(R.id.BtnLoadPicture));
		assertEquals(2, MyApplication.prefs.getInt("AUTO_LOAD_PICTURE", 0));
		assertEquals("加载图片(已打开)|加载图片已打开", click(R.id.BtnLoadPicture));
		assertEquals(1, MyApplication.prefs.getInt("AUTO_LOAD_PICTURE", 0));
	}

	/** J68: shown as on while unset; off, then on again, and a looked-up word is added. */
	@Test
	public void addLookedUpWordsToTheWordBookOffAndOn() throws Exception {
		new WordDao(settings).deleteAll(); // the app's folder, and so its database, outlives a test
		assertEquals("查词时自动加入生词本(已关闭)|自动加入生词本已关闭", click(R.id.BtnAutoAddWord));
		lookUp("inspect");
		assertEquals(0, new WordDao(settings).countAll());
		app.tab(4);
		assertEquals("查词时自动加入生词本(已打开)|自动加入生词本已打开", click(R.id.BtnAutoAddWord));
		lookUp("inspect");
		assertEquals(1, new WordDao(settings).countByWord("inspect"));
	}

	/** J69: a skin re-colours the tab bar, title bars and buttons; skin 7 is night, also on the entry page. */
	@Test
	public void colourSkinThenNightMode() throws Exception {
		TextView share = (TextView) settings.findViewById(R.id.share);
		settings.findViewById(3).performClick();
		assertEquals(3, MyApplication.prefs.getInt("skinId", 0));
		assertEquals(color(R.color.list_divider_3), color(app.main.findViewById(R.id.RGTabBar)));
		assertEquals(color(R.color.list_divider_3), color(settings.findViewById(R.id.titlebar_bg)));
		assertEquals(R.drawable.setting_ibtn_bg_selector_3,
				shadowOf(settings.findViewById(R.id.button1).getBackground()).getCreatedFromResId());
		assertEquals(color(R.color.list_divider_3), color(app.tab(2).findViewById(R.id.titlebar_bg)));
		app.tab(4);
		settings.findViewById(7).performClick();
		assertTrue(MyApplication.prefs.getBoolean("mode_night", false));
		assertEquals(color(R.color.nightbackground), color(settings.findViewById(R.id.background)));
		assertEquals(Color.LTGRAY, share.getCurrentTextColor());
		WebView page = (WebView) lookUp("able").findViewById(R.id.wordMeaning);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("css/style3_night.css"));
	}

	/** J70: 护眼模式/普通模式 from the Settings tab's menu, the Dict tab's popup and the menus of the notes and word-book group screens. */
	@Test
	public void eyeCareModeFromTheMenus() throws Exception {
		assertEquals("护眼模式", menu(app.main, true));
		assertTrue(MyApplication.prefs.getBoolean("mode_night", false));
		assertEquals(color(R.color.gray), color(settings.findViewById(R.id.background)));
		assertEquals("普通模式", menu(app.main, false));
		Activity dict = app.tab(0);
		dict.findViewById(R.id.ButtonSearch).performClick();
		View popup = shadowOf(application).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.checkBoxeyes).performClick();
		assertFalse(MyApplication.prefs.getBoolean("mode_night", true));
		assertEquals(color(R.color.white), color(dict.findViewById(R.id.ListView1)));
		app.tab(4);
		click(R.id.TextViewwordcard);
		assertEquals("护眼模式", menu(app.next(settings), true));
		assertTrue(MyApplication.prefs.getBoolean("mode_night", false));
		Activity book = app.tab(2);
		book.findViewById(R.id.titlebar_center).performClick();
		Activity groups = app.next(book);
		assertEquals("普通模式", menu(groups, true));
		assertFalse(MyApplication.prefs.getBoolean("mode_night", true));
		assertEquals(color(R.color.white), color(groups.findViewById(R.id.background)));
	}
}
