/*
 * Robolectric tests for the etyma tab (tab 1), each starting from a fresh AppRunner. A root is
 * typed into the search field, rows of ListView1 are read or tapped, the started activities are
 * followed with app.next, and the preferences the screens write are checked. Rows are bound by
 * calling the adapter's getView directly, not through layout. Screens that load over SOAP fill
 * their lists from another thread, so waitUntil sleeps and idles until a condition holds or 10 s
 * pass.
 */
package com.rentebex.dict.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.AppRunner;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.Browser;
import com.rentebex.dict.activity.EtymaFreqActivity;
import com.rentebex.dict.activity.EtymaWordsActivity;
import com.rentebex.dict.activity.MainEtymaDictActivity;
import com.rentebex.dict.activity.WordMeaning;
import com.rentebex.dict.activity.WordRememberActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Etyma tab jobs J20-J23 (bundled etyma data, stand-in server's SOAP calls). */
@RunWith(RobolectricTestRunner.class)
public class EtymaJobsTest {
	private AppRunner app;
	private MainEtymaDictActivity tab;

	@Before
	public void start() throws Exception {
		app = new AppRunner();
		tab = (MainEtymaDictActivity) app.tab(1);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.ListView1);
	}

	/** TextView1 of row i as the list's adapter binds it. */
	private static String row(ListView list, int i) {
		// With no convertView, getView builds a fresh row; i must be below the adapter's count.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.TextView1)).getText().toString();
	}

	private static void tap(ListView list, int i) {
		// The item id passed is the position itself.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Idles until done (replies handed to the main looper by worker threads). */
	private void waitUntil(BooleanSupplier done) throws InterruptedException {
		// SoapClient runs on a thread of its own, which idle() does not wait for
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			app.idle();
		}
	}

	private EtymaWordsActivity openRoot(String root) throws Exception {
		((EditText) tab.findViewById(R.id.EditTextSearch)).setText(root);
		// The typed root must be row 0, or the tap would open another root.
		assertEquals(root, row(list(tab), 0));
		tap(list(tab), 0); // the search checks its first row, so one tap opens it
		return (EtymaWordsActivity) app.next(tab);
	}

	@Test
	public void j20LookUpARootSeeItsWordsAndStepThroughTheirEntries() throws Exception {
		EtymaWordsActivity words = openRoot("dict");
		assertEquals("单词数量［5］", text(words, R.id.titlebar_center));
		// Opening dict stores its id, 2, as the current root.
		assertEquals(2, MyApplication.prefs.getInt("etyma_current_id", -1));
		ListView list = list(words);
		assertEquals("dict", row(list, 0));
		assertEquals("contra.dict", row(list, 1));
		// Row 2 is not checked yet, so the first tap only checks it and starts nothing; the second
		// tap opens it.
		tap(list, 2);
		assertNull(shadowOf(words).getNextStartedActivity());
		tap(list, 2);
		// peek keeps the intent queued so app.next can still take it.
		Intent intent = shadowOf(words).peekNextStartedActivity();
		assertEquals(1, intent.getIntExtra("wordId", -1));
		assertEquals(2, intent.getIntExtra("meaningType", -1));
		WordMeaning entry = (WordMeaning) app.next(words);
		assertEquals("dictate", text(entry, R.id.titlebar_center));
		// Stepping follows the root's word list: dictate to dictation, then back twice through
		// dictate to contradict.
		entry.findViewById(R.id.buttonn).performClick();
		assertEquals("dictation", text(entry, R.id.titlebar_center));
		entry.findViewById(R.id.buttonp).performClick();
		entry.findViewById(R.id.buttonp).performClick();
		assertEquals("contradict", text(entry, R.id.titlebar_center));
	}

	@Test
	public void j21HidePrefixesInTheRootList() throws Exception {
		((EditText) tab.findViewById(R.id.EditTextSearch)).setText("re");
		assertEquals("re-", row(list(tab), 0));
		tab.findViewById(R.id.ButtonSearch).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.checkBoxHidePrefix).performClick();
		// Hiding prefixes drops every root ending in '-', so spect moves to row 0.
		assertEquals("spect", row(list(tab), 0));
		for (int i = 0; i < list(tab).getAdapter().getCount(); i++) {
			assertTrue(!row(list(tab), i).endsWith("-"));
		}
		assertTrue(MyApplication.prefs.getBoolean("etyma_hide_prefix", false));
	}

	@Test
	public void j22BrowseTheMostFrequentPrefixesAndOpenOne() throws Exception {
		tab.findViewById(R.id.ButtonSearch).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.TextViewFreq).performClick();
		EtymaFreqActivity freq = (EtymaFreqActivity) app.next(tab);
		ListView list = list(freq);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("高频词根1", text(freq, R.id.titlebar_center));
		freq.findViewById(R.id.cbPrefix).performClick();
		// cbPrefix switches the frequency list to type 4.
		assertEquals(4, MyApplication.prefs.getInt("etyma_frequency_type", 0));
		String first = row(list, 0);
		// A row reads root, '-', count; cutting at the last '-' keeps the root, so "re--8" gives
		// "re-".
		assertTrue(first, first.matches("[a-z/-]+-\\d+"));
		tap(list, 0);
		EtymaWordsActivity words = (EtymaWordsActivity) app.next(freq);
		assertEquals(first.substring(0, first.lastIndexOf('-')), row(list(words), 0));
	}

	@Test
	public void j23ReadTheMemoryAidsOfARootFromTheServer() throws Exception {
		EtymaWordsActivity words = openRoot("dict");
		View aids = words.findViewById(R.id.titlebar_right);
		assertEquals(View.VISIBLE, aids.getVisibility());
		aids.performClick();
		WordRememberActivity remember = (WordRememberActivity) app.next(words);
		assertEquals("助记方法", text(remember, R.id.titlebar_center));
		ListView list = list(remember);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(3, list.getAdapter().getCount());
		String first = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvContent)).getText().toString();
		// The separators around '=' are non-breaking spaces.
		assertEquals("dict\u00a0=\u00a0说，言", first);
		tap(list, 0);
		Intent intent = shadowOf(remember).getNextStartedActivity();
		assertEquals(Browser.class.getName(), intent.getComponent().getClassName());
		// The aid opens Browser with the page URL as the "url" extra.
		assertEquals(app.server.baseUrl() + "/html/etyma1.html", intent.getStringExtra("url"));
	}

	@Test
	public void j20ARootThatIsNotThereListsNothingAndAnEmptyFieldKeepsTheList() throws Exception {
		EditText search = (EditText) tab.findViewById(R.id.EditTextSearch);
		search.setText("zzz");
		// An unknown root empties the list, and clearing the field afterwards keeps the last list
		// rather than showing all roots.
		assertEquals(0, list(tab).getAdapter().getCount());
		search.setText("port");
		search.setText("");
		assertEquals("port", row(list(tab), 0));
	}

	@Test
	public void j23NoAidsButtonWithoutAidsOrServerAndAFailedListSaysSo() throws Exception {
		// A root without aids hides the aids button.
		assertEquals(View.GONE, openRoot("act").findViewById(R.id.titlebar_right).getVisibility());
		EtymaWordsActivity words = openRoot("dict");
		// With the server stopped, the aids list fails, shows a toast and stays empty.
		app.server.stop();
		words.findViewById(R.id.titlebar_right).performClick();
		WordRememberActivity remember = (WordRememberActivity) app.next(words);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络不给力！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(remember).getAdapter().getCount());
		// After the failure, dict's aids button is hidden too.
		assertEquals(View.GONE, openRoot("dict").findViewById(R.id.titlebar_right).getVisibility());
	}
}
