package com.rentebex.dict.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.WordMeaning;
import com.rentebex.dict.dao.SearchWordDao;
import com.rentebex.dict.dao.WordDao;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrefsJobsTest {
	AppRunner app;
	Activity settings;
	MyApplication application;

	@Before
	public void start() throws Exception {
		app = new AppRunner();
		application = (MyApplication) app.main.getApplication();
		settings = app.tab(4);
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
		Activity dict = app.tab(0);
		((EditText) dict.findViewById(R.id.EditTextSearch)).setText(word);
		app.idle();
		ListView list = (ListView) dict.findViewById(R.id.ListView1);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		Activity page = app.next(dict);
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

	@Test
	public void automaticPronunciationOffAndOn() throws Exception {
		assertEquals("背单词自动发音(已关闭)|自动发音已关闭", click(R.id.BtnDAutoRead));
		assertEquals(2, MyApplication.prefs.getInt("AUTO_WORD_SOUND", 0));
		assertEquals("背单词自动发音(已打开)|自动发音已打开", click(R.id.BtnDAutoRead));
		assertEquals(1, MyApplication.prefs.getInt("AUTO_WORD_SOUND", 0));
	}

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
