package com.rentebex.dict.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.mdkv.vkmsd.R;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.LoginActivity;
import com.rentebex.dict.activity.RegisterActivity;

import app.model.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAccountJobsTest {
	AppRunner app;
	Activity settings;

	@Before
	public void start() throws Exception {
		MyApplication.stateHolder = new User(); // static: another test may have logged in
		app = new AppRunner();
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
		back(login);
		assertEquals("bob", text(login, R.id.editText1));
		assertEquals("pw1234", text(login, R.id.editText2));
		click(login, R.id.button1);
		assertTrue(login.isFinishing());
		back(app.main);
		assertEquals("用户名：Bob Lee", text(settings, R.id.textViewName));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.textViewLogout).getVisibility());
		assertEquals("bob", MyApplication.prefs.getString("gu_login_name", ""));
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
		assertEquals(0, MyApplication.stateHolder.gu_id);
	}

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
		assertEquals("new456", MyApplication.prefs.getString("gu_password", ""));
		click(settings, R.id.textViewLogout);
		logIn("alice", "new456");
		assertEquals(2, MyApplication.stateHolder.gu_id);
	}

	/** The phone's media store: Android (target SDK 16) has it scan the camera's output file. */
	public static class MediaStub extends ContentProvider {
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** J48: album, crop, upload, SetAvatar; the cropped picture is shown; the camera path sends its Intent. */
	@Test
	public void profilePictureFromTheAlbumIsUploadedAndShown() throws Exception {
		logIn("demo", "123456");
		Robolectric.setupContentProvider(MediaStub.class, MediaStore.AUTHORITY);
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
}
