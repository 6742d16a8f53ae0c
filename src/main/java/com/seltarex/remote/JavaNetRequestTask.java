/*
 * POSTs URL-encoded parameters to a fixed URL with HttpURLConnection and returns the response body
 * as a string. run writes the request through doRequest and retries once if the status reads -1.
 * On 200 it returns the body; on any other status it drains the error stream and throws the
 * exception built by createException, which subclasses may override.
 */
package com.seltarex.remote;

import android.content.Context;

import com.seltarex.logging.GLog;
import com.seltarex.remote.exception.HttpException;
import com.seltarex.remote.exception.HttpNotAvailableException;
import com.github.ignition.core.tasks.IgnitedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class JavaNetRequestTask extends IgnitedAsyncTask<Context, BasicNameValuePair, Void, String> {

	/**
	 * Comes from the runtime class, so subclasses log under their own name.
	 */
	protected final String tag = getClass().getSimpleName();

	/**
	 * Timeout in milliseconds.
	 */
	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 10000;

	private final String url;

	public JavaNetRequestTask(String url) {
		super();
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	public String run(BasicNameValuePair... params) throws MalformedURLException, IOException, HttpException {
		// Only 200 counts as success, so other 2xx codes also end in an exception.
		HttpURLConnection connection = doRequest(params);
		int responseCode = connection.getResponseCode();

		byte[] data = null;

		// try again, if response code -1 is received
		if (responseCode == -1) {
			GLog.e(tag, "received status code -1, doing one retry");
			connection = doRequest(params);
			responseCode = connection.getResponseCode();
		}

		if (responseCode == HttpStatus.SC_OK) {
			return IOUtils.toString(connection.getInputStream());
		}

		// May be null when the server sent no error body; data then stays null in the exception.
		InputStream stream = connection.getErrorStream();

		GLog.e(tag, "status code: " + responseCode);
		// this also has a side effect - the stream is now drained.
		if (stream != null) {
			data = IOUtils.toByteArray(stream);
			GLog.e(tag, new String(data));
		}

		throw createException(responseCode, data);
	}

	private HttpURLConnection doRequest(BasicNameValuePair[] params) throws MalformedURLException, IOException {
		URL servletURL = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) servletURL.openConnection();

		connection.setReadTimeout(READ_TIMEOUT);
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setDefaultUseCaches(false);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.connect();

		// Encodes the pairs as UTF-8 form data; for example, token "a b" and os "android" become
		// "token=a+b&os=android".
		String postParamsString = URLEncodedUtils.format(Arrays.asList(params), HTTP.UTF_8);
		GLog.v(tag, url + "\n" + postParamsString);
		OutputStream out = connection.getOutputStream();
		out.write(postParamsString.getBytes());
		out.flush();
		return connection;
	}

	/**
	 * Maps 502 and 503 to HttpNotAvailableException and every other code to HttpException.
	 */
	protected HttpException createException(int responseCode, byte[] data) {
		switch (responseCode) {
		case HttpStatus.SC_BAD_GATEWAY:
		case HttpStatus.SC_SERVICE_UNAVAILABLE:
			return new HttpNotAvailableException(responseCode, data);
		default:
			return new HttpException(responseCode, data);
		}

	}

}
