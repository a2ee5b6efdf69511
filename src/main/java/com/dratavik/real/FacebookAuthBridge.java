/*
 * Lets page JavaScript start a Facebook login and read or reset the resulting token, which
 * FacebookLoginCallback writes into accessToken. MainActivity must forward onActivityResult to
 * handleActivityResult so the session receives the login screen's result.
 */
package com.dratavik.real;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.Session;

public class FacebookAuthBridge {

	String accessToken;
	Activity activity;
	WebView webView;

	public FacebookAuthBridge(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@JavascriptInterface
	public final void authorize() {
		final Session session = Session.i();
		// A session with login UI is opened only when Session.i() returns null or its a() check is
		// false.
		if (session == null || !session.a()) {
			Session.openActiveSession(activity, true, new FacebookLoginCallback(this));
		}
	}

	@JavascriptInterface
	public final void clearAccessToken() {
		// Stores the string "-1" rather than null, and page scripts read it back through
		// getAccessToken.
		this.accessToken = "-1";
	}

	@JavascriptInterface
	public final String getAccessToken() {
		Log.i("Fb token", "returning access token");
		// Returns null until a login has succeeded.
		return this.accessToken;
	}

	public final void handleActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		final Session session = Session.i();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
}
