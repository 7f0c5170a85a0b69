/*
 * Exercises offline dictionary libraries and voice packs: helpers go from Settings to the
 * installed-library list and on to the online list, download archives through confirm dialogs,
 * pick long-press menu items and open dictionary entries whose WebView HTML is inspected.
 * Downloads and unzips run as background work that app.idle waits for. Each test then checks
 * toasts, preference flags keyed by library id, ResourceItem.state read through NetDictDownDao,
 * and files under AppDirs. onResume is called by hand so that the list or entry screens rebuild
 * what they show after changes made on other screens.
 */
package com.rentebex.dict.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.DownLibActivity;
import com.rentebex.dict.dao.NetDictDownDao;
import com.rentebex.dict.model.ResourceItem;
import com.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
	/**
	 * Library ids serve as the zip name under downDictsDir, the installed file name under rootDir,
	 * the on/off preference key and the lib_name extra.
	 */
	static final String SENTENCES = "7C6A0641-8142-9626-B820-0C2A0CF0670E";
	static final String CET4 = "7AD8677D-4631-FCA3-35F1-84DCFFA1C504";

	/** J59: each of the nine libraries the server offers, downloaded, unzipped, switched on and shown. */
	@Test
	public void downloadedLibrariesShowTheirSectionsInEntries() throws Exception {
		AppRunner app = new AppRunner();
		// Before any download the entry shows a load prompt for the sentence library.
		assertTrue(html(entry(app, "apple")).contains("未加载经典例句库"));
		Activity libs = download(app, 0, 1, 2, 3, 4, 5, 6, 7, 8);
		ListView list = (ListView) libs.findViewById(R.id.ListView1);
		// Installed rows 2 to 10 are the nine libraries; row 0 opens the voice packs and the last
		// row opens the online list.
		assertEquals(12, list.getCount());
		for (int row = 2; row < 11; row++) {
			list.performItemClick(null, row, 0);
			// Tapping a library row asks whether to load it; the positive button switches it on.
			assertEquals("确定加载离线词库么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			click(DialogInterface.BUTTON_POSITIVE);
		}
		assertTrue(MyApplication.prefs.getBoolean(SENTENCES, false));
		String[][] shown = {
				{ "apple", "经典例句", "She gives him an <span style=\"color:green;\">apple</span>." },
				{ "abandon", "同义词", ">give up</a>" },
				{ "ability", "考研词频", "考研真题出现 12 次</br>近十年频度：高<a href=\"gedetail:ability\">" },
				{ "able", "四级词频", "四级真题出现 20 次" },
				{ "contradict", "六级词频", "六级真题出现 6 次" },
				{ "portable", "词源网", "from Latin \"<FONT style=\"color:#00804c\">portabilis</FONT>\"" },
				{ "book", "双语解释", "n. 书&nbsp;&nbsp;&nbsp;&nbsp;●<FONT style=\"font-style:italic;color:#050505\">a written work" },
				{ "predict", "作者丙英语", "<p>pre(预先) + dict(说) → 预言</p>" },
				{ "export", "词源说明", "<p>ex(向外) + port(运) → 出口</p>" } };
		for (String[] s : shown) {
			String html = html(entry(app, s[0]));
			// Each section is checked by its heading, which ends as "</b>title</h5>", and by a
			// sample of its body.
			assertTrue(s[0], html.contains("</b>" + s[1] + "</h5>") && html.contains(s[2]));
			assertFalse(s[0], html.contains("未加载"));
		}
	}

	/** J59 from an entry: the CET-4 section's load prompt leads to the download and back to the entry. */
	@Test
	public void loadPromptOfAnEntrySectionDownloadsAndSwitchesOnItsLibrary() throws Exception {
		AppRunner app = new AppRunner();
		Activity meaning = entry(app, "able");
		// The close link of a section whose library is not installed asks 确定关闭四级词频？; the neutral
		// button opens the installed list with that library's id.
		link(meaning, "closecet4:");
		assertEquals("确定关闭四级词频？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(DialogInterface.BUTTON_NEUTRAL);
		Activity libs = app.next(meaning);
		assertEquals(CET4, libs.getIntent().getStringExtra("lib_name"));
		ListView list = (ListView) libs.findViewById(R.id.ListView1);
		list.performItemClick(null, list.getCount() - 1, 0);
		Activity net = app.next(libs);
		((ListView) net.findViewById(R.id.ListView1)).performItemClick(null, 3, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		app.idle();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(libs);
		// After the resume the new library is installed row 2; the positive answer switches it on.
		list.performItemClick(null, 2, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(meaning);
		assertTrue(html(meaning).contains("四级真题出现 20 次"));
	}

	/** J60: switched off and on from the entry's close prompt (with 不再提示) and from the list. */
	@Test
	public void librarySwitchedOffAndOnFromEntryAndList() throws Exception {
		AppRunner app = new AppRunner();
		Activity libs = download(app, 3);
		ListView list = (ListView) libs.findViewById(R.id.ListView1);
		// Downloading alone leaves the library off; the long-press 加载 item switches it on.
		longPress(list, 2, "加载");
		assertTrue(MyApplication.prefs.getBoolean(CET4, false));
		Activity meaning = entry(app, "able");
		link(meaning, "closecet4:");
		assertEquals("关闭后可以在设置中重新打开！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The first close only switches the library off, so the entry keeps a 未加载四级词频库 prompt.
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(MyApplication.prefs.getBoolean(CET4, true));
		assertFalse(html(meaning).contains("四级真题"));
		assertTrue(html(meaning).contains("未加载四级词频库"));
		link(meaning, "closecet4:");
		// A second close sets the _not_toast flag, and the section then vanishes from the page
		// entirely.
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(MyApplication.prefs.getBoolean(CET4 + "_not_toast", false));
		assertFalse(html(meaning).contains("四级词频"));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(libs);
		assertEquals("未加载", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.TextView2)).getText().toString());
		list.performItemClick(null, 2, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		// Loading from the list clears _not_toast, so the section comes back with its content.
		assertFalse(MyApplication.prefs.getBoolean(CET4 + "_not_toast", true));
		assertTrue(html(entry(app, "able")).contains("四级真题出现 20 次"));
		longPress(list, 2, "卸载");
		assertFalse(html(entry(app, "able")).contains("四级真题"));
	}

	/** J61: the archive deleted from the online list, then the library from the installed list. */
	@Test
	public void downloadedLibraryAndItsArchiveDeleted() throws Exception {
		AppRunner app = new AppRunner();
		Activity libs = download(app, 0);
		ListView list = (ListView) libs.findViewById(R.id.ListView1);
		list.performItemClick(null, list.getCount() - 1, 0);
		Activity net = app.next(libs);
		ListView netList = (ListView) net.findViewById(R.id.ListView1);
		File zip = new File(AppDirs.downDictsDir + SENTENCES + ".zip");
		// Downloading again ends with a fresh unzip, as the 解压成功 toast shows.
		longPress(netList, 0, "重新下载压缩包");
		click(DialogInterface.BUTTON_POSITIVE);
		app.idle();
		assertEquals("解压成功", ShadowToast.getTextOfLatestToast());
		longPress(netList, 0, "重新解压压缩包");
		app.idle();
		// State 4 goes with an unzipped library whose archive is still kept; deleting the archive
		// sets state 5.
		assertEquals(4, ((ResourceItem) new NetDictDownDao(net).getAll().get(0)).state);
		assertTrue(zip.exists());
		longPress(netList, 0, "删除压缩包");
		assertFalse(zip.exists());
		assertEquals(5, ((ResourceItem) new NetDictDownDao(net).getAll().get(0)).state);
		longPress(list, 2, "删除");
		// Deleting the only library leaves three rows: the voice-pack row, row 1 and the
		// online-list row.
		assertEquals(3, list.getCount());
		assertTrue(new NetDictDownDao(libs).getAll().isEmpty());
		assertFalse(new File(AppDirs.rootDir + SENTENCES).exists());
	}

	/** J62: voice pack 1 downloaded and unzipped; a word is heard with no server; long-press menu. */
	@Test
	public void voicePackDownloadedAndPlayedOffline() throws Exception {
		AppRunner app = new AppRunner();
		// A sound file is named by the MD5 hex of its audio URL under soundDir, so this path
		// exists only after the pack has been unzipped.
		String sound = AppDirs.soundDir + Md5Util.md5Hex("http://audio.soundhost.example:81/dictmp3/a/apple.mp3".getBytes());
		assertFalse(new File(sound).exists());
		Activity libs = libs(app);
		((ListView) libs.findViewById(R.id.ListView1)).performItemClick(null, 0, 0);
		Activity voices = app.next(libs);
		ListView list = (ListView) voices.findViewById(R.id.ListView1);
		// Row 0 of the installed list opens the voice-pack list with ten packs.
		assertEquals(10, list.getCount());
		list.performItemClick(null, 0, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		app.idle();
		assertEquals("解压成功", ShadowToast.getTextOfLatestToast());
		// downvoice_state_1 holds pack 1's state, 4 once it is unzipped.
		assertEquals(4, MyApplication.prefs.getInt("downvoice_state_1", 0));
		assertTrue(new File(sound).exists());

		// A pack's archive is named by the MD5 hex of its download URL.
		File zip = new File(AppDirs.downVoicesDir + Md5Util.md5Hex("http://www.voicepacks.example/mp3/all1.zip".getBytes()) + ".zip");
		longPress(list, 0, "重新下载压缩包");
		click(DialogInterface.BUTTON_POSITIVE);
		app.idle();
		assertEquals("解压成功", ShadowToast.getTextOfLatestToast());
		new File(sound).delete();
		longPress(list, 0, "重新解压压缩包");
		app.idle();
		assertTrue(new File(sound).exists());

		app.server.stop();
		ConnectivityManager cm = (ConnectivityManager) app.main.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// With the server stopped and no active network, the entry can only play the unpacked
		// file.
		shadowOf(cm).setActiveNetworkInfo(null);
		MediaPlayer[] played = new MediaPlayer[1];
		// Empty media info for any source lets the shadow player prepare, and the create listener
		// keeps the player made by the sound button.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = player);
		Activity meaning = entry(app, "apple");
		meaning.findViewById(R.id.titlebar_sound).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(played[0]).getState());

		longPress(list, 0, "删除压缩包");
		assertFalse(zip.exists());
		assertEquals(5, MyApplication.prefs.getInt("downvoice_state_1", 0));
		// Deleting the archive sets state 5 but keeps the unpacked sound files.
		assertTrue(new File(sound).exists());
	}

	/** A missing voice pack and a refused download (no server) leave their rows not downloaded. */
	@Test
	public void failedDownloadsLeaveRowsNotDownloaded() throws Exception {
		AppRunner app = new AppRunner();
		Activity libs = libs(app);
		ListView list = (ListView) libs.findViewById(R.id.ListView1);
		list.performItemClick(null, 0, 0);
		ListView voiceList = (ListView) app.next(libs).findViewById(R.id.ListView1);
		voiceList.performItemClick(null, 1, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		app.idle();
		// Pack 2 is missing on the server, so its state returns to 0 and its row reads 未下载.
		assertEquals(0, MyApplication.prefs.getInt("downvoice_state_2", -1));
		assertEquals("未下载", ((TextView) voiceList.getAdapter().getView(1, null, voiceList).findViewById(R.id.TextView2)).getText().toString());

		list.performItemClick(null, list.getCount() - 1, 0);
		ListView netList = (ListView) app.next(libs).findViewById(R.id.ListView1);
		app.server.stop();
		netList.performItemClick(null, 0, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		app.idle();
		// With the server stopped, the library download fails: state 0 and no zip on disk.
		assertEquals(0, ((ResourceItem) netList.getAdapter().getItem(0)).state);
		assertFalse(new File(AppDirs.downDictsDir + SENTENCES + ".zip").exists());
	}

	/** J59: an archive whose library file is cut short installs nothing; its row goes back to not downloaded. */
	@Test
	public void cutLibraryFileIsRefusedOnUnzip() throws Exception {
		AppRunner app = new AppRunner();
		Activity libs = libs(app);
		ListView list = (ListView) libs.findViewById(R.id.ListView1);
		list.performItemClick(null, list.getCount() - 1, 0);
		ListView netList = (ListView) app.next(libs).findViewById(R.id.ListView1);
		netList.performItemClick(null, 0, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		app.idle();
		File zip = new File(AppDirs.downDictsDir + SENTENCES + ".zip");
		byte[] whole;
		// The downloaded archive holds a single entry named by the library id.
		try (ZipFile in = new ZipFile(zip)) {
			whole = in.getInputStream(in.getEntry(SENTENCES)).readAllBytes();
		}
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(SENTENCES));
			// The entry is written back one byte short of the original.
			out.write(whole, 0, whole.length - 1);
		}
		File installed = new File(AppDirs.rootDir + SENTENCES);
		// Removing the installed file means only the failing unzip could recreate it.
		installed.delete();
		longPress(netList, 0, "重新解压压缩包");
		app.idle();
		assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
		assertFalse(installed.exists());
		assertFalse(zip.exists());
		// A failed unzip deletes the archive too and resets the row to state 0.
		assertEquals(0, ((ResourceItem) netList.getAdapter().getItem(0)).state);
	}

	/** From Settings to the installed list, on to the online list; each row given is downloaded there. */
	private static Activity download(AppRunner app, int... rows) throws Exception {
		Activity libs = libs(app);
		ListView list = (ListView) libs.findViewById(R.id.ListView1);
		list.performItemClick(null, list.getCount() - 1, 0);
		Activity net = app.next(libs);
		ListView netList = (ListView) net.findViewById(R.id.ListView1);
		// The online list must offer nine libraries, and every requested row must end with 解压成功.
		assertEquals(9, netList.getCount());
		for (int row : rows) {
			netList.performItemClick(null, row, 0);
			click(DialogInterface.BUTTON_POSITIVE);
			app.idle();
			assertEquals("解压成功", ShadowToast.getTextOfLatestToast());
		}
		// The resume makes the installed list show the new downloads.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(libs);
		return libs;
	}

	/** Settings → 我的字典库 (TextViewmytyc): the installed list. */
	private static Activity libs(AppRunner app) throws Exception {
		// Tab index 4 is Settings.
		Activity settings = app.tab(4);
		settings.findViewById(R.id.TextViewmytyc).performClick();
		return app.next(settings);
	}

	private static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Dialog buttons post their follow-up work, so the looper is idled after the click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses a row and picks the item of its context menu that is titled title. */
	private static void longPress(ListView list, int row, String title) {
		// Idling first lays out the list; getChildAt counts only visible children, hence the
		// offset by the first visible position.
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(row - list.getFirstVisiblePosition()).performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Every menu item whose title matches is clicked; if none matches, nothing happens and no
		// error is raised.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
				menu.clickOnItem(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the word in the Dict tab and opens its entry (the first tap marks the row, the second opens it). */
	static Activity entry(AppRunner app, String word) throws Exception {
		Activity dict = app.tab(0);
		((EditText) dict.findViewById(R.id.EditTextSearch)).setText(word);
		app.idle();
		ListView list = (ListView) dict.findViewById(R.id.ListView1);
		list.performItemClick(null, 0, 0);
		// Both taps use row 0, the first suggestion for the typed word.
		list.performItemClick(null, 0, 0);
		return app.next(dict);
	}

	private static String html(Activity meaning) {
		// The entry page is read back from the last loadDataWithBaseURL call on the shadow
		// WebView.
		return shadowOf((WebView) meaning.findViewById(R.id.wordMeaning)).getLastLoadDataWithBaseURL().data;
	}

	/** A tap on a link of the entry page. */
	private static void link(Activity meaning, String url) {
		WebView web = (WebView) meaning.findViewById(R.id.wordMeaning);
		// Calls the WebViewClient's String overload directly, as a tapped link would, so scheme
		// links such as closecet4: reach the app's handler.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}
}
