/*
 * Reads the advertising id on a background thread. Then, on the UI thread, it loads the enrollment
 * page with the id as an adid query parameter, or without the parameter when no id could be read.
 */
package com.dratavik.real.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the advertising id off the UI thread, then loads the enrollment page with it.
 */
public class AdIdFetchTask extends AsyncTask<Void, Void, String> {
	private final Context context;
	private final WebView webView;

	public AdIdFetchTask(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	@Override
	protected String doInBackground(Void... unused) {
		// Any exception from the lookup is logged and turned into null, so onPostExecute always
		// loads a page.
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			Log.e("AdIdFetchTask", "No advertising id: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String adId) {
		// An id of abc adds ?adid=abc; null leaves the bare page URL.
		webView.loadUrl("https://portal.example/android/enrollment/android_enrollment.php"
				+ (adId == null ? "" : "?adid=" + adId));
	}
}
