/*
 * Stands in for the device that Unity runs on, under Robolectric: it starts the SDK server's
 * stand-in and the billing service's, points the SDK's settings at them, launches MainActivity as
 * the system does for Unity, and gives the touch screen, the back key, the display, the battery
 * broadcast and the alarm clock. settle() waits, as time passes on a phone, until the main looper
 * is idle and the SDK's request threads have finished. The start and the tests drive it.
 */
package com.talsaren.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.talsaren.stub.billing.StubBillingService;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

public class Device {

	public static final String MAIN_ACTIVITY = "com.galrifen.tw.sm.MainActivity";
	/** Time step of the wait loops: real time slept, then the same time passed on the main looper. */
	private static final long STEP_MS = 20;
	/** Longest wait for the SDK's threads after one step. */
	private static final long SETTLE_CAP_MS = 30000;

	/** One stand-in server for all the runs in this class loader. */
	private static StubServer server;

	public final Application app;
	public final Class<?> mainActivity;
	/** Unity's activity, as the system drives its lifecycle. */
	public final ActivityController<? extends Activity> controller;
	/** The activities of this app started since, that are up (settleActivities), oldest first. */
	public final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();
	/** Where the program's classes (src/main/java and stubs/sdk) are loaded from. */
	private final String programRoot;
	private final Map<String, Boolean> programClasses = new HashMap<String, Boolean>();

	private Device(Class<?> mainActivity) {
		this.app = RuntimeEnvironment.getApplication();
		this.mainActivity = mainActivity;
		String path = mainActivity.getName().replace('.', '/') + ".class";
		String url = mainActivity.getClassLoader().getResource(path).toString();
		this.programRoot = url.substring(0, url.length() - path.length());
		// The display's brightness settings, as a phone has them (automatic brightness on).
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		this.controller = Robolectric.buildActivity(mainActivity.asSubclass(Activity.class)).setup();
	}

