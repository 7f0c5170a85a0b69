/*
 * Robolectric tests that drive the main activity's word-book tab (tab 2) the way a user would,
 * then check titles, list rows, toasts, started Intents and the rows left in the local database.
 * Each test seeds data first, through the DAO classes or through the Dict tab via addInApp, before
 * the tab reads its list. It then acts on views and dialogs through the shared helpers, which all
 * work on the AppRunner built fresh in start(). Screens opened over the main activity are finished
 * and handed to back(), so the tab reloads before its title is read. Backup and restore tests also
 * call app.server over HTTP with post(), to seed a server-side copy or to read what a backup sent.
 */
package com.rentebex.dict.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.LoginActivity;
import com.rentebex.dict.activity.MainWordBookActivity;
import com.rentebex.dict.activity.MainWordDictActivity;
import com.rentebex.dict.activity.RememberActivity;
import com.rentebex.dict.activity.WordBookGroupActivity;
import com.rentebex.dict.activity.WordBookOperationActivity;
import com.rentebex.dict.activity.WordMeaning;
import com.rentebex.dict.dao.BookDao;
import com.rentebex.dict.dao.BookWordDao;
import com.rentebex.dict.dao.SearchWordDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.dao.WordGroupDao;
import com.rentebex.dict.model.Book;
import com.rentebex.dict.model.Category;
import com.rentebex.dict.model.WordNode;
import com.rentebex.dict.model.WordNote;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Word-book tab jobs J24-J32 and J77 (local database, stand-in server for backup/restore). */
@RunWith(RobolectricTestRunner.class)
public class WordBookJobsTest {
	/**
	 * Rebuilt before every test, so no activity, dialog or database row carries over between
	 * tests.
	 */
	private AppRunner app;

	@Before
	public void start() throws Exception {
		// Set before the runner builds the activities, so every view they create starts in touch
		// mode.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		app = new AppRunner();
	}

	/** The rows adding a word from its entry leaves in table word; the book is read again. */
	private void addWords(int group, String... words) {
		for (String w : words) {
			WordNode node = new WordNode();
			node.group_id = group;
			node.word = w;
			// The meaning is the word plus a fixed suffix, so tests can predict shown and exported
			// text, e.g. "act" gives "act的释义" and the export line "actact的释义".
			node.meaning = w + "的释义";
			node.inDate = "2024-05-01";
			new WordDao(app.main).insertWord(node);
		}
		((MyApplication) app.main.getApplication()).clearDictLoader();
	}

