/*
 * Runs the exam screens under Robolectric against the StubServer that AppRunner starts, so each
 * test begins from the seed data with one paper holding a reading and a cloze passage. The helpers
 * walk from the word-card tab into the paper library and a passage, tap options, answer the submit
 * dialog and read back the result dialog, option colours and question-button drawables. What the
 * app posts is checked by sending a form POST straight to the Qdb service and matching its JSON
 * reply. Most steps idle the main looper after a click, because the app answers clicks with posted
 * or delayed work.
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
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.WordCardExam1Activity;
import com.rentebex.dict.activity.WordCardExamActivity;
import com.rentebex.dict.activity.WordCardExamLibActivity;
import com.rentebex.dict.activity.translate.TranslateDialog;
import com.rentebex.dict.model.ExamPaper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J39 take an exam, J40 past attempts and the wrong-answer book (exam service Q1-Q5). */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {

	/** Word-card tab → button9 → the exam library (选择题库). */
	private static Activity library(AppRunner app) throws Exception {
		// Tab index 3 is the word-card tab; app.next returns the activity that card started, so
		// the click has to come before it.
		Activity card = app.tab(3);
		card.findViewById(R.id.button9).performClick();
		return app.next(card);
	}

	/** In the library, taps the seed's paper open, then its passage at flat row 1 (choice) or 2 (cloze). */
	private static Activity passage(AppRunner app, int row) throws Exception {
		Activity lib = library(app);
		// The paper rows are groups of an ExpandableListView; while collapsed, each group is one
		// flat row, so the seed's only paper is row 0.
		ExpandableListView list = (ExpandableListView) lib.findViewById(R.id.ExpandableListView1);
		assertEquals("四级词汇模拟题", ((TextView) list.getChildAt(0).findViewById(R.id.TextView1)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The group expands on the next looper pass; without idling, getChildAt(row) still sees
		// the collapsed list.
		shadowOf(Looper.getMainLooper()).idle();
		View passage = list.getChildAt(row);
		assertEquals(row == 1 ? "阅读理解" : "完形填空", ((TextView) passage.findViewById(R.id.TextView1)).getText().toString());
		// Flat row 1 or 2 maps to the first or second child of the expanded paper, which decides
		// the screen class that the callers then assert.
		list.performItemClick(passage, row, 0);
		return app.next(lib);
	}

	private static TextView option(Activity exam, int i) {
		// Options are the children of linearLayout1 in display order, so i counts from 0 at the
		// top option.
		return (TextView) ((LinearLayout) exam.findViewById(R.id.linearLayout1)).getChildAt(i);
	}

	/** Taps an option; the screen moves on to the next question 500 ms later. */
	private static void tap(TextView option) {
		option.performClick();
		// The advance is posted with a 500 ms delay, so a shorter idle leaves the old question on
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Answers 确定 in the latest dialog (the submit question), then waits for the post. */
	private static void confirm(AppRunner app) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("测试完成，交卷么？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
	}

	private static String resultMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The drawable a question-number button shows while not checked: bg4 right, bg3 wrong. */
	private static int mark(Activity exam, int question) {
		// radioGroup1 holds one button per question, indexed from 0; getCurrent resolves the
		// state-list background to its current layer, and getCreatedFromResId yields that layer's
		// resource id for comparison with R.drawable values.
		View button = ((ViewGroup) exam.findViewById(R.id.radioGroup1)).getChildAt(question);
		return shadowOf(button.getBackground().getCurrent()).getCreatedFromResId();
	}

	/** A form POST to the stand-in's exam service, as the app sends it; answers the reply. */
	private static String post(AppRunner app, String service, String... form) throws Exception {
		// Builds a urlencoded body from name/value pairs, each prefixed with '&', with only values
		// encoded; form must have even length or form[i + 1] throws.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
		}
		// Example: "user_id","0","start","0" gives "&user_id=0&start=0", and substring(1) drops
		// the leading '&'; an empty form makes substring(1) throw.
		HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + "/service/Qdb/" + service).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.substring(1).getBytes(StandardCharsets.UTF_8));
		// Reading the input stream sends the request and blocks until the whole reply has arrived.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void choicePassageIsAnsweredSubmittedScoredAndPosted() throws Exception {
		AppRunner app = new AppRunner();
		Activity exam = passage(app, 1);
		assertEquals(WordCardExamActivity.class, exam.getClass());
		assertEquals("阅读理解", text(exam, R.id.titlebar_center));
		assertTrue(text(exam, R.id.textView1).startsWith("Tom is an actor in London."));
		assertEquals("Where does Tom work?", text(exam, R.id.textView3));

		// Option 0 answers question 1 correctly; option 1 answers question 2 wrongly, so the score
		// is 2 questions with 1 right.
		tap(option(exam, 0));
		assertEquals("What does Tom take every day?", text(exam, R.id.textView3));
		tap(option(exam, 1));
		confirm(app);

		// The regex requires two-digit minutes and seconds, so it matches any elapsed time below
		// 100 minutes.
		assertTrue(resultMessage(), resultMessage().matches("本次答题共 2道，正确1道, 用时\\d\\d分\\d\\d秒"));
		// After submission the right option of the question now shown turns green and the chosen
		// wrong one red, and textView4 shows the explanation.
		assertEquals(Color.GREEN, option(exam, 2).getCurrentTextColor());
		assertEquals(Color.RED, option(exam, 1).getCurrentTextColor());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.textView4).getVisibility());
		assertEquals("第二句：his portable dictionary.", text(exam, R.id.textView4));
		assertEquals(R.drawable.wordcardexam_rb_bg4, mark(exam, 0));
		// The positive button of the result dialog leads to the 还没分享呐！ toast once the looper runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("还没分享呐！", ShadowToast.getTextOfLatestToast());
		String mine = post(app, "GetMyExams.svc", "user_id", "0", "start", "0", "end", "20");
		// er_result holds the chosen options 1-based, so taps on options 0 and 1 become "1,2";
		// er_result_flag equals the wrong count, 1 here.
		assertTrue(mine, mine.contains("\"passage_title\":\"四级词汇模拟题-阅读理解\",\"passage_type\":1,\"er_result\":\"1,2\",\"er_result_flag\":1"));
		// er_seconds is the time taken in ms (wall clock, under 100 s here).
		assertTrue(mine, mine.matches("(?s).*\"er_seconds\":\\d{1,5},.*"));
	}

	@Test
	public void clozePassageSharesOneOptionListAmongItsQuestions() throws Exception {
		AppRunner app = new AppRunner();
		Activity exam = passage(app, 2);
		// Flat row 2, the cloze passage, opens WordCardExam1Activity instead of
		// WordCardExamActivity.
		assertEquals(WordCardExam1Activity.class, exam.getClass());
		assertEquals("(1)", text(exam, R.id.textView3));

		// Option 2 answers (1) and option 0 answers (2), so the screen moves on to (3).
		tap(option(exam, 2));
		tap(option(exam, 0));
		assertEquals("(3)", text(exam, R.id.textView3));
		// Question 3 takes option 0 from question 2, which is unanswered again and comes back.
		tap(option(exam, 0));
		assertEquals("(2)", text(exam, R.id.textView3));
		// Final answers are option 2, option 1 and option 0 for questions 1 to 3, posted 1-based
		// as "3,2,1".
		tap(option(exam, 1));
		confirm(app);

		assertTrue(resultMessage(), resultMessage().startsWith("本次答题共 3道，正确1道, 用时"));
		assertTrue(option(exam, 0).getPaint().isUnderlineText());
		assertEquals(Color.RED, option(exam, 1).getCurrentTextColor());
		assertEquals("prepare a report：准备报告。", text(exam, R.id.textView4));
		// Question 1 is the one right answer and gets bg4, while question 3 is wrong and gets bg3;
		// er_result_flag 2 matches the two wrong answers.
		assertEquals(R.drawable.wordcardexam_rb_bg4, mark(exam, 0));
		assertEquals(R.drawable.wordcardexam_rb_bg3, mark(exam, 2));
		String mine = post(app, "GetMyExams.svc", "user_id", "0");
		assertTrue(mine, mine.contains("\"passage_type\":3,\"er_result\":\"3,2,1\",\"er_result_flag\":2"));
	}

	@Test
	public void recordsAndWrongAnswerBookReopenFinishedPassagesWithTheirAnswers() throws Exception {
		AppRunner app = new AppRunner();
		// Two results are posted directly: the reading passage with no wrong answers (flag 0) and
		// the cloze with two (flag 2).
		post(app, "PostResult.svc", "user_id", "0", "passage_id", "1", "passage_title", "四级词汇模拟题-阅读理解",
				"passage_type", "1", "er_result", "1,3", "er_result_flag", "0", "er_seconds", "5000");
		post(app, "PostResult.svc", "user_id", "0", "passage_id", "2", "passage_title", "四级词汇模拟题-完形填空",
				"passage_type", "3", "er_result", "2,1,3", "er_result_flag", "2", "er_seconds", "9000");
		Activity lib = library(app);

		assertEquals("刷题记录", ((TextView) lib.findViewById(R.id.button1)).getText().toString());
		lib.findViewById(R.id.button1).performClick();
		Activity records = app.next(lib);
		assertEquals("刷题记录", text(records, R.id.titlebar_center));
		ListView list = (ListView) records.findViewById(R.id.ListView1);
		assertEquals(2, list.getCount());
		View row = list.getChildAt(1);
		assertEquals("四级词汇模拟题-阅读理解", ((TextView) row.findViewById(R.id.TextView1)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.TextView2)).getText().toString().startsWith("错误数:0,完成日期:20"));
		// The reopened passage shows the stored answers ("1,3" means option 0 for question 1), and
		// its submit button is no longer clickable.
		list.performItemClick(row, 1, 1);
		Activity choice = app.next(records);
		assertEquals(WordCardExamActivity.class, choice.getClass());
		assertEquals(Color.GREEN, option(choice, 0).getCurrentTextColor());
		assertEquals("第一句：Tom is an actor in London.", text(choice, R.id.textView4));
		assertFalse(choice.findViewById(R.id.button1).isClickable());

		assertEquals("错题本", ((TextView) lib.findViewById(R.id.button2)).getText().toString());
		lib.findViewById(R.id.button2).performClick();
		Activity book = app.next(lib);
		assertEquals("错题本", text(book, R.id.titlebar_center));
		list = (ListView) book.findViewById(R.id.ListView1);
		// Only the cloze record has a nonzero wrong count, so the wrong-answer book lists just
		// that one row.
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity cloze = app.next(book);
		assertEquals(WordCardExam1Activity.class, cloze.getClass());
		assertEquals(Color.RED, option(cloze, 1).getCurrentTextColor());
		assertTrue(option(cloze, 2).getPaint().isUnderlineText());
		assertEquals(View.VISIBLE, cloze.findViewById(R.id.textView4).getVisibility());
		assertEquals("did not give up：没有放弃。", text(cloze, R.id.textView4));
	}

	private static void touch(TextView v, int action, float x) {
		// Builds a single-pointer event at (x, 10) with no meta state; recycle returns it to the
		// MotionEvent pool after dispatch.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void aWordSelectedInThePassageOpensTheTranslateDialogOnATapNotOnADrag() throws Exception {
		AppRunner app = new AppRunner();
		Activity exam = passage(app, 1);
		TextView passage = (TextView) exam.findViewById(R.id.textView1);
		String content = passage.getText().toString();
		int at = content.indexOf("portable");
		Selection.setSelection((Spannable) passage.getText(), at, at + "portable dictionary".length());
		touch(passage, MotionEvent.ACTION_DOWN, 20);
		// Down at x 20 and up at x 60 is a 40-pixel move, which the passage treats as a drag, so
		// no dialog opens.
		touch(passage, MotionEvent.ACTION_UP, 60);
		assertNull(ShadowDialog.getLatestDialog());

		// The second gesture starts a second later, and the selection is set again before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Selection.setSelection((Spannable) passage.getText(), at, at + "portable dictionary".length());
		touch(passage, MotionEvent.ACTION_DOWN, 20);
		// A 5-pixel move counts as a tap; app.idle waits for the translation lookup that fills the
		// dialog.
		touch(passage, MotionEvent.ACTION_UP, 25);
		app.idle();
		TranslateDialog dialog = (TranslateDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The selection covers "portable dictionary", yet the dialog's word is only "portable".
		assertEquals("portable", dialog.word);
		assertTrue(((TextView) dialog.findViewById(R.id.TextViewwordTran)).getText().toString().contains("便携的"));
	}

	@Test
	public void submittingIsRefusedUntilAllIsAnsweredAndAFailedPostLeavesTheExamOpen() throws Exception {
		AppRunner app = new AppRunner();
		for (Class<? extends Activity> screen : List.of(WordCardExamActivity.class, WordCardExam1Activity.class)) {
			// 提交 before the passage has arrived
			Intent intent = new Intent(app.main, screen).putExtra("p_id", 1).putExtra("isFinish", false);
			// setup() runs the activity without idling for the passage request, so no questions
			// exist yet and 提交 is refused.
			Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.button1).performClick();
			assertEquals("请作答全部题后提交！", ShadowToast.getTextOfLatestToast());
		}
		Activity exam = passage(app, 1);
		tap(option(exam, 0));
		// Only one of the two questions is answered, so submitting is still refused.
		exam.findViewById(R.id.button1).performClick();
		assertEquals("请作答全部题后提交！", ShadowToast.getTextOfLatestToast());

		tap(option(exam, 2));
		// Stopping the server makes the post fail after both questions are answered.
		app.server.stop();
		confirm(app);
		assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
		// The failed post shows the 解析错误 toast; no result dialog follows, the submit dialog is
		// still the latest one, and the explanation stays GONE.
		assertEquals("测试完成，交卷么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(View.GONE, exam.findViewById(R.id.textView4).getVisibility());
	}

	@Test
	public void aPassageTheServerDoesNotHaveClosesEitherExamScreen() throws Exception {
		AppRunner app = new AppRunner();
		for (Class<? extends Activity> screen : List.of(WordCardExamActivity.class, WordCardExam1Activity.class)) {
			// Passage id 99 is not in the seed, so both screens toast 试题不存在 and finish.
			Intent intent = new Intent(app.main, screen).putExtra("p_id", 99).putExtra("isFinish", false);
			Activity exam = Robolectric.buildActivity(screen, intent).setup().get();
			app.idle();
			assertEquals("试题不存在", ShadowToast.getTextOfLatestToast());
			assertTrue(exam.isFinishing());
		}
	}

	@Test
	public void theLibraryLoadsPapersTwentyAPageUntilAShortPage() throws Exception {
		AppRunner app = new AppRunner();
		// The replacement closes the seed's own paper and appends 20 more (ids 2 to 21, e_type 5),
		// giving 21 papers.
		StringBuilder papers = new StringBuilder("\"e_title\":\"四级词汇模拟题\"}");
		for (int i = 2; i <= 21; i++) {
			papers.append(",{\"e_id\":").append(i).append(",\"e_type\":5,\"e_title\":\"P").append(i).append("\"}");
		}
		Path dir = Files.createTempDirectory("exams");
		Files.writeString(dir.resolve("state.json"), Files.readString(Paths.get("stubs/data/seed.json"))
				.replace("\"e_title\":\"四级词汇模拟题\"}", papers));
		// Port 0 lets the server pick a free port; server_base in prefs points the app at it
		// instead of AppRunner's server.
		StubServer server = StubServer.start(0, dir);
		MyApplication.prefs.edit().putString("server_base", server.baseUrl()).commit();
		WordCardExamLibActivity lib = (WordCardExamLibActivity) library(app);
		ExpandableListView list = (ExpandableListView) lib.findViewById(R.id.ExpandableListView1);
		// Groups stay collapsed, so the flat count equals the number of papers loaded; the first
		// page holds 20.
		assertEquals(20, list.getCount());
		for (int count : new int[] { 21, 21 }) {
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			// Scrolling to the last row and reporting SCROLL_STATE_IDLE asks for the next page;
			// the first round adds the single remaining paper.
			lib.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			app.idle();
			// The second round leaves 21 because the previous page was short (1 of 20), so nothing
			// more is requested.
			assertEquals(count, list.getCount());
		}
		assertEquals("P21", ((ExamPaper) list.getExpandableListAdapter().getGroup(20)).e_title);
		server.stop();
	}
}
