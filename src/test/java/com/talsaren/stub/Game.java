package com.talsaren.stub;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The game as the tests start it, the SDK's web pages, and what Unity receives. */
public final class Game {

	private Game() {
	}

	/** Launches the game and accepts the user agreement that init shows. */
	public static Device started() throws Exception {
		Device device = Device.launch();
		agree(device);
		return device;
	}

	/** Accepts the user agreement that init shows. */
	public static void agree(Device device) throws Exception {
		// The agreement box is ticked before OK; settle then lets init's work finish.
		device.tap("lemonuseragreecheck");
		device.tap("lemonuseragreeok");
		device.settle();
	}

	/** The page's script calls its bridge, which runs on the WebView's own thread; then the activities settle. */
	public static <T> void bridge(Device device, WebView page, Consumer<T> call) throws Exception {
		Browser.script(page, call);
		device.settleActivities();
	}

	/** Catches what Unity receives (the lines its stand-in prints on System.out) until restore(). */
	public static final class Unity {

		private final PrintStream console = System.out;
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Unity() {
			// Autoflush on, so each line reaches the buffer at once; UTF-8 keeps non-ASCII
			// messages intact.
			System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		}

		/** Unity's messages so far, "<object> <method> <message>" each. */
		public List<String> messages() {
			List<String> messages = new ArrayList<String>();
			for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
				if (line.startsWith("UnitySendMessage ")) {
					messages.add(line.substring("UnitySendMessage ".length()));
				}
			}
			return messages;
		}

		/** Gives System.out back. */
		public void restore() {
			// Until this runs, all other output on System.out goes into the buffer too.
			System.setOut(console);
		}
	}
}
