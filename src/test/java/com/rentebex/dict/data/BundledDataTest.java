package com.rentebex.dict.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.application.AppDirs;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.file.PluginDict;
import com.rentebex.dict.model.EtymaEntry;
import com.rentebex.dict.model.WordEntry;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bundled data read through MyApplication's getters (the application the manifest names).
 */
@RunWith(RobolectricTestRunner.class)
public class BundledDataTest {
	private MyApplication app;

	@Before
	public void installData() throws Exception {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// What LoadAssetsTask leaves in the data folder: the meanings and the built-in libraries.
		install("b", "dictb");
		install("7650CEC5-3175-0BD0-24F1-00EDD24FA7B6", "7650CEC5-3175-0BD0-24F1-00EDD24FA7B6");
	}

	private static void install(String asset, String name) throws Exception {
		try (InputStream in = MyApplication.class.getResourceAsStream("/assets/" + asset)) {
			Files.copy(in, Paths.get(AppDirs.rootDir + name), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void dictSearchFindsAWordByPrefixAndByEnding() throws Exception {
		DictIndex dict = app.getDictSearch();
		int id = dict.getVisibleIndex(dict.searchFirst("inspec".getBytes()));
		assertEquals("inspect", new String(dict.getWordBytes(id)));
		assertEquals(id, dict.findExact("inspect".getBytes()));
		String meaning = new String(dict.getMeaningBytes(id), "utf-8");
		assertTrue(meaning, meaning.startsWith("英[ɪn'spekt]美[ɪn'spekt]") && meaning.contains("检查"));
		// CET-6, TEM-4 and postgraduate flags, with the pronunciation bit
		assertEquals(0x08 | 0x04 | 0x20 | 0x01, dict.getLevel(id));
		assertEquals("21", dict.lookupWord("inspected")[2]);

		// the reversed (suffix) list
		dict.toggleShowDictDesc();
		dict.rebuildVisibleIndexes();
		String byEnding = new String(dict.getWordInfo(dict.searchLast("spect".getBytes())).word);
		assertTrue(byEnding, byEnding.endsWith("spect"));
	}

	@Test
	public void examFilterListsOnlyMarkedWords() {
		DictIndex dict = app.getDictSearch();
		dict.setShowLevel(true);
		dict.starLevel = 0x02;
		dict.rebuildVisibleIndexes();
		assertEquals(5, dict.flag0x02Count);
		for (int i = 0; i < dict.flag0x02Count; i++) {
			assertTrue((dict.getWordInfo(i).level & 0x02) != 0);
		}
		assertNull(dict.getWordInfo(dict.flag0x02Count));
	}

	@Test
	public void missingWordIsNotFound() {
		DictIndex dict = app.getDictSearch();
		assertEquals(-1, dict.findExact("zebra".getBytes()));
		assertNull(dict.lookupWord("zebra"));
	}

	@Test
	public void builtInLibraryFindsEveryRecordOfItsWord() throws Exception {
		PluginDict library = app.getDictPlugin();
		byte[] word = "Abandon".getBytes();
		int index = library.find(word);
		assertTrue(index >= 0);
		List<String> records = new ArrayList<String>();
		for (int i = index - 1; i <= index + 1; i++) {
			if (library.matches(i, word)) {
				records.add(new String(library.read(i), "utf-8"));
			}
		}
		assertEquals(2, records.size());
		assertTrue(records.toString(), records.get(0).contains("乐队"));
		assertEquals(-1, library.find("zebra".getBytes()));
		assertFalse(library.matches(-1, word));
	}

	@Test
	public void appSettingsFindsARootAndTheWordsBuiltOnIt() {
		AppSettings etyma = app.getDictHistory();
		int row = etyma.findPosition("spec".getBytes(), 0, etyma.count);
		EtymaEntry root = (EtymaEntry) etyma.getItem(row);
		assertEquals("spect", new String(root.getWord()));
		assertEquals(root, etyma.getEtyma(etyma.getId(row)));

		etyma.loadEtymaWords(root.getEtymaId());
		List<String> words = new ArrayList<String>();
		for (WordEntry entry : AppSettings.wordList) {
			words.add(new String(entry.getWord()));
		}
		assertEquals("[expect, inspect, inspector, prospect, respect, spectator]", words.toString());

		int pos = etyma.lookupIndex("inspector");
		assertEquals("in.spect.or", new String(etyma.getWordEntry(pos).getMeaning()));
		etyma.loadEtyma(pos);
		assertEquals(3, AppSettings.etymaList.size());
		EtymaEntry prefix = AppSettings.etymaList.get(0);
		assertEquals(3, prefix.getType());
		assertEquals(11, prefix.getSubpos());
		assertEquals("spect", new String(AppSettings.etymaList.get(1).getWord()));
		assertEquals(1, AppSettings.etymaList.get(2).getType());
		assertEquals(-1, etyma.lookupIndex("zebra"));
	}
}
