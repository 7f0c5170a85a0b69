package com.rentebex.dict;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import cc.mdkv.vkmsd.R;

import app.model.user.User;

import com.android.application.AppDirs;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.android.ui.MyViewPager;
import com.android.ui.PagerEntry;
import com.rentebex.dict.activity.MainActivity;

import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * Starts the app as Android would (Welcome, LoadAssetsTask, MainActivity) against the stand-in
 * server on a free port, for tests of the app's jobs.
 */
public class AppRunner {
	public final StubServer server;
	public final MainActivity main;
	private static final Queue<Runnable> TASKS = new ConcurrentLinkedQueue<>();
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		return thread;
	});

	public AppRunner() throws Exception {
		// a fresh install: no data folder or login left by an earlier test in this JVM
		wipe(new File(AppDirs.rootDir));
		AppDirs.createDirs();
		MyApplication.currentUser = new User();
		// The app's AsyncTasks wait in a queue and run, one at a time, only inside idle(): so
		// idle() knows when all work is done, and none runs on after its test into the next one.
		TASKS.clear();
		ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
		// Robolectric's player plays any file the app hands it as a half-second clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		server = StubServer.start(0, Files.createTempDirectory("stubserver"));
		MyApplication.prefs.edit().putString("server_base", server.baseUrl()).commit();
		// LocalActivityManager starts the tabs through ActivityThread, which on SDK 35 asks the
		// package manager about SDK sandbox activities, a call Robolectric's host lacks: flag off.
		Field flags = Flags.class.getDeclaredField("FEATURE_FLAGS");
		flags.setAccessible(true);
		FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl((FeatureFlags) flags.get(null));
		fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		flags.set(null, fake);
		// A phone has a status bar; Robolectric's host has none unless asked.
		Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
		Method forDisplay = systemUi.getMethod("systemUiForDefaultDisplay");
		Method behave = systemUi.getMethod("setStatusBarBehavior", Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
		Field standard = systemUi.getField("STANDARD_STATUS_BAR");
		AccessibleObject.setAccessible(new AccessibleObject[] { forDisplay, behave, standard }, true);
		behave.invoke(forDisplay.invoke(null), standard.get(null));
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		main = (MainActivity) next(welcome);
	}

	/** Clicks tab button i and answers the tab's activity. */
	public Activity tab(int i) throws Exception {
		((RadioGroup) main.findViewById(R.id.RGTabBar)).findViewById(i).performClick();
		idle();
		MyViewPager pager = (MyViewPager) main.findViewById(R.id.viewpage);
		Field f = MainActivity.class.getDeclaredField("localActivityManager");
		f.setAccessible(true);
		String name = ((PagerEntry) pager.pageAdapter.pages.get(pager.getCurrentItem())).label;
		return ((LocalActivityManager) f.get(main)).getActivity(name);
	}

	/** Runs the main looper until it and the AsyncTask work (HTTP, files) are all idle. */
	public void idle() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			for (Runnable task; (task = TASKS.poll()) != null;) {
				try {
					WORKER.submit(task).get(30, TimeUnit.SECONDS);
				} catch (ExecutionException | TimeoutException e) {
					throw new AssertionError(e);
				}
			}
		} while ((!TASKS.isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
	}

	/**
	 * Calls the app from another thread, as a WebView runs page script's bridge calls, then runs
	 * the main looper.
	 */
	public void fromPage(Runnable bridgeCall) throws Exception {
		FutureTask<Void> call = new FutureTask<>(bridgeCall, null);
		new Thread(call, "JavaBridge").start();
		call.get(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void wipe(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				wipe(c);
			}
		}
		f.delete();
	}

	/** Idles, then builds and starts the activity of the next Intent that a started. */
	public Activity next(Activity a) throws Exception {
		idle();
		Intent intent = shadowOf(a).getNextStartedActivity();
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity started = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return started;
	}
}
