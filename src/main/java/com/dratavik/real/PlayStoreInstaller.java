/*
 * Gives page JavaScript two ways to open a Play Store listing: a full listing URL that must pass a
 * pattern check, or a package id plus an optional referrer built onto MARKET_APP_PREFIX. Both
 * paths hand the final URL to AppUtils.openStoreUrl.
 */
package com.dratavik.real;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dratavik.real.util.AppUtils;

public class PlayStoreInstaller {
	private Activity activity;
	public static final String MARKET_APP_PREFIX = "http://play.google.com/store/apps/details?";

	
	public PlayStoreInstaller(Activity activity) {
		this.activity = activity;
	}	
	
	/**
	 * JavascriptInterface to allow web server js to launch the play store for a provided app
	 * @param playStoreUrl Play Store URL of the app to open
	 */
	
	@JavascriptInterface
	public final void installApp(final String playStoreUrl) {
		// Lowercases before matching, so the case of the scheme and host does not matter. A null
		// or non-matching URL is ignored with no feedback to the page.
		if(playStoreUrl == null || !playStoreUrl.toLowerCase().matches("^(http|market)://play.google.com/store/apps/details\\\\?.*"))  return;
		AppUtils.openStoreUrl(activity, playStoreUrl);
	}
	/**
	 * JavascriptInterface to allow web server js to launch the play store for a provided app
	 * @param appPackageId app package id to launch play store for
	 * @param referrer optional referrer appended to the Play Store URL
	 */
	
	@JavascriptInterface
	public final void installApp(final String appPackageId, final String referrer) {
		final String playStoreUrl = MARKET_APP_PREFIX + "id=" + appPackageId;
		final String url;
		
		// A blank or whitespace-only referrer is dropped. For example, id "x.y" with referrer "r"
		// gives the prefix followed by "id=x.y&referrer=r".
		if(referrer == null || referrer.trim().length() <= 0) {
			url = playStoreUrl;
		} else {
			url = playStoreUrl + "&referrer=" + referrer; 
		}

		AppUtils.openStoreUrl(activity, url);
	}

}
