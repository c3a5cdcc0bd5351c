/*
 * The start's body: stands in for Unity and the device. Under Robolectric it launches MainActivity
 * on the Device (with the stub server and the billing stand-in), then reads standard input, one
 * command a line:
 *   <StaticMethod> [args...]        Unity's call MainActivity.<StaticMethod>(args); prints what it returns
 *   pause | resume | stop | restart | destroy   the activity's lifecycle
 *   tap <view-id-name>              a touch on that view, in the topmost window holding it
 *   type <view-id-name> <text>      that text field's text replaced by <text>, as typed
 *   back                            the back key, to the topmost window
 *   shot <file.png>                 the topmost window drawn to a PNG file
 *   battery <level> <scale>         the battery broadcast
 *   alarms | fire                   the scheduled alarms listed | the next one delivered
 *   wait <ms>                       time passes
 *   follow                          the topmost page loads and goes where it redirects; prints where
 *   script <method> [args...]       the topmost page's script calls that method of its bridge
 * Each toast shown meanwhile prints as "toast <text>".
 * Arguments in double quotes may hold spaces; "" is the empty string. After each command the main
 * looper runs until it is idle and the SDK's request threads have finished, and the activities the
 * app started come up (those that finished go) as the system does. End of input destroys
 * the activity and stops the server. Android's log goes to standard error.
 * It is run by Start (its name keeps it out of the test run).
 */
package com.talsaren.stub;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

	private Device device;
	private boolean destroyed;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.err;
		device = Device.launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().isEmpty()) {
				continue;
			}
			int toasts = shadowOf(device.app).getShownToasts().size();
			try {
				command(line.trim());
			} catch (IllegalArgumentException | IllegalStateException e) {
				System.out.println("error: " + line.trim() + ": " + e.getMessage());
			} catch (Throwable e) {
				System.out.println("error: " + line.trim() + ": " + e);
				e.printStackTrace();
			}
			device.settleActivities();
			List<Toast> shown = shadowOf(device.app).getShownToasts();
			for (Toast toast : shown.subList(toasts, shown.size())) {
				System.out.println("toast " + ReflectionHelpers.getField(shadowOf(toast), "text"));
			}
			System.out.flush();
		}
		if (!destroyed) {
			device.controller.destroy();
			device.settleActivities();
		}
		Device.server().stop();
		System.out.flush();
	}

	private void command(String line) throws Exception {
		String[] word = line.split("\\s+", 3);
		String name = word[0];
		switch (name) {
		case "pause":
			device.controller.pause();
			return;
		case "resume":
			device.controller.resume();
			return;
		case "stop":
			device.controller.stop();
			return;
		case "restart":
			device.controller.restart();
			return;
		case "destroy":
			device.controller.destroy();
			destroyed = true;
			return;
		case "tap":
			device.tap(need(word, 2)[1]);
			return;
		case "type":
			device.type(need(word, 2)[1], word.length > 2 ? word[2] : "");
			return;
		case "back":
			Device.back();
			return;
		case "shot":
			Device.shot(need(word, 2)[1]);
			return;
		case "battery":
			device.battery(Integer.parseInt(need(word, 3)[1]), Integer.parseInt(word[2].trim()));
			return;
		case "alarms":
			List<String> alarms = device.alarms();
			for (String alarm : alarms) {
				System.out.println(alarm);
			}
			if (alarms.isEmpty()) {
				System.out.println("no alarms");
			}
			return;
		case "fire":
			device.fire();
			return;
		case "wait":
			Device.passTime(Long.parseLong(need(word, 2)[1]));
			return;
		case "follow":
			System.out.println("went to " + Browser.follow());
			return;
		case "script":
			script(need(word, 2)[1], arguments(word.length > 2 ? word[2] : ""));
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
	private void call(String name, List<String> args) {
		Method method = method(device.mainActivity, true, name, args.size());
		if (method != null) {
			run(method, null, values(method, args));
		}
	}

	/** The topmost page's script calls that method of its bridge, on the bridge's thread. */
	private static void script(String name, List<String> args) throws InterruptedException {
		WebView page = Browser.page();
		Method method = method(Browser.bridge(page).getClass(), false, name, args.size());
		if (method != null) {
			Object[] values = values(method, args);
			Browser.script(page, bridge -> run(method, bridge, values));
		}
	}

	/** The public method of that class with that name and argument count; null, said, when there is none. */
	private static Method method(Class<?> type, boolean statics, String name, int count) {
		boolean named = false;
		for (Method method : type.getMethods()) {
			// a page's script sees only the bridge's @JavascriptInterface methods
			if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) == statics
					&& (statics || method.isAnnotationPresent(JavascriptInterface.class))) {
				named = true;
				if (method.getParameterTypes().length == count) {
					return method;
				}
			}
		}
		System.out.println(named ? "error: " + name + " does not take " + count + " arguments"
				: "error: unknown " + (statics ? "command: " : "bridge method: ") + name);
		return null;
	}

	private static Object[] values(Method method, List<String> args) {
		Class<?>[] types = method.getParameterTypes();
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			values[i] = convert(args.get(i), types[i]);
		}
		return values;
	}

	/** Calls the method; prints what it returns, or what it threw. */
	private static void run(Method method, Object target, Object[] values) {
		Object result;
		try {
			// the pages' bridges are classes of their package
			method.setAccessible(true);
			result = method.invoke(target, values);
		} catch (InvocationTargetException e) {
			System.out.println("error: " + method.getName() + " threw " + e.getCause());
			e.getCause().printStackTrace();
			return;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (method.getReturnType() != void.class) {
			System.out.println(String.valueOf(result));
		}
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
}
