/*
 * Sends GetRequestTask and PostRequestTask through a local HttpServer that echoes each request. A
 * ResponseHandler subclass then records whether the task handed on a body or a status code. Each
 * test runs the task in three stages: run executes it, waits on its background work, then idles
 * the main looper so the result callback fires. A refused connection and a missing network are
 * reported as the codes 2 and 1.
 */
package com.fenberen.free.appmusic.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
	private HttpServer server;
	private String base;

	/** Answers every request with "METHOD query-or-body", or 404 under /missing. */
	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and base reads the chosen port back after
		// start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// Reads the request body until read stops returning bytes.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				// For GET the raw query string is echoed. For any other method the UTF-8 body is
				// echoed.
				String text = exchange.getRequestMethod() + " "
						+ ("GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery() : body.toString("UTF-8"));
				byte[] answer = text.getBytes("UTF-8");
				// The response length is known in advance. Paths under /missing get a 404 but the
				// same echoed body.
				exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// A delay of 0 closes the server at once, so every test gets a new port.
		server.stop(0);
	}

	/** Runs the task as the app does and returns what the handler's subclass was given. */
	private String run(HttpTask task, String url, final List<String> seen) throws Exception {
		task.execute(url);
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the first recorded entry is returned, because each task reports a single result.
		return seen.get(0);
	}

	private ResponseHandler recorder(final List<String> seen) {
		// The handler is built on a fully set-up Activity.
		return new ResponseHandler(Robolectric.buildActivity(Activity.class).setup().get()) {
			public void handleBody(String body) {
				seen.add("body " + body);
			}

			public void handleStatus(int status) {
				seen.add("status " + status);
			}
		};
	}

	private List<NameValuePair> params() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Form encoding turns the space in "a b" into "+".
		params.add(new BasicNameValuePair("q", "a b"));
		params.add(new BasicNameValuePair("n", "1"));
		return params;
	}

	@Test
	public void getSendsTheQueryAndHandsOnTheBody() throws Exception {
		List<String> seen = new ArrayList<String>();
		GetRequestTask task = new GetRequestTask(RuntimeEnvironment.getApplication(), recorder(seen), params());
		// The query q=a+b&n=1 comes back in the body the handler receives.
		assertEquals("body GET q=a+b&n=1", run(task, base + "/search", seen));
	}

	@Test
	public void postSendsAFormBody() throws Exception {
		List<String> seen = new ArrayList<String>();
		PostRequestTask task = new PostRequestTask(RuntimeEnvironment.getApplication(), recorder(seen), params());
		// The same pairs travel as a form body, and the echo shows the identical encoding.
		assertEquals("body POST q=a+b&n=1", run(task, base + "/apps", seen));
	}

	@Test
	public void postSendsValuesInOtherScriptsAsUtf8() throws Exception {
		List<String> seen = new ArrayList<String>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each of the six characters encodes to two UTF-8 bytes, giving six pairs of percent
		// escapes.
		params.add(new BasicNameValuePair("q", "\u0645\u0648\u0633\u064a\u0642\u0649"));
		PostRequestTask task = new PostRequestTask(RuntimeEnvironment.getApplication(), recorder(seen), params);
		assertEquals("body POST q=%D9%85%D9%88%D8%B3%D9%8A%D9%82%D9%89", run(task, base + "/apps", seen));
	}

	@Test
	public void anHttpErrorStatusIsHandedOnAsItIs() throws Exception {
		List<String> seen = new ArrayList<String>();
		// With null parameters the 404 code itself is handed on, not the body.
		GetRequestTask task = new GetRequestTask(RuntimeEnvironment.getApplication(), recorder(seen), null);
		assertEquals("status 404", run(task, base + "/missing", seen));
	}

	@Test
	public void aRefusedConnectionGivesCode2() throws Exception {
		// Binding and then closing a socket leaves a free port that nothing listens on, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		List<String> seen = new ArrayList<String>();
		GetRequestTask task = new GetRequestTask(RuntimeEnvironment.getApplication(), recorder(seen), params());
		assertEquals("status 2", run(task, "http://127.0.0.1:" + port + "/search", seen));
	}

	@Test
	public void withoutNetworkCode1IsHandedOn() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the task hands on status 1 without reaching the server.
		shadowOf(manager).setActiveNetworkInfo(null);
		List<String> seen = new ArrayList<String>();
		GetRequestTask task = new GetRequestTask(RuntimeEnvironment.getApplication(), recorder(seen), params());
		assertEquals("status 1", run(task, base + "/search", seen));
	}
}
