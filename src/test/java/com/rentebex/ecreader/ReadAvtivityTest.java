package com.rentebex.ecreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.application.AppDirs;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.BookDao;
import com.rentebex.dict.model.Book;
import com.rentebex.ecreader.activity.ReadAvtivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadAvtivityTest {

	/** A plain book (format 1): flag 0, chapter count, chapter lengths, chapter texts. */
	private static void writeBook(String path, String... chapters) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeInt(chapters.length);
		for (String c : chapters) {
			out.writeInt(c.getBytes("utf-8").length);
		}
		for (String c : chapters) {
			out.write(c.getBytes("utf-8"));
		}
		try (FileOutputStream f = new FileOutputStream(path)) {
			f.write(bytes.toByteArray());
		}
	}

	@Test
	public void opensABookTurnsPagesIntoTheNextChapterAndSavesThePosition() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		AppDirs.createDirs();
		// The reader asks for the book's character index: the stand-in server answers, not the placeholder host.
		StubServer server = StubServer.start(0, Files.createTempDirectory("stubserver"));
		MyApplication.prefs.edit().putString("server_base", server.baseUrl()).commit();
		StringBuilder text = new StringBuilder("Chapter one.\n");
		for (int i = 0; i < 40; i++) {
			text.append("The inspector came to London to inspect the export of tea. ");
		}
		// A word longer than a line must not stall the layout.
		text.append("\nAaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa end.");
		writeBook(AppDirs.booksDir + "testbook", text.toString(), "Chapter two.\nThe end.");
		Book row = new Book();
		row.netBookId = "testbook";
		row.name = "Test";
		row.path = AppDirs.booksDir + "testbook";
		row.imgPath = "";
		row.version = 1;
		BookDao dao = new BookDao(app);
		dao.insert(row);
		int id = dao.getByNetId("testbook").id;
		// As BookLibActivity opens a book.
		app.wordStore = dao.getById(id);
		ActivityController<ReadAvtivity> controller = Robolectric.buildActivity(ReadAvtivity.class,
				new Intent(app, ReadAvtivity.class).putExtra("BookVoId", id)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ReadAvtivity reader = controller.get();
		ViewGroup root = (ViewGroup) reader.findViewById(android.R.id.content);
		ViewGroup frame = (ViewGroup) root.getChildAt(0);
		View page = frame.getChildAt(0);
		TextView info = (TextView) frame.getChildAt(1);
		assertEquals("1/2  ", info.getText().toString().substring(0, 5));

		// A tap turns the page.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause();
		assertTrue(dao.getById(id).readedPosition > 0);
		controller.resume();

		// The volume key turns pages on, past the chapter's end into the next chapter.
		for (int i = 0; i < 100 && app.wordStore.readedChapter == 0; i++) {
			reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, app.wordStore.readedChapter);
		assertEquals("2/2  ", info.getText().toString().substring(0, 5));
		controller.pause();
		assertEquals(0, dao.getById(id).readedPosition);
		dao.close();
		server.stop();
	}
}
