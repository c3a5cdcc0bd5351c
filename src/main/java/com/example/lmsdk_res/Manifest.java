/*
 * Holds the permission name string used for message-push broadcasts.
 */
package com.example.lmsdk_res;

public final class Manifest {
	public static final class permission {
		public final static String JPUSH_MESSAGE="com.galrifen.tw.sm.permission.JPUSH_MESSAGE";
	}
}
