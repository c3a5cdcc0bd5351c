/*
 * Runs MainActivity under Robolectric with native graphics and checks what its static entry points
 * do, through the log lines it writes, the messages Unity receives and the Android services it
 * touches. Before each test, launch names the Unity receiver "SDKMan", launches the device and
 * starts capturing Unity messages. After each test, restore stops that capture and puts the
 * receiver name back. Because the receiver name, TalsaRen.db and TalsaRen.GAME_ID are static,
 * without that reset one test's changes would reach the next.
 */
package com.galrifen.tw.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Build;
import android.provider.Settings;

import com.talsaren.android.TalsaRen;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** What Unity and the device do with MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * Captures Unity messages from its creation until restore is called after the test.
	 */
	private Game.Unity unity;
	private Device device;

	@Before
	public void launch() throws Exception {
		// The receiver name is static, and the battery assertions below expect "SDKMan" unless a
		// test renames it.
		MainActivity.SDKSetReceiverName("SDKMan");
		device = Device.launch();
		unity = new Game.Unity();
	}

	@After
	public void restore() {
		unity.restore();
		// Undoes a test's SDKSetReceiverName("GameRoot") so the name doesn't carry into the next
		// test.
		MainActivity.SDKSetReceiverName("SDKMan");
	}

	/**
	 * True when any line logged under tag contains text as a substring, so "onPause()" also
	 * matches a longer line holding it; lines with a null message are skipped.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the brightness setting that SetLowBrightness and RecoverBrightness write; getInt
	 * without a default throws when the setting is absent.
	 */
	private int brightness() throws Exception {
		return Settings.System.getInt(device.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	}

	@Test
	public void createStartsPushVoiceAndInitThenForwardsTheLifecycle() throws Exception {
		// Launching already ran onCreate, so the init logs and the game id are checked before any
		// lifecycle step; brightness mode 0 is Android's manual mode.
		assertTrue(logged("YvLoginInit", "appId=1000060"));
		assertTrue(logged("JPushInterface", "init "));
		assertEquals("1320009", TalsaRen.GAME_ID);
		assertEquals(0, Settings.System.getInt(device.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		device.controller.pause();
		assertTrue(logged("TalsaRen", "onPause()") && logged("JPushInterface", "onPause "));
		device.controller.resume();
		assertTrue(logged("JPushInterface", "onResume "));
		device.controller.pause().stop();
		assertTrue(logged("TalsaRen", "onStop()"));
		device.controller.restart();
		assertTrue(logged("TalsaRen", "onRestart()"));
		// Destroying the activity is what clears the shared TalsaRen.db handle.
		device.controller.resume().pause().stop().destroy();
		assertNull(TalsaRen.db);
	}

	@Test
	public void receiverNameTakesTheCallbacksAndQuitUnityLetsGo() throws Exception {
		MainActivity.SDKSetReceiverName("GameRoot");
		device.battery(1, 2);
		device.settle();
		// After QuitUnity the database is gone and the later change to 1 of 4 reaches Unity no
		// more, so only the 0.5 message (1 of 2) is expected.
		MainActivity.QuitUnity();
		assertNull(TalsaRen.db);
		device.battery(1, 4);
		device.settle();
		assertEquals(Arrays.asList("GameRoot BatterCallBack 0.5"), unity.messages());
	}

	@Test
	public void deviceFacts() throws Exception {
		assertEquals(Build.MODEL, MainActivity.GetDeviceName());
		assertEquals(Build.VERSION.RELEASE, MainActivity.GetSystemVersion());
		// Six lowercase hex pairs joined by colons.
		assertTrue(MainActivity.GetMacAddress().matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 2147483648 bytes divided by 1024 is the expected 2097152, so GetUnUsedMemery reports
		// kilobytes.
		memory.availMem = 2147483648L;
		shadowOf(device.app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		assertEquals(2097152, MainActivity.GetUnUsedMemery());
		// The first /proc/meminfo line with every non-digit dropped, so "MemTotal: 16318420 kB"
		// gives 16318420, the kilobyte count GetTotalMemery must match.
		String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
		assertEquals(Long.parseLong(total), MainActivity.GetTotalMemery());
		assertTrue(MainActivity.GetMinCpuFreq() <= MainActivity.GetMaxCpuFreq() && MainActivity.GetCurCpuFreq() >= 0);
		assertFalse(MainActivity.GetCurCpuName().isEmpty());
	}

	@Test
	public void batteryLevelGoesToUnityAndBrightnessDimsThenRecovers() throws Exception {
		// Level 3 on a scale of 4 reaches Unity as the fraction 0.75.
		device.battery(3, 4);
		device.settle();
		assertEquals(Arrays.asList("SDKMan BatterCallBack 0.75"), unity.messages());
		MainActivity.SetLowBrightness(40);
		assertEquals(40, brightness());
		// A requested level of 0 is written as 1, so the screen is never fully dark.
		MainActivity.SetLowBrightness(0);
		assertEquals(1, brightness());
		// the user switches away and back: the game's low brightness is no restore value
		device.controller.pause().resume();
		// Expects 200 back after the pause and resume, not the dimmed value 1.
		MainActivity.RecoverBrightness();
		assertEquals(200, brightness());
	}

	@Test
	public void localNotifyPostsWhenTheAlarmFiresAndCancelClearsAll() throws Exception {
		// The posted notification's time must be at or after this moment.
		long before = System.currentTimeMillis();
		// The last argument decides repetition: false gives interval 0, a one-shot alarm, and true
		// gives the second alarm an interval of 86400000 ms, one day.
		MainActivity.LocalNotify("energy", "Energy full", "Come back and play", 60, false);
		MainActivity.LocalNotify("daily", "Daily gift", "Your gift waits", 120, true);
		List<String> alarms = device.alarms();
		assertEquals(2, alarms.size());
		assertTrue(alarms.get(0), alarms.get(0).contains("interval=0ms") && alarms.get(0).contains("S.title=Energy%20full"));
		assertTrue(alarms.get(1), alarms.get(1).contains("interval=86400000ms"));
		// Fires the first alarm; its notification must carry the alarm's title and text, the app
		// icon, the first argument as ticker and an intent that opens MainActivity.
		device.fire();
		device.settle();
		NotificationManager manager = device.app.getSystemService(NotificationManager.class);
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Energy full", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Come back and play", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertEquals(device.app.getApplicationInfo().icon, posted.icon);
		assertTrue(posted.icon != 0);
		assertEquals("energy", String.valueOf(posted.tickerText));
		assertEquals(MainActivity.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(posted.when >= before);
		// Cancelling clears both pending alarms and every posted notification.
		MainActivity.CancelLocalNotify();
		assertTrue(device.alarms().isEmpty());
		assertEquals(0, shadowOf(manager).size());
	}
}
