/*
 * Robolectric tests that drive the app's reading, notes, notice, sharing and sponsor-prompt
 * screens the way a user would, each starting from a fresh AppRunner. A test clicks a view or list
 * row, takes the screen that opens from app.next, and checks list counts, loaded pages, stored
 * preferences, database rows, dialogs and toasts. The open, tapRow and loadedUrl helpers wrap that
 * click-then-next step. The shares helper swaps the WeChat helper's api for a recorder, and the
 * @After method puts the saved api back. Some tests stop app.server part-way to check what the
 * screens do without it.
 */
package com.rentebex.dict.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.share.WeChatShare;
import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.Browser;
import com.rentebex.dict.activity.ImageShowActivity;
import com.rentebex.dict.activity.MainWordNoteActivity;
import com.rentebex.dict.activity.WebReadListActivity;
import com.rentebex.dict.activity.WebReader;
import com.rentebex.dict.activity.WordByTalkTypesActivity;
import com.rentebex.dict.activity.translate.TranslateDialog;
import com.rentebex.dict.dao.NoteDao;
import com.rentebex.dict.dao.WordCardBookLessonDao;
import com.rentebex.dict.dao.WxArticleDao;
import com.rentebex.dict.model.ArticleInfo;
import com.rentebex.dict.model.MenuItem2;
import com.rentebex.dict.model.NoteInfo;
import com.rentebex.dict.model.WordBook;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import androidx.test.platform.app.InstrumentationRegistry;


