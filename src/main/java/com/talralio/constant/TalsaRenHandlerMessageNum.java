/*
 * Holds int constants used as message codes, one per UI action or third-party SDK message; every
 * value is distinct, so a receiver can switch on them.
 */
package com.talralio.constant;

public class TalsaRenHandlerMessageNum {

	// popupwindow dismiss
	public static final int popupwindowDismiss = 1;

	// progressDialog dismiss
	public static final int dialogDismiss = 2;

	// progressDialog display
	public static final int ProgressDialogShow = 3;

	// progressDialog dismiss
	public static final int ProgressDialogDismiss = 4;

	// NoticeShow
	public static final int NoticeShow = 7;

	// VersionUpdate
	public static final int VersionUpdate = 6;

	// handler
	public static final int MainHandler = 8;

	// floatViewShow
	public static final int floatViewShow = 10;

	// floatViewDismiss
	public static final int floatViewDismiss = 11;

	// JavaScript
	public static final int webviewJs = 12;

	// reg code type
	public static final int LoginRegCode = 13;

	// reg code type
	public static final int regCode_alert_display = 14;

	/**
	 * Spinner codes 15 and 16 pair show with dismiss, as 3 and 4 do for the progress dialog.
	 */
	public static final int googlePlaySpinnerDispay = 15;

	public static final int googlePlaySpinnerDismiss = 16;

	// reg code type
	public static final int regCode_isNotExist = 17;

	// googleplayActivityFinish
	public static final int googleplayActivityFinish = 18;

	/**
	 * Values from 101 upward name SDK messages, apart from the UI codes below 100; 105 and 107 are
	 * unused.
	 */
	public static final int appsflyerMsg = 101;

	public static final int chartboostMsg = 102;

	public static final int chartboostStartMsg = 103;

	public static final int inmobiMsg = 104;

	public static final int facebookAdMsg = 106;

	public static final int PartyTrackAdMsg = 108;

	public static final int AdTrackProfileIdMsg = 109;

	// set appsId
	public static final int AppcessIdMsg = 110;

	// set WinwinMediaId
	public static final int WinwinMediaIdMsg = 111;

	/**
	 * This sits apart from the other Chartboost codes 102 and 103, since only the value's
	 * distinctness matters.
	 */
	public static final int chartboostResumeMsg = 112;

	// set Adjust
	public static final int AdjustMsg = 113;

	// set AdjustResume
	public static final int AdjustResumeMsg = 114;

}
