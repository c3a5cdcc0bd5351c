package com.quavoto.useragree;

/**
 * When the user agreement is shown: false (the default) shows it at init, before the SDK goes on,
 * for the device (id "000000"); true shows it after each login to a user who has not accepted it.
 * The game sets it before TalsaRen.init.
 */
public class TalsaRenUserAgreeShow {

	/**
	 * A plain static: it goes back to false each time the process starts.
	 */
	public static boolean useragree_showin_loginafter = false;
}
