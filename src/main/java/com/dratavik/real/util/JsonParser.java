/*
 * Encodes the pairs into a form body, posts it over HttpURLConnection, reads the whole reply into
 * memory and parses it as one JSON object. Every failure path ends in a logged null, so callers
 * must check the result.
 */
package com.dratavik.real.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JsonParser {

	/** Posts the pairs form-encoded; the reply as JSON, or null when the post or the parse fails. */
	public JSONObject makeHttpRequest(String url, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				// Pairs are joined with & and both sides are URL-encoded, with a null value
				// becoming empty: (a, "x y") and (b, null) give a=x+y&b=.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append('=').append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Asking for output turns the request into a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// A reply status of 400 or above makes getInputStream throw, which lands in the catch
			// and yields null.
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				// read returns -1 at end of stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0; ) {
					reply.write(buffer, 0, n);
				}
			}
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JsonParser", "Request to " + url + " failed: " + e);
			return null;
		}
	}
}
