/*
 * Starts the whole app through AppRunner. It then clicks each of the five tab buttons and checks
 * four things per tab: the activity class, the pager page, that the page shows that activity's
 * window, and that the matching radio button is checked.
 */
package com.rentebex.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import cc.mdkv.vkmsd.R;

import com.android.ui.MyViewPager;
import com.android.ui.PagerEntry;
import com.rentebex.dict.activity.MainEtymaDictActivity;
import com.rentebex.dict.activity.MainSettingActivity;
import com.rentebex.dict.activity.MainWordBookActivity;
import com.rentebex.dict.activity.MainWordCardActivity;
import com.rentebex.dict.activity.MainWordDictActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	/**
	 * Indexed by tab number, so TABS[i] is the activity expected behind button i.
	 */
	static final Class<?>[] TABS = { MainWordDictActivity.class, MainEtymaDictActivity.class,
			MainWordBookActivity.class, MainWordCardActivity.class, MainSettingActivity.class };

	@Test
	public void welcomeOpensMainActivityAndEachOfItsFiveTabs() throws Exception {
		AppRunner app = new AppRunner();
		MyViewPager pager = (MyViewPager) app.main.findViewById(R.id.viewpage);
		// Tab 0 comes last, so switching back to it from another tab is covered too.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			Activity tab = app.tab(i);
			assertEquals(TABS[i], tab.getClass());
			assertEquals(i, pager.getCurrentItem());
			// The page at index i holds the decor view of the returned activity, which ties the
			// visible page to that activity.
			assertSame(tab.getWindow().getDecorView(), ((PagerEntry) pager.pageAdapter.pages.get(i)).view);
			// The radio buttons are found by the tab index as their id, as AppRunner.tab does.
			assertTrue(((RadioButton) app.main.findViewById(R.id.RGTabBar).findViewById(i)).isChecked());
		}
	}
}
