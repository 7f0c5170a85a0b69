/*
 * Checks the startup asset copy under AppDirs.rootDir. Each listed file is deleted, then the
 * background task runs once. That run must return 0, leave every file non-empty and make dictb
 * byte-equal to the bundled /assets/b resource. Each file is then stamped with a fixed modified
 * time before a second run, so any rewrite on the second run would show as a changed time.
 */
package com.rentebex.dict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.application.AppDirs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadAssetsTaskTest {
	private static final String[] COPIED = { "info", "dictb", "3A5B2D17-E39A-20AC-E0A5-7DADA2575244",
			"8F5C2078-E3A7-C47B-4C01-A425C8AD336D", "056454D3-1F43-518A-402E-CBCCBE9701B8",
			"BF9817EC-94A1-FA78-F9F3-EBF7892E95D1", "3CC2C276-9346-CDBB-8387-AA355D7B1B3A",
			"723AC2FA-8F81-E9DA-0DF5-3BE4C683324C", "7650CEC5-3175-0BD0-24F1-00EDD24FA7B6",
			"E625532C-82E7-A7CE-FDE6-BE41372DCDC7", "6EAAA88D-96E6-E0B2-78ED-FEC134270C32" };

	/**
	 * Builds Welcome without running its lifecycle, gives it the test application, and calls the
	 * background step on the test thread, so the result comes back directly.
	 */
	private static Object start() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).get();
		welcome.app = (MyApplication) RuntimeEnvironment.getApplication();
		return new LoadAssetsTask(welcome).doInBackground();
	}

	@Test
	public void freshStartCopiesTheDataAndASecondStartKeepsIt() throws Exception {
		for (String name : COPIED) {
			new File(AppDirs.rootDir + name).delete();
		}
		assertEquals(0, start());
		for (String name : COPIED) {
			assertEquals(name, true, new File(AppDirs.rootDir + name).length() > 0);
		}
		byte[] bundled = MyApplication.class.getResourceAsStream("/assets/b").readAllBytes();
		assertArrayEquals(bundled, Files.readAllBytes(new File(AppDirs.rootDir + "dictb").toPath()));

		for (String name : COPIED) {
			// If the second start rewrote a file, its modified time would leave this fixed value
			// and the check below would fail.
			new File(AppDirs.rootDir + name).setLastModified(1000000L);
		}
		assertEquals(0, start());
		for (String name : COPIED) {
			assertEquals(name, 1000000L, new File(AppDirs.rootDir + name).lastModified());
		}
	}
}
