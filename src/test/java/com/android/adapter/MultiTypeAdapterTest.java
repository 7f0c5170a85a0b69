/*
 * Tests MultiTypeAdapter's check state over three string rows, in single and multiple choice mode.
 * The tests only toggle, check all and clear. They then read isChecked, so no row view is needed.
 */
package com.android.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.android.application.RootApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = RootApplication.class)
public class MultiTypeAdapterTest {

	/**
	 * Each test gets a fresh adapter, because the check state lives in the adapter.
	 */
	private MultiTypeAdapter adapter(int choiceMode) {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		MultiTypeAdapter adapter = new MultiTypeAdapter(activity, new ListView(activity), ItemViewHolder.class);
		adapter.replaceItems(Arrays.asList("a", "b", "c"));
		adapter.setChoiceMode(choiceMode);
		return adapter;
	}

	@Test
	public void singleChoiceKeepsOnlyTheLastToggled() {
		MultiTypeAdapter adapter = adapter(ListView.CHOICE_MODE_SINGLE);
		adapter.toggleChecked(0);
		adapter.toggleChecked(2);
		// In single choice, a second toggle of the checked row leaves it checked, as the next
		// assertions show. Toggling another row moves the check away from row 0.
		adapter.toggleChecked(2);
		assertFalse(adapter.isChecked(0));
		assertTrue(adapter.isChecked(2));
		// checkAll selects nothing outside multiple choice.
		adapter.checkAll();
		assertFalse(adapter.isChecked(1));
	}

	@Test
	public void multipleChoiceTogglesEachAndChecksAll() {
		MultiTypeAdapter adapter = adapter(ListView.CHOICE_MODE_MULTIPLE);
		adapter.toggleChecked(1);
		adapter.toggleChecked(2);
		// In multiple choice, each toggle flips its own row, so row 2 ends up unchecked while row
		// 1 stays checked.
		adapter.toggleChecked(2);
		assertTrue(adapter.isChecked(1));
		assertFalse(adapter.isChecked(2));
		adapter.checkAll();
		assertTrue(adapter.isChecked(0) && adapter.isChecked(1) && adapter.isChecked(2));
		// clearChecked removes every check, including the rows that checkAll set.
		adapter.clearChecked();
		assertFalse(adapter.isChecked(1));
	}
}
