/*
 * The start: stands in for Unity and the device. It runs MainActivity under Robolectric (through
 * StartHost) and takes Unity's calls and the device's inputs from standard input, one a line.
 * stubs/start.sh builds the project and runs it.
 */
package com.talsaren.stub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs StartHost, which needs Robolectric's sandbox, as JUnit would, and ends the program when it
 * has read all of standard input.
 */
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartHost.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.out.flush();
		// Robolectric leaves threads behind, so the program ends here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
