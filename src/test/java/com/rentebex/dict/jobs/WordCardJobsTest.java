/*
 * Robolectric tests of the main activity's word-card tab (tab 3), starting from no login, an empty
 * database and no downloaded library. Tests fill the card library through the choose screen, whose
 * rows these tests use as fixed: exam lists first, 9 the word book, 10 a typed list and 11
 * clearing. They set the daily task, run the flash cards and review drills, and check WordCardDao
 * counts, prefs, toasts, started Intents and files fetched from app.server. Helpers share the
 * AppRunner and tab built in start(). click() and drill() return the screen a click opens. logIn()
 * must come before flash cards or drills can run, and learnAll() marks the cards as seen so the
 * review drills have cards to work on.
 */
package com.rentebex.dict.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.Browser;
import com.rentebex.dict.activity.LoginActivity;
import com.rentebex.dict.activity.WordCardLineActivity;
import com.rentebex.dict.activity.WordCardRememberActivity;
import com.rentebex.dict.activity.WordCardSelectActivity;
import com.rentebex.dict.activity.WordCardSpellSentenceActivity;
import com.rentebex.dict.activity.WordCardSpellWordActivity;
import com.rentebex.dict.activity.WordCardWebActivity;
import com.rentebex.dict.activity.WordMeaning;
import com.rentebex.dict.dao.WordCardBookLessonDao;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.data.file.DictFileManager;
import com.rentebex.dict.model.WordBook;
import com.rentebex.dict.model.WordCard;
import com.rentebex.dict.model.WordNode;
import com.util.Md5Util;


