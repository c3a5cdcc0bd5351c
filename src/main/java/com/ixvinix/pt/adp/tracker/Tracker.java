package com.ixvinix.pt.adp.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixvinix.pt.adp.tracker.util.Utility;
import com.ixvinix.pt.logging.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * This class is the core implementation about tracking for advertising,
 * it report settings to remote server via http request, it contains two
 * categories to track, one is installation, the other is generic. This class
 * implement as Singleton pattern and applicationId will be unique for
 * initialization. tracking could be triggered via reportGoal method which
 * tries to update advertising id, removes local share preference and logs
 * the counter if uploading success.
 */
public class Tracker {
	/**
	 * the version of tracker jar file.
	 */
	public static final String SDK_VERSION = "1.4";
	/**
	 * installation goal for tracker
	 */
	public static final String GOAL_INSTALLATION = "Installation";
	/**
	 * registration goal for tracker
	 */
	public static final String GOAL_REGISTRATION = "Registration";
	/**
	 * event participation goal for tracker
	 */
	public static final String GOAL_EVENT_PARTICIPATION = "EventParticipation";
	/**
	 * form filling goal for tracker
	 */
	public static final String GOAL_FORM_FILLING = "FormFilling";
	/**
	 * purchase goal for tracker
	 */
	public static final String GOAL_PURCHASE = "Purchase";

	private WeakReference contextRef = null;
	private String applicationId;

	/**
	 * Lazily created by getInstance without locking, so first use is expected from a single
	 * thread.
	 */
	public static Tracker instance;

	private Tracker() {

	}

	/**
	 * this static method allow client obtain the singleton instance of Tracker.
	 * 
	 * @return Tracker instance
	 */
	public static Tracker getInstance() {
		// The first call creates the instance, and every later call returns that same object.
		if (instance == null) {
			Logger.debug("_Tracker", "C:Status1(instance == null)");
			instance = new Tracker();
		} else {
			Logger.debug("_Tracker", "C:Status2(instance != null)");
		}
		return instance;
	}

	/**
	 * this initialization procedure is mandatory to be completed before any
	 * tracking invoked.
	 * 
	 * @param context
	 *            Activity context for obtaining deviceId(IMEI).
	 * @param applicationId
	 *            unique Id assigned to every client.
	 */
	public void init(Context context, String applicationId) {
		// Calling init again replaces both the context and the application id, so the last call
		// wins.
		Logger.debug("_Tracker", "init invoked!!");
		// weak reference of activity context
		this.contextRef = new WeakReference(context);
		// store application id
		this.applicationId = applicationId;
	}

	/**
	 * this method is used for performing installation tracking.
	 */
	public void install() {
		reportGoal(GOAL_INSTALLATION);
	}

	/**
	 * this method is used for performing generic tracking.
	 */
	public void reportGoal(String goal, List parameters) {

		// reportGoal does nothing until init has been called with a context that is still
		// reachable.
		if (this.contextRef == null || this.contextRef.get() == null) {
			Logger.error("_Tracker", "getContext from reference return null(0)");
			return;
		}

		Context context = (Context) this.contextRef.get();

		// The context has to be held in a local here, because the weak reference could clear
		// between checks.
		if (context == null || this.applicationId == null) {
			Logger.error("_Tracker", "getContext from reference return null(1)");
			return;
		}

		if (this.applicationId == null || "".equals(this.applicationId)) {
			Logger.error("_Tracker",
					"Please input the valid applicationId for tracking.");
			return;
		}

		if (goal == null || "".equals(goal)) {
			Logger.error("_Tracker",
					"Please input the valid goal for tracking.");
			return;
		}

		// storing counter in preference
		SharedPreferences prefs = context.getSharedPreferences(
				"_tracker_tamedia", Context.MODE_PRIVATE);

		if (prefs == null) {
			Logger.error("_Tracker",
					"getPreferences from reference return null");
			return;
		}

		// After one successful installation report this flag is set, so later install calls stop
		// here before the counter is touched.
		if (GOAL_INSTALLATION.equals(goal)
				&& prefs.getBoolean("Key_Installation", false)) {
			// allow installation tracking once
			return;
		}

		// get counter before 1 if existed.
		int counts = prefs.getInt(goal, 0);

		Logger.debug("_Tracker", "counts(1) : " + counts);

		// increment counter and store into preference
		prefs.edit().putInt(goal, ++counts).commit();

		// start async task to handling track report action
		new ReportTask(context, goal, parameters).execute(new Void[0]);
	}

	/**
	 * this method is used for performing generic tracking.
	 */
	public void reportGoal(String goal) {
		// Reports with no extra parameters, so no p1..pn query items are added.
		this.reportGoal(goal, null);
	}

	/**
	 * this asynchronous task class is used for sending report message to remote
	 * server.
	 */
	private class ReportTask extends AsyncTask {

		private WeakReference contextRef = null;
		private WeakReference prefsRef = null;

		private final String goal;
		private final List parameters;

