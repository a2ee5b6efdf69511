/*
 * Hosts the app's web UI. onCreate wires a WebView with JavaScript bridges, a chrome client and a
 * web client, then registers for display broadcasts and push messaging. It then either starts an
 * ad-id fetch task or loads the enrollment page directly. A ViewSwitcher toggles between a splash
 * view and the web content: showNextPage moves forward only away from enrollment URLs and when no
 * contact error is pending, while showContactError returns to the splash and offers a retry.
 * AppChromeClient drives the loading overlay fields.
 */
package com.dratavik.real;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.dratavik.real.util.AdIdFetchTask;
import com.dratavik.real.util.AppUtils;
import com.dratavik.real.util.DeviceInfo;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

@SuppressLint("JavascriptInterface")
public class MainActivity extends Activity {

	private WebView webView;
	/**
	 * Kept so onDestroy can cancel the fetch if it is still running.
	 */
	AsyncTask enrollmentTask;
	/**
	 * Set by showContactError and cleared by RetryClickListener; while it is true, showNextPage
	 * stays on the splash.
	 */
	private boolean contactFailed;
	private FacebookAuthBridge facebookBridge;
	ViewSwitcher viewSwitcher;
	View loadingView;
	View loadingText;
	ProgressBar progressBar;
	ImageView rotateIcon;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	final private BroadcastReceiver displayReceiver = new MessageDisplayReceiver(this);

	View splashView;

	/**
	 * Static accessor used by RetryClickListener; it always returns false.
	 */
	static boolean clearContactFailed(MainActivity activity) {
		activity.contactFailed = false;
		return false;
	}

	static WebView getWebView(MainActivity activity) {
		return activity.webView;
	}
	
	/**
	 * Spins rotateIcon around its centre once every 799 ms, forever. Clearing first means repeated
	 * calls from progress updates restart one animation instead of layering several.
	 */
	final void startSpinner() {
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(799);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setFillEnabled(true);
        rotateAnim.setFillAfter(true);
        rotateIcon.clearAnimation();
        rotateIcon.startAnimation(rotateAnim);
    }

	public final void showContactError() {
		contactFailed = true;
		if (viewSwitcher.getCurrentView() != splashView) {
			viewSwitcher.showPrevious();
		}
		// The dialog cannot be cancelled, which leaves Retry as the only way out.
		AppUtils.showDialog("Server Contact Error", new AlertDialog.Builder(this)
				.setCancelable(false)
				.setPositiveButton("Retry", new RetryClickListener(this))
				.setMessage("We're having trouble contacting Rewardly")
				.create());
	}

	public final void showNextPage(final String nextUrl) {
		// Advances only from the splash, only for URLs without "enrollment", and only while no
		// contact error is pending.
		if (viewSwitcher.getCurrentView() == splashView
				&& !nextUrl.contains("enrollment") && !contactFailed) {
			viewSwitcher.showNext();
		}
	}

	public final void openUrlExternally(final String url) {
		AppUtils.openExternalUrl(this, url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The bridge is created in onCreate, so a result arriving before then is not forwarded.
		if (facebookBridge != null) {
			facebookBridge.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
        this.loadingView = findViewById(R.id.loading);
        this.loadingText = findViewById(R.id.tv);
        this.progressBar = (ProgressBar)findViewById(R.id.pb);
        this.rotateIcon = (ImageView)findViewById(R.id.rotate);
        // The overlay pieces start invisible; AppChromeClient shows them once the web content is
        // on screen.
        this.rotateIcon.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
        this.loadingText.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.INVISIBLE);
		DeviceInfo deviceInfo = new DeviceInfo(this);

		AppUtils.saveSetting(this, "version",
				String.valueOf(deviceInfo.getAppVersion()));

		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);
		splashView = findViewById(R.id.splash);
		webView = (WebView) findViewById(R.id.webView);
		// JavaScript and DOM storage are enabled because the page drives the app through the
		// bridges added below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new AppWebViewClient(this));

		// Each object added this way is reachable from page scripts under its given name:
		// "deviceInfo", "Googleplay", "Android" and "FacebookUserAccountAuthentication".
		webView.addJavascriptInterface(deviceInfo, "deviceInfo");
		
		PlayStoreInstaller installer = new PlayStoreInstaller(this);
		webView.addJavascriptInterface(installer, "Googleplay");
		
		facebookBridge = new FacebookAuthBridge(this, webView);
		JsInterface jsInterface = new JsInterface(this);
        webView.addJavascriptInterface(jsInterface, "Android");
        webView.addJavascriptInterface(facebookBridge, "FacebookUserAccountAuthentication");
		webView.setWebChromeClient(new AppChromeClient(this));

		// Listens for this action for the life of the activity; onDestroy unregisters the
		// receiver.
		registerReceiver(displayReceiver, new IntentFilter(
				"com.dratavik.real.DISPLAY_MESSAGE"));
		GCMRegistrar.a(this);
		GCMRegistrar.b(this);
		final String regId = GCMRegistrar.f(this);
		Log.e("GCM", regId);
		// GCMRegistrar.a is called with the sender id only when the string from GCMRegistrar.f is
		// empty.
		if (regId.length() < 1) {
			GCMRegistrar.a(this, "YOUR_GCM_SENDER_ID");
		}

		// With Play Services available, the AdIdFetchTask gets the WebView; otherwise the
		// enrollment page is loaded right away.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
			 enrollmentTask = new AdIdFetchTask(this, webView).execute();	
		} else {
			webView.loadUrl("https://portal.example/android/enrollment/android_enrollment.php");
			Log.i("Rewardly", "Google Play Services unavailable");
		}
	}

	@Override
	protected void onDestroy() {
		if (enrollmentTask != null) {
			// cancel(true) also interrupts the task's thread if the task is running.
			enrollmentTask.cancel(true);
		}
		// Unregistering throws if the receiver is not registered. The error is logged so
		// super.onDestroy still runs.
		try {
			unregisterReceiver(displayReceiver);
			GCMRegistrar.c(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and falls back to the default handling when there
		// is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
