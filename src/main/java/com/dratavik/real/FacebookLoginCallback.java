/*
 * Receives Facebook session state changes for FacebookAuthBridge. On success it copies the token
 * into the bridge and reloads the page; on a failed login it shows a non-cancellable error dialog
 * and also reloads.
 */
package com.dratavik.real;

import android.app.AlertDialog;
import android.util.Log;

import com.dratavik.real.util.AppUtils;
import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookLoginCallback implements Session.StatusCallback {
	FacebookLoginCallback(final FacebookAuthBridge authBridge) {
		super();
		this.authBridge = authBridge;
	}

	final FacebookAuthBridge authBridge;

	@Override
	public final void call(final Session session, final SessionState state, final Exception exception) {
		if (state.a()) {
			// When state.a() holds, the token comes from session.d() and session.h() runs before
			// the reload. The reloaded page can then fetch the token through getAccessToken.
			this.authBridge.accessToken = session.d();
			Log.i("Cubic", "FB access token received");
			session.h();
			this.authBridge.webView.reload();
		} else if (state.b() && state == SessionState.CLOSED_LOGIN_FAILED) {
			Log.e("Cubic", "Facebook login failed: " + exception.getMessage());
	        AppUtils.showDialog("Facebook User Account Enrollment Error", new AlertDialog.Builder(this.authBridge.activity)
	        .setCancelable(false)
	        .setPositiveButton("OK", new FacebookErrorClickListener(this))
	        .setMessage("Rewardly was unable to verify your Facebook account.")
	        .create());
	        
			this.authBridge.webView.reload();
		}
	}
}
