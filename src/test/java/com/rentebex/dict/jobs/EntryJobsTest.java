package com.rentebex.dict.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.Browser;
import com.rentebex.dict.activity.DerivedListActivity;
import com.rentebex.dict.activity.EtymonyTreeActivity;
import com.rentebex.dict.activity.LoginActivity;
import com.rentebex.dict.activity.MainWordDictActivity;
import com.rentebex.dict.activity.SentenceListActivity;
import com.rentebex.dict.activity.SynonymListActivity;
import com.rentebex.dict.activity.WordInBookSectionActivity;
import com.rentebex.dict.activity.WordMeaning;
import com.rentebex.dict.activity.WordNoteActivity;
import com.rentebex.dict.activity.WordNoteAddActivity;
import com.rentebex.dict.dao.NoteUserDao;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.model.WordNode;
import com.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {
	AppRunner app;
	MainWordDictActivity dict;

	@After
	public void logOut() {
		MyApplication.stateHolder.gu_id = 0;
	}

	/** Starts the app logged out and opens the entry of a word from the Dict tab. */
	WordMeaning open(String word) throws Exception {
		app = new AppRunner();
		MyApplication.stateHolder.gu_id = 0;
		dict = (MainWordDictActivity) app.tab(0);
		return search(word);
	}

	WordMeaning search(String word) throws Exception {
		((EditText) dict.findViewById(R.id.EditTextSearch)).setText(word);
		shadowOf((ListView) dict.findViewById(R.id.ListView1)).performItemClick(0);
		return (WordMeaning) app.next(dict);
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.titlebar_center)).getText().toString();
	}

	static WebView web(WordMeaning m) {
		return (WebView) m.findViewById(R.id.wordMeaning);
	}

	static String page(WordMeaning m) {
		return shadowOf(web(m)).getLastLoadDataWithBaseURL().data;
	}

	/** Taps a link of the entry page, which must be on it. */
	void tapLink(WordMeaning m, String href) throws Exception {
		assertTrue(href, page(m).contains("href=\"" + href + "\""));
		shadowOf(web(m)).getWebViewClient().shouldOverrideUrlLoading(web(m), href);
		app.idle();
	}

	List<String> rows(ListView list, int column) {
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(column);
			rows.add(v instanceof TextView ? ((TextView) v).getText().toString() : null);
		}
		return rows;
	}

	void clickDialogButton(int which) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		app.idle();
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void offline(Activity a) {
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** A form post to the stand-in server, answered as text. */
	String server(String service, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + "/dict/service/Dict/" + service).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Logs in on the login screen the app opened. */
	void logIn(Activity login, String name, String password) throws Exception {
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.editText1)).setText(name);
		((EditText) login.findViewById(R.id.editText2)).setText(password);
		login.findViewById(R.id.button1).performClick();
		app.idle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void entryPageShowsItsSectionsAndStepsThroughTheList() throws Exception {
		WordMeaning m = open("abandon");
		String page = page(m);
		assertTrue(page.contains("基本释义：abandon"));
		assertTrue(page.contains("英[ə'bændən]美[ə'bændən]<br>v. 放弃；抛弃<hr>n. 放任，放纵"));
		assertTrue(page.contains("范围： 四级, 六级, 考研, 托福, 雅思"));
		assertTrue(page.contains("推荐：abandon 常与 hope, plan 等词连用"));
		assertTrue(page.contains("英英释义</h5></div><div class=\"foldContent\"><p class=\"content\"><div class=\"div-en\" data-paragraph=\"1\"><i>verb</i> to leave"));
		assertTrue(page.contains("不拘一格背单词"));
		assertTrue(page.contains("They had to <span style=\"color:green;\">abandon</span> the car in the snow."));
		assertTrue(page.contains("href=\"file:///android_asset/css/style3.css\""));
		m.findViewById(R.id.buttonn).performClick();
		assertEquals("ability", title(m));
		assertTrue(page(m).contains("基本释义：ability"));
		m.findViewById(R.id.buttonp).performClick();
		m.findViewById(R.id.buttonp).performClick();
		assertEquals("abandon", title(m));
	}

	@Test
	public void sectionsOfOtherLibrariesShowForTheirWords() throws Exception {
		WordMeaning m = open("spectator");
		assertTrue(page(m).contains("词源故事</h5><a class=\"h6\" href=\"author:2\">作者甲</a>"));
		m = search("dictionary");
		assertTrue(page(m).contains("词源说明</h5><a class=\"h6\" href=\"author:1\">作者乙</a>"));
		m = search("inspect");
		assertTrue(page(m).contains("作者丙英语</h5><a class=\"h6\" href=\"author:3\">作者丙</a>"));
		tapLink(m, "author:3");
		assertEquals("说明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void fontButtonsChangeThePageStyle() throws Exception {
		WordMeaning m = open("apple");
		m.findViewById(R.id.btFontPlus).performClick();
		assertTrue(page(m).contains("css/style4.css"));
		assertEquals(4, MyApplication.prefs.getInt("HTML_FONT_SIZE", 0));
		m.findViewById(R.id.btFontMinus).performClick();
		m.findViewById(R.id.btFontMinus).performClick();
		assertTrue(page(m).contains("css/style2.css"));
		assertEquals(2, MyApplication.prefs.getInt("HTML_FONT_SIZE", 0));
	}

	@Test
	public void fontSizeStaysWithinOneToFive() throws Exception {
		WordMeaning m = open("apple");
		for (int i = 0; i < 4; i++) {
			m.findViewById(R.id.btFontPlus).performClick();
		}
		assertEquals(5, MyApplication.prefs.getInt("HTML_FONT_SIZE", 0));
		for (int i = 0; i < 6; i++) {
			m.findViewById(R.id.btFontMinus).performClick();
		}
		assertEquals(1, MyApplication.prefs.getInt("HTML_FONT_SIZE", 0));
		assertTrue(page(m).contains("css/style1.css"));
	}

	@Test
	public void titleBarAddsTheWordToTheWordBook() throws Exception {
		WordMeaning m = open("export");
		new WordDao(m).deleteAll();
		new WordCardDao(m).deleteByUser(0);
		m.findViewById(R.id.titlebar_word).performClick();
		assertEquals("生词本已添加", ShadowToast.getTextOfLatestToast());
		WordNode added = (WordNode) new WordDao(m).listAll().get(0);
		assertEquals("export", added.word);
		assertEquals("英[ɪk'spɔːt]美[ɪk'spɔːrt]v. 出口；输出", added.meaning);
		assertEquals(1, new WordCardDao(m).countByWordPos(0, 15));
		m.findViewById(R.id.titlebar_word).performClick();
		assertEquals("单词已经存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new WordDao(m).countAll());
	}

	@Test
	public void titleBarPlaysThePronunciationFromTheServerAndCachesIt() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		WordMeaning m = open("hello");
		File cached = new File(AppDirs.soundDir + Md5Util.md5Hex("http://audio.soundhost.example:81/dictmp3/h/hello.mp3".getBytes()));
		cached.delete();
		m.findViewById(R.id.titlebar_sound).performClick();
		app.idle();
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/dictmp3/h/hello.mp3")), Files.readAllBytes(cached.toPath()));
		MediaPlayer player = (MediaPlayer) field(m, "player");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// the second time it plays from the cache, offline too
		offline(m);
		m.findViewById(R.id.titlebar_sound).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void noPronunciationWhenOfflineAndNotCached() throws Exception {
		WordMeaning m = open("time");
		new File(AppDirs.soundDir + Md5Util.md5Hex("http://audio.soundhost.example:81/dictmp3/t/time.mp3".getBytes())).delete();
		offline(m);
		m.findViewById(R.id.titlebar_sound).performClick();
		assertEquals("无法连接到语音服务器.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersWeChatFromTheTitleBar() throws Exception {
		WordMeaning m = open("water");
		m.findViewById(R.id.titlebar_right).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("微信分享", shadowOf(share).getTitle().toString());
		assertEquals("分享到朋友", share.getListView().getAdapter().getItem(0).toString());
		shadowOf(share).clickOnItem(0);
		app.idle();
		assertFalse(share.isShowing());
	}
}
