/*
 * Passes one incoming broadcast on to six third-party tracking receivers in a fixed order, giving
 * a new instance of each the same context and intent. Each call has its own try block, so an
 * exception from one library is printed and the later ones still run.
 */
package com.talsaren.android.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appcess.sdk.main.AppcessReceiver;
import com.appsflyer.AppsFlyerLib;
import com.gocpa.android.sdk.GocpaPlayMarketTracker;
import com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver;
import com.sdk.adjust.AdjustReferrerReceiver;

import it.partytrack.sdk.ReferrerReceiver;

public class TalsaRenADReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		

		try {
			new ReferrerReceiver().onReceive(context, intent);
			
		} catch (Exception e) {
			// Only the exception's string form goes to standard output; there is no stack trace
			// and nothing is rethrown, so no Exception leaves onReceive.
			System.out.println(e.toString());
		}
		try {
			new AppsFlyerLib().onReceive(context, intent);
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}	
		try {
			new GocpaPlayMarketTracker().onReceive(context, intent);
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		try {
			new AppcessReceiver().onReceive(context, intent);
		
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		try {
			new IMAdTrackerReceiver().onReceive(context, intent);
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		try {
			new AdjustReferrerReceiver().onReceive(context, intent);
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

}