	/** Adds a word during the session as the user does: Dict tab, long-press its row, 加入生词本. */
	private void addInApp(String word) throws Exception {
		// Borrows DictJobsTest's helpers by giving it this runner and the Dict tab, so the word is
		// stored by the Dict tab's own code with its dictionary entry; j77 relies on that entry's
		// phonetic and meaning.
		DictJobsTest dict = new DictJobsTest();
		dict.app = app;
		dict.dict = (MainWordDictActivity) app.tab(0);
		dict.type(word);
		dict.longPress(0, "加入生词本");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.ListView1);
	}

	private static TextView row(ListView list, int i, int id) {
		// A fresh row view is built from the adapter for position i, so it reflects the adapter's
		// current data without the list being laid out or scrolled.
		return (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
	}

	private static void tap(ListView list, int i) {
		// Position and id are both i, matching what the tab's item listener receives for a plain
		// list.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private List<String> stored() {
		List<String> words = new ArrayList<String>();
		// Keeps listAll's order, which the assertions expect newest first: inserting act then
		// water reads back as [water, act].
		for (Object o : new WordDao(app.main).listAll()) {
			words.add(((WordNode) o).word);
		}
		return words;
	}

	/** ImageButton1's action list, item i, then the confirm dialog's 确认 (its negative button). */
	private void action(MainWordBookActivity book, int item) throws Exception {
		book.findViewById(R.id.ImageButton1).performClick();
		// Item 0 opens the import/export screen, item 1 backs up and item 2 restores.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Only backup and restore ask for confirmation; on that dialog 确认 sits on the negative
		// button, which the assertion pins down before it is pressed.
		if (item == 1 || item == 2) {
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确认", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		// Lets queued main-looper work run, so the toasts and started screens that follow an
		// action exist before the caller checks them.
		app.idle();
	}

	/** A screen over MainActivity closed: MainActivity resumes and hands it on to the tab. */
	private void back(Activity closed) throws Exception {
		// The screen must already have finished itself, or resuming the main activity would not
		// match what a phone does.
		assertTrue(closed.isFinishing());
		// onResume is called directly on the main activity, so the word-book tab refreshes its
		// list and title before they are read.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.main);
		app.idle();
	}

	/** Title → 分组管理 → row i; the tab's title afterwards. */
	private String choose(MainWordBookActivity book, int i) throws Exception {
		// The group screen's row order is fixed by j25: 0 is history, 1 all words, 2 system words,
		// then user groups, then reading books.
		book.findViewById(R.id.titlebar_center).performClick();
		WordBookGroupActivity groups = (WordBookGroupActivity) app.next(book);
		tap(list(groups), i);
		back(groups);
		return text(book, R.id.titlebar_center);
	}

	/** A form call to the stand-in server; its JSON reply. */
	private String post(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + "/dict/service/Dict/" + name).openConnection();
		// setDoOutput(true) makes HttpURLConnection send the form as a POST body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream is what sends the request; an error status makes it throw an
		// IOException, which fails the test.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void j24BrowseTheWordBookAndStepThroughItsEntries() throws Exception {
		// Newest first, so apple (inserted last) is row 0 and carries the number prefix "1-".
		addWords(0, "act", "water", "apple");
		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		assertEquals("生词本-全部 [ 3 ] >", text(book, R.id.titlebar_center));
		ListView list = list(book);
		assertEquals("1-apple", row(list, 0, R.id.TextView01).getText().toString());
		// A row starts collapsed: the first tap only reveals its meaning.
		assertEquals(View.GONE, row(list, 0, R.id.TextView02).getVisibility());
		tap(list, 0);
		assertEquals("apple的释义", row(list, 0, R.id.TextView02).getText().toString());
		assertEquals(View.VISIBLE, row(list, 0, R.id.TextView02).getVisibility());
		// A second tap on the expanded row opens WordMeaning instead of collapsing it.
		tap(list, 0);
		Intent intent = shadowOf(book).peekNextStartedActivity();
		assertEquals(0, intent.getIntExtra("wordId", -1));
		assertEquals(3, intent.getIntExtra("meaningType", -1));
		WordMeaning entry = (WordMeaning) app.next(book);
		assertEquals("apple", text(entry, R.id.titlebar_center));
		// buttonn steps to the next word in the book's order: after apple comes water.
		entry.findViewById(R.id.buttonn).performClick();
		assertEquals("water", text(entry, R.id.titlebar_center));
	}

	@Test
	public void j25SwitchTheListToHistoryGroupsAndABooksWords() throws Exception {
		// act goes to group 0, which the group list shows as 系统生词.
		addWords(0, "act");
		int group = new WordGroupDao(app.main).insert("考研");
		addWords(group, "water");
		WordNode searched = new WordNode();
		searched.word = "apple";
		// A search-history entry lives in its own table, so it shows under 查询历史 but not in the
		// word-book counts.
		new SearchWordDao(app.main).insert(searched);
		Book read = new Book();
		read.netBookId = "1";
		read.name = "读本";
		read.path = read.imgPath = "";
		new BookDao(app.main).insert(read);
		WordNote note = new WordNote();
		note.bookId = ((Book) new BookDao(app.main).getAll().get(0)).id;
		note.word = "book";
		note.dict_pos = 7;
		new BookWordDao(app.main).insert(note);
		// The reading book's word count is set by hand to 1, and its group row shows that stored
		// count ("读本[1]").
		new BookDao(app.main).updateWordCount(1, note.bookId);

		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		book.findViewById(R.id.titlebar_center).performClick();
		WordBookGroupActivity groups = (WordBookGroupActivity) app.next(book);
		assertEquals("分组管理", text(groups, R.id.titlebar_center));
		// 全部生词[2] counts act and water only: the history word and the reading-book note are kept
		// apart from table word.
		String[] rows = { "查询历史[1]", "全部生词[2]", "系统生词[1]", "考研[1]", "读本[1]" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], row(list(groups), i, R.id.tvContent).getText().toString());
		}
		// Closed without a choice, so choose() below opens a fresh group screen each time.
		groups.finish();
		assertEquals("查询历史 [ 1 ] >", choose(book, 0));
		assertEquals("1-apple", row(list(book), 0, R.id.TextView01).getText().toString());
		assertEquals("生词本-考研 [ 1 ] >", choose(book, 3));
		assertEquals("1-water", row(list(book), 0, R.id.TextView01).getText().toString());
		assertEquals("生词本-系统 [ 1 ] >", choose(book, 2));
		assertEquals("1-act", row(list(book), 0, R.id.TextView01).getText().toString());
		assertEquals("生词本-全部 [ 2 ] >", choose(book, 1));
		// A reading book turns the tab title into 阅读 rather than a 生词本- title.
		assertEquals("阅读 [ 1 ] >", choose(book, 4));
		tap(list(book), 0);
		tap(list(book), 0);
		Intent intent = shadowOf(book).peekNextStartedActivity();
		// For a reading-book word the entry is opened with the note's dict_pos, 7, as wordId and
		// meaningType 5, unlike the 3 used for word-book rows.
		assertEquals(7, intent.getIntExtra("wordId", -1));
		assertEquals(5, intent.getIntExtra("meaningType", -1));
		assertEquals("book", text(app.next(book), R.id.titlebar_center));
	}

	@Test
	public void j26CreateAGroupOnceAndDeleteItWithItsWords() throws Exception {
		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		book.findViewById(R.id.titlebar_center).performClick();
		WordBookGroupActivity groups = (WordBookGroupActivity) app.next(book);
		ListView list = list(groups);
		((EditText) groups.findViewById(R.id.editText1)).setText("考研");
		groups.findViewById(R.id.button1).performClick();
		// Pressing add twice with the same name still leaves one stored group, so the list holds
		// the three fixed rows plus 考研.
		groups.findViewById(R.id.button1).performClick();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("考研[0]", row(list, 3, R.id.tvContent).getText().toString());
		List<?> stored = new WordGroupDao(groups).getAll();
		assertEquals(1, stored.size());
		int id = ((Category) stored.get(0)).id;
		addWords(id, "water");
		// Row 3 is the new group; a long press asks 删除？, and its positive button removes the group
		// and every word filed under it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除？", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		assertEquals(0, new WordGroupDao(groups).getAll().size());
		assertEquals(0, new WordDao(groups).countByGroup(id));
	}

	@Test
	public void j27DeleteTickedWordsThenAllWords() throws Exception {
		addWords(0, "act", "water");
		// Added last, so transport is row 0 and is the word ticked below.
		addInApp("transport");
		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		ListView list = list(book);
		View delete = book.findViewById(R.id.titlebar_right);
		// titlebar_left puts the list in select mode, and ticking one row shows the delete button.
		book.findViewById(R.id.titlebar_left).performClick();
		tap(list, 0);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals("生词本-全部 [ 2 ] >", text(book, R.id.titlebar_center));
		assertEquals(List.of("water", "act"), stored());
		book.findViewById(R.id.titlebar_left).performClick();
		// After these two presses of titlebar_left, every row is marked, as the following delete
		// empties both the list and table word.
		book.findViewById(R.id.titlebar_left).performClick();
		delete.performClick();
		assertEquals("生词本-全部 [ 0 ] >", text(book, R.id.titlebar_center));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(List.of(), stored());
	}

	@Test
	public void j28SortTheWordBookByLetterRandomAndTime() throws Exception {
		addWords(0, "water", "act", "book");
		// Focus is put in the Dict tab's search box, so the menu key must reach the main window
		// while a different tab holds focus.
		EditText dictBox = (EditText) app.tab(0).findViewById(R.id.EditTextSearch);
		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		assertTrue(dictBox.requestFocus());
		String[] titles = { "时间排序", "字母排序", "随机排序" };
		// Item 1's title names the order of the next press, not the one shown: pressing at 时间排序
		// gives letter order, at 字母排序 a random order (null, so rows are not checked), at 随机排序 time
		// order newest first.
		String[][] orders = { { "1-act", "2-book", "3-water" }, null, { "1-book", "2-act", "3-water" } };
		for (int i = 0; i < 3; i++) {
			// Menu as a phone sends it, down and up through MainActivity's window, focus left in the Dict tab
			View decor = app.main.getWindow().getDecorView();
			decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			app.idle();
			assertEquals(titles[i], shadowOf(app.main).getOptionsMenu().findItem(1).getTitle().toString());
			// Selects menu item id 1 through the options panel, as a tap on it would.
			assertTrue(app.main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 1, 0));
			assertEquals(3, list(book).getAdapter().getCount());
			for (int r = 0; orders[i] != null && r < 3; r++) {
				assertEquals(orders[i][r], row(list(book), r, R.id.TextView01).getText().toString());
			}
		}
	}

	@Test
	public void j29ImportAListOfWordsAfterAPreviewWithMeanings() throws Exception {
		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		action(book, 0);
		WordBookOperationActivity io = (WordBookOperationActivity) app.next(book);
		EditText input = (EditText) io.findViewById(R.id.editText1);
		input.setText("act,zzz,water");
		io.findViewById(R.id.button1).performClick();
		ListView preview = (ListView) io.findViewById(R.id.listView1);
		// The preview keeps every typed word, including zzz, which has no entry and so shows an
		// empty meaning.
		assertEquals(3, preview.getAdapter().getCount());
		String meaning = row(preview, 0, R.id.TextView02).getText().toString();
		assertTrue(meaning.length() > 0);
		assertEquals("", row(preview, 1, R.id.TextView02).getText().toString());
		io.findViewById(R.id.button2).performClick();
		// button2 writes the preview back as word-plus-meaning lines, with a bare word where no
		// meaning was found.
		assertTrue(input.getText().toString().startsWith("act" + meaning + "\nzzz\nwater"));
		input.setText("act,zzz,water");
		io.findViewById(R.id.button3).performClick();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// Importing keeps only words with an entry, so zzz is dropped, and the order is newest
		// first.
		assertEquals(List.of("water", "act"), stored());
		io.finish();
		// The tab only shows the new count of 2 after the operation screen closes and back()
		// resumes the main activity.
		back(io);
		assertEquals("生词本-全部 [ 2 ] >", text(book, R.id.titlebar_center));
	}

	@Test
	public void j30ExportTheWordBookAsText() throws Exception {
		addWords(0, "act", "water");
		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		action(book, 0);
		WordBookOperationActivity io = (WordBookOperationActivity) app.next(book);
		io.findViewById(R.id.button4).performClick();
		EditText text = (EditText) io.findViewById(R.id.editText1);
		// The export lists newest first, each line the word followed directly by its meaning.
		assertEquals("waterwater的释义\nactact的释义\n", text.getText().toString());
		io.findViewById(R.id.titlebar_right).performClick();
		assertEquals("", text.getText().toString());
	}

	@Test
	public void j31BackUpTheWordBookAfterLoggingIn() throws Exception {
		// gu_id 0 counts as not logged in, so the first backup attempt opens the login screen
		// instead.
		MyApplication.currentUser.gu_id = 0;
		addWords(0, "act", "water");
		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		action(book, 1);
		LoginActivity login = (LoginActivity) app.next(book);
		((EditText) login.findViewById(R.id.editText1)).setText("demo");
		((EditText) login.findViewById(R.id.editText2)).setText("123456");
		login.findViewById(R.id.button1).performClick();
		app.idle();
		assertTrue(login.isFinishing());
		action(book, 1);
		assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
		// Reads back what the backup stored on the server for user 1.
		String reply = post("DownLoadUserWords.svc", "userId=1");
		// The group data travels as a JSON string inside the JSON reply, hence the escaped quotes;
		// group 0 is sent under the name 系统生词 with its words newest first.
		assertTrue(reply, reply.contains("\\\"wb_type_name\\\":\\\"系统生词\\\""));
		assertTrue(reply, reply.contains("\\\"wb_words\\\":\\\"water,act\\\""));
	}

	@Test
	public void j31BackupRefusedByTheServerShowsItsMessage() throws Exception {
		// gu_id 99 is an id the server turns down, and the toast shows the message from its reply.
		MyApplication.currentUser.gu_id = 99;
		addWords(0, "act");
		action((MainWordBookActivity) app.tab(2), 1);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j32RestoreTheWordBookFromTheServer() throws Exception {
		MyApplication.currentUser.gu_id = 1;
		String datas = "{\"types\":[{\"wb_type_type\":0,\"wb_type_name\":\"系统生词\",\"wb_words\":\"act,zzz\"},"
				+ "{\"wb_type_type\":1,\"wb_type_name\":\"考研\",\"wb_words\":\"water\"}]}";
		// Seeds the server with a backup: act and zzz in the system group, water in a group named
		// 考研.
		post("UpLoadUserWords.svc", "userId=1&datas=" + URLEncoder.encode(datas, "UTF-8"));
		addWords(0, "apple");
		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		action(book, 2);
		assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
		// The restore replaces the local book: apple is gone, zzz has no entry and is dropped, so
		// only act and water remain, and 考研 is created as a group.
		assertEquals("生词本-全部 [ 2 ] >", text(book, R.id.titlebar_center));
		assertEquals(2, stored().size());
		assertTrue(stored().containsAll(List.of("act", "water")));
		assertEquals("考研", ((Category) new WordGroupDao(book).getAll().get(0)).name);
	}

	@Test
	public void j32RestoreAsksToLogInAndAnswersNoBackupAndFailed() throws Exception {
		MyApplication.currentUser.gu_id = 0;
		addWords(0, "apple");
		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		action(book, 2);
		// Not logged in, so restore starts LoginActivity instead of asking the server.
		assertEquals(LoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
		MyApplication.currentUser.gu_id = 2;
		action(book, 2);
		// User 2 has nothing stored yet, which the app reports as 服务器无备份.
		assertEquals("服务器无备份", ShadowToast.getTextOfLatestToast());
		// An unparsable backup is reported as 恢复失败, and the local book is left as it was.
		post("UpLoadUserWords.svc", "userId=2&datas=broken");
		action(book, 2);
		assertEquals("恢复失败", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("apple"), stored());
	}

	@Test
	public void j77ReviewTheWordBookWithFlashCards() throws Exception {
		addWords(0, "act");
		addInApp("transport");
		MainWordBookActivity book = (MainWordBookActivity) app.tab(2);
		// TextView1 opens the flash cards, which start with the newest word.
		book.findViewById(R.id.TextView1).performClick();
		RememberActivity cards = (RememberActivity) app.next(book);
		assertEquals("transport", text(cards, R.id.textView1));
		assertEquals("1/2", text(cards, R.id.textView3));
		assertEquals(View.INVISIBLE, cards.findViewById(R.id.textView2).getVisibility());
		cards.findViewById(R.id.button1).performClick();
		assertEquals(View.VISIBLE, cards.findViewById(R.id.textView2).getVisibility());
		// The answer, hidden until button1 is pressed, joins the entry's phonetics and meaning, so
		// it comes from the dictionary entry rather than from table word.
		assertEquals("英['trænspɔːt]美['trænspɔːrt]n. 运输", text(cards, R.id.textView2));
		cards.findViewById(R.id.button3).performClick();
		assertEquals("act", text(cards, R.id.textView1));
		cards.findViewById(R.id.button3).performClick();
		// Stepping past the last card only shows a toast.
		assertEquals("已经是最后一条了", ShadowToast.getTextOfLatestToast());
		cards.findViewById(R.id.button2).performClick();
		cards.findViewById(R.id.button4).performClick();
		assertEquals("act", text(cards, R.id.textView1));
		cards.findViewById(R.id.button5).performClick();
		// After this sequence every word sits at remember_level 1, and only transport has a
		// remember_date later than now.
		for (Object o : new WordDao(cards).listAll()) {
			WordNode w = (WordNode) o;
			assertEquals(1, w.remember_level);
			assertEquals(w.word.equals("transport"), w.remember_date > System.currentTimeMillis());
		}
	}
}
