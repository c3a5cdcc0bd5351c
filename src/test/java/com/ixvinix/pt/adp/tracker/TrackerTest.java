package com.ixvinix.pt.adp.tracker;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 21: ad message 109 starts the tracker and its install report; each goal is counted until
 * its report gets HTTP 200 from the report server (talsaren.tracker).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackerTest {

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
		assertEquals(expected, counts.getAll());

		// the report server's port closed: the installed app reports no install, the goal keeps its count
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("talsaren.tracker", "http://localhost:" + closedPort);
		Tracker.getInstance().install();
		Tracker.getInstance().reportGoal(Tracker.GOAL_PURCHASE, Arrays.asList("p", "q"));
		device.settle();
		expected.put(Tracker.GOAL_PURCHASE, 1);
		assertEquals(expected, counts.getAll());
	}
}
