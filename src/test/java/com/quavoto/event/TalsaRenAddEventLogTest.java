/*
 * Sends an event through TalsaRen.lemonAddEvent and waits up to 30 seconds for its listener,
 * expecting code 0 and the server's "event logged" reply.
 */
package com.quavoto.event;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talsaren.android.TalsaRen;
import com.talsaren.stub.Device;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The game's event reaches the SDK server's event log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenAddEventLogTest {

	@Test
	public void lemonAddEventAnswersWithTheServersReply() throws Exception {
		Device device = Device.launch();
		// A blocking queue lets the test wait for a listener that may run on another thread. poll
		// returns null after the timeout, which fails the equals check.
		final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();
		TalsaRen.lemonAddEvent((Activity) device.controller.get(), 5, new TalsaRen.ILemonAddEventLogListener() {
			@Override
			public void onComplete(int code, String msg) {
				answers.add(code + " " + msg);
			}
		});
		assertEquals("0 event logged", answers.poll(30, TimeUnit.SECONDS));
	}
}
