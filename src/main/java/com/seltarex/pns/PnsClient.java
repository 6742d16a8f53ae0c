/*
 * Sends a device's push token to a remote notification service, either to register it or to
 * unregister it, as form-encoded HTTP POSTs made off the calling thread. register gathers the
 * token, device language, OS level, app id, app version and a premium flag. unregister sends only
 * the token. Both pass their parameters to HttpAsyncPost, which appends the endpoint name to a
 * base URL and posts the request in the background. Failures are only logged, so callers get
 * neither a result nor an error.
 */
package com.seltarex.pns;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PnsClient {

	private final static String TAG = "PnsClient";

	private Context context;

	private static final String SERVICE_ENDPOINT_REGISTER = "register";
	private static final String SERVICE_ENDPOINT_UNREGISTER = "unregister";

	public PnsClient(Context context) {
		this.context = context;
	}

	/**
	 * Returns at once because the POST runs on an AsyncTask. isTablet is always sent as "0", and
	 * isPremium is sent as "1" or "0".
	 */
	public void register(String pushToken, String cpsAppId, boolean isPremium) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(9);

		params.add(new BasicNameValuePair("token", pushToken));
		params.add(new BasicNameValuePair("deviceLanguage", Locale.getDefault().getLanguage()));
		params.add(new BasicNameValuePair("os", "android"));
		params.add(new BasicNameValuePair("osVersion", String.valueOf(android.os.Build.VERSION.SDK_INT)));
		params.add(new BasicNameValuePair("isTablet", "0"));
		params.add(new BasicNameValuePair("cpsAppId", cpsAppId));
		params.add(new BasicNameValuePair("appId", getAppId()));
		params.add(new BasicNameValuePair("isPremium", isPremium ? "1" : "0"));
		params.add(new BasicNameValuePair("appVersion", getAppVersion()));

		// The toArray call can use a BasicNameValuePair array because every element added is a
		// BasicNameValuePair, and that array type matches the AsyncTask parameter type.
		new HttpAsyncPost(SERVICE_ENDPOINT_REGISTER).execute(params.toArray(new BasicNameValuePair[params.size()]));
	}

	public void unregister(String pushToken) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(9);

		params.add(new BasicNameValuePair("token", pushToken));

		new HttpAsyncPost(SERVICE_ENDPOINT_UNREGISTER).execute(params.toArray(new BasicNameValuePair[params.size()]));
	}

	/**
	 * Reads versionName for this app's own package; if the package cannot be found, it logs the
	 * error and reports "1".
	 */
	private String getAppVersion() {
		String appVersion;
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "version not found", e);
			appVersion = "1";
		}
		return appVersion;
	}

	/**
	 * Takes the package name from PackageInfo; if the lookup fails, it logs the error and reports
	 * "unknown".
	 */
	private String getAppId() {
		String packageName;
		try {
			packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "packageName not found", e);
			packageName = "unknown";
		}
		return packageName;
	}

	/**
	 * A new instance is created for every request, since an AsyncTask can be executed only once.
	 */
	private class HttpAsyncPost extends AsyncTask<BasicNameValuePair, Void, Void> {

		private static final String SERVICE_URL = "https://api.notifyhub.example/pns/";

		/**
		 * Applies, in milliseconds, to both the connection timeout and the socket read timeout.
		 */
		private static final int TIMEOUT = 5000;

		private final String endPoint;

		public HttpAsyncPost(String endPoint) {
			this.endPoint = endPoint;
		}

		@Override
		protected Void doInBackground(BasicNameValuePair... params) {
			doRequest(params);
			return null;
		}

		/**
		 * Builds a fresh client for each call, and the finally block shuts its connection manager
		 * down on success and on every caught failure.
		 */
		private void doRequest(BasicNameValuePair[] params) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);

			try {
				// The "pns.url" system property, when set, replaces the base URL. The endpoint is
				// appended without a separator, so base plus "register" gives the full path only
				// if the base ends with a slash.
				HttpPost request = new HttpPost(System.getProperty("pns.url", SERVICE_URL) + endPoint);
				request.setEntity(new UrlEncodedFormEntity(Arrays.asList(params)));

				// BasicResponseHandler throws HttpResponseException for any status of 300 or
				// above; otherwise the body it returns is discarded.
				ResponseHandler<String> responseHandler = new BasicResponseHandler();

				httpclient.execute(request, responseHandler);
				Log.d(TAG, "sent request " + endPoint);
			} catch (HttpResponseException e) {
				// These catches must stay in this order because HttpResponseException extends
				// ClientProtocolException, and that class and UnsupportedEncodingException both
				// extend IOException.
				Log.e(TAG, "invalid response", e);
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "invalid encoding", e);
			} catch (ClientProtocolException e) {
				Log.e(TAG, "protocoll exception", e);
			} catch (IOException e) {
				Log.e(TAG, "could not read response", e);
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		}
	}
}
