/*
 * Fetches a server reply over HTTP GET, with retries. tryToRequestUrlUpToMaxAttempts builds the
 * address once through toQueryString and hands it to request; after a failed attempt, answers
 * checks serverToPing before the next try. Both request and answers get their connection from
 * open, which sets the timeouts.
 */
package br.com.renrabex.taxifonecliente.remote.service;

import android.content.Context;
import android.util.Log;

import br.com.renrabex.taxifonecliente.remote.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The client's request to the Taxifone server. Each call is an HTTP GET of
 * server + url + method + "?" + query, whose XML reply is read as ISO-8859-1 and returned as a plain
 * string for the caller to parse.
 */
public class TaxifoneServiceRequest {

	private static final int MAX_ATTEMPTS = 3;
	/**
	 * Used both to encode query values and to decode replies, so ã is sent as %E3.
	 */
	private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

	private final String server;
	/**
	 * Set as both the connect and the read timeout; zero means none.
	 */
	private final int timeoutInSeconds;
	private final Context context;
	private final String serverToPing;

	public TaxifoneServiceRequest(String server, int timeoutInSeconds, Context context, String serverToPing) {
		this.server = server;
		this.timeoutInSeconds = timeoutInSeconds;
		this.context = context;
		this.serverToPing = serverToPing;
	}

	/**
	 * Tries up to MAX_ATTEMPTS times. After a failed attempt it tries again only while serverToPing
	 * answers; otherwise the device is taken as offline. Returns null when no attempt succeeds.
	 */
	protected String tryToRequestUrlUpToMaxAttempts(String url, String method, Map<String, Object> parameters) {
		String address = server + url + method + "?" + toQueryString(parameters);
		
		for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
			try {
				return request(address);
			} catch (IOException e) {
				// getClass() is the runtime class, so a subclass's warnings are logged under the
				// subclass's own name.
				Log.w(LogUtil.getTag(getClass()), "tentativa " + attempt + " falhou: " + address + " (" + e + ")");
			}
			
			// No ping follows the last attempt. A silent ping address ends the loop early: for
			// example, a refused first attempt gives one warning, not three.
			if (attempt < MAX_ATTEMPTS && !answers(serverToPing)) {
				Log.w(LogUtil.getTag(getClass()), "sem conex\u00e3o: " + serverToPing + " n\u00e3o responde");
				break;
			}
		}
		
		return null;
	}

	/**
	 * Pairs come in the map's iteration order. An empty map gives "" and leaves a bare trailing
	 * "?", and a null value becomes "null".
	 */
	protected String toQueryString(Map<String, Object> parameters) {
		StringBuilder query = new StringBuilder();
		
		for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(parameter.getKey(), CHARSET)).append('=')
				.append(URLEncoder.encode(String.valueOf(parameter.getValue()), CHARSET));
		}
		
		return query.toString();
	}

	private String request(String address) throws IOException {
		HttpURLConnection connection = open(address);
		
		// The stream closes before finally disconnects. A status of 400 or more throws here and
		// counts as a failed attempt.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), CHARSET);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Any IOException counts as no answer; no status or body is read.
	 */
	private boolean answers(String address) {
		try {
			HttpURLConnection connection = open(address);
			connection.connect();
			connection.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private HttpURLConnection open(String address) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(timeoutInSeconds * 1000);
		connection.setReadTimeout(timeoutInSeconds * 1000);
		return connection;
	}
}
