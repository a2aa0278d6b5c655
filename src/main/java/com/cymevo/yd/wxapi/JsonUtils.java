package com.cymevo.yd.wxapi;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * HTTP helper of the WeChat sign-in pages (access token and user info requests).
 */
public class JsonUtils {

	private static final int TIMEOUT_MS = 15000;

	/**
	 * GETs the URL with an Apache HttpClient whose https sockets come from
	 * TrustAllSSLSocketFactory, and parses the reply as one JSON object. Returns null when the
	 * server answers with a status other than 200.
	 */
	public static JSONObject initSSLWithHttpClinet(String url)
			throws ClientProtocolException, IOException, JSONException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", TrustAllSSLSocketFactory.getDefault(), 443));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
		HttpClient client = new DefaultHttpClient(manager, params);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return new JSONObject(body);
		} finally {
			manager.shutdown();
		}
	}
}