		public ReportTask(Context context, String goal, List parameters) {
			this.contextRef = new WeakReference(context);
			this.goal = goal;
			this.parameters = parameters;
			// Uses the same preference file as reportGoal, so the counter removed on success is
			// the one that was incremented.
			this.prefsRef = new WeakReference(context.getSharedPreferences(
					"_tracker_tamedia", Context.MODE_PRIVATE));
		}

		protected Boolean reportInBackground(Void... params) {
			boolean result = false;
			// The context is held in a local for the whole report; when it has been collected since
			// reportGoal, the report counts as undelivered. The preferences stay reachable, as
			// Android caches them for the whole process.
			Context context = (Context) this.contextRef.get();
			if (context == null) {
				return Boolean.FALSE;
			}
			SharedPreferences prefs = (SharedPreferences) this.prefsRef.get();
			// get current recorded count number
			int counts = prefs.getInt(this.goal, 0);

			Logger.debug("_Tracker", "applicationId/goal/counts : "
					+ Tracker.this.applicationId + "/" + this.goal + "/"
					+ counts);

			// device id
			String deviceId = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// review advertising id in preference
			String adId = Utility.getAdId(context);
			// When no advertising id has been cached yet, an MD5 hex of ANDROID_ID is sent in its
			// place.
			if (adId == null || "".equals(adId)) {
				// using md5 value instead
				adId = Utility.convertToMD5ID(deviceId);
			}

			try {
				// get IMEI
				String imei = Utility.getImei(context);
				int responseCode = Utility.reportToServer(
						Tracker.this.applicationId,
						this.goal,
						this.parameters,
						adId,
						imei,
						context.getPackageName());

				// Only HTTP 200 counts as success, so any other code leaves the counter and the
				// installation flag unchanged.
				result = responseCode == HttpURLConnection.HTTP_OK;
			} catch (IOException ex) {
				Logger.error("_Tracker", ex.getMessage(), ex);
			}

			return Boolean.valueOf(result);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleResult((Boolean) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return this.reportInBackground((Void[]) params);
		}

		/**
		 * Runs on the main thread after the request finishes.
		 */
		protected void handleResult(Boolean result) {
			if (result.booleanValue()) {
				if (this.contextRef.get() != null) {
					// remove preference if successfully report
					SharedPreferences prefs = (SharedPreferences) this.prefsRef
							.get();
					// Resets the pending counter for this goal only after the server has confirmed
					// it.
					prefs.edit().remove(this.goal).commit();
					Logger.debug("_Tracker",
							"counts(after remove~)" + prefs.getInt(this.goal, 0));
					if (GOAL_INSTALLATION.equals(this.goal)) {
						// store flag in preference
						prefs.edit().putBoolean("Key_Installation", true).commit();
					}

					// async task for updating advertising id
					new AdIdFetchTask((Context) this.contextRef.get()).execute(new Void[0]);
				} else {
					Logger.error("_Tracker",
							"getContext from reference return null");
				}
			} else {
				SharedPreferences prefs = (SharedPreferences) this.prefsRef
						.get();
				Logger.debug(
						"_Tracker",
						"counts(fail upload and no remove)"
								+ prefs.getInt(this.goal, 0));
			}
		}
	}

	/**
	 * this asynchronous task class is used for fetching advertising id from
	 * google play service.
	 * 
	 */
	private class AdIdFetchTask extends AsyncTask {

		private Context context = null;

		public AdIdFetchTask(Context context) {
			this.context = context;
		}

		protected AdvertisingIdClient.Info fetchAdInfo(Void... params) {
			Logger.debug("UpdateAdIdTask", "doInBackground invoked!!");
			AdvertisingIdClient.Info adInfo = null;
			// If any of the exceptions below is thrown, adInfo stays null and the cached id is
			// left as it was.
			try {
				adInfo = AdvertisingIdClient
						.getAdvertisingIdInfo(this.context);
			} catch (IllegalStateException e) {
				Logger.debug("UpdateAdIdTask", e.getMessage());

			} catch (GooglePlayServicesRepairableException e) {
				Logger.debug("UpdateAdIdTask", e.getMessage());

			} catch (IOException e) {
				Logger.debug("UpdateAdIdTask", e.getMessage());
			} catch (GooglePlayServicesNotAvailableException e) {
				Logger.debug("UpdateAdIdTask", e.getMessage());
			} catch (Exception e) {
				Logger.error("UpdateAdIdTask", e.getMessage());
			}
			return adInfo;
		}

		protected void handleAdInfo(AdvertisingIdClient.Info result) {
			Logger.debug("UpdateAdIdTask", "onPostExecute invoked!!");
			super.onPostExecute(result);

			// Only a non-empty id overwrites the cache, so an earlier good value is never replaced
			// by an empty one.
			if (result != null && result.getId() != null
					&& !"".equals(result.getId())) {
				// update advertising id in preference
				Utility.putAdId(this.context, result.getId());
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return this.fetchAdInfo((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleAdInfo((AdvertisingIdClient.Info) result);
		}
	}
}
