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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.rentebex.dict.dao.MarkDao;
import com.rentebex.dict.model.Book;
import com.rentebex.dict.model.BookDetail;
import com.rentebex.dict.model.ReadingMark;
import com.rentebex.ecreader.activity.ContentsActivity;
import com.rentebex.ecreader.activity.ReadAvtivity;
import com.rentebex.ecreader.page.PageLayout;

import java.io.File;
import java.time.Duration;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

/** Books and the reader: J71 the online shelf and the download, J72-J76 the reader, J07/J19 its word dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookJobsTest {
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
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.TextView1)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Downloads the first book of a shelf tab (radio0..2) behind the share, then opens 英语阅读 again. */
	private BookLibActivity download(int tab) throws Exception {
		BookLibActivity lib = library();
		ListView books = (ListView) lib.findViewById(R.id.ListView1);
		books.performItemClick(null, books.getCount() - 1, 0);
		Activity shelf = app.next(lib);
		shelf.findViewById(tab).performClick();
		app.idle();
		((ListView) shelf.findViewById(R.id.ListView1)).performItemClick(null, 0, 0);
		NetBookLibDownActivity down = (NetBookLibDownActivity) app.next(shelf);
		BookDetail book = (BookDetail) down.getIntent().getSerializableExtra("NetBookVo");
		MyApplication.prefs.edit().putBoolean(book.b_code, true).commit();
		down.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		app.idle();
		return library();
	}

	/** Taps book row i of the library: the reader, once the story characters' index is in. */
	private ActivityController<ReadAvtivity> open(Activity from, int i) throws Exception {
		if (from instanceof BookLibActivity) {
			((ListView) from.findViewById(R.id.ListView1)).performItemClick(null, i, 0);
		}
		app.idle();
		ActivityController<ReadAvtivity> reader = Robolectric.buildActivity(ReadAvtivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		app.idle();
		for (int t = 0; t < 500 && !PageLayout.getInstance().hasMarks; t++) {
			Thread.sleep(10);
		}
		return reader;
	}

	/** The reader's views: the page, the page info, the bookmark icon. */
	private static View view(ReadAvtivity reader, int i) {
		return ((ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
	}

	private static String info(ReadAvtivity reader) {
		return ((TextView) view(reader, 1)).getText().toString();
	}

	private static void key(ReadAvtivity reader, int code) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the page at (x, y). */
	private static void tap(ReadAvtivity reader, float x, float y) {
		View page = view(reader, 0);
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pixels of the reader's screen, once the page has slid in, in a colour drawn over white (a lines' paint). */
	private static int pixels(ReadAvtivity reader, int argb) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View root = reader.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		int a = argb >>> 24, n = 0;
		int[] want = new int[3];
		for (int c = 0; c < 3; c++) {
			want[c] = (((argb >> (16 - 8 * c)) & 255) * a + 255 * (255 - a)) / 255;
		}
		int[] px = new int[shot.getWidth() * shot.getHeight()];
		shot.getPixels(px, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
		for (int p : px) {
			boolean near = true;
			for (int c = 0; c < 3; c++) {
				near &= Math.abs(((p >> (16 - 8 * c)) & 255) - want[c]) < 12;
			}
			n += near ? 1 : 0;
		}
		return n;
	}

	/** Picks a reader menu entry by its title, as from the menu the menu key opens. */
	private static void menu(Activity a, String title) {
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
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void onlineShelfShowsTabsAndDetailAndTheDownloadBehindTheShare() throws Exception {
		BookLibActivity lib = library();
		ListView books = (ListView) lib.findViewById(R.id.ListView1);
		assertEquals(1, books.getCount());
		assertEquals("下载更多精品图书", row(books, 0));
		books.performItemClick(null, 0, 0);
		NetBookLibActivity shelf = (NetBookLibActivity) app.next(lib);
		ListView list = (ListView) shelf.findViewById(R.id.ListView1);
		assertEquals(1, list.getCount());
		assertEquals("汤姆的词典", row(list, 0));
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
		assertEquals(Color.rgb(46, 139, 87), picture((ImageView) down.findViewById(R.id.imageView1)));

		// The share stand-in shares nothing, so the download stays behind the share prompt.
		down.findViewById(R.id.button1).performClick();
		assertEquals("请分享后下载...", dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		assertFalse(MyApplication.prefs.getBoolean("tomsdict", false));

		// Behind the share (as its callback would set it): download, unzip, the book's row.
		MyApplication.prefs.edit().putBoolean("tomsdict", true).commit();
		down.findViewById(R.id.button1).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定下载么？", dialogTitle());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		app.idle();
		assertEquals("解压成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(AppDirs.booksDir + "tomsdict").isFile());
		Book book = new BookDao(down).getByNetId("tomsdict");
		assertNotNull(book);
		assertEquals("安·作者", book.author);
		down.findViewById(R.id.button1).performClick();
		assertEquals("已经下载！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readerTurnsPagesAcrossChaptersUnderlinesCharactersAndKeepsThePosition() throws Exception {
		BookLibActivity lib = download(R.id.radio0);
		ListView books = (ListView) lib.findViewById(R.id.ListView1);
		assertEquals("汤姆的词典", row(books, 0));
		ActivityController<ReadAvtivity> controller = open(lib, 0);
		ReadAvtivity reader = controller.get();
		assertTrue(info(reader), info(reader).startsWith("1/2  "));
		String first = info(reader);
		// A tap on the left half turns to the next page, the volume-up key back.
		tap(reader, 10, 100);
		assertNotEquals(first, info(reader));
		key(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(first, info(reader));
		// Tom, on the first line, is a story character: underlined.
		assertTrue(pixels(reader, 0x99990011) > 0);
		for (int i = 0; i < 20 && info(reader).startsWith("1/"); i++) {
			key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		assertTrue(info(reader), info(reader).startsWith("2/2  "));
		String there = info(reader);
		controller.pause().stop().destroy();
		Book book = new BookDao(reader).getByNetId("tomsdict");
		assertEquals(1, book.readedChapter);
		// Opened again, the book shows the same page.
		reader = open(library(), 0).get();
		assertEquals(there, info(reader));
	}

	@Test
	public void contentsShowTheBookAndJumpToAChapter() throws Exception {
		ReadAvtivity reader = open(download(R.id.radio0), 0).get();
		menu(reader, "目录");
		Intent request = shadowOf(reader).getNextStartedActivityForResult().intent;
		Activity contents = Robolectric.buildActivity(ContentsActivity.class, request).setup().get();
		app.idle();
		assertEquals("汤姆的词典", text(contents, R.id.TextViewName));
		assertEquals("安·作者", text(contents, R.id.TextViewAuthor));
		assertEquals(Color.rgb(46, 139, 87), picture((ImageView) contents.findViewById(R.id.ImageViewBookPic)));
		ListView chapters = (ListView) contents.findViewById(R.id.ListViewBooks);
		assertEquals(2, chapters.getCount());
		assertEquals("The Old Dictionary", row(chapters, 0));
		assertEquals("报告", ((TextView) chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.TextView2)).getText().toString());
		chapters.performItemClick(null, 1, 1);
		assertTrue(contents.isFinishing());
		shadowOf(reader).receiveResult(request, shadowOf(contents).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(info(reader), info(reader).startsWith("2/2  "));
		assertEquals("Tom has to prepare a ", PageLayout.getInstance().lines.get(0));
	}

	@Test
	public void bookmarkIsAddedShownOnItsPageAndRemovedByTheMarkIcon() throws Exception {
		ReadAvtivity reader = open(download(R.id.radio0), 0).get();
		View icon = view(reader, 2);
		assertEquals(View.GONE, icon.getVisibility());
		menu(reader, "书签");
		assertEquals(View.VISIBLE, icon.getVisibility());
		List<ReadingMark> marks = new MarkDao(reader).getAll();
		assertEquals(1, marks.size());
		assertEquals("Tom is a good actor ", marks.get(0).lineText);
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
		ReadAvtivity reader = open(download(R.id.radio0), 0).get();
		menu(reader, "书签");
		String first = info(reader);
		for (int i = 0; i < 20 && info(reader).startsWith("1/"); i++) {
			key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		menu(reader, "书签");
		menu(reader, "我的书签");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.markid);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Tom is a good actor ", ((TextView) row.findViewById(R.id.TextViewText)).getText().toString());
		assertEquals(16, ((TextView) row.findViewById(R.id.TextViewDate)).getText().length());
		list.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(first, info(reader));

		menu(reader, "我的书签");
		dialog = ShadowDialog.getLatestDialog();
		list = (ListView) dialog.findViewById(R.id.markid);
		list.getAdapter().getView(1, null, list).findViewById(R.id.ImageViewDel).performClick();
		assertEquals(1, list.getCount());
		assertEquals(1, new MarkDao(reader).getAll().size());
		list.getAdapter().getView(0, null, list).findViewById(R.id.ImageViewDel).performClick();
		assertEquals("没有书签", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals(0, new MarkDao(reader).getAll().size());
	}
}
