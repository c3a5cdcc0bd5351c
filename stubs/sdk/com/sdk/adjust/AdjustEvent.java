/*
 * Stand-in for the Adjust attribution SDK's AdjustEvent, repackaged as com.sdk.adjust (not on this machine).
 */
package com.sdk.adjust;

/**
 * One Adjust event: its token and, for a purchase, the revenue and currency. Adjust.trackEvent
 * logs them.
 */
public class AdjustEvent {

	final String eventToken;
	Double revenue;
	String currency;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}
}
