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

/**
 * Fans one install-referrer broadcast out to several attribution SDK receivers, since Android
 * delivers it to a single declared receiver.
 */
public class TalsaRenADReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		

		// Each forward has its own try so a throw from one SDK never stops the later ones from
		// seeing the intent.
		try {
			ReferrerReceiver partyReceiver = new ReferrerReceiver();
			partyReceiver.onReceive(context, intent);
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		try {
			AppsFlyerLib appsflyerreceiver = new AppsFlyerLib();
			appsflyerreceiver.onReceive(context, intent);
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}	
		try {
			GocpaPlayMarketTracker gocpatracker = new GocpaPlayMarketTracker();
			gocpatracker.onReceive(context, intent);
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		try {
			AppcessReceiver appcessreceiver = new AppcessReceiver();
			appcessreceiver.onReceive(context, intent);
		
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		try {
			IMAdTrackerReceiver inmobireceiver = new IMAdTrackerReceiver();
			inmobireceiver.onReceive(context, intent);
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		try {
			AdjustReferrerReceiver adjust = new AdjustReferrerReceiver();
			adjust.onReceive(context, intent);
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

}
