/*
 * Runs HttpAsyncTask against a local HttpServer. The server_base preference is pointed at that
 * server. The subclass Task records the code that onResult receives. Each test then checks that
 * code and the task's result text for a good reply, a 404 reply and a stopped server.
 */
package com.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.application.RootApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = RootApplication.class)
public class HttpAsyncTaskTest {
	private HttpServer server;

	static class Task extends HttpAsyncTask {
		Integer code;

		Task() {
			super(RuntimeEnvironment.getApplication(), false);
		}

		@Override
		public void onResult(Integer result) {
			// Stores the callback's code so the test can read it after the main looper has run.
			code = result;
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is then read back for server_base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /echo answers the posted form, /missing answers 404.
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// The reply echoes the request path and the URL-decoded form, so a test can see which
			// path was hit and that the Chinese parameter was sent intact.
			byte[] reply = (exchange.getRequestURI().getPath() + "?" + URLDecoder.decode(body, "UTF-8")).getBytes("UTF-8");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(reply);
			}
		});
		server.start();
		// The placeholder host of a request is replaced by this server's address.
		RootApplication.prefs.edit().putString("server_base", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Task run(String url) throws Exception {
		Task task = new Task();
		task.url = url;
		task.addParam("word", "单词");
		task.start();
		// Waits at most 20 seconds for the background work. The callback to onResult is posted to
		// the main looper, so the idle() call that follows is needed before task.code is set.
		task.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return task;
	}

	@Test
	public void okReplyGivesOneAndTheBody() throws Exception {
		Task task = run("http://api.placeholder.example/dict/echo");
		assertEquals(Integer.valueOf(1), task.code);
		// Only the host is replaced; the path /dict/echo is kept.
		assertEquals("/dict/echo?word=单词", task.result);
	}

	@Test
	public void otherStatusOrNoServerGivesMinusOne() throws Exception {
		Task task = run("http://api.placeholder.example/missing");
		assertEquals(Integer.valueOf(-1), task.code);
		assertNull(task.result);

		// With the server stopped, the connection itself fails, and that also yields -1 with no
		// result.
		server.stop(0);
		task = run("http://api.placeholder.example/dict/echo");
		assertEquals(Integer.valueOf(-1), task.code);
		assertNull(task.result);
	}
}
