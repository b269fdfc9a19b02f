/*
 * Checks sdkcore helpers on Robolectric: resource lookup by name, saved logins through
 * SharedWriter, SharedReader, SharedDeleter and AccountListCache, TimerCountTask on the main
 * looper, and AsyncHttpClient sending requests to the host named by the `sdk.server` property.
 * `setUp` gives SnailData the application context before each test, and `tearDown` clears the
 * property so that no later test uses a stopped local server.
 */
package com.tortetro.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tortetro.mobilesdk.superclass.LoginedRequestParam;
import com.tortetro.mobilesdk.util.TorteTroUtil;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedDeleter;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.model.AccountListCache;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TimerCountTask;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SnailData.getInstance().setContext(app);
	}

	@After
	public void tearDown() {
		System.clearProperty("sdk.server");
	}

	@Test
	public void resourcesAreFoundByName() {
		// 0 means the name was not found, for a string, a layout or a view id.
		assertNotEquals(0, SnailUtil.getResId(app, "app_name", "string"));
		assertEquals(0, SnailUtil.getLayoutId(app, "no_such_layout"));
		assertEquals(0, TorteTroUtil.getViewId(app, "no_such_view"));
	}

	@Test
	public void savedLoginRoundTrip() {
		SharedWriter writer = new SharedWriter();
		writer.saveAccount("Player1");
		writer.savePassword("ABCDEF0123");
		writer.saveBoolFromRandomReg(true);

		SharedReader reader = new SharedReader();
		assertTrue(reader.checkAccount() && reader.checkPassword());
		// Returns false even with a default of true, so these saves leave a stored one-key value.
		assertFalse(reader.getIsOneKey(true));
		// The lookup ignores the surrounding spaces and the case of the name: " player1 " finds
		// the password saved for "Player1".
		assertEquals("ABCDEF0123", reader.getPassword(" player1 "));
		assertEquals("Player1", AccountListCache.getInstance(app).getAccounts().get(0).accountName);
		assertTrue(AccountListCache.getInstance(app).getIsRandom("player1"));

		new SharedDeleter().removeAccount("Player1");
		// After removal, the password reads as "" and the account list is empty.
		assertEquals("", new SharedReader().getPassword("Player1"));
		assertTrue(AccountListCache.getInstance(app).getAccounts().isEmpty());
	}

	@Test
	public void timerCountsDownOnceASecondAndHandsBackItsTag() {
		final List<Integer> ticks = new ArrayList<Integer>();
		final AtomicReference<String> finished = new AtomicReference<String>();
		// A new String object, so that `assertSame` at 661 proves the listener gets back the very
		// tag object, not an equal literal.
		String tag = new String("mobile");
		TimerCountTask task = new TimerCountTask();
		task.setTimeTaskListener(new TimerCountTask.OnTimerTaskListener() {
			@Override
			public void notifyUIRefresh(int secondsLeft, String t) {
				ticks.add(secondsLeft);
			}

			@Override
			public void notifyCountFinish(String t) {
				finished.set(t);
			}
		});
		// With 3 seconds, one second gives tick 2, and five more give 1 and then the finish; the
		// count of 0 comes as the finish, not as a tick, and `sTimeLeft` ends at 0.
		task.startTimer(3, tag);
		assertTrue(task.isRun);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(List.of(2), ticks);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(List.of(2, 1), ticks);
		assertSame(tag, finished.get());
		assertFalse(task.isRun);
		assertEquals(0, task.sTimeLeft);

		task.startTimer(5);
		// Stopped at once, so two seconds later `sTimeLeft` is still the 5 it started with.
		task.stopCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(5, task.sTimeLeft);
	}

	@Test
	public void requestsGoToTheServerThatTheSettingNames() throws Exception {
		final AtomicReference<String> seen = new AtomicReference<String>();
		// Port 0 lets the system choose a free port, which is then read back for the property.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seen.set(exchange.getRequestURI().toString());
			byte[] body = "{\"code\":0}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			// The request names another host, but the property makes it go to this server, which
			// keeps the path and query, as the check at 701 shows.
			System.setProperty("sdk.server", "http://127.0.0.1:" + server.getAddress().getPort());
			new SharedWriter().saveAccount("p");
			final AtomicReference<String> reply = new AtomicReference<String>();
			new AsyncHttpClient().get("http://api.game-store.example/store/config", new LoginedRequestParam(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							reply.set(new String(responseBody));
						}
					});
			// The reply is handed over on the main looper, so the loop has to idle it, for up to
			// 10 seconds.
			long end = System.currentTimeMillis() + 10000;
			while (reply.get() == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertEquals("{\"code\":0}", reply.get());
			assertTrue(seen.get(), seen.get().startsWith("/store/config?"));
			assertTrue(seen.get(), seen.get().contains("nAppId=0"));
		} finally {
			server.stop(0);
		}
	}
}