	/**
	 * Starts the server's stand-in (once), points talsaren.server, talsaren.signin and
	 * talsaren.tracker at it, installs the billing stand-in, then launches MainActivity (create,
	 * start, resume, its window shown) and waits until it has settled.
	 */
	public static Device launch() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("talsaren.server", server.baseUrl());
		System.setProperty("talsaren.signin", server.baseUrl());
		System.setProperty("talsaren.tracker", server.baseUrl());
		StubBillingService.install(RuntimeEnvironment.getApplication());
		Device device = new Device(Class.forName(MAIN_ACTIVITY));
		device.settle();
		return device;
	}

	public static StubServer server() {
		return server;
	}

	/** The windows on screen (activity, dialogs, popups), topmost last. */
	static List<View> windows() {
		List<View> shown = new ArrayList<View>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE) {
				shown.add(root);
			}
		}
		return shown;
	}

	/** The root view of the topmost window on screen (popup, dialog or activity). */
	public static View topWindow() {
		List<View> shown = windows();
		if (shown.isEmpty()) {
			throw new IllegalStateException("no window on screen");
		}
		return shown.get(shown.size() - 1);
	}

	/** The view with that id name, shown in the topmost window that holds one. */
	public View view(String idName) {
		return find(idName)[1];
	}

	/** The view with that id name in the topmost window holding one; [root, view]. */
	private View[] find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no view id named " + idName);
		}
		List<View> shown = windows();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View view = shown.get(i).findViewById(id);
			if (view != null && view.isShown()) {
				return new View[] { shown.get(i), view };
			}
		}
		throw new IllegalStateException("no window shows " + idName);
	}

	/** A finger down and up on the middle of the view, given to its window. */
	public void tap(String idName) {
		View[] found = find(idName);
		View root = found[0];
		View view = found[1];
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			throw new IllegalStateException(idName + " has no size on screen");
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		root.dispatchTouchEvent(press);
		press.recycle();
		MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(release);
		release.recycle();
		// The click itself is posted to the main looper, as on a phone.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void type(String idName, String text) {
		View view = find(idName)[1];
		if (!(view instanceof TextView)) {
			throw new IllegalArgumentException(idName + " is not a text field");
		}
		view.requestFocus();
		((TextView) view).setText(text);
	}

	public static void back() {
		View root = topWindow();
		long now = SystemClock.uptimeMillis();
		root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	public static void shot(String file) throws Exception {
		View root = topWindow();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			throw new IllegalStateException("the top window has no size");
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void battery(int level, int scale) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra("level", level);
		intent.putExtra("scale", scale);
		// Only level and scale are set; the system's battery broadcast also carries status,
		// plugged and other extras.
		app.sendStickyBroadcast(intent);
	}

	private ShadowAlarmManager alarmManager() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	/** One line per scheduled alarm, soonest first: when, its repeat interval, and the intent it carries. */
	public List<String> alarms() {
		List<ShadowAlarmManager.ScheduledAlarm> scheduled =
				new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarmManager().getScheduledAlarms());
		Collections.sort(scheduled);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<String> lines = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			String intent = alarm.operation == null ? "(listener)"
					: shadowOf(alarm.operation).getSavedIntent().toUri(0);
			lines.add("alarm " + format.format(new Date(alarm.triggerAtTime))
					+ " interval=" + alarm.interval + "ms " + intent);
		}
		return lines;
	}

	public void fire() {
		ShadowAlarmManager manager = alarmManager();
		ShadowAlarmManager.ScheduledAlarm next = manager.peekNextScheduledAlarm();
		if (next == null) {
			throw new IllegalStateException("no alarm scheduled");
		}
		manager.fireAlarm(next);
	}

	/** Lets time pass: real time sleeps while the main looper runs what falls due. */
	public static void passTime(long ms) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (long passed = 0; passed < ms; passed += STEP_MS) {
			Thread.sleep(STEP_MS);
			main.idleFor(Duration.ofMillis(STEP_MS));
		}
	}

	/**
	 * Runs the main looper until nothing is due on it and no other thread is running the program's
	 * code (the SDK's request threads; idle pool threads and the graphics threads are not), three
	 * steps in a row; at most SETTLE_CAP_MS.
	 */
	public void settle() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		main.idle();
		int quiet = 0;
		for (long waited = 0; waited < SETTLE_CAP_MS; waited += STEP_MS) {
			List<String> busy = busyThreads();
			if (busy.isEmpty() && main.isIdle()) {
				if (++quiet == 3) {
					return;
				}
			} else {
				quiet = 0;
			}
			Thread.sleep(STEP_MS);
			main.idleFor(Duration.ofMillis(STEP_MS));
		}
		System.err.println("start: still busy after " + SETTLE_CAP_MS + " ms: " + busyThreads());
	}

	/**
	 * settle(), then, as the system does, brings up (create, start, resume) each activity of this app
	 * started meanwhile, and takes down (pause, stop, destroy) each of those that finished, settling
	 * again until none comes or goes. Intents for other apps stay with Robolectric.
	 */
	public void settleActivities() throws Exception {
		for (boolean changed = true; changed;) {
			settle();
			changed = false;
			for (ActivityController<? extends Activity> up : new ArrayList<ActivityController<? extends Activity>>(started)) {
				if (up.get().isFinishing()) {
					up.pause().stop().destroy();
					started.remove(up);
					changed = true;
				}
			}
			Intent next = shadowOf(app).peekNextStartedActivity();
			if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
				shadowOf(app).getNextStartedActivity();
				started.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
				changed = true;
			}
		}
	}

	private List<String> busyThreads() {
		List<String> busy = new ArrayList<String>();
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			Thread thread = entry.getKey();
			if (thread == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : entry.getValue()) {
				if (isProgram(frame.getClassName())) {
					busy.add(thread.getName());
					break;
				}
			}
		}
		return busy;
	}

	/** Whether the class was built from the program's sources (the class folder MainActivity is in). */
	private boolean isProgram(String className) {
		Boolean known = programClasses.get(className);
		if (known == null) {
			URL url = mainActivity.getClassLoader().getResource(className.replace('.', '/') + ".class");
			known = url != null && url.toString().startsWith(programRoot);
			programClasses.put(className, known);
		}
		return known;
	}
}
