/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine is not on this machine).
 */
package com.unity3d.player;

/**
 * Unity's message entry: the SDK hands results to a Unity GameObject through it. Here the message
 * is printed to standard output, one line each, for the start and the tests to read.
 */
public class UnityPlayer {

	/** Prints "UnitySendMessage <object> <method> <message>" as one line. */
	public static void UnitySendMessage(String object, String method, String message) {
		// Unity calls the named method on the GameObject; this only prints.
		System.out.println("UnitySendMessage " + object + " " + method + " " + message);
	}
}
