/*
 * Checks PnsClient against an in-process PushServer. Each test starts the server on a free port,
 * points the pns.url property at it and builds a client. Results are read by polling the server's
 * token map or the log records under the PnsClient tag, not right after each call returns.
 */
package com.seltarex.pns;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.HttpResponseException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PnsClientTest {

	private PushServer server;
	private PnsClient client;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and getPort reads back the one that was chosen.
		server = new PushServer(0);
		server.start();
		System.setProperty("pns.url", "http://localhost:" + server.getPort() + PushServer.BASE);
		client = new PnsClient(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("pns.url");
		com.seltarex.icomania.TestSupport.reset();
	}

	@Test
	public void registerSendsNineFieldsAndUnregisterRemovesToken() throws Exception {
		client.register("t1", "icomania", true);
		client.register("t2", "icomania", false);
		// PushServer keeps the posted fields in arrival order, so this string also fixes the order
		// and exact names of the nine fields; a premium flag of true is sent as 1.
		assertEquals("{token=t1, deviceLanguage=" + Locale.getDefault().getLanguage() + ", os=android, osVersion="
				+ Build.VERSION.SDK_INT + ", isTablet=0, cpsAppId=icomania, appId=com.seltarex.icomania, isPremium=1,"
				+ " appVersion=1.0}", awaitToken("t1", true).toString());
		assertEquals("0", awaitToken("t2", true).get("isPremium"));

		client.unregister("t1");
		awaitToken("t1", false);
		assertEquals(1, server.tokens.size());
	}

	@Test
	public void errorAnswerIsOnlyLogged() throws Exception {
		// The test expects the server's 400 for a null token to reach the log as an
		// HttpResponseException, while the call itself returns normally.
		client.unregister(null);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PnsClient");
		for (int i = 0; i < 100 && logs.isEmpty(); i++) {
			Thread.sleep(50);
			logs = ShadowLog.getLogsForTag("PnsClient");
		}
		assertEquals("invalid response", logs.get(0).msg);
		assertEquals(400, ((HttpResponseException) logs.get(0).throwable).getStatusCode());
	}

	/**
	 * Polls every 50 ms for up to about 5 s and then asserts, so a token that never arrives or
	 * never leaves fails the test instead of hanging; returns the stored fields, or null once the
	 * token is removed.
	 */
	private Map<String, String> awaitToken(String token, boolean registered) throws InterruptedException {
		for (int i = 0; i < 100 && server.tokens.containsKey(token) != registered; i++) {
			Thread.sleep(50);
		}
		assertEquals(registered, server.tokens.containsKey(token));
		return server.tokens.get(token);
	}
}
