package com.ixvinix.pt.adp.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Ad message 109 starts the tracker and its install report; each goal is counted until
 * its report gets HTTP 200 from the report server (talsaren.tracker).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackerTest {

	/**
	 * Tracker is a singleton and talsaren.tracker is a JVM-wide property; both are cleared so the
	 * next test builds a new tracker against the default report server.
	 */
	@After
	public void forget() {
		Tracker.instance = null;
		System.clearProperty("talsaren.tracker");
	}

	@Test
	public void theInstallIsReportedOnceAndAnUndeliveredReportKeepsItsCount() throws Exception {
		Device device = Game.started();
		SharedPreferences counts = device.app.getSharedPreferences("_tracker_tamedia", 0);
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("Key_Installation", true);
		// After start, only the install flag is stored and no goal has a count yet.
		assertEquals(expected, counts.getAll());

		// the report server's port closed: the installed app reports no install, the goal keeps its count
		int closedPort;
		// Binding port 0 and then closing the socket leaves a port nothing listens on, so every
		// report is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("talsaren.tracker", "http://localhost:" + closedPort);
		// Key_Installation is already set, so install adds nothing to the counts.
		Tracker.getInstance().install();
		Tracker.getInstance().reportGoal(Tracker.GOAL_PURCHASE, Arrays.asList("p", "q"));
		device.settle();
		// The purchase report was not delivered, so its count stays at 1 and is not cleared.
		expected.put(Tracker.GOAL_PURCHASE, 1);
		assertEquals(expected, counts.getAll());

		// the context given to init is collected while the report waits to run: the goal keeps its count
		List<Runnable> waiting = new ArrayList<Runnable>();
		// Queued tasks wait in this list until run() is called, which lets the context be
		// collected before the report runs.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		Context screen = new ContextWrapper(device.app);
		WeakReference<Context> gone = new WeakReference<Context>(screen);
		Tracker.getInstance().init(screen, "talsaren-tracker-app");
		Tracker.getInstance().reportGoal(Tracker.GOAL_PURCHASE);
		// This was the only strong reference. The loop below tries gc up to 50 times, about 0.5 s
		// in all.
		screen = null;
		for (int i = 0; i < 50 && gone.get() != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(gone.get());
		// The report runs with its context gone; it must not drop the goal, so the count becomes
		// 2.
		waiting.get(0).run();
		device.settle();
		expected.put(Tracker.GOAL_PURCHASE, 2);
		assertEquals(expected, counts.getAll());
	}

	@Test
	public void eachReportedValueArrivesWhole() throws Exception {
		Device device = Game.started();
		// The space, '=' and '&' must be encoded so each value reaches the server as one
		// parameter.
		Tracker.getInstance().reportGoal("Level Up", Arrays.asList("Gold Pack", "a=b&c"));
		device.settle();
		Map<String, String> report = Device.server().lastReport;
		assertEquals(Arrays.asList("Level Up", "Gold Pack", "a=b&c"),
				Arrays.asList(report.get("gname"), report.get("p1"), report.get("p2")));
	}
}
