/*
 * Runs JavaNetRequestTask against two local CpsServer instances that are started once for the
 * whole class, one of them without usable app data. Each test posts the cpsAppId field and checks
 * how a status of 200, 503 or 404 turns into a returned body or an HttpException.
 */
package com.seltarex.remote;

import static org.junit.Assert.*;

import com.seltarex.cps.CpsJobsTest;
import com.seltarex.icomania.TestSupport;
import com.seltarex.remote.exception.HttpException;
import com.seltarex.remote.exception.HttpNotAvailableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CpsServer;

@RunWith(RobolectricTestRunner.class)
public class JavaNetRequestTaskTest {

	/**
	 * CpsServer answers 400 unless cpsAppId is present and non-empty, so every request carries it
	 * in order to reach the status under test.
	 */
	private static final BasicNameValuePair ID = new BasicNameValuePair("cpsAppId", "icomania");

	private static CpsServer server;
	private static CpsServer serverWithoutData;
	private static String url;
	private static String urlWithoutData;

	@BeforeClass
	public static void startServers() throws IOException {
		int port = CpsJobsTest.freePort();
		server = new CpsServer(port, "stubs/cps-apps.json");
		server.start();
		url = "http://localhost:" + port + "/";
		port = CpsJobsTest.freePort();
		// CpsServer answers 503 when its data file yields no apps; this second server exists only
		// for that case.
		serverWithoutData = new CpsServer(port, "stubs/missing.json");
		serverWithoutData.start();
		urlWithoutData = "http://localhost:" + port + "/";
	}

	@AfterClass
	public static void stopServers() {
		server.stop();
		serverWithoutData.stop();
	}

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	@Test
	public void status200ReturnsBody() throws Exception {
		String body = new JavaNetRequestTask(url + "apps").run(ID);
		assertTrue(body, body.contains("market://details?id=com.example.zibbotiles"));
	}

	@Test
	public void status503ThrowsNotAvailable() {
		HttpNotAvailableException e = assertThrows(HttpNotAvailableException.class,
				() -> new JavaNetRequestTask(urlWithoutData + "apps").run(ID));
		assertEquals(503, e.getStatus());
	}

	@Test
	public void status404ThrowsHttpExceptionWithErrorBody() {
		HttpException e = assertThrows(HttpException.class, () -> new JavaNetRequestTask(url + "nothing").run(ID));
		// A 404 must surface as a plain HttpException, not as the not-available kind used for 503.
		assertFalse(e instanceof HttpNotAvailableException);
		assertEquals(404, e.getStatus());
		assertEquals("unknown endpoint: nothing", new String(e.getBody(), StandardCharsets.UTF_8));
	}
}
