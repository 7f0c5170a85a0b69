/*
 * Exercises the dictionary tab through AppRunner: typing into the search box, reading rows from
 * the result list, toggling boxes in the search popup, and the long-press menu with its word book,
 * pronunciation and view items. start() builds a fresh AppRunner and takes tab 0, so calling it
 * again within a test acts as a new start that reads what the previous one saved. The popups and
 * the media player are private fields reached by reflection through field(), so renaming
 * searchPopup, searchDialog or mediaPlayer breaks these tests. After each option is toggled, its
 * preference key is asserted to check that the choice was saved.
 */
package com.rentebex.dict.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.MainWordDictActivity;
import com.rentebex.dict.activity.WordMeaning;
import com.rentebex.dict.dao.SearchWordDao;
import com.rentebex.dict.data.AppConfig;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.model.WordNode;
import com.util.Md5Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DictJobsTest {
	AppRunner app;
	MainWordDictActivity dict;

	void start() throws Exception {
		app = new AppRunner();
		dict = (MainWordDictActivity) app.tab(0);
	}

	void type(String text) throws Exception {
		((EditText) dict.findViewById(R.id.EditTextSearch)).setText(text);
		// Setting the text starts the search, and the idle lets the list update before rows are
		// read.
		app.idle();
	}

	ListView list() {
		ListView list = (ListView) dict.findViewById(R.id.ListView1);
		// populateItems makes the shadow list create its child views; without it getChildAt finds
		// no rows in a test.
		shadowOf(list).populateItems();
		return list;
	}

	List<String> rows(int column) {
		ListView list = list();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView v = (TextView) list.getChildAt(i).findViewById(column);
			// A hidden column is given as null, so tests can assert that it is not shown.
			rows.add(v.getVisibility() == View.VISIBLE ? v.getText().toString() : null);
		}
		return rows;
	}

	/** Opens the search options popup and taps a box in it. */
	void option(int box) throws Exception {
		// Opening the button's popup and clicking a box inside its content view toggles that
		// option.
		dict.findViewById(R.id.ButtonSearch).performClick();
		((PopupWindow) field(dict, "searchPopup")).getContentView().findViewById(box).performClick();
		app.idle();
	}

	/** Long-presses row i and taps the item of its context menu. */
	void longPress(int i, String item) throws Exception {
		list().getChildAt(i).performLongClick();
		app.idle();
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The item is found by its label, so a reordered context menu does not matter; a missing
		// label gives index -1.
		menu.performItemClick(null, menuItems().indexOf(item), 0);
		app.idle();
	}

	List<String> menuItems() {
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			items.add(menu.getAdapter().getItem(i).toString());
		}
		return items;
	}

	@Test
	public void longPressAddsTheWordToTheWordBookOnce() throws Exception {
		start();
		new WordDao(dict).deleteAll();
		new WordCardDao(dict).deleteByUser(0);
		type("transport");
		longPress(0, "加入生词本");
		assertEquals("生词本已添加", ShadowToast.getTextOfLatestToast());
		WordNode added = (WordNode) new WordDao(dict).listAll().get(0);
		assertEquals("英['trænspɔːt]美['trænspɔːrt]n. 运输", added.meaning);
		// Adding also creates exactly one word card for user 0 at that word position.
		assertEquals(1, new WordCardDao(dict).countByWordPos(0, 42));
		longPress(0, "加入生词本");
		// A second add is refused with a toast, and the word table still has one row.
		assertEquals("单词已经存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new WordDao(dict).countAll());
	}

	@Test
	public void longPressPlaysThePronunciationFromTheServerAndCachesIt() throws Exception {
		start();
		// The cache file is named by the MD5 hex of the sound URL, so deleting it makes the press
		// fetch from the server.
		File cached = new File(AppDirs.soundDir + Md5Util.md5Hex("http://media.example:81/dictmp3/w/world.mp3".getBytes()));
		cached.delete();
		type("world");
		longPress(0, "发音");
		// The cached bytes must equal the file under stubs/data, and the private player must be in
		// the started state.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/dictmp3/w/world.mp3")), Files.readAllBytes(cached.toPath()));
		MediaPlayer player = (MediaPlayer) field(dict, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void longPressOffersNoPronunciationForAWordWithoutSound() throws Exception {
		start();
		option(R.id.checkBoxxscz);
		type("look up");
		list().getChildAt(0).performLongClick();
		app.idle();
		// Once phrases are shown, the first row for "look up" has no sound, so its menu offers
		// only these two items.
		assertEquals(List.of("加入生词本", "查看"), menuItems());
	}

	@Test
	public void longPressViewOpensTheEntry() throws Exception {
		start();
		type("good");
		longPress(0, "查看");
		WordMeaning meaning = (WordMeaning) app.next(dict);
		assertEquals("good", ((TextView) meaning.findViewById(R.id.titlebar_center)).getText().toString());
		// an empty box lists the looked-up words, and 查看 opens the pressed one
		type("");
		longPress(0, "查看");
		meaning = (WordMeaning) app.next(dict);
		assertEquals("good", ((TextView) meaning.findViewById(R.id.titlebar_center)).getText().toString());
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void backKeyFromAnyTabAsksBeforeQuitting() throws Exception {
		// Touch mode is set before start so back() can assert it on the decor view.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		start();
		// Cancelling keeps the main activity; after typing and moving to tab 4, confirming
		// finishes it.
		back().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		app.idle();
		assertFalse(app.main.isFinishing());
		type("port");
		app.tab(4);
		back().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		assertTrue(app.main.isFinishing());
	}

	/** Presses Back as a phone sends it: down and up through MainActivity's window, in touch mode. */
	AlertDialog back() throws Exception {
		View decor = app.main.getWindow().getDecorView();
		assertTrue(decor.isInTouchMode());
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The idle lets the key handling show the quit dialog, which must be visible with this
		// title.
		app.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出字典么？", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void prefixLookUpOpensTheEntryAndIsRemembered() throws Exception {
		start();
		// The leading space and capital letter still match, so the first row is inspect.
		type(" Insp");
		assertEquals("inspect", rows(R.id.TextView1).get(0));
		assertEquals(20, list().getCount());
		// scrolled to the end: 20 more rows, as far as the dictionary goes
		list().setSelection(19);
		// The listener is called on the activity directly with the idle state; one more match
		// gives 21 rows.
		dict.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(21, list().getCount());
		shadowOf(list()).performItemClick(0);
		WordMeaning meaning = (WordMeaning) app.next(dict);
		assertEquals("inspect", ((TextView) meaning.findViewById(R.id.titlebar_center)).getText().toString());
		// Opening the entry stores it as a searched word, and a new start puts it back into the
		// box.
		assertEquals("inspect", ((WordNode) new SearchWordDao(dict).getAll().get(0)).word);
		// on the next start the box holds the word looked up
		start();
		assertEquals("inspect", ((EditText) dict.findViewById(R.id.EditTextSearch)).getText().toString());
	}

	@Test
	public void firstTapOnAnotherRowOnlySelectsIt() throws Exception {
		start();
		type("insp");
		// A tap on a row other than the first starts nothing and shows that row's meaning.
		shadowOf(list()).performItemClick(1);
		app.idle();
		assertNull(shadowOf(dict).getNextStartedActivity());
		assertEquals("英[ɪn'spektə(r)]美[ɪn'spektər]n. 检查员；巡视员", rows(R.id.TextView2).get(1));
	}

	@Test
	public void reverseSearchFindsWordsByTheirEnding() throws Exception {
		start();
		option(R.id.checkBoxnxjs);
		type("spect");
		// The reverse option is saved under showDictDesc.
		assertEquals(List.of("respect", "inspect", "prospect"), rows(R.id.TextView1).subList(0, 3));
		assertTrue(MyApplication.prefs.getBoolean("showDictDesc", false));
	}

	@Test
	public void examFilterNarrowsTheList() throws Exception {
		start();
		option(R.id.checkBoxzxsksch);
		option(R.id.checkBoxys);
		option(R.id.checkBoxzb);
		type("a");
		// IELTS words only (the TEM-8 box checked by default is now off)
		assertEquals(List.of("abandon", "able", "construction", "export"), rows(R.id.TextView1).subList(0, 4));
		// After the three taps one exam box is left checked, saved as the mask 0x100, and
		// showLevel is set.
		assertEquals(0x100, MyApplication.prefs.getInt("dict_show_star", 0));
		assertTrue(MyApplication.prefs.getBoolean("showLevel", false));
	}

	@Test
	public void examFilterAlsoHoldsInReverseOrder() throws Exception {
		start();
		option(R.id.checkBoxnxjs);
		option(R.id.checkBoxzxsksch);
		option(R.id.checkBoxys);
		option(R.id.checkBoxzb);
		type("t");
		// The exam filter still applies with reverse search on.
		assertEquals(List.of("respect", "predict", "instruct", "transport", "export"), rows(R.id.TextView1).subList(0, 5));
	}

	@Test
	public void phrasesAndSpecialWordsAreListedOnRequest() throws Exception {
		start();
		type("look");
		// Phrases join the list only after the phrase box is checked, and special words only after
		// their own box.
		assertEquals(List.of("look", "love"), rows(R.id.TextView1).subList(0, 2));
		option(R.id.checkBoxxscz);
		assertEquals(List.of("look", "look up", "love"), rows(R.id.TextView1).subList(0, 3));
		type("lon");
		assertEquals("look", rows(R.id.TextView1).get(0));
		option(R.id.checkBoxxszych);
		assertEquals("London", rows(R.id.TextView1).get(0));
		assertTrue(MyApplication.prefs.getBoolean("showSpecial", false));
	}

	@Test
	public void meaningsShownBesideEveryRow() throws Exception {
		start();
		type("act");
		// Meanings are hidden by default, so the column reads null until the option is set.
		assertEquals(null, rows(R.id.TextView2).get(1));
		option(R.id.checkBoxxshy);
		assertEquals("英['ækʃn]美['ækʃn]n. 行动；作用", rows(R.id.TextView2).get(1));
		assertTrue(MyApplication.prefs.getBoolean("dict_show_meaning", false));
	}

	@Test
	public void meaningsHiddenInTheEtymaList() throws Exception {
		start();
		Activity etyma = app.tab(1);
		((EditText) etyma.findViewById(R.id.EditTextSearch)).setText("spect");
		app.idle();
		ListView list = (ListView) etyma.findViewById(R.id.ListView1);
		shadowOf(list).populateItems();
		// In the etyma list meanings show by default; the hide box in that tab's own popup hides
		// them and saves only the meaning flag.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.TextView2).getVisibility());
		etyma.findViewById(R.id.ButtonSearch).performClick();
		((PopupWindow) field(etyma, "searchDialog")).getContentView().findViewById(R.id.checkBoxHideMeaning).performClick();
		app.idle();
		shadowOf(list).populateItems();
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.TextView2).getVisibility());
		assertTrue(MyApplication.prefs.getBoolean("etyma_hide_meaning", false));
		assertFalse(MyApplication.prefs.getBoolean("etyma_hide_prefix", false));
	}

	@Test
	public void wordBookMenuShowsEveryMeaning() throws Exception {
		start();
		new WordDao(dict).deleteAll();
		type("apple");
		longPress(0, "加入生词本");
		type("book");
		longPress(0, "加入生词本");
		Activity book = app.tab(2);
		ListView list = (ListView) book.findViewById(R.id.ListView1);
		shadowOf(list).populateItems();
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.TextView02).getVisibility());
		Menu menu = new RoboMenu(book);
		app.main.onPrepareOptionsMenu(menu);
		// Menu item 2's title names the action it would take; selecting it shows meanings, and
		// selecting it again turns AppConfig.showMeaning off.
		assertEquals("显示含义", menu.findItem(2).getTitle().toString());
		app.main.onOptionsItemSelected(menu.findItem(2));
		shadowOf(list).populateItems();
		TextView meaning = (TextView) list.getChildAt(1).findViewById(R.id.TextView02);
		assertEquals("英['æpl]美['æpl]n. 苹果", meaning.getText().toString());
		assertEquals(View.VISIBLE, meaning.getVisibility());
		menu = new RoboMenu(book);
		app.main.onPrepareOptionsMenu(menu);
		app.main.onOptionsItemSelected(menu.findItem(2));
		assertFalse(AppConfig.showMeaning);
	}

	@Test
	public void clearedBoxListsRecentLookUpsNewestFirst() throws Exception {
		start();
		for (String w : new String[] { "water", "apple" }) {
			type(w);
			shadowOf(list()).performItemClick(0);
			// Each lookup opens an entry screen, which is finished so the next typing reaches the
			// dictionary.
			app.next(dict).finish();
		}
		// Clicking the search image clears the box, which then lists recent lookups newest first.
		dict.findViewById(R.id.ImageViewSearch).performClick();
		app.idle();
		assertEquals(List.of("apple", "water"), rows(R.id.TextView1).subList(0, 2));
		shadowOf(list()).performItemClick(1);
		// The first tap selects row 1 and the second opens it; buttonp then moves the entry to
		// apple, the other recent lookup.
		shadowOf(list()).performItemClick(1);
		WordMeaning meaning = (WordMeaning) app.next(dict);
		assertEquals("water", ((TextView) meaning.findViewById(R.id.titlebar_center)).getText().toString());
		meaning.findViewById(R.id.buttonp).performClick();
		assertEquals("apple", ((TextView) meaning.findViewById(R.id.titlebar_center)).getText().toString());
	}
}
