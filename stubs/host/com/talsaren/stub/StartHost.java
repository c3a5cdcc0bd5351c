/*
 * The start's body: stands in for Unity and the device. Under Robolectric it starts the stub
 * server and the billing stand-in, launches MainActivity as the system does for Unity, then reads
 * standard input, one command a line:
 *   <StaticMethod> [args...]        Unity's call MainActivity.<StaticMethod>(args); prints what it returns
 *   pause | resume | stop | restart | destroy   the activity's lifecycle
 *   tap <view-id-name>              a touch on that view, in the topmost window holding it
 *   type <view-id-name> <text>      that text field's text replaced by <text>, as typed
 *   back                            the back key, to the topmost window
 *   shot <file.png>                 the topmost window drawn to a PNG file
 *   battery <level> <scale>         the battery broadcast
 *   alarms | fire                   the scheduled alarms listed | the next one delivered
 *   wait <ms>                       time passes
 * Arguments in double quotes may hold spaces; "" is the empty string. After each command the main
 * looper runs until it is idle and the SDK's request threads have finished. End of input destroys
 * the activity and stops the server. Android's log goes to standard error.
 * It is run by Start (its name keeps it out of the test run).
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.talsaren.stub.billing.StubBillingService;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

	private static final String MAIN_ACTIVITY = "com.galrifen.tw.sm.MainActivity";
	/** Time step of the wait loops: real time slept, then the same time passed on the main looper. */
	private static final long STEP_MS = 20;
	/** Longest wait for the SDK's threads after one command. */
	private static final long SETTLE_CAP_MS = 30000;

	private Application app;
	private Class<?> mainActivity;
	private ActivityController<?> controller;
	private boolean destroyed;
	/** Where the program's classes (src/main/java and stubs/sdk) are loaded from. */
	private String programRoot;
	private final Map<String, Boolean> programClasses = new HashMap<String, Boolean>();

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.err;
		app = RuntimeEnvironment.getApplication();
		StubServer server = StubServer.start(0);
		try {
			System.setProperty("talsaren.server", server.baseUrl());
			System.setProperty("talsaren.signin", server.baseUrl());
			StubBillingService.install(app);

			mainActivity = Class.forName(MAIN_ACTIVITY);
			String path = MAIN_ACTIVITY.replace('.', '/') + ".class";
			String url = mainActivity.getClassLoader().getResource(path).toString();
			programRoot = url.substring(0, url.length() - path.length());
			controller = launch(mainActivity.asSubclass(Activity.class));
			settle();

			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				try {
					command(line.trim());
				} catch (IllegalArgumentException | IllegalStateException e) {
					System.out.println("error: " + line.trim() + ": " + e.getMessage());
				} catch (Throwable e) {
					System.out.println("error: " + line.trim() + ": " + e);
					e.printStackTrace();
				}
				settle();
				System.out.flush();
			}
			if (!destroyed) {
				controller.destroy();
				settle();
			}
		} finally {
			server.stop();
			System.out.flush();
		}
	}

	/** The system's launch of the activity: create, start, resume, and its window shown. */
	private static <T extends Activity> ActivityController<T> launch(Class<T> activityClass) {
		return Robolectric.buildActivity(activityClass).setup();
	}

	private void command(String line) throws Exception {
		String[] word = line.split("\\s+", 3);
		String name = word[0];
		switch (name) {
		case "pause":
			controller.pause();
			return;
		case "resume":
			controller.resume();
			return;
		case "stop":
			controller.stop();
			return;
		case "restart":
			controller.restart();
			return;
		case "destroy":
			controller.destroy();
			destroyed = true;
			return;
		case "tap":
			tap(need(word, 2)[1]);
			return;
		case "type":
			type(need(word, 2)[1], word.length > 2 ? word[2] : "");
			return;
		case "back":
			back();
			return;
		case "shot":
			shot(need(word, 2)[1]);
			return;
		case "battery":
			battery(Integer.parseInt(need(word, 3)[1]), Integer.parseInt(word[2].trim()));
			return;
		case "alarms":
			alarms();
			return;
		case "fire":
			fire();
			return;
		case "wait":
			passTime(Long.parseLong(need(word, 2)[1]));
			return;
		default:
			call(name, arguments(line.substring(name.length())));
		}
	}

	private static String[] need(String[] word, int count) {
		if (word.length < count) {
			throw new IllegalArgumentException("missing argument");
		}
		return word;
	}

	/** Unity's call: the public static method of MainActivity with that name and argument count. */
	private void call(String name, List<String> args) throws Exception {
		boolean named = false;
		for (Method method : mainActivity.getMethods()) {
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			named = true;
			Class<?>[] types = method.getParameterTypes();
			if (types.length != args.size()) {
				continue;
			}
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				values[i] = convert(args.get(i), types[i]);
			}
			Object result;
			try {
				result = method.invoke(null, values);
			} catch (InvocationTargetException e) {
				System.out.println("error: " + name + " threw " + e.getCause());
				e.getCause().printStackTrace();
				return;
			}
			if (method.getReturnType() != void.class) {
				System.out.println(String.valueOf(result));
			}
			return;
		}
		System.out.println(named ? "error: " + name + " does not take " + args.size() + " arguments"
				: "error: unknown command: " + name);
	}

	private static Object convert(String text, Class<?> type) {
		if (type == String.class) {
			return text;
		} else if (type == int.class) {
			return Integer.parseInt(text);
		} else if (type == long.class) {
			return Long.parseLong(text);
		} else if (type == float.class) {
			return Float.parseFloat(text);
		} else if (type == double.class) {
			return Double.parseDouble(text);
		} else if (type == boolean.class) {
			if (!text.equals("true") && !text.equals("false")) {
				throw new IllegalArgumentException("not a boolean: " + text);
			}
			return Boolean.valueOf(text);
		}
		throw new IllegalArgumentException("unsupported parameter type " + type.getName());
	}

	/** Splits on blanks; a double-quoted part may hold blanks, and "" is the empty string. */
	private static List<String> arguments(String text) {
		List<String> args = new ArrayList<String>();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				int end = text.indexOf('"', i + 1);
				if (end < 0) {
					throw new IllegalArgumentException("unclosed quote");
				}
				args.add(text.substring(i + 1, end));
				i = end + 1;
			} else {
				int end = i;
				while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
					end++;
				}
				args.add(text.substring(i, end));
				i = end;
			}
		}
		return args;
	}

	/** The windows on screen (activity, dialogs, popups), topmost last. */
	private static List<View> windows() {
		List<View> shown = new ArrayList<View>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE) {
				shown.add(root);
			}
		}
		return shown;
	}

	private static View topWindow() {
		List<View> shown = windows();
		if (shown.isEmpty()) {
			throw new IllegalStateException("no window on screen");
		}
		return shown.get(shown.size() - 1);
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
	private void tap(String idName) {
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
	}

	private void type(String idName, String text) {
		View view = find(idName)[1];
		if (!(view instanceof TextView)) {
			throw new IllegalArgumentException(idName + " is not a text field");
		}
		view.requestFocus();
		((TextView) view).setText(text);
	}

	private static void back() {
		View root = topWindow();
		long now = SystemClock.uptimeMillis();
		root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	private static void shot(String file) throws Exception {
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

	private void battery(int level, int scale) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra("level", level);
		intent.putExtra("scale", scale);
		app.sendStickyBroadcast(intent);
	}

	private ShadowAlarmManager alarmManager() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	/** One line per scheduled alarm: when, its repeat interval, and the intent it carries. */
	private void alarms() {
		List<ShadowAlarmManager.ScheduledAlarm> scheduled =
				new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarmManager().getScheduledAlarms());
		Collections.sort(scheduled);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			String intent = alarm.operation == null ? "(listener)"
					: shadowOf(alarm.operation).getSavedIntent().toUri(0);
			System.out.println("alarm " + format.format(new Date(alarm.triggerAtTime))
					+ " interval=" + alarm.interval + "ms " + intent);
		}
		if (scheduled.isEmpty()) {
			System.out.println("no alarms");
		}
	}

	private void fire() {
		ShadowAlarmManager manager = alarmManager();
		ShadowAlarmManager.ScheduledAlarm next = manager.peekNextScheduledAlarm();
		if (next == null) {
			throw new IllegalStateException("no alarm scheduled");
		}
		manager.fireAlarm(next);
	}

	/** Lets time pass: real time sleeps while the main looper runs what falls due. */
	private static void passTime(long ms) throws InterruptedException {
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
	private void settle() throws InterruptedException {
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
