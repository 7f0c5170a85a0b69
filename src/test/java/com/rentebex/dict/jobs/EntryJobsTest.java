package com.rentebex.dict.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.etyma.dictionary.R;

import com.rentebex.dict.AppRunner;
import com.rentebex.dict.activity.MainWordDictActivity;
import com.rentebex.dict.activity.WordMeaning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {
	AppRunner app;

	WordMeaning open(String word) throws Exception {
		app = new AppRunner();
		MainWordDictActivity dict = (MainWordDictActivity) app.tab(0);
		((EditText) dict.findViewById(R.id.EditTextSearch)).setText(word);
		ListView list = (ListView) dict.findViewById(R.id.ListView1);
		shadowOf(list).performItemClick(0);
		return (WordMeaning) app.next(dict);
	}

	String page(WordMeaning m) {
		return shadowOf((WebView) m.findViewById(R.id.wordMeaning)).getLastLoadDataWithBaseURL().data;
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	void tryIt(String name, java.util.concurrent.Callable<Object> c) {
		try { System.out.println("== " + name + ": " + c.call()); } catch (Throwable t) { System.out.println("== " + name + " FAILED"); t.printStackTrace(System.out); }
	}

	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		WordMeaning m = open("inspect");
		android.webkit.WebViewClient c = shadowOf((WebView) m.findViewById(R.id.wordMeaning)).getWebViewClient();
		WebView w = (WebView) m.findViewById(R.id.wordMeaning);
		System.out.println(page(m));
		tryIt("sound", () -> { m.findViewById(R.id.titlebar_sound).performClick(); app.idle(); return shadowOf((android.media.MediaPlayer) field(m, "player")).getState(); });
		tryIt("share", () -> { m.findViewById(R.id.titlebar_right).performClick(); app.idle(); return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle(); });
		tryIt("font", () -> { m.findViewById(R.id.btFontPlus).performClick(); return page(m).contains("style4.css"); });
		tryIt("translate", () -> { m.showTrunslateDialog("respect", "1"); app.idle(); android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			System.out.println(((TextView) d.findViewById(cc.mdkv.vkmsd.R.id.TextViewword)).getText()+" / "+((TextView) d.findViewById(cc.mdkv.vkmsd.R.id.TextViewwordTran)).getText());
			d.findViewById(cc.mdkv.vkmsd.R.id.imageButtonAdd).performClick();
			android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
			shadowOf(tts).getOnInitListener().onInit(0);
			d.findViewById(cc.mdkv.vkmsd.R.id.imageButtonVoice).performClick();
			return ShadowToast.getTextOfLatestToast() + " spoken " + shadowOf(tts).getLastSpokenText(); });
		for (String u : new String[] { "etymatree:", "etyma:3", "jdljmore:inspect", "selectsynonym:inspect,look,expect/inspect", "addnote:", "author:1", "web:" }) {
			tryIt(u, () -> { c.shouldOverrideUrlLoading(w, u); app.idle(); android.content.Intent i = shadowOf(m).getNextStartedActivity(); if (i == null) return org.robolectric.shadows.ShadowDialog.getLatestDialog();
				if (i.getComponent() == null) return i;
				android.app.Activity a = org.robolectric.Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(android.app.Activity.class), i).setup().get(); app.idle(); return a; });
		}
		tryIt("notes", () -> { m.findViewById(R.id.button1).performClick(); return app.next(m); });
		tryIt("books", () -> { m.findViewById(R.id.button2).performClick(); return app.next(m); });
		tryIt("counts", () -> ((TextView) m.findViewById(R.id.button1)).getText() + " " + ((TextView) m.findViewById(R.id.button2)).getText());
	}

	@Test
	public void entryPage() throws Exception {
		WordMeaning m = open("abandon");
		System.out.println(page(m));
		m.findViewById(R.id.buttonn).performClick();
		app.idle();
		assertEquals("ability", ((TextView) m.findViewById(R.id.titlebar_center)).getText().toString());
		m.findViewById(R.id.titlebar_word).performClick();
		assertEquals("生词本已添加", ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.titlebar_sound).performClick();
		app.idle();
		System.out.println(m.getClass());
		m.findViewById(R.id.titlebar_right).performClick();
		app.idle();
		System.out.println(org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}
}
