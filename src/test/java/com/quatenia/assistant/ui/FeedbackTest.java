/*
 * Drives the feedback form in Robolectric against an HttpServer on port 8080 of the loopback
 * address. The server records every request to /feedback and answers with the status the test has
 * set. send fills the form, taps send and waits for the toast, whose text shows which outcome the
 * form reached. Posts are added on the server's thread and read on the test thread, so the list
 * and the status are shared across threads through CopyOnWriteArrayList and volatile.
 */
package com.quatenia.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.quatenia.assistant.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The feedback form POSTs its values as JSON to feedbackPath (a server on this machine). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private HttpServer server;
	private final List<String> posts = new CopyOnWriteArrayList<String>();
	private volatile int status = 200;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		// Each request is recorded as its method, Content-Type and UTF-8 body joined by spaces,
		// which the assertions then match by prefix and suffix.
		server.createContext("/feedback", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			posts.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
					+ " " + body.toString(StandardCharsets.UTF_8.name()));
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		// server stays null if create failed, for example because the port was taken.
		if (server != null) {
			server.stop(0);
		}
	}

	/** Types the content, taps send and waits (at most 10 s) for a toast. */
	private String send(String content) throws Exception {
		// setup takes the activity through create, start and resume, so its views exist before
		// they are filled.
		AssistsantFeedbackActivity form = Robolectric.buildActivity(AssistsantFeedbackActivity.class).setup().get();
		((EditText) form.findViewById(R.id.email)).setText("driver@example.com");
		((EditText) form.findViewById(R.id.content)).setText(content);
		form.findViewById(R.id.buttonSend).performClick();
		long end = System.currentTimeMillis() + 10000;
		// Each round sleeps 20 ms and then runs what the main looper holds, so a toast posted from
		// the request's thread can appear. After 10 s the assertion below fails instead of the
		// loop running on.
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("a toast", ShadowToast.getLatestToast());
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void contentIsPostedAsJson() throws Exception {
		// Surrounding spaces are trimmed: the JSON array carries the content without them.
		String toast = send("  导航时声音太小  ");
		assertEquals(1, posts.size());
		assertTrue(posts.get(0), posts.get(0).startsWith("POST application/json"));
		// The body is a seven-element JSON array with the content in the sixth slot, after three
		// nulls and two empty strings.
		assertTrue(posts.get(0), posts.get(0).endsWith(" [null,null,null,\"\",\"\",\"导航时声音太小\",\"5\"]"));
		assertEquals(text(R.string.feedback_submit_ok), toast);
	}

	@Test
	public void blankContentIsNotSent() throws Exception {
		String toast = send("   ");
		// A short extra wait gives any request still in flight time to reach the server before the
		// list is checked.
		Thread.sleep(200);
		assertTrue(posts.isEmpty());
		assertEquals(text(R.string.feedback_submit_toast), toast);
	}

	@Test
	public void serverErrorToastsFailure() throws Exception {
		// A 500 answer still records the single POST, and the form shows the failure text.
		status = 500;
		assertEquals(text(R.string.feedback_submit_failed), send("地图无法打开"));
		assertEquals(1, posts.size());
	}
}
