package com.ixvinix.pt.adp.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenHandlerManage;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job 21: ad message 109 starts the tracker, which counts each goal until its report gets HTTP
 * 200. Its report host (tracker.example) can't be reached, so every report here fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackerTest {

	@After
	public void forget() {
		Tracker.instance = null;
	}

	private static ShadowLog.LogItem last() {
		return ShadowLog.getLogsForTag("_Tracker").get(ShadowLog.getLogsForTag("_Tracker").size() - 1);
	}

	@Test
	public void messageStartsTheInstallReportAndAFailedReportKeepsItsCount() {
		// the reports run on the test's thread; their results come back on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity game = Robolectric.setupActivity(Activity.class);
		SharedPreferences counts = game.getSharedPreferences("_tracker_tamedia", 0);
		Tracker.instance = null;
		Tracker.getInstance().reportGoal(Tracker.GOAL_PURCHASE);
		assertTrue(counts.getAll().isEmpty());

		TalsaRenAdstrack.adTrack_profileId = "talsaren-adtrack-profile";
		TalsaRenHandlerManage.TalsaRen_HandlerManage(game);
		TalsaRen.TalsaRenHandler.sendEmptyMessage(109);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(last().throwable instanceof IOException);
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put(Tracker.GOAL_INSTALLATION, 1);
		assertEquals(expected, counts.getAll());

		// not reported yet, so the next install reports again; goals count apart; no goal, no report
		Tracker.getInstance().install();
		Tracker.getInstance().reportGoal(Tracker.GOAL_PURCHASE, Arrays.asList("p", "q"));
		Tracker.getInstance().reportGoal("");
		shadowOf(Looper.getMainLooper()).idle();
		expected.put(Tracker.GOAL_INSTALLATION, 2);
		expected.put(Tracker.GOAL_PURCHASE, 1);
		assertEquals(expected, counts.getAll());

		// once an install report has gone through, install stops
		counts.edit().putBoolean("Key_Installation", true).commit();
		Tracker.getInstance().install();
		assertEquals(2, counts.getInt(Tracker.GOAL_INSTALLATION, 0));
	}
}