import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The word-card tab (J33-J38, J41-J43 of JOBS.md), from Welcome on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WordCardJobsTest {
	/**
	 * The sentence library's name, used as the zip's file name and entry name, as the key
	 * DictFileManager.verify checks, and as the preference that turns the library on.
	 */
	private static final String SENTENCES = "7C6A0641-8142-9626-B820-0C2A0CF0670E";
	private AppRunner app;
	private Activity tab;

	@Before
	public void start() throws Exception {
		app = new AppRunner();
		// Tab 3 is opened once per test and is also the Context for every DAO built here.
		tab = app.tab(3);
	}

	/** A new user on a new phone: no login, no database, no cached sound, no downloaded library. */
	@Test
	public void anExamListFillsTheCardLibraryAndSkipsCardsThatExist() throws Exception {
		Activity choose = click(tab, R.id.button1);
		ListView list = (ListView) choose.findViewById(R.id.ListView1);
		// The choose screen lists twelve sources; row 0 is an exam list whose label carries its
		// word count.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("词库:大学英语四级(19)", row(list, 0, R.id.TextViewdv1));
		list.performItemClick(null, 0, 0);
		ok();
		assertTrue(choose.isFinishing());
		// Cards belong to user id 0 while nobody is logged in.
		assertEquals(19, new WordCardDao(tab).countByUser(0));
		assertEquals("大学英语四级", MyApplication.prefs.getString("WordCardLibChoose_Name", ""));
		// Its labels only change once the tab is resumed, showing 0 of 19 words learned.
		resumeTab();
		assertEquals("词库:大学英语四级", text(tab, R.id.textView1));
		assertEquals("单词量:0/19个", text(tab, R.id.textView2));

		choose = click(tab, R.id.button1);
		((ListView) choose.findViewById(R.id.ListView1)).performItemClick(null, 1, 1);
		ok();
		// Eleven CET-6 words, abandon already has a card.
		assertEquals(29, new WordCardDao(tab).countByUser(0));
		// The index of the last source chosen is kept, here row 1.
		assertEquals(1, MyApplication.prefs.getInt("last_choose", -1));
	}

	@Test
	public void theWordBookAndATypedListFillTheCardLibraryWithoutUnknownWords() throws Exception {
		MyApplication application = (MyApplication) tab.getApplication();
		for (String word : new String[] { "time", "world" }) {
			WordNode node = new WordNode();
			node.word = word;
			new WordDao(tab).insertWord(node);
			// Each word is also put at the head of the application's loaded word list, so the
			// word-book source sees it without the book being read again.
			application.getDictLoader().words.add(0, node);
		}
		Activity choose = click(tab, R.id.button1);
		((ListView) choose.findViewById(R.id.ListView1)).performItemClick(null, 9, 9);
		ok();
		// Only the two word-book words become cards.
		assertEquals(2, new WordCardDao(tab).countByUser(0));
		assertEquals("生词本(全部)", MyApplication.prefs.getString("WordCardLibChoose_Name", ""));

		choose = click(tab, R.id.button1);
		((ListView) choose.findViewById(R.id.ListView1)).performItemClick(null, 10, 10);
		Activity custom = app.next(choose);
		((EditText) custom.findViewById(R.id.editText1)).setText("apple,nosuchword,time");
		// nosuchword has no entry and is skipped, and time already has a card, so only apple is
		// added: 2 + 1 = 3 cards.
		custom.findViewById(R.id.button1).performClick();
		app.idle();
		assertTrue(custom.isFinishing());
		assertEquals(3, new WordCardDao(tab).countByUser(0));
		assertEquals(1, count("select count(*) from wordcard where wc_word=?", "apple"));
		assertEquals("自定义", MyApplication.prefs.getString("WordCardLibChoose_Name", ""));
	}

	@Test
	public void clearingTheRecordsDeletesEveryCard() throws Exception {
		addLibrary(0);
		Activity choose = click(tab, R.id.button1);
		((ListView) choose.findViewById(R.id.ListView1)).performItemClick(null, 11, 11);
		assertEquals("确定清除全部背单词记录么?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ok();
		assertEquals(0, new WordCardDao(tab).countByUser(0));
		// The defaults "x" and 0 differ from the expected values, so these checks pass only if
		// clearing wrote the keys, not merely removed them.
		assertEquals("", MyApplication.prefs.getString("WordCardLibChoose_Name", "x"));
		assertEquals(-1, MyApplication.prefs.getInt("last_choose", 0));
		resumeTab();
		assertEquals("词库:", text(tab, R.id.textView1));
		assertEquals("单词量:0/0个", text(tab, R.id.textView2));
		// With no library chosen, the resumed tab asks for one with a toast.
		assertTrue(ShadowToast.showedToast("请选择词库"));
	}

	@Test
	public void theDailyTaskTakesTheChosenCountInOrderOrByRoot() throws Exception {
		addLibrary(7); // 高考: 24 words
		tab.findViewById(R.id.button2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Dialog item 1 is the 50-a-day choice; item 0 below sets 20.
		assertEquals(50, MyApplication.prefs.getInt("word_count_choose_now", 0));
		tab.findViewById(R.id.button2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("20个/天", text(tab, R.id.button2));

		// Changing the order asks before rebuilding today's task; the confirmed order is saved as
		// word_card_order 2.
		tab.findViewById(R.id.cbOrder).performClick();
		assertEquals("重新生成今日任务么?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ok();
		assertEquals(2, MyApplication.prefs.getInt("word_card_order", 0));
		assertEquals("今日需新学单词:20个", text(tab, R.id.textView3));
		// In dictionary order the last four words wait for another day.
		assertEquals(0, count("select count(*) from wordcard where wc_status=2 and word_pos>=40"));

		// Root order is stored as 3 and still marks exactly the 20-word daily count.
		tab.findViewById(R.id.cbRoot).performClick();
		ok();
		assertEquals(3, MyApplication.prefs.getInt("word_card_order", 0));
		assertEquals(20, new WordCardDao(tab).countMarked(0));
		// The words with a root (act, spect, port, dict) go first, whole groups.
		assertEquals(7, count("select count(*) from wordcard where wc_status=2 and wc_word in"
				+ " ('act','action','actor','expect','respect','report','dictionary')"));
	}

	@Test
	public void flashCardsAskForALoginThenRecordEachCardUntilTheEndMessage() throws Exception {
		addCustom("apple,book");
		resumeTab();
		// The flash-card button shows the chosen daily count, 10 here, even though only two cards
		// exist.
		assertEquals("加量背10个单词", text(tab, R.id.button3));
		// Not logged in, so the flash-card button opens LoginActivity first.
		Activity login = click(tab, R.id.button3);
		assertEquals(LoginActivity.class, login.getClass());
		logIn(login);

		Activity cards = click(tab, R.id.button3);
		assertEquals(WordCardRememberActivity.class, cards.getClass());
		assertEquals("1/2", text(cards, R.id.TextView3));
		String first = text(cards, R.id.textView1);
		assertEquals("不认识", text(cards, R.id.button6));
		assertEquals("模糊", text(cards, R.id.button5));
		assertEquals(View.INVISIBLE, cards.findViewById(R.id.textView4).getVisibility());
		// While the answer is shown button4 is hidden, so a second 不认识 is the only way on, and it
		// records one error.
		cards.findViewById(R.id.button6).performClick(); // 不认识: the first press turns the card
		assertEquals(View.VISIBLE, cards.findViewById(R.id.textView4).getVisibility());
		assertEquals(View.INVISIBLE, cards.findViewById(R.id.button4).getVisibility());
		cards.findViewById(R.id.button6).performClick();
		assertEquals(1, count("select e_count from wordcard where wc_word=?", first));
		// Each round turns a card and then marks it known with two presses of button4; at most ten
		// rounds run before the screen must have finished.
		for (int i = 0; i < 10 && !cards.isFinishing(); i++) {
			cards.findViewById(R.id.button4).performClick();
			cards.findViewById(R.id.button4).performClick();
			app.idle();
		}
		assertTrue(cards.isFinishing());
		assertEquals("恭喜您，完成今天的目标了！", ShadowToast.getTextOfLatestToast());
		String second = first.equals("apple") ? "book" : "apple";
		// The next date is taken in float: a few minutes either way.
		String minutes = "select (next_date-?)/60000 from wordcard where wc_word=? and wc_status=1 and r_count=? and remember_times=?";
		String now = String.valueOf(System.currentTimeMillis());
		// The third argument is a 5-minute tolerance: the known-at-once card is due in about 24 ×
		// 60 = 1440 minutes.
		assertEquals(24 * 60, count(minutes, now, second, "1", "1"), 5);
		// 不认识 counts two errors: only the third 认识 schedules the card, half a day ahead.
		assertEquals(12 * 60, count(minutes, now, first, "3", "0"), 5);
		// A played sound is cached under AppDirs.soundDir with the MD5 hex of its URL as the file
		// name, and must not be empty.
		assertTrue(new File(AppDirs.soundDir + Md5Util.md5Hex("http://audio.example:81/dictmp3/a/apple.mp3".getBytes())).length() > 0);
	}

	@Test
	public void theChoiceAndMatchingDrillsRecordTheAnswersOnTheCards() throws Exception {
		// Drills need a logged-in user; from here on cards belong to user id 1.
		logIn(click(tab, R.id.buttonLogin));
		addCustom("apple,book,water,world,good");
		learnAll();

		Activity drill = drill(R.id.radio1, R.id.CheckBox5);
		assertEquals(WordCardSelectActivity.class, drill.getClass());
		assertEquals("1/5", text(drill, R.id.TextView3));
		assertEquals("汉译单选", text(drill, R.id.titlebar_center));
		String word = text(drill, R.id.textView1);
		// A wrong choice keeps the same word on screen and records one error on its card.
		option(drill, false).performClick();
		assertEquals(word, text(drill, R.id.textView1));
		assertEquals(1, count("select e_count from wordcard where wc_word=?", word));
		while (!drill.isFinishing()) {
			option(drill, true).performClick();
		}
		assertEquals("恭喜您，完成今天的目标了！", ShadowToast.getTextOfLatestToast());
		// After the last right answer every card of user 1 counts as reviewed.
		assertEquals(0, new WordCardDao(tab).countUnreviewed(1));
		// The order radio chosen is remembered; radio1 is stored as 1.
		assertEquals(1, MyApplication.prefs.getInt("type_paixu_check_id", 0));

		for (int box : new int[] { R.id.CheckBox6, R.id.CheckBox7 }) {
			drill = drill(R.id.radio0, box);
			assertEquals(WordCardLineActivity.class, drill.getClass());
			boolean chineseFirst = box == R.id.CheckBox7;
			assertEquals((chineseFirst ? "汉英连线-" : "英汉连线-") + "5/5", text(drill, R.id.titlebar_center));
			ViewGroup left = (ViewGroup) drill.findViewById(R.id.LinearLayout1);
			ViewGroup right = (ViewGroup) drill.findViewById(R.id.LinearLayout2);
			// The left column is read until its first invisible child, so only the pairs shown in
			// this round are matched.
			for (int i = 0; i < left.getChildCount() && left.getChildAt(i).getVisibility() == View.VISIBLE; i++) {
				WordCard card = (WordCard) left.getChildAt(i).getTag();
				// Each left item carries its WordCard as the tag; CheckBox7 shows meanings on the
				// left and words on the right, CheckBox6 the reverse.
				assertEquals(chineseFirst ? card.wc_meaning : card.wc_word, ((TextView) left.getChildAt(i)).getText().toString());
				left.getChildAt(i).performClick();
				for (int j = 0; j < right.getChildCount(); j++) {
					TextView answer = (TextView) right.getChildAt(j);
					if (answer.getText().toString().equals(chineseFirst ? card.wc_word : card.wc_meaning)) {
						answer.performClick();
						// A matched answer disappears from the right column.
						assertEquals(View.INVISIBLE, answer.getVisibility());
					}
				}
			}
			assertTrue(drill.isFinishing());
			assertEquals(0, new WordCardDao(tab).countUnreviewed(1));
		}
		// The range 今日出错的单词 holds only the card answered wrong.
		drill = drill(R.id.CheckBox4, R.id.radio0, R.id.CheckBox8);
		assertEquals("听写单词-1/1", text(drill, R.id.titlebar_center));
		assertEquals(word, spelled(drill));
	}

	@Test
	public void theSpellingDrillsTakeLetterKeysAndWordChipsFromTheSentenceLibrary() throws Exception {
		logIn(click(tab, R.id.buttonLogin));
		installSentenceLibrary();
		addCustom("apple,act");
		learnAll();

		// CheckBox8 is the spelling drill, which speaks each word and takes letters from a key
		// grid.
		Activity drill = drill(R.id.radio0, R.id.CheckBox8);
		assertEquals(WordCardSpellWordActivity.class, drill.getClass());
		for (int n = 1; n <= 2; n++) {
			assertEquals("听写单词-" + n + "/2", text(drill, R.id.titlebar_center));
			String word = spelled(drill);
			// The word's sound has been fetched from the voice URL and cached under its MD5-named
			// file.
			assertTrue(new File(AppDirs.soundDir + Md5Util.md5Hex(("http://voice.example:81/dictmp3/"
					+ word.charAt(0) + "/" + word + ".mp3").getBytes())).exists());
			key(drill, "e").performClick();
			assertEquals("e", text(drill, R.id.TextView2));
			// Button1 deletes the stray "e", so the letters typed next spell the word exactly.
			drill.findViewById(R.id.Button1).performClick(); // 退格
			for (char c : word.toCharArray()) {
				key(drill, String.valueOf(c)).performClick();
			}
			assertEquals(word, text(drill, R.id.TextView2));
			assertEquals("答对啦！", ShadowToast.getTextOfLatestToast());
			// The drill moves to the next word only after a delay, so the main looper is advanced
			// three seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			app.idle();
		}
		assertTrue(drill.isFinishing());
		assertEquals(0, new WordCardDao(tab).countUnreviewed(1));

		// act has no sentence in the library and is skipped.
		drill = drill(R.id.radio0, R.id.CheckBox9);
		assertEquals(WordCardSpellSentenceActivity.class, drill.getClass());
		// The sentence drill title starts with the word being practised.
		assertEquals("apple-", text(drill, R.id.titlebar_center).substring(0, 6));
		assertEquals("她给他一个苹果。", text(drill, R.id.TextView2));
		ViewGroup chips = (ViewGroup) drill.findViewById(R.id.RelativeLayout);
		// Chips are tapped in sentence order; each part is matched by its text, so the loop does
		// not rely on the chips' shuffled positions.
		for (String part : new String[] { "she", "gives", "him", "an", "apple" }) {
			for (int i = 0; i < chips.getChildCount(); i++) {
				if (((TextView) chips.getChildAt(i)).getText().toString().equals(part)) {
					chips.getChildAt(i).performClick();
				}
			}
		}
		assertEquals("答对啦！", ShadowToast.getTextOfLatestToast());
		assertEquals("She gives him an apple.", text(drill, R.id.TextView1));
		// Button3 ends the drill, since no other word in the range has a sentence.
		drill.findViewById(R.id.Button3).performClick();
		assertTrue(drill.isFinishing());
	}

	@Test
	public void theDrillsCloseWhenLoggedOutOrWithTooFewCards() throws Exception {
		addCustom("apple,book,water");
		int toasts = ShadowToast.shownToastCount();
		// Without a login the review screen closes at once and shows no toast.
		Activity more = click(tab, R.id.button6);
		assertTrue(more.isFinishing());
		assertEquals(toasts, ShadowToast.shownToastCount());

		logIn(click(tab, R.id.buttonLogin));
		learnAll();
		// Three cards are too few for the four-option choice drill, which closes with a toast.
		Activity drill = drill(R.id.radio0, R.id.CheckBox5);
		assertTrue(drill.isFinishing());
		assertEquals("少于四道题无法使用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theWordListShowsTodaysUnknownAndKnownCardsAndOpensAWord() throws Exception {
		logIn(click(tab, R.id.buttonLogin));
		addCustom("apple,book,water");
		WordCardDao dao = new WordCardDao(tab);
		// Apple and book are marked as studied now, with book answered wrong once; water stays
		// untouched and so is not in today's list.
		for (Object o : dao.listByType(1, 5)) {
			WordCard card = (WordCard) o;
			if (!card.wc_word.equals("water")) {
				card.rem_date = System.currentTimeMillis();
				card.r_count = 1;
				card.e_count = card.wc_word.equals("book") ? 1 : 0;
				dao.updateProgress(card);
			}
		}
		Activity list = click(tab, R.id.btWordList);
		assertEquals("单 词 表:2", text(list, R.id.titlebar_center));
		// Toggling the unknown and known filters each leaves one row, and the combined setting is
		// saved as word_card_show_level 3.
		list.findViewById(R.id.cbWordUnknown).performClick();
		assertEquals("单 词 表:1", text(list, R.id.titlebar_center));
		list.findViewById(R.id.cbWordKnown).performClick();
		assertEquals("单 词 表:1", text(list, R.id.titlebar_center));
		assertEquals(3, MyApplication.prefs.getInt("word_card_show_level", 0));
		ListView rows = (ListView) list.findViewById(R.id.ListView1);
		assertEquals("apple", row(rows, 0, R.id.TextView1));
		rows.performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(WordMeaning.class.getName(), intent.getComponent().getClassName());
		// The word opens in WordMeaning with wordId 6 and meaningType 5.
		assertEquals(6, intent.getIntExtra("wordId", -1));
		assertEquals(5, intent.getIntExtra("meaningType", -1));
	}

	@Test
	public void textbookLessonsAreAddedFromTheServerAndRemovedByALongPress() throws Exception {
		Activity mine = click(tab, R.id.button8);
		ListView list = (ListView) mine.findViewById(R.id.ListView1);
		// With no textbook added, the list holds only the 更多... row that opens the server's book
		// list.
		assertEquals("更多...", row(list, 0, R.id.tvContent));
		list.performItemClick(null, 0, 0);
		Activity books = app.next(mine);
		ExpandableListView lessons = (ExpandableListView) books.findViewById(R.id.ExpandableListView1);
		assertEquals(2, lessons.getExpandableListAdapter().getGroupCount());
		lessons.expandGroup(0);
		// Flat position 2 is the second child of expanded group 0: the group header takes position
		// 0, lesson 1 takes 1.
		lessons.performItemClick(null, 2, 0); // 新概念英语 第一册, 第2课
		List all = new WordCardBookLessonDao(tab).getAll();
		assertEquals(1, all.size());
		assertEquals("新概念英语 第一册", ((WordBook) all.get(0)).wwb_name);
		// The lesson is stored zero-based, so 第2课 is saved as now_lesson 1.
		assertEquals(1, ((WordBook) all.get(0)).now_lesson);
		TextView lesson = (TextView) lessons.getExpandableListAdapter().getChildView(0, 1, false, null, lessons)
				.findViewById(R.id.TextView1);
		assertEquals("第2课", lesson.getText().toString());
		// The chosen lesson is drawn in opaque red.
		assertEquals(0xffff0000, lesson.getCurrentTextColor());

		books.finish();
		// The screen under the book list is resumed by hand so its list shows the chosen book and
		// lesson.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(mine);
		assertEquals("新概念英语 第一册-第2课", row(list, 0, R.id.tvContent));
		// A long press removes the textbook without a dialog, leaving only the 更多... row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(0, new WordCardBookLessonDao(tab).getAll().size());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void theTextbookListShowsTheErrorOfAFailedRequest() throws Exception {
		// With the server stopped, the book list request fails, and the list shows the error toast
		// and no groups.
		app.server.stop();
		Activity mine = click(tab, R.id.button8);
		((ListView) mine.findViewById(R.id.ListView1)).performItemClick(null, 0, 0);
		Activity books = app.next(mine);
		assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ExpandableListView) books.findViewById(R.id.ExpandableListView1))
				.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void aLessonPageGetsPhoneticMeaningPictureAndSoundFromTheApp() throws Exception {
		WordBook book = new WordBook();
		book.wwb_id = 1;
		book.wwb_name = "新概念英语 第一册";
		book.wwb_total = 2;
		new WordCardBookLessonDao(tab).insert(book);
		Activity mine = click(tab, R.id.button8);
		((ListView) mine.findViewById(R.id.ListView1)).performItemClick(null, 0, 0);
		// Dialog item 0 opens the English-Chinese page.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 选择-英汉
		WordCardWebActivity page = (WordCardWebActivity) app.next(mine);
		WebView web = (WebView) page.findViewById(R.id.WVContent);
		assertEquals("新概念英语 第一册", text(page, R.id.titlebar_center));
		assertEquals(app.server.baseUrl() + "/textword/1/239ed0bb254f42d19182df05ef752bb6en.html", shadowOf(web).getLastLoadedUrl());
		String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "utf-8");
		// The page script asks the app for each word's data through getInfomation.
		assertTrue(html.contains("A.getInfomation('apple','1','1')"));

		// The page's script calls the bridge android_dict_wxdict as a tapped word does; the app
		// answers through javascript: URLs (setphonetic, setmeaning, then setimage once loaded).
		app.fromPage(() -> page.getInfomation("apple", "1", "1"));
		// The bridge answers through javascript: URLs; the meaning reply ends with the entry's
		// meaning, and the picture follows only after app.idle().
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:setmeaning('"));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("n. 苹果')"));
		app.idle();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:setimage('data:image/png;base64,iVBOR"));
		assertTrue(new File(AppDirs.soundDir + Md5Util.md5Hex("http://voice.example:81/dictmp3/a/apple.mp3".getBytes())).exists());
		app.fromPage(() -> page.getPhonetic("water", "1"));
		// A quote inside the phonetic is backslash-escaped so the javascript: string stays valid.
		assertEquals("javascript:setphonetic('英[\\'wɔːtə(r)]')", shadowOf(web).getLastLoadedUrl());
		app.fromPage(() -> page.getSound("good"));
		app.idle();
		assertTrue(new File(AppDirs.soundDir + Md5Util.md5Hex("http://voice.example:81/dictmp3/g/good.mp3".getBytes())).exists());

		app.fromPage(() -> page.getWordInfo("book"));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(WordMeaning.class.getName(), intent.getComponent().getClassName());
		// A known word opens WordMeaning, here with wordId 7; an unknown one only shows a toast.
		assertEquals(7, intent.getIntExtra("wordId", -1));
		app.fromPage(() -> page.getWordInfo("nosuchword"));
		assertEquals("找不到该单词", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theGuideButtonOpensHowToLearnWords() throws Exception {
		Activity guide = click(tab, R.id.button7);
		assertEquals(Browser.class, guide.getClass());
		assertEquals("怎样背单词", text(guide, R.id.titlebar_center));
		String url = shadowOf((WebView) guide.findViewById(R.id.WVContent)).getLastLoadedUrl();
		assertEquals("file:///android_asset/howtolearn.html", url);
		// The guide's page is read straight from the app's assets to check its contents.
		assertTrue(new String(guide.getAssets().open("howtolearn.html").readAllBytes(), "utf-8").contains("选择词库"));
	}

	@Test
	public void theLoginButtonOpensTheLoginScreen() throws Exception {
		Activity login = click(tab, R.id.buttonLogin);
		assertEquals(LoginActivity.class, login.getClass());
		logIn(login);
		assertEquals(1, MyApplication.currentUser.gu_id);
	}

	/** Clicks a view of a and answers the screen its Intent opens. */
	private Activity click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// Returns the screen the click's Intent opens.
		return app.next(a);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private int count(String sql, String... args) {
		// Runs a query that returns one number, through the card database.
		return new WordCardDao(tab).queryInt(sql, args);
	}

	/** Answers the latest dialog with its positive button. */
	private void ok() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work the confirmation starts finish before the caller checks counts or prefs.
		app.idle();
	}

	/** Back from another screen: the main activity resumes and with it the tab. */
	private void resumeTab() throws Exception {
		// The main activity is paused first, so the following onResume is a normal pause-resume
		// pair and the tab refreshes its labels.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.main);
		app.idle();
	}

	private void logIn(Activity login) throws Exception {
		((EditText) login.findViewById(R.id.editText1)).setText("demo");
		((EditText) login.findViewById(R.id.editText2)).setText("123456");
		login.findViewById(R.id.button1).performClick();
		app.idle();
		// A successful login finishes the screen; the credentials are ones the server accepts for
		// user id 1.
		assertTrue(login.isFinishing());
	}

	private void addLibrary(int row) throws Exception {
		Activity choose = click(tab, R.id.button1);
		((ListView) choose.findViewById(R.id.ListView1)).performItemClick(null, row, row);
		ok();
	}

	private void addCustom(String words) throws Exception {
		Activity choose = click(tab, R.id.button1);
		((ListView) choose.findViewById(R.id.ListView1)).performItemClick(null, 10, 10);
		Activity custom = app.next(choose);
		((EditText) custom.findViewById(R.id.editText1)).setText(words);
		custom.findViewById(R.id.button1).performClick();
		app.idle();
	}

	/** The cards as after a day of learning: each seen once. */
	private void learnAll() {
		WordCardDao dao = new WordCardDao(tab);
		// Sets t_count to 1 on every card listByType(1, 5) returns, so the review drills have
		// cards to work on.
		for (Object o : dao.listByType(1, 5)) {
			((WordCard) o).t_count = 1;
			dao.updateProgress((WordCard) o);
		}
	}

	/** 复习单词 with the range of unreviewed words, an order and a drill; answers the drill screen. */
	private Activity drill(int order, int method) throws Exception {
		// CheckBox0 is the range of unreviewed words.
		return drill(R.id.CheckBox0, order, method);
	}

	private Activity drill(int range, int order, int method) throws Exception {
		Activity more = click(tab, R.id.button6);
		for (int box : new int[] { range, method }) {
			// performClick toggles a box, so only unticked boxes are clicked; clicking a ticked
			// one would clear it.
			if (!((CheckBox) more.findViewById(box)).isChecked()) {
				more.findViewById(box).performClick();
			}
		}
		// The order is a radio button and is always clicked, since clicking a radio button only
		// selects it.
		more.findViewById(order).performClick();
		more.findViewById(R.id.button1).performClick();
		return app.next(more);
	}

	private static View option(Activity drill, boolean right) {
		for (int id : new int[] { R.id.TextViewa, R.id.TextViewb, R.id.TextViewc, R.id.TextViewd }) {
			// Each option's tag is a Boolean saying whether it is the right answer; null is
			// returned if none matches.
			if (drill.findViewById(id).getTag().equals(right)) {
				return drill.findViewById(id);
			}
		}
		return null;
	}

	/** The word to spell, told by its phonetic. */
	private String spelled(Activity spell) {
		// The drill shows only the phonetic, in TextView1, so the word is found by its phonetic in
		// table wordcard and the first match is taken.
		Cursor card = new WordCardDao(tab).getReadableDatabase().rawQuery("select wc_word from wordcard where wc_phone=?",
				new String[] { text(spell, R.id.TextView1) });
		card.moveToFirst();
		return card.getString(0);
	}

	private static View key(Activity spell, String letter) {
		ViewGroup grid = (ViewGroup) spell.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each child of the key grid holds its letter in a button1 TextView.
			TextView key = (TextView) grid.getChildAt(i).findViewById(R.id.button1);
			if (key.getText().toString().equals(letter)) {
				return key;
			}
		}
		// A missing key fails the test at once instead of returning null.
		throw new AssertionError("no key " + letter);
	}

	/** The sentence library as J59 leaves it: the downloaded file checked and placed by DictFileManager.verify, its preference on. */
	private void installSentenceLibrary() throws Exception {
		try (ZipInputStream zip = new ZipInputStream(new URL(app.server.baseUrl() + "/dicts/" + SENTENCES + ".zip").openStream())) {
			// The archive's first entry must carry the library's name before it is verified and
			// placed.
			assertEquals(SENTENCES, zip.getNextEntry().getName());
			assertTrue(DictFileManager.verify(zip, SENTENCES));
		}
		// The library is used only once its preference is on; commit writes the preference before
		// the drills read it.
		MyApplication.prefs.edit().putBoolean(SENTENCES, true).commit();
	}
}
