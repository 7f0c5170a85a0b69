/*
 * Drives the book features end to end through AppRunner and StubServer: the online shelf with its
 * category tabs and paging, the download behind the share gate, and the reader with page turning,
 * bookmarks, contents, key vocabulary and word lookup. Screens are reached by clicking and then
 * taking the next started activity from AppRunner. The reader itself is built with Robolectric
 * from the intent its source screen started. Most tests first call download(), which sets the
 * share flag in preferences so the download goes through, then open(), which waits for the shared
 * PageLayout singleton to load its character index. Rendering checks draw the window with native
 * graphics and count pixels of a colour blended over white.
 */
package com.rentebex.dict.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.BookLibActivity;
import com.rentebex.dict.activity.NetBookLibActivity;
import com.rentebex.dict.activity.NetBookLibDownActivity;
import com.rentebex.dict.dao.BookDao;
import com.rentebex.dict.dao.BookWordDao;
import com.rentebex.dict.dao.CharacterDao;
import com.rentebex.dict.dao.MarkDao;
import com.rentebex.dict.model.Book;
import com.rentebex.dict.model.BookDetail;
import com.rentebex.dict.model.Chapter;
import com.rentebex.dict.model.ReadingMark;
import com.rentebex.dict.model.WordNote;
import com.rentebex.ecreader.activity.ContentsActivity;
import com.rentebex.ecreader.activity.ReadAvtivity;
import com.rentebex.ecreader.page.PageLayout;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Books and the reader: J71 the online shelf and the download, J72-J76 the reader, J07/J19 its word dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookJobsTest {
	/**
	 * Rebuilt before each test; the helpers use it to reach tabs, take the next started screen and
	 * idle.
	 */
	private AppRunner app;

	@Before
	public void start() throws Exception {
		app = new AppRunner();
	}

	/** Settings tab → 英语阅读: the book library. */
	private BookLibActivity library() throws Exception {
		Activity settings = app.tab(4);
		settings.findViewById(R.id.TextViewmzyd).performClick();
		return (BookLibActivity) app.next(settings);
	}

	/** The text of row i's first line in a list. */
	private static String row(ListView list, int i) {
		// Asks the adapter for a new row view with no convert view, so it works whether or not the
		// list has laid out its children.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.TextView1)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Downloads the shelf's first book behind the share, then opens 英语阅读 again. */
	private BookLibActivity download() throws Exception {
		BookLibActivity lib = library();
		ListView books = (ListView) lib.findViewById(R.id.ListView1);
		// The shelf entry is the library's last row: on a fresh library it is the only row, and
		// after a download the book rows come before it.
		books.performItemClick(null, books.getCount() - 1, 0);
		Activity shelf = app.next(lib);
		((ListView) shelf.findViewById(R.id.ListView1)).performItemClick(null, 0, 0);
		NetBookLibDownActivity down = (NetBookLibDownActivity) app.next(shelf);
		// The detail screen gets the shelf entry as the NetBookVo extra. Its b_code is used as the
		// preference key that gates the download, and setting it true makes the button show the
		// confirm dialog rather than the share prompt.
		BookDetail book = (BookDetail) down.getIntent().getSerializableExtra("NetBookVo");
		MyApplication.prefs.edit().putBoolean(book.b_code, true).commit();
		down.findViewById(R.id.button1).performClick();
		// Confirms the download; the idle that follows lets the download and unzip finish before
		// the library is opened again, so the new book row is listed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		return library();
	}

	/** The reader a screen opens (the library: on a tap on its first book), once the story characters' index is in. */
	private ActivityController<ReadAvtivity> open(Activity from) throws Exception {
		// From the library the reader is started by tapping the first book; from any other screen
		// the caller has already caused the start, so only the recorded intent is used.
		if (from instanceof BookLibActivity) {
			((ListView) from.findViewById(R.id.ListView1)).performItemClick(null, 0, 0);
		}
		app.idle();
		// Robolectric records started intents without launching them, so the reader is built from
		// that intent; setup() takes it through create, start and resume.
		ActivityController<ReadAvtivity> reader = Robolectric.buildActivity(ReadAvtivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		app.idle();
		// Polls the shared flag in 10 ms steps, giving up after 500 tries (about 5 seconds); the
		// test then goes on either way, and later assertions fail if the index never arrived.
		for (int t = 0; t < 500 && !PageLayout.getInstance().characterIndexLoaded; t++) {
			Thread.sleep(10);
		}
		return reader;
	}

	/** The reader's views: the page, the page info, the bookmark icon. */
	private static View view(ReadAvtivity reader, int i) {
		// Child positions in the reader layout are fixed here, so reordering that layout's
		// children breaks every caller.
		return ((ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
	}

	private static String info(ReadAvtivity reader) {
		return ((TextView) view(reader, 1)).getText().toString();
	}

	private static void key(ReadAvtivity reader, int code) {
		// Down and up are sent as one full key press, then the main looper runs the posted work so
		// the page change shows in the info text.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the page at (x, y). */
	private static void tap(ReadAvtivity reader, float x, float y) {
		View page = view(reader, 0);
		// Down and up share one point and are 50 ms apart, so the page handles them as a single
		// tap.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pixels of the reader's screen, once the page has slid in, in a colour drawn over white (a lines' paint). */
	private static int pixels(ReadAvtivity reader, int argb) {
		// Two seconds of main-looper time let the slide animation end before the decor view is
		// drawn into an ARGB bitmap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View root = reader.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		int a = argb >>> 24, n = 0;
		int[] want = new int[3];
		for (int c = 0; c < 3; c++) {
			// The expected colour is each channel blended over white as (c*a + 255*(255-a))/255,
			// with the shift 16-8*c picking red, green and blue for c = 0, 1, 2. For 0x99990011,
			// alpha is 153, so red 153 gives (23409+26010)/255 = 193, green 0 gives 102, and blue
			// 17 gives 112.
			want[c] = (((argb >> (16 - 8 * c)) & 255) * a + 255 * (255 - a)) / 255;
		}
		int[] px = new int[shot.getWidth() * shot.getHeight()];
		shot.getPixels(px, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
		for (int p : px) {
			boolean near = true;
			for (int c = 0; c < 3; c++) {
				// A pixel counts only when all three channels are within 11 of the blended value,
				// which allows for antialiasing and integer rounding.
				near &= Math.abs(((p >> (16 - 8 * c)) & 255) - want[c]) < 12;
			}
			n += near ? 1 : 0;
		}
		return n;
	}

	/** Picks a reader menu entry by its title, as from the menu the menu key opens. */
	private static void menu(Activity a, String title) {
		// Fills a new RoboMenu through the activity and selects each item whose title matches
		// exactly; a title that matches nothing selects nothing and raises no error.
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				a.onOptionsItemSelected(menu.getItem(i));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The colour in the middle of the picture an image view shows. */
	private static int picture(ImageView v) {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// The centre pixel is used so that borders or scaling at the picture's edges do not affect
		// the colour.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** In select mode, taps a word of the page's first line: the word dialog, its lookup done. */
	private Dialog lookUp(ReadAvtivity reader, String word) throws Exception {
		PageLayout page = PageLayout.getInstance();
		// x is the left margin, plus the measured width of the line up to and including the word's
		// first letter, plus 2 pixels, so the tap lands inside the word; y is half a line below
		// the top margin. If the word is absent, indexOf gives -1 and the tap falls at the start
		// of the line.
		String line = (String) page.lines.get(0);
		tap(reader, page.marginLeft + page.textPaint.measureText(line.substring(0, line.indexOf(word) + 1)) + 2,
				page.marginTop + page.lineHeight / 2);
		app.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void onlineShelfShowsTabsAndDetailAndTheDownloadBehindTheShare() throws Exception {
		BookLibActivity lib = library();
		ListView books = (ListView) lib.findViewById(R.id.ListView1);
		// A fresh library holds only the shelf entry, and the shelf opens on its first category.
		assertEquals(1, books.getCount());
		assertEquals("下载更多精品图书", row(books, 0));
		books.performItemClick(null, 0, 0);
		NetBookLibActivity shelf = (NetBookLibActivity) app.next(lib);
		ListView list = (ListView) shelf.findViewById(R.id.ListView1);
		assertEquals(1, list.getCount());
		assertEquals("汤姆的词典", row(list, 0));
		// Each radio button reloads the list for another category, and idle is needed before the
		// first row changes.
		shelf.findViewById(R.id.radio1).performClick();
		app.idle();
		assertEquals("你好，世界", row(list, 0));
		shelf.findViewById(R.id.radio2).performClick();
		app.idle();
		assertEquals("检查员", row(list, 0));
		shelf.findViewById(R.id.radio0).performClick();
		app.idle();
		list.performItemClick(null, 0, 0);
		NetBookLibDownActivity down = (NetBookLibDownActivity) app.next(shelf);
		assertEquals("汤姆的词典", text(down, R.id.textView2));
		assertEquals("安·作者", text(down, R.id.textView4));
		assertTrue(text(down, R.id.textView7).contains("汤姆是伦敦的演员"));
		// The cover comes through as a bitmap, compared by its centre colour.
		assertEquals(Color.rgb(46, 139, 87), picture((ImageView) down.findViewById(R.id.imageView1)));

		// The share stand-in shares nothing, so the download stays behind the share prompt.
		down.findViewById(R.id.button1).performClick();
		assertEquals("请分享后下载...", dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		// Confirming the share prompt does not set the gate, so the flag stays false and nothing
		// is downloaded.
		assertFalse(MyApplication.prefs.getBoolean("tomsdict", false));

		// Behind the share (as its callback would set it): download, unzip, the book's row.
		MyApplication.prefs.edit().putBoolean("tomsdict", true).commit();
		down.findViewById(R.id.button1).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定下载么？", dialogTitle());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		// After the confirm and idle, the toast reports the unzip, the file is in booksDir under
		// the net id, and a Book row with the author is stored.
		assertEquals("解压成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(AppDirs.booksDir + "tomsdict").isFile());
		Book book = new BookDao(down).getByNetId("tomsdict");
		assertNotNull(book);
		assertEquals("安·作者", book.author);
		// A second press on the same screen finds the book already downloaded and shows only a
		// toast.
		down.findViewById(R.id.button1).performClick();
		assertEquals("已经下载！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readerTurnsPagesAcrossChaptersUnderlinesCharactersAndKeepsThePosition() throws Exception {
		BookLibActivity lib = download();
		ListView books = (ListView) lib.findViewById(R.id.ListView1);
		assertEquals("汤姆的词典", row(books, 0));
		ActivityController<ReadAvtivity> controller = open(lib);
		ReadAvtivity reader = controller.get();
		// The page info begins with chapter/total, so "1/2  " is the first of two chapters; the
		// text is passed as the failure message.
		assertTrue(info(reader), info(reader).startsWith("1/2  "));
		String first = info(reader);
		// A tap on the left half turns to the next page, the volume-up key back.
		tap(reader, 10, 100);
		assertNotEquals(first, info(reader));
		key(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(first, info(reader));
		// Tom, on the first line, is a story character: underlined.
		assertTrue(pixels(reader, 0x99990011) > 0);
		// Turns forward at most 20 times while still in chapter 1, so if the chapter never ends
		// the test fails rather than looping.
		for (int i = 0; i < 20 && info(reader).startsWith("1/"); i++) {
			key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		assertTrue(info(reader), info(reader).startsWith("2/2  "));
		// Back from the second chapter's first page: the first chapter's last page.
		key(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(info(reader), info(reader).startsWith("1/2  "));
		String there = info(reader);
		// startPos on the shared PageLayout is the page's offset; it must be above 0 because this
		// is the first chapter's last page, not its start.
		int position = PageLayout.getInstance().startPos;
		assertTrue(position > 0);
		// Tearing the reader down saves its place: the book row then holds chapter 0 (zero-based)
		// and the same offset, and reopening shows that page.
		controller.pause().stop().destroy();
		Book book = new BookDao(reader).getByNetId("tomsdict");
		assertEquals(0, book.readedChapter);
		assertEquals(position, book.readedPosition);
		// Opened again, the book shows the same page.
		reader = open(library()).get();
		assertEquals(there, info(reader));
		assertEquals(position, PageLayout.getInstance().startPos);
	}

	@Test
	public void contentsShowTheBookAndJumpToAChapter() throws Exception {
		ReadAvtivity reader = open(download()).get();
		menu(reader, "目录");
		// Contents is started for a result, so it is built from that intent and its result code is
		// later passed back to the reader through receiveResult.
		Intent request = shadowOf(reader).getNextStartedActivityForResult().intent;
		Activity contents = Robolectric.buildActivity(ContentsActivity.class, request).setup().get();
		app.idle();
		assertEquals("汤姆的词典", text(contents, R.id.TextViewName));
		assertEquals("安·作者", text(contents, R.id.TextViewAuthor));
		assertEquals(Color.rgb(46, 139, 87), picture((ImageView) contents.findViewById(R.id.ImageViewBookPic)));
		ListView chapters = (ListView) contents.findViewById(R.id.ListViewBooks);
		assertEquals(2, chapters.getCount());
		assertEquals("The Old Dictionary", row(chapters, 0));
		// The second row's other text view is checked because that chapter's row shows its title
		// there.
		assertEquals("报告", ((TextView) chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.TextView2)).getText().toString());
		// Tapping chapter index 1 finishes the contents screen; once the reader gets the result,
		// it opens that chapter at its first line.
		chapters.performItemClick(null, 1, 1);
		assertTrue(contents.isFinishing());
		shadowOf(reader).receiveResult(request, shadowOf(contents).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(info(reader), info(reader).startsWith("2/2  "));
		assertEquals("Tom has to prepare a ", PageLayout.getInstance().lines.get(0));
	}

	@Test
	public void bookmarkIsAddedShownOnItsPageAndRemovedByTheMarkIcon() throws Exception {
		ReadAvtivity reader = open(download()).get();
		View icon = view(reader, 2);
		// A page with no mark hides the icon; adding a mark shows it at once and stores one mark
		// holding the page's first line.
		assertEquals(View.GONE, icon.getVisibility());
		menu(reader, "书签");
		assertEquals(View.VISIBLE, icon.getVisibility());
		List<ReadingMark> marks = new MarkDao(reader).getAll();
		assertEquals(1, marks.size());
		assertEquals("Tom is a good actor ", marks.get(0).lineText);
		// The icon follows the page, hidden on the next page and shown again on return; clicking
		// it deletes the mark and hides the icon.
		key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(View.GONE, icon.getVisibility());
		key(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, icon.getVisibility());
		assertEquals(0, new MarkDao(reader).getAll().size());
	}

	@Test
	public void bookmarkListJumpsToAMarkAndDeletesMarksToTheEmptyList() throws Exception {
		ReadAvtivity reader = open(download()).get();
		menu(reader, "书签");
		String first = info(reader);
		for (int i = 0; i < 20 && info(reader).startsWith("1/"); i++) {
			key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		// A second mark on the second chapter's first page gives the list two rows. Row 0 is the
		// first mark, with a 16-character date.
		menu(reader, "书签");
		menu(reader, "我的书签");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.markid);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Tom is a good actor ", ((TextView) row.findViewById(R.id.TextViewText)).getText().toString());
		assertEquals(16, ((TextView) row.findViewById(R.id.TextViewDate)).getText().length());
		// Choosing a row closes the dialog and goes back to the marked page, whose icon shows.
		list.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(first, info(reader));
		assertEquals(View.VISIBLE, view(reader, 2).getVisibility());

		menu(reader, "我的书签");
		dialog = ShadowDialog.getLatestDialog();
		list = (ListView) dialog.findViewById(R.id.markid);
		// Deleting through a row's icon updates the list and the table at once. Deleting the last
		// mark shows a toast and closes the dialog, and the page icon is hidden after the looper
		// runs.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ImageViewDel).performClick();
		assertEquals(1, list.getCount());
		assertEquals(1, new MarkDao(reader).getAll().size());
		list.getAdapter().getView(0, null, list).findViewById(R.id.ImageViewDel).performClick();
		assertEquals("没有书签", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals(0, new MarkDao(reader).getAll().size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, view(reader, 2).getVisibility());
	}

	@Test
	public void keyVocabularyByBandLeadsBackIntoTheBookAtAnOccurrence() throws Exception {
		ReadAvtivity reader = open(download()).get();
		menu(reader, "重点词汇");
		Activity bands = app.next(reader);
		ViewGroup rows = (ViewGroup) bands.findViewById(R.id.LinearLayoutBLT);
		// The key vocabulary screen lists its bands as children of one layout, read here by
		// position.
		assertEquals(7, rows.getChildCount());
		// Band 16 (the fourth row): 7 of the dictionary's 19 words, 9 times in the book.
		View band = rows.getChildAt(3);
		assertEquals("7", ((TextView) band.findViewById(R.id.textView1)).getText().toString());
		assertEquals("19", ((TextView) band.findViewById(R.id.textView2)).getText().toString());
		assertEquals("在本书中共出现9频次", ((TextView) band.findViewById(R.id.textViewInfo)).getText().toString());
		band.performClick();
		Activity words = app.next(bands);
		ListView list = (ListView) words.findViewById(R.id.ListView);
		assertEquals(7, list.getCount());
		assertEquals("dictionary-出现1次", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1)).getText().toString());
		assertEquals("report-出现3次", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.textView1)).getText().toString());
		// Row 4 is report with three occurrences; its places list gives chapter and percent, and
		// tapping a place starts a reader that open() takes from the places screen.
		list.performItemClick(null, 4, 4);
		Activity places = app.next(words);
		assertEquals("report", text(places, R.id.MarqueeTextTitleBarCenter));
		list = (ListView) places.findViewById(R.id.ListView);
		assertEquals(3, list.getCount());
		assertEquals("第2章  11.5%", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1)).getText().toString());
		list.performItemClick(null, 0, 0);
		// The reader on screen has no underline in this colour before the jump, so the count after
		// it shows the underline belongs to the new position.
		assertEquals(0, pixels(reader, 0x990000ff));
		reader = open(places).get();
		assertTrue(info(reader), info(reader).startsWith("2/2  "));
		// The word is underlined where it stands.
		assertTrue(pixels(reader, 0x990000ff) > 0);
	}

	@Test
	public void wordLookedUpInTheReaderWithSpeechTranslationCharacterAndAddedToTheReadingList() throws Exception {
		// English must be available to the shadow engine; onInit is then fired by hand below so
		// the voice button can speak.
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		ReadAvtivity reader = open(download()).get();
		menu(reader, "查词");
		Dialog note = lookUp(reader, "actor");
		assertEquals("actor", ((TextView) note.findViewById(R.id.TextViewword)).getText().toString());
		assertTrue(((TextView) note.findViewById(R.id.TextViewwordTran)).getText().toString().contains("演员"));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		note.findViewById(R.id.imageButtonVoice).performClick();
		assertEquals("actor", shadowOf(tts).getLastSpokenText());
		// The section's translation, in a translated book.
		note.findViewById(R.id.radioButton2).performClick();
		// The section translation begins with the book's Chinese rendering of the first line.
		assertTrue(((TextView) note.findViewById(R.id.TextView)).getText().toString().startsWith("汤姆是伦敦的一名好演员。"));
		// Added to the reading list: stored, counted, underlined.
		note.findViewById(R.id.imageButtonAdd).performClick();
		assertEquals("已经添加到生词本", ShadowToast.getTextOfLatestToast());
		Book book = new BookDao(reader).getByNetId("tomsdict");
		assertEquals(1, book.word_count);
		List<WordNote> words = new BookWordDao(reader).getByBookId(book.id);
		assertEquals("actor", words.get(0).word);
		// The stored start is the word's offset: in "Tom is a good actor ", actor begins at index
		// 14. The added word is drawn in its own underline colour.
		assertEquals(14, words.get(0).start);
		assertTrue(pixels(reader, 0x990099ff) > 0);
		note.findViewById(R.id.imageButtonAdd).performClick();
		// A second add of the same word is refused with a toast and nothing more is stored.
		assertEquals("无法进行重复添加", ShadowToast.getTextOfLatestToast());
		note.findViewById(R.id.imageButtonEsc).performClick();

		// Tom is a story character: his entry is fetched, then shown.
		lookUp(reader, "Tom").dismiss();
		// The first lookup of the character fetches and stores his entry (id 1), so that lookup is
		// dismissed and repeated to see the entry shown.
		assertEquals("汤姆", new CharacterDao(reader).getById(1).character_chname);
		note = lookUp(reader, "Tom");
		assertTrue(((TextView) note.findViewById(R.id.TextViewwordTran)).getText().toString().contains("汤姆\n伦敦的一名演员"));
		// A name the dictionary lacks is not added.
		note.findViewById(R.id.imageButtonAdd).performClick();
		// The count stays at one because the character name is not stored.
		assertEquals(1, new BookWordDao(reader).getByBookId(book.id).size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void shelfLoadsTheNextPageAtTheEndOfAFullOneAndStopsAfterAShortOne() throws Exception {
		// 23 more books of the first category on the server: a page of 20, then one of 4.
		Field state = StubServer.class.getDeclaredField("st");
		state.setAccessible(true);
		List<Object> books = (List<Object>) ((Map<String, Object>) state.get(app.server)).get("books");
		for (int i = 0; i < 23; i++) {
			Map<String, Object> more = new LinkedHashMap<>((Map<String, Object>) books.get(0));
			more.put("b_id", 10 + i);
			books.add(more);
		}
		BookLibActivity lib = library();
		((ListView) lib.findViewById(R.id.ListView1)).performItemClick(null, 0, 0);
		Activity shelf = app.next(lib);
		ListView list = (ListView) shelf.findViewById(R.id.ListView1);
		assertEquals(20, list.getCount());
		// Two scrolls to the end: the first loads the remaining 4 (20 + 4 = 24); the second
		// follows a short page and loads nothing, so the count stays 24.
		for (int page = 0; page < 2; page++) {
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The scroll listener is fired by hand with the idle state, after 100 ms of looper
			// time let the selection settle.
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			app.idle();
			assertEquals(24, list.getCount());
		}
	}

	@Test
	public void shelfWithoutTheServerSaysSoAndStaysEmpty() throws Exception {
		// With the server stopped, the shelf fetch fails: the shelf shows a parse-error toast and
		// its list stays empty.
		app.server.stop();
		BookLibActivity lib = library();
		((ListView) lib.findViewById(R.id.ListView1)).performItemClick(null, 0, 0);
		Activity shelf = app.next(lib);
		assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) shelf.findViewById(R.id.ListView1)).getCount());
	}

	@Test
	public void bookWhoseFileIsGoneClosesTheReader() throws Exception {
		BookLibActivity lib = download();
		// The book row stays while its file is deleted, so opening the book shows a toast and the
		// reader finishes itself.
		assertTrue(new File(AppDirs.booksDir + "tomsdict").delete());
		((ListView) lib.findViewById(R.id.ListView1)).performItemClick(null, 0, 0);
		Activity reader = app.next(lib);
		assertEquals("book error or not exist", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void bookWithoutAKeyVocabularyListSaysSo() throws Exception {
		ReadAvtivity reader = open(download()).get();
		// a book file that ends with its last chapter
		Book book = new BookDao(reader).getByNetId("tomsdict");
		// Cutting the file at the second chapter's cEnd drops everything after the chapters, so
		// the bands screen shows a toast and finishes.
		try (RandomAccessFile f = new RandomAccessFile(book.path, "rw")) {
			f.setLength(((Chapter) reader.app.currentBook.chapterList.get(1)).cEnd);
		}
		menu(reader, "重点词汇");
		Activity bands = app.next(reader);
		assertEquals("没有重点词汇列表", ShadowToast.getTextOfLatestToast());
		assertTrue(bands.isFinishing());
	}

	@Test
	public void bookmarkOfABookNoLongerThereIsDropped() throws Exception {
		ReadAvtivity reader = open(download()).get();
		menu(reader, "书签");
		// The mark outlives its book row; choosing it shows a toast and deletes the mark.
		new BookDao(reader).deleteById(new BookDao(reader).getByNetId("tomsdict").id);
		menu(reader, "我的书签");
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.markid);
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("书签已失效", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new MarkDao(reader).getAll().size());
	}
}
