/*
 * Robolectric tests that drive the dictionary's word entry screen end to end. Most tests start an
 * AppRunner, open the Dict tab, type a word into the search field and click the first row to reach
 * WordMeaning. They then read the HTML given to its WebView, or tap links by calling the
 * WebViewClient directly. Helpers read list rows, dialogs and toasts, and server() posts forms
 * straight to app.server to check what the app stored there. MyApplication.currentUser is static,
 * so tests set gu_id to act as a logged-in user, and logOut puts it back to 0 after every test.
 */
package com.rentebex.dict.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.rentebex.dict.dao.WordMeanCountDao;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {
	/**
	 * Set by open() or by the test itself; search() needs both app and dict to be set first.
	 */
	AppRunner app;
	MainWordDictActivity dict;

	@After
	public void logOut() {
		// currentUser is static and outlives the test, so without this a test that logs in would
		// leave the next test logged in.
		MyApplication.currentUser.gu_id = 0;
	}

	/** Starts the app logged out and opens the entry of a word from the Dict tab. */
	WordMeaning open(String word) throws Exception {
		app = new AppRunner();
		// Reset before the tab opens so the entry page is built for a logged-out user, whatever
		// ran before.
		MyApplication.currentUser.gu_id = 0;
		dict = (MainWordDictActivity) app.tab(0);
		return search(word);
	}

	/**
	 * Assumes the typed word is row 0 of ListView1 right after setText. The click makes dict start
	 * an activity, which app.next(dict) returns, cast to WordMeaning.
	 */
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
		// Takes the data of the last loadDataWithBaseURL call, so after stepping words or changing
		// font it holds the newest render.
		return shadowOf(web(m)).getLastLoadDataWithBaseURL().data;
	}

	/** Taps a link of the entry page, which must be on it. */
	void tapLink(WordMeaning m, String href) throws Exception {
		// The whole page is the failure message, so a missing link prints the HTML. The tap skips
		// the WebView and calls the client's shouldOverrideUrlLoading, which routes the app's own
		// schemes such as etyma:, addnote: and deletenote:.
		assertTrue(page(m), page(m).contains("href=\"" + href + "\""));
		shadowOf(web(m)).getWebViewClient().shouldOverrideUrlLoading(web(m), href);
		app.idle();
	}

	List<String> rows(ListView list, int column) {
		// Lays out the adapter's rows as children first; only rows laid out this way are counted.
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(column);
			// A row whose column view is absent or not a TextView gives null, so the list still
			// has one entry per row. For example, rows(list, R.id.TextView1) on the derived list
			// gives ["give", "give.up"].
			rows.add(v instanceof TextView ? ((TextView) v).getText().toString() : null);
		}
		return rows;
	}

	/**
	 * which is a DialogInterface.BUTTON_* constant; idling lets the work posted by the click run
	 * before the asserts.
	 */
	void clickDialogButton(int which) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		app.idle();
	}

	static void offline(Activity a) {
		// A null active network makes the app's connectivity check fail; app.server itself keeps
		// running.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** A form post to the stand-in server, answered as text. */
	String server(String service, String form) throws Exception {
		// For service "GetNotes.svc" this posts to baseUrl + "/dict/service/Dict/GetNotes.svc".
		HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + "/dict/service/Dict/" + service).openConnection();
		// setDoOutput turns the request into a POST, and form is written as the raw body, for
		// example "userId=1&wordId=29".
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Logs in on the login screen the app opened. */
	void logIn(Activity login, String name, String password) throws Exception {
		// editText1 takes the name and editText2 the password; the screen finishing is the sign
		// that the log-in worked.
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
		// buttonn steps to the next word in list order, here abandon to ability.
		m.findViewById(R.id.buttonn).performClick();
		assertEquals("ability", title(m));
		assertTrue(page(m).contains("基本释义：ability"));
		m.findViewById(R.id.buttonp).performClick();
		// The first press goes back to abandon and the second leaves the page on abandon.
		m.findViewById(R.id.buttonp).performClick();
		assertEquals("abandon", title(m));
		// The web: link starts an ACTION_VIEW intent for the server's index page.
		tapLink(m, "web:");
		Intent site = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(app.server.baseUrl() + "/index.html", site.getDataString());
	}

	@Test
	public void pictureShownOnceThePageHasLoaded() throws Exception {
		WordMeaning m = open("apple");
		// The cache file is named by the MD5 hex of the picture URL under wordCardPicCacheDir;
		// deleting it makes the app download the picture again.
		File cached = new File(AppDirs.wordCardPicCacheDir + Md5Util.md5Hex("http://pic.lexicon.example/pic/6.png".getBytes()));
		cached.delete();
		// the WebView reports the page loaded; the picture comes on a pool thread
		shadowOf(web(m)).getWebChromeClient().onProgressChanged(web(m), 100);
		// Polls for up to 20 s, idling the main looper, until the page has been sent a
		// javascript:setimage( URL posted back by the download thread.
		long end = System.currentTimeMillis() + 20000;
		while (!String.valueOf(shadowOf(web(m)).getLastLoadedUrl()).startsWith("javascript:setimage(") && System.currentTimeMillis() < end) {
			app.idle();
		}
		// The picture reaches the page inline as a base64 PNG data URI, and the cached copy must
		// match the served file byte for byte.
		assertTrue(shadowOf(web(m)).getLastLoadedUrl().startsWith("javascript:setimage('data:image/png;base64,"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/pic/6.png")), Files.readAllBytes(cached.toPath()));
	}

	@Test
	public void sectionsOfOtherLibrariesShowForTheirWords() throws Exception {
		// Each library's section header links to author:N; tapping one opens an alert dialog.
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
		// The size starts at 3, so one plus gives 4 and style4.css, and two minus then give 2 and
		// style2.css.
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
		// Four presses from 3 would reach 7 without a bound; the stored size stops at 5.
		for (int i = 0; i < 4; i++) {
			m.findViewById(R.id.btFontPlus).performClick();
		}
		assertEquals(5, MyApplication.prefs.getInt("HTML_FONT_SIZE", 0));
		// Six presses from 5 would reach -1; the size stops at 1 and the page uses style1.css.
		for (int i = 0; i < 6; i++) {
			m.findViewById(R.id.btFontMinus).performClick();
		}
		assertEquals(1, MyApplication.prefs.getInt("HTML_FONT_SIZE", 0));
		assertTrue(page(m).contains("css/style1.css"));
	}

	@Test
	public void titleBarAddsTheWordToTheWordBook() throws Exception {
		WordMeaning m = open("export");
		// The word book and user 0's cards are emptied, so the added word is the first and only
		// row.
		new WordDao(m).deleteAll();
		new WordCardDao(m).deleteByUser(0);
		m.findViewById(R.id.titlebar_word).performClick();
		assertEquals("生词本已添加", ShadowToast.getTextOfLatestToast());
		WordNode added = (WordNode) new WordDao(m).listAll().get(0);
		assertEquals("export", added.word);
		assertEquals("英[ɪk'spɔːt]美[ɪk'spɔːrt]v. 出口；输出", added.meaning);
		// Adding the word also writes exactly one card row matching countByWordPos(0, 15).
		assertEquals(1, new WordCardDao(m).countByWordPos(0, 15));
		// A second tap finds the word already there: the toast changes and the count stays 1.
		m.findViewById(R.id.titlebar_word).performClick();
		assertEquals("单词已经存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new WordDao(m).countAll());
	}

	@Test
	public void titleBarPlaysThePronunciationFromTheServerAndCachesIt() throws Exception {
		WordMeaning m = open("hello");
		// The file is named by the MD5 hex of the audio URL under soundDir; deleting it forces a
		// download from the server.
		File cached = new File(AppDirs.soundDir + Md5Util.md5Hex("http://audio.soundhost.example:81/dictmp3/h/hello.mp3".getBytes()));
		cached.delete();
		m.findViewById(R.id.titlebar_sound).performClick();
		app.idle();
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/dictmp3/h/hello.mp3")), Files.readAllBytes(cached.toPath()));
		// The activity's player field is read so its state can be checked after playback starts.
		MediaPlayer player = (MediaPlayer) DictJobsTest.field(m, "player");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// the second time it plays from the cache, offline too
		offline(m);
		m.findViewById(R.id.titlebar_sound).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void noPronunciationWhenOfflineAndNotCached() throws Exception {
		WordMeaning m = open("time");
		// With the cached file gone and no network there is no source for the sound, and the app
		// shows a toast.
		new File(AppDirs.soundDir + Md5Util.md5Hex("http://audio.soundhost.example:81/dictmp3/t/time.mp3".getBytes())).delete();
		offline(m);
		m.findViewById(R.id.titlebar_sound).performClick();
		assertEquals("无法连接到语音服务器.", ShadowToast.getTextOfLatestToast());
	}

	/** The tree's node buttons by their text. */
	static List<String> nodes(EtymonyTreeActivity tree) {
		// Only TextView children are counted, in child order; other views in parentLayout are
		// skipped.
		ViewGroup layout = (ViewGroup) tree.findViewById(R.id.parentLayout);
		List<String> nodes = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof TextView) {
				nodes.add(((TextView) layout.getChildAt(i)).getText().toString());
			}
		}
		return nodes;
	}

	static View node(EtymonyTreeActivity tree, String text) {
		// Returns the first TextView with exactly this text, or null; callers click the result
		// directly, so a missing node fails the test.
		ViewGroup layout = (ViewGroup) tree.findViewById(R.id.parentLayout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void etymologyTreeOfAWord() throws Exception {
		WordMeaning m = open("inspect");
		// Each root in the etyma block links to etyma:N, and its meaning follows on an indented
		// line.
		assertTrue(page(m).contains("<div id=\"etyma_word\">&nbsp;<a href=\"etyma:7\">in-</a><br>&nbsp;&nbsp;&nbsp;&nbsp;向内，进入<br>&nbsp;<a href=\"etyma:1\">spect-</a>"));
		tapLink(m, "etymatree:");
		EtymonyTreeActivity tree = (EtymonyTreeActivity) app.next(m);
		// The tree first shows the word's roots, a related word and the word itself.
		assertEquals(List.of("in-/im-", "spect", "inspector", "inspect"), nodes(tree));
		node(tree, "spect").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("spect", shadowOf(dialog).getTitle().toString());
		assertEquals("看", shadowOf(dialog).getMessage().toString());
		// The positive button redraws the tree around spect with its words. inspector appears
		// twice, so node() would return the first one.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("expect", "inspect", "inspector", "inspector", "prospect", "respect", "spectator", "spect"), nodes(tree));
		node(tree, "respect").performClick();
		// The negative button opens the entry of the tapped node's word.
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("respect", title(app.next(tree)));
		// titlebar_right opens the bundled tree help page in Browser.
		tree.findViewById(R.id.titlebar_right).performClick();
		Browser help = (Browser) app.next(tree);
		assertEquals("file:///android_asset/readme_tree.html", shadowOf((WebView) help.findViewById(R.id.WVContent)).getLastLoadedUrl());
	}

	@Test
	public void derivedAndCompoundWordsOfAWord() throws Exception {
		// open() is skipped because the search option has to be set before the first search.
		app = new AppRunner();
		dict = (MainWordDictActivity) app.tab(0);
		// phrases are listed once the search options say so (J04)
		dict.findViewById(R.id.ButtonSearch).performClick();
		((PopupWindow) DictJobsTest.field(dict, "searchPopup")).getContentView().findViewById(R.id.checkBoxxscz).performClick();
		WordMeaning m = search("give up");
		// etyma:12605 on a phrase's page opens its derived and compound word list.
		tapLink(m, "etyma:12605");
		DerivedListActivity derived = (DerivedListActivity) app.next(m);
		assertEquals("派生词/合成词", title(derived));
		ListView list = (ListView) derived.findViewById(R.id.ListView1);
		assertEquals(List.of("give", "give.up"), rows(list, R.id.TextView1));
		shadowOf(list).performItemClick(1);
		WordMeaning entry = (WordMeaning) app.next(derived);
		assertEquals("give up", title(entry));
		// An entry opened from the derived list hides buttonn, so it cannot step to a next word.
		assertEquals(View.GONE, entry.findViewById(R.id.buttonn).getVisibility());
	}

	@Test
	public void moreExampleSentencesFromTheServer() throws Exception {
		WordMeaning m = open("inspect");
		// jdljmore:<word> opens the example sentence list for that word.
		tapLink(m, "jdljmore:inspect");
		SentenceListActivity sentences = (SentenceListActivity) app.next(m);
		assertEquals("经典例句", title(sentences));
		ListView list = (ListView) sentences.findViewById(R.id.ListView1);
		assertEquals(List.of("Inspectors inspect the school every year."), rows(list, R.id.TextView1));
		assertEquals(List.of("检查员每年视察这所学校。"), rows(list, R.id.TextView2));
	}

	@Test
	public void synonymsOfAWordFromTheDownloadedLibrary() throws Exception {
		app = new AppRunner();
		// the synonym library as J59 leaves it: unpacked into the data folder and switched on
		String guid = "8EAAA88D-96E6-E0B2-78ED-FEC134270C42";
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get("stubs/data/files/dicts/" + guid + ".zip")))) {
			// Only the first zip entry is written out, to rootDir + guid.
			zip.getNextEntry();
			Files.write(Paths.get(AppDirs.rootDir + guid), zip.readAllBytes());
		}
		// commit() writes synchronously, so the tab opened next already sees the library switched
		// on.
		MyApplication.prefs.edit().putBoolean(guid, true).commit();
		dict = (MainWordDictActivity) app.tab(0);
		WordMeaning m = search("inspect");
		// In this payload groups are split by ';' and words by ',', and the head word follows '/'.
		// "look,look up;respect/inspect" gives a group of look and look up, a group of respect,
		// and the title 同义词-inspect.
		tapLink(m, "selectsynonym:look,look up;respect/inspect");
		SynonymListActivity synonyms = (SynonymListActivity) app.next(m);
		assertEquals("同义词-inspect", title(synonyms));
		ListView list = (ListView) synonyms.findViewById(R.id.ListView1);
		// A header row starts each group, so position 1 is look, not the first header.
		assertEquals(List.of("第1组同义词", "look", "look up", "第2组同义词", "respect"), rows(list, R.id.TextView1));
		shadowOf(list).performItemClick(1);
		WordMeaning entry = (WordMeaning) app.next(synonyms);
		assertEquals("look", title(entry));
		// Stepping from an entry opened from the synonym list follows that list: look, then look
		// up.
		entry.findViewById(R.id.buttonn).performClick();
		assertEquals("look up", title(entry));
		// The unpacked file is removed; the preference set above is left as it is.
		new File(AppDirs.rootDir + guid).delete();
	}

	@Test
	public void notesOnAWordFromTheServer() throws Exception {
		// Opening abandon first makes dictionary a second search in the same session.
		open("abandon");
		WordMeaning m = search("dictionary");
		// button1 shows the word's note count in parentheses.
		assertEquals("(1)", ((TextView) m.findViewById(R.id.button1)).getText().toString());
		m.findViewById(R.id.button1).performClick();
		WordNoteActivity notes = (WordNoteActivity) app.next(m);
		ListView all = (ListView) notes.findViewById(R.id.listView1);
		assertEquals(List.of("dict(说) + ion + ary(表物)：说话用的书 → 词典"), rows(all, R.id.TextView02));
		assertEquals(List.of("alice"), rows(all, R.id.TextView01));
		// the count is kept under the word whose notes were read (13), not under abandon (0)
		assertEquals(0, new WordMeanCountDao(notes).findByWordId(0).note_count);
		// my notes need a log-in
		notes.findViewById(R.id.radio1).performClick();
		assertEquals("未登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void addANoteAfterLoggingInThenDeleteIt() throws Exception {
		WordMeaning m = open("portable");
		tapLink(m, "addnote:");
		logIn(app.next(m), "demo", "123456");
		tapLink(m, "addnote:");
		WordNoteAddActivity add = (WordNoteAddActivity) app.next(m);
		((EditText) add.findViewById(R.id.editText1)).setText("port(拿) + able(能…的)：能拿走的");
		add.findViewById(R.id.button1).performClick();
		app.idle();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertTrue(server("GetNotes.svc", "userId=1&wordId=29").contains("port(拿) + able(能…的)：能拿走的"));
		// The note's id is read from the local table under word id 28, while the server is queried
		// with wordId=29; the id builds the deletenote: link checked below.
		int noteId = new NoteUserDao(m).getByWordId(28).nb_id;
		// the entry shows my note with a link to delete it (J17)
		m = search("portable");
		// After the entry is searched again, the user's own note shows with a delete link that
		// carries its id.
		assertTrue(page(m).contains("<div id=\"notediv\">port(拿) + able(能…的)：能拿走的&nbsp;<a href=\"deletenote:" + noteId + "\">删除</a></div>"));
		tapLink(m, "deletenote:" + noteId);
		assertNull(new NoteUserDao(m).getByWordId(28));
		// Deleting clears the note in the page through javascript:setNote('') rather than
		// reloading it.
		assertEquals("javascript:setNote('')", shadowOf(web(m)).getLastLoadedUrl());
		assertFalse(server("GetNotes.svc", "userId=1&wordId=29").contains("能拿走的"));
	}

	@Test
	public void emptyNoteIsNotPosted() throws Exception {
		WordMeaning m = open("report");
		// Setting gu_id without the log-in screen is enough for the add-note screen to treat the
		// user as logged in.
		MyApplication.currentUser.gu_id = 1;
		tapLink(m, "addnote:");
		WordNoteAddActivity add = (WordNoteAddActivity) app.next(m);
		// The text field is left empty: nothing is posted, and the screen stays open.
		add.findViewById(R.id.button1).performClick();
		assertEquals("请填写笔记内容", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void noteRefusedByTheServerStaysOnTheScreen() throws Exception {
		WordMeaning m = open("return");
		// a user the server does not know
		MyApplication.currentUser.gu_id = 99;
		tapLink(m, "addnote:");
		WordNoteAddActivity add = (WordNoteAddActivity) app.next(m);
		((EditText) add.findViewById(R.id.editText1)).setText("re + turn");
		add.findViewById(R.id.button1).performClick();
		app.idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	/** The device's media store, as far as it takes a file the camera is to write. */
	public static class MediaStoreScan extends ContentProvider {
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void addAPictureNoteFromTheAlbum() throws Exception {
		WordMeaning m = open("apple");
		MyApplication.currentUser.gu_id = 1;
		MyApplication.currentUser.gu_login_name = "demo";
		tapLink(m, "addnote:");
		WordNoteAddActivity add = (WordNoteAddActivity) app.next(m);
		add.findViewById(R.id.buttonImg).performClick();
		AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("相机", source.getListView().getAdapter().getItem(0).toString());
		// the camera is asked to write the photo to the picture cache (Android hands the file to
		// its media store on the way)
		Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
		shadowOf(source).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is started for result with request code 2.
		assertEquals(2, camera.requestCode);
		assertEquals(new File(AppDirs.piccacheDir + "/photo.jpg").getPath(), MediaStoreScan.scanned);
		// the album gives back a picked picture
		add.findViewById(R.id.buttonImg).performClick();
		// Item 1 of the source dialog is the album, which starts ACTION_PICK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 40x30 PNG written to a temp file stands for the picked picture, and its file URI is
		// sent back as the pick result.
		File picture = File.createTempFile("album", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		app.idle();
		add.findViewById(R.id.button1).performClick();
		app.idle();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		String notes = server("GetNotes.svc", "userId=1&wordId=7");
		// The stored note for wordId 7 must have nb_type 2 and an /upload/ path.
		assertTrue(notes, notes.contains("\"nb_type\":2") && notes.contains("/upload/"));
	}

	@Test
	public void theWordInClassicBooksDownToTheParagraph() throws Exception {
		open("abandon");
		WordMeaning m = search("dictionary");
		m.findViewById(R.id.button2).performClick();
		WordInBookSectionActivity books = (WordInBookSectionActivity) app.next(m);
		assertEquals("名著上下文", title(books));
		ExpandableListView list = (ExpandableListView) books.findViewById(R.id.ExpandableListView1);
		assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
		// As with the note count, the book count is stored under word id 13 and not under 0, and
		// it equals the number of groups.
		assertEquals(0, new WordMeanCountDao(books).findByWordId(0).book_count);
		assertEquals(list.getExpandableListAdapter().getGroupCount(), new WordMeanCountDao(books).findByWordId(13).book_count);
		// Clicking group 0 expands it; after idling, populateItems lays out the child rows so that
		// flat position 1 is its first child.
		list.performItemClick(null, 0, 0);
		app.idle();
		shadowOf(list).populateItems();
		list.performItemClick(null, 1, 0);
		Browser paragraph = (Browser) app.next(books);
		String url = shadowOf((WebView) paragraph.findViewById(R.id.WVContent)).getLastLoadedUrl();
		// The paragraph page is loaded from the server with the word's position in the query
		// string.
		assertTrue(url, url.startsWith(app.server.baseUrl() + "/book_paragraph/tomsdict/0/p1.html?pos=49,10"));
	}

	@Test
	public void lookUpPopupShowsAddsAndSpeaksTheWord() throws Exception {
		WordMeaning m = open("respect");
		new WordDao(m).deleteAll();
		// init.js hands the selected text to the page's bridge
		app.fromPage(() -> m.showTrunslateDialog("inspector", "1"));
		app.idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		// The popup shows the word split into parts with dots.
		assertEquals("in.spect.or", ((TextView) popup.findViewById(R.id.TextViewword)).getText().toString());
		assertTrue(((TextView) popup.findViewById(R.id.TextViewwordTran)).getText().toString().startsWith("英[ɪn'spektə(r)]美[ɪn'spektər]n. 检查员；巡视员\n词根：\n1:in-/im- : 向内，进入"));
		popup.findViewById(R.id.imageButtonAdd).performClick();
		assertEquals("已经添加到生词本", ShadowToast.getTextOfLatestToast());
		assertEquals("inspector", ((WordNode) new WordDao(m).listAll().get(0)).word);
		// A second add of the same word only shows a toast, without adding a row.
		popup.findViewById(R.id.imageButtonAdd).performClick();
		assertEquals("无法进行重复添加", ShadowToast.getTextOfLatestToast());
		// the speech engine comes up with English
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// English is made available first, so the init success lets the voice button speak.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		popup.findViewById(R.id.imageButtonVoice).performClick();
		assertEquals("inspector", shadowOf(tts).getLastSpokenText());
		popup.findViewById(R.id.TextViewword).performClick();
		assertEquals("inspector", title(app.next(m)));
	}

	@Test
	public void lookUpPopupForAWordNotInTheDictionary() throws Exception {
		WordMeaning m = open("respect");
		int words = new WordDao(m).countAll();
		app.fromPage(() -> m.showTrunslateDialog("xyzzy", "1"));
		app.idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("xyzzy", ((TextView) popup.findViewById(R.id.TextViewword)).getText().toString());
		popup.findViewById(R.id.imageButtonAdd).performClick();
		popup.findViewById(R.id.TextViewword).performClick();
		assertEquals(words, new WordDao(m).countAll());
		// For a word not in the dictionary, the add button writes nothing and the word opens no
		// entry.
		assertNull(shadowOf(m).getNextStartedActivity());
		// a two-letter word is tried without cutting an ending off
		app.fromPage(() -> m.showTrunslateDialog("is", "1"));
		app.idle();
		assertEquals("is", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextViewword)).getText().toString());
	}
}