import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner supplies the Android framework on the JVM; every shadowOf call below
 * depends on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {
	/**
	 * Holds the api that shares found before replacing it; it stays null in tests that never call
	 * shares.
	 */
	private IWXAPI weChatApi;

	/** The WeChat helper lives in a static field, which outlasts a test: leave it as found. */
	@After
	public void weChatAsFound() {
		// The null guard leaves the helper untouched in tests that did not swap its api.
		if (weChatApi != null) WeChatShare.getInstance(null).api = weChatApi;
	}

	/** Clicks view id on a, and answers the screen the app opens. */
	private static Activity open(AppRunner app, Activity a, int id) throws Exception {
		// performClick runs the click listener at once, so the new screen has been started from a
		// before app.next looks for it.
		a.findViewById(id).performClick();
		return app.next(a);
	}

	/** Clicks view id inside row, and answers the screen the app opens. */
	private static Activity open(AppRunner app, View row, int id) throws Exception {
		row.findViewById(id).performClick();
		// The row's context is taken as the Activity hosting the list; app.next then looks for the
		// screen started from that Activity.
		return app.next((Activity) row.getContext());
	}

	/** Taps row i of a's ListView1, and answers the screen the app opens. */
	private static Activity tapRow(AppRunner app, Activity a, int i) throws Exception {
		// The shadow fires the list's item-click listener for position i, as a tap on that row
		// would.
		shadowOf((ListView) a.findViewById(R.id.ListView1)).performItemClick(i);
		return app.next(a);
	}

	private static String loadedUrl(Activity browser) {
		// Only URLs passed to loadUrl are recorded here; pages loaded as data are read through
		// getLastLoadDataWithBaseURL instead.
		return shadowOf((WebView) browser.findViewById(R.id.WVContent)).getLastLoadedUrl();
	}

	@Test
	public void vocabularyArticlesOpenInBrowserMarkedReadAndFilterByAccount() throws Exception {
		AppRunner app = new AppRunner();
		Activity talks = open(app, app.tab(4), R.id.TextViewchzt);
		ListView list = (ListView) talks.findViewById(R.id.ListView1);
		assertEquals(3, list.getCount());
		assertEquals("The Root spect", ((ArticleInfo) list.getItemAtPosition(0)).a_title);
		Activity browser = tapRow(app, talks, 0);
		assertEquals(Browser.class, browser.getClass());
		assertEquals(app.server.baseUrl() + "/html/article3.html", loadedUrl(browser));
		// Reading the row back through the DAO shows the read mark reached the database, not just
		// the list on screen.
		List<ArticleInfo> rows = new WxArticleDao(talks).listByCategory(0);
		assertEquals(1, rows.get(0).read_type);
		Activity types = open(app, talks, R.id.titlebar_right);
		assertEquals(WordByTalkTypesActivity.class, types.getClass());
		ListView accounts = (ListView) types.findViewById(R.id.ListView1);
		assertEquals(3, accounts.getCount());
		// Picking account 1 finishes the chooser and stores the account id, which the next line
		// checks.
		shadowOf(accounts).performItemClick(1);
		assertTrue(types.isFinishing());
		assertEquals(1, MyApplication.prefs.getInt("GetWxArticleAccount_ac_id", 0));
		// Nothing resumes the list when the chooser finishes, so the test resumes it and idles
		// until the filtered reload ends: three rows become two for account 1.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(talks);
		app.idle();
		assertEquals(2, list.getCount());
	}

	@Test
	public void grammarTreeTopicOpensItsPageInBrowser() throws Exception {
		AppRunner app = new AppRunner();
		Activity grammar = open(app, app.tab(4), R.id.TextViewgrammer);
		ExpandableListView tree = (ExpandableListView) grammar.findViewById(R.id.ExpandableListView1);
		assertEquals(2, tree.getCount());
		// The count covers visible groups and children, so expanding group 0 turns 2 rows into 4;
		// that group has two children.
		shadowOf(tree).performItemClick(0);
		app.idle();
		assertEquals(4, tree.getCount());
		assertEquals("可数名词", ((MenuItem2) tree.getExpandableListAdapter().getChild(0, 0)).g_title);
		// After expanding, flat position 1 is child (0,0), the topic checked above, and its page
		// opens in the browser.
		shadowOf(tree).performItemClick(1);
		Activity browser = app.next(grammar);
		assertEquals(app.server.baseUrl() + "/grammar/3.html", loadedUrl(browser));
		assertEquals(View.VISIBLE, browser.findViewById(R.id.titlebar_right).getVisibility());
	}

	@Test
	public void noticesRowTurnsRedForANewerNoticeAndALinkNoticeOpensInBrowser() throws Exception {
		AppRunner app = new AppRunner();
		Activity settings = app.tab(4);
		TextView row = (TextView) settings.findViewById(R.id.TextViewtz);
		assertEquals(View.VISIBLE, row.getVisibility());
		// Red marks a notice on the server newer than the last id stored in preferences.
		assertEquals(Color.RED, row.getCurrentTextColor());
		Activity notices = open(app, settings, R.id.TextViewtz);
		ListView list = (ListView) notices.findViewById(R.id.ListView1);
		assertEquals(3, list.getCount());
		// Opening the list stores the newest id, 3; once settings resumes, the row compares
		// against it and turns black.
		assertEquals(3, MyApplication.prefs.getInt("GetNewestNotice_lastId2", 0));
		Activity browser = tapRow(app, notices, 0);
		assertEquals(app.server.baseUrl() + "/html/notice3.html", loadedUrl(browser));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
		assertEquals(Color.BLACK, row.getCurrentTextColor());
	}

	@Test
	public void authorsLetterOpensFromSettingsAndFromTheHundredthEntryOpening() throws Exception {
		AppRunner app = new AppRunner();
		Activity browser = open(app, app.tab(4), R.id.aboutauthor);
		assertEquals("file:///android_asset/aboutauthor.html", loadedUrl(browser));
		assertEquals("来自作者的一封信", ((TextView) browser.findViewById(R.id.titlebar_center)).getText().toString());
		// With 100 stored, the next entry opening shows the prompt and the count moves to 101,
		// which the last assertion checks.
		MyApplication.prefs.edit().putInt("come_in_times", 100).commit();
		Activity dict = app.tab(0);
		shadowOf((ListView) dict.findViewById(R.id.ListView1)).performItemClick(0);
		shadowOf((ListView) dict.findViewById(R.id.ListView1)).performItemClick(0);
		Activity entry = app.next(dict);
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button opens the author's letter on top of the entry, hence
		// app.next(entry).
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("file:///android_asset/aboutauthor.html", loadedUrl(app.next(entry)));
		assertEquals(101, MyApplication.prefs.getInt("come_in_times", 0));
	}

	@Test
	public void dailyReadingShowsAPageAndASelectedSentencesTranslation() throws Exception {
		AppRunner app = new AppRunner();
		// The reading list is built directly with setup, which creates and resumes it without
		// navigating; idle lets its rows load.
		Activity list = Robolectric.buildActivity(WebReadListActivity.class,
				new Intent(app.main, WebReadListActivity.class)).setup().get();
		app.idle();
		assertEquals(2, ((ListView) list.findViewById(R.id.ListView1)).getCount());
		WebReader reader = (WebReader) tapRow(app, list, 1);
		// Reader pages come in through loadDataWithBaseURL, so the HTML is taken from that record
		// rather than from a URL.
		String page = shadowOf((WebView) reader.findViewById(R.id.WVContent)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("A Day in London") && page.contains("Many people take the bus to work."));
		// The dialog gets the word bus and the argument 1; radioButton2 then fills TextView with
		// the two sentences, one per line, each ending in a newline.
		app.fromPage(() -> reader.showTrunslateDialog("bus", "1"));
		TranslateDialog popup = (TranslateDialog) ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.radioButton2).performClick();
		String chinese = ((TextView) popup.findViewById(R.id.TextView)).getText().toString();
		assertEquals("伦敦是一座大城市。\n许多人乘公共汽车上班。\n", chinese);
	}

	/** Has user 2 (alice) post public notes on the stand-in server: one picture note, then texts. */
	private static void postNotes(AppRunner app, int texts) throws Exception {
		// Starting at -1 makes the first post the picture note (type 2 with a url); each later i
		// posts text note n0, n1 and so on. With texts 8 that makes 9 posts.
		for (int i = -1; i < texts; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + "/dict/service/Dict/PostNote.svc").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("wordId=8&userId=2&userName=alice&userAvatar=&isPublic=0&content=n" + i
					+ (i < 0 ? "&type=2&url=~/img/etyma1.png" : "&type=1")).getBytes("UTF-8"));
			// Checking each response makes a failed post stop the test here instead of showing up
			// later as a wrong row count.
			assertEquals(200, c.getResponseCode());
		}
	}

	@Test
	public void everybodysNotesPageByTenOpenLinksPicturesAndTheWritersNotes() throws Exception {
		AppRunner app = new AppRunner();
		postNotes(app, 8);
		MainWordNoteActivity notes = (MainWordNoteActivity) open(app, app.tab(4), R.id.TextViewwordcard);
		ListView list = (ListView) notes.findViewById(R.id.ListView1);
		// Notes load ten at a time: the 9 posted plus those the server already holds give 10 on
		// the first page and 12 after the next.
		assertEquals(10, list.getCount());
		list.setSelection(9);
		app.idle();
		// Robolectric does not scroll by itself, so the last row is selected and the idle scroll
		// state is reported to the activity directly.
		notes.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		app.idle();
		assertEquals(12, list.getCount());
		list.setSelection(8);
		app.idle();
		// getChildAt counts only the children on screen, so position 8 is offset by the first
		// visible position.
		View pictureRow = list.getChildAt(8 - list.getFirstVisiblePosition());
		Activity picture = open(app, pictureRow, R.id.ImageView02);
		assertEquals(ImageShowActivity.class, picture.getClass());
		assertTrue(((ImageView) picture.findViewById(R.id.imageView1)).getDrawable() != null);
		assertEquals(app.server.baseUrl() + "/html/article1.html", loadedUrl(tapRow(app, notes, 9)));
		// The avatar on the picture row opens its writer's page, which shows alice's name and her
		// notes.
		Activity person = open(app, pictureRow, R.id.ImageView01);
		assertEquals("alice", ((TextView) person.findViewById(R.id.TextView01)).getText().toString());
		assertEquals(10, ((ListView) person.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void myNotesNeedLoginAndShowMyPrivateNotesToo() throws Exception {
		AppRunner app = new AppRunner();
		Activity settings = app.tab(4);
		settings.findViewById(R.id.TextViewmynote).performClick();
		// Without a login the my-notes row only shows a toast and opens nothing.
		assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
		Activity login = open(app, settings, R.id.button1);
		((EditText) login.findViewById(R.id.editText1)).setText("demo");
		((EditText) login.findViewById(R.id.editText2)).setText("123456");
		login.findViewById(R.id.button1).performClick();
		app.idle();
		Activity mine = open(app, settings, R.id.TextViewmynote);
		assertEquals("demo", ((TextView) mine.findViewById(R.id.TextView01)).getText().toString());
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		// The list shows the user's notes with the private one first, and the same two rows are
		// now in the local note table under type 1.
		assertEquals(2, list.getCount());
		assertEquals("我的私人笔记：dictionary 的复数是 dictionaries", ((NoteInfo) list.getItemAtPosition(0)).nb_title);
		assertEquals(2, new NoteDao(mine).getByType(1).size());
	}

	/** Has the WeChat share helper hand its requests to a list instead of the stand-in SDK. */
	private List<SendMessageToWX.Req> shares(Activity a) {
		List<SendMessageToWX.Req> sent = new ArrayList<>();
		// The current api is saved before it is replaced, so weChatAsFound can put it back after
		// the test.
		weChatApi = WeChatShare.getInstance(a).api;
		WeChatShare.getInstance(a).api = new IWXAPI() {
			public boolean registerApp(String appId) {
				return false;
			}

			public int getWXAppSupportAPI() {
				return 0;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				// ArrayList.add returns true, so each request reports as sent and is kept in order
				// for the assertions.
				return sent.add(req);
			}
		};
		return sent;
	}

	/** Picks item i of the share dialog that is showing. */
	private static void pickShareItem(int i) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Checking the title makes sure the latest dialog is the share dialog before an item is
		// clicked.
		assertEquals("微信分享", shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(i);
		// Clicking an item has to dismiss the dialog.
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void shareToWeChatFromSettingsBrowserLessonAndWordEntry() throws Exception {
		AppRunner app = new AppRunner();
		// Swapping the api once, before any tab opens, collects the shares from all four screens
		// in one list, at indexes 0 to 3.
		List<SendMessageToWX.Req> sent = shares(app.main);
		Activity settings = app.tab(4);
		settings.findViewById(R.id.share).performClick();
		pickShareItem(1);
		assertEquals("词根词缀记忆字典-查询单词记忆法的字典", sent.get(0).message.title);
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.rentebex.dict", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
		Activity grammar = open(app, settings, R.id.TextViewgrammer);
		ExpandableListView tree = (ExpandableListView) grammar.findViewById(R.id.ExpandableListView1);
		shadowOf(tree).performItemClick(0);
		app.idle();
		shadowOf(tree).performItemClick(1);
		// The right-hand title-bar button of the grammar page, which the grammar test sees as
		// visible, starts the share.
		app.next(grammar).findViewById(R.id.titlebar_right).performClick();
		pickShareItem(0);
		assertEquals("语法-可数名词", sent.get(1).message.title);
		assertEquals("http://data.lexicon.example/grammar/3.html", ((WXWebpageObject) sent.get(1).message.mediaObject).webpageUrl);
		WordBook book = new WordBook();
		book.wwb_id = 1;
		book.wwb_name = "七年级上册";
		book.now_lesson = 1;
		// A word book is inserted straight into the database so the books screen has a row 0 to
		// open.
		new WordCardBookLessonDao(app.main).insert(book);
		Activity books = open(app, app.tab(3), R.id.button8);
		shadowOf((ListView) books.findViewById(R.id.ListView1)).performItemClick(0);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		app.next(books).findViewById(R.id.titlebar_right).performClick();
		// No share dialog is picked here: the lesson screen's button sends its request directly.
		assertEquals("七年级上册第2课的生词", sent.get(2).message.title);
		Activity dict = app.tab(0);
		shadowOf((ListView) dict.findViewById(R.id.ListView1)).performItemClick(0);
		shadowOf((ListView) dict.findViewById(R.id.ListView1)).performItemClick(0);
		app.next(dict).findViewById(R.id.titlebar_right).performClick();
		pickShareItem(0);
		// Only the start of the entry's share URL is checked; the query after it is not asserted.
		assertTrue(((WXWebpageObject) sent.get(3).message.mediaObject).webpageUrl.startsWith("http://www.lexicon.example/index1.html?"));
	}

	@Test
	public void withoutTheServerTheNoticesRowStaysHiddenAndGrammarToastsTheFailure() throws Exception {
		AppRunner app = new AppRunner();
		// The server is stopped before settings opens, so its first load of the notice row and the
		// grammar tree both fail.
		app.server.stop();
		Activity settings = app.tab(4);
		assertEquals(View.GONE, settings.findViewById(R.id.TextViewtz).getVisibility());
		Activity grammar = open(app, settings, R.id.TextViewgrammer);
		assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ExpandableListView) grammar.findViewById(R.id.ExpandableListView1)).getCount());
	}

	@Test
	public void dailyReadingReadBeforeStaysReadableWithoutTheServer() throws Exception {
		AppRunner app = new AppRunner();
		Intent intent = new Intent(app.main, WebReadListActivity.class);
		Activity list = Robolectric.buildActivity(WebReadListActivity.class, intent).setup().get();
		app.idle();
		// The article is opened once while the server runs, so its page can be compared after the
		// server stops.
		String page = shadowOf((WebView) tapRow(app, list, 0).findViewById(R.id.WVContent)).getLastLoadDataWithBaseURL().data;
		app.server.stop();
		list = Robolectric.buildActivity(WebReadListActivity.class, intent).setup().get();
		app.idle();
		assertEquals(2, ((ListView) list.findViewById(R.id.ListView1)).getCount());
		// The rebuilt list still has both rows, and the article shows the same HTML as before
		// without the server.
		assertEquals(page, shadowOf((WebView) tapRow(app, list, 0).findViewById(R.id.WVContent)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void sponsorPromptComesOnlyOnEveryHundredthOpeningAndNeverForVip() throws Exception {
		AppRunner app = new AppRunner();
		Activity dict = app.tab(0);
		ListView words = (ListView) dict.findViewById(R.id.ListView1);
		shadowOf(words).performItemClick(0);
		MyApplication.prefs.edit().putInt("come_in_times", 99).commit();
		// With 99 stored, this opening shows no prompt and stores 100.
		shadowOf(words).performItemClick(0);
		app.next(dict);
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals(100, MyApplication.prefs.getInt("come_in_times", 0));
		// gu_id 1 with gu_type 1 marks a VIP, for whom an opening shows no prompt and the count
		// stays at 100.
		MyApplication.currentUser.gu_id = 1;
		MyApplication.currentUser.gu_type = 1;
		shadowOf(words).performItemClick(0);
		app.next(dict);
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals(100, MyApplication.prefs.getInt("come_in_times", 0));
	}
}
