/*
 * Hosts the dictionary's tabs: each tab is a whole activity, run by a LocalActivityManager, whose
 * window decor view becomes one page of a MyViewPager. A RadioGroup tab bar stays in step with the
 * pager. Its radio buttons get ids 0, 1, 2… so that a button's id equals its page index, and
 * swipes and taps both end in switchTab. The current tab is known by its canonical class name in
 * currentTabName. Lifecycle calls, activity results, menu calls and key presses arrive at this
 * host, which forwards them to that tab's BaseActivity.
 */
package com.rentebex.dict.activity;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.mdkv.vkmsd.R;

import com.android.ui.BaseActivity;
import com.android.ui.MyViewPager;
import com.android.ui.PagerEntry;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.SystemBarTint;
import com.util.StringUtils;

@SuppressWarnings({ "deprecation", "rawtypes" })
public class MainActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	private Context context;
	// Static handle to the running host; onCreate sets it and onDestroy clears it only if it still
	// points to this instance.
	public static MainActivity instance;

	private RadioGroup tabBar;

	// Runs the tab activities inside this one; the second argument puts the manager in
	// single-activity mode.
	LocalActivityManager localActivityManager = null;

	private MyViewPager viewPager = null;
	// Canonical class name of the visible tab, which is also the id it was started under in
	// localActivityManager.
	private String currentTabName;
	// When true, the next onResume only clears the flag and does not resume the current tab.
	boolean skipNextResume;

	// Starts the tab activity under its canonical name and adds its decor view as the next page,
	// so pages keep the order of the addTab calls.
	private void addTab(Class c) {
		String name = c.getCanonicalName();
		Intent intent = new Intent(context, c);
		Window window = localActivityManager.startActivity(name, intent);
		View view = window.getDecorView();
		viewPager.pageAdapter.addPage(new PagerEntry(viewPager, name, view));
	}

	@Override
	public void onPageSelected(int index) {
		// Checking the radio button fires onCheckedChanged, which calls switchTab; switchTab does
		// nothing when the tab name is unchanged.
		tabBar.check(index);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switchTab(checkedId);
	}

	@Override
	public void onEvent(Object... args) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// The index is used both as the page position and as the radio id. Example: on tab 0, a swipe
	// to page 2 checks radio 2. switchTab(2) then calls onEvent and onPause on
	// MainWordDictActivity, moves the pager (already on page 2), and resumes MainWordBookActivity.
	public void switchTab(int index) {
		String name = ((PagerEntry) viewPager.pageAdapter.pages.get(index)).label;
		if (!StringUtils.isEqual(currentTabName, name)) {
			if (!StringUtils.isEmpty(currentTabName)) {
				BaseActivity a = (BaseActivity) localActivityManager
						.getActivity(currentTabName);
				if (a != null) {
					a.onEvent();
					a.onPause();
				}
			}

			viewPager.setCurrentItem(index);
			currentTabName = name;
			if (!StringUtils.isEmpty(currentTabName)) {
				BaseActivity a = (BaseActivity) localActivityManager
						.getActivity(currentTabName);
				if (a != null) {
					a.onEvent();
					a.onResume();
				}
			}
		}
	}

	// Public so that skin changes can be reapplied to the tab bar and status bar without
	// recreating the activity.
	public void applyTheme() {
		MyApplication app = (MyApplication) getApplicationContext();
		tabBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		// apply the system bar tint
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the host window, so they are passed on to the visible tab.
		if (!StringUtils.isEmpty(currentTabName)) {
			BaseActivity a = (BaseActivity) localActivityManager
					.getActivity(currentTabName);
			if (a != null) {
				a.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		context = getActivityContext();

		setContentView(R.layout.activity_main);

		// apply the system bar tint
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		tintManager.setStatusBarBackground(((MyApplication) getApplicationContext()).getSkinSettings().dividerColorRes);
		
		localActivityManager = new LocalActivityManager(this, true);
		// Must run before addTab, which starts activities through this manager.
		localActivityManager.dispatchCreate(savedInstanceState);

		viewPager = (MyViewPager) findViewById(R.id.viewpage);

		// The call order fixes the page indices 0 to 4, which the radio ids below must match.
		addTab(MainWordDictActivity.class);
		addTab(MainEtymaDictActivity.class);
		addTab(MainWordBookActivity.class);
		addTab(MainWordCardActivity.class);
		addTab(MainSettingActivity.class);

		tabBar = (RadioGroup) findViewById(R.id.RGTabBar);
		// Numbers only the RadioButton children, in layout order, so other children such as
		// dividers are skipped. The layout must have as many radio buttons as pages, or
		// switchTab(index) reads past the page list.
		int c = 0;
		for (int i = 0, count = tabBar.getChildCount(); i < count; ++i) {
			View v = tabBar.getChildAt(i);
			if (v instanceof RadioButton) {
				((RadioButton) v).setId(c);
				++c;
			}
		}

		// The first tab is set up before the listener is attached, so checking button 0 does not
		// go through switchTab. The host's onResume then resumes that tab.
		viewPager.setCurrentItem(0);
		currentTabName = MainWordDictActivity.class.getCanonicalName();
		((RadioButton) tabBar.findViewById(0)).setChecked(true);
		tabBar.setOnCheckedChangeListener(this);

		viewPager.setOnPageChangeListener(this);
		
		applyTheme();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the pages before the manager destroys their activities.
		viewPager.pageAdapter.clearPages();
		localActivityManager.removeAllActivities();
		if (instance == this) {
			instance = null;
		}
	}

	// Back and Menu go to onKeyDown before the focused view of a tab, whose own activity would
	// finish or open its own menu; Menu then opens this window's menu, handed to the current tab.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// Dispatching against this activity sends the key to this class's onKeyDown and
			// onKeyUp.
			return event.dispatch(this, getWindow().getDecorView().getKeyDispatcherState(), this);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println(keyCode + "-----------------------------");
		switch (keyCode) {
		// Back never reaches the tabs. It asks for confirmation, and MainExitClickListener handles
		// the positive button.
		case KeyEvent.KEYCODE_BACK: {
			new AlertDialog.Builder(this).setTitle("确定退出字典么？")
					.setPositiveButton("确定", new MainExitClickListener(this))
					.setNegativeButton("取消", null).show();
			break;
		}
		default:
			// Other keys go to the current tab, and the tab's return value is ignored. The host's
			// own handling then runs as well.
			if (!StringUtils.isEmpty(currentTabName)) {
				BaseActivity a = (BaseActivity) localActivityManager
						.getActivity(currentTabName);
				if (a != null) {
					a.onKeyDown(event.getKeyCode(), event);
				}
			}
			return super.onKeyDown(keyCode, event);
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!StringUtils.isEmpty(currentTabName)) {
			BaseActivity a = (BaseActivity) localActivityManager
					.getActivity(currentTabName);
			if (a != null) {
				// The tab's answer is the result, so the host's own handling runs only when no tab
				// activity is found.
				return a.onOptionsItemSelected(item);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// A tab can return false here to stop the system menu showing; MainEtymaDictActivity does
		// this and toggles its own popup instead.
		if (!StringUtils.isEmpty(currentTabName)) {
			BaseActivity a = (BaseActivity) localActivityManager
					.getActivity(currentTabName);
			if (a != null) {
				return a.onPrepareOptionsMenu(menu);
			}
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards pause to the visible tab only; the other hosted activities receive nothing
		// here.
		if (!StringUtils.isEmpty(currentTabName)) {
			BaseActivity a = (BaseActivity) localActivityManager
					.getActivity(currentTabName);
			if (a != null) {
				a.onEvent();
				a.onPause();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (skipNextResume) {
			skipNextResume = false;
			return;
		}
		
		if (!StringUtils.isEmpty(currentTabName)) {
			BaseActivity a = (BaseActivity) localActivityManager
					.getActivity(currentTabName);
			if (a != null) {
				a.onEvent();
				a.onResume();
			}
		}
	}

}
