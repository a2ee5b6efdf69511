/*
 * Tests MainActivity under Robolectric through its WebView. Each test launches a fresh activity,
 * then drives the WebViewClient, the WebChromeClient, key handling or the JavaScript objects the
 * page sees. It checks which view the ViewSwitcher shows, the loading views, dialogs, the URLs
 * loaded and the intents started.
 */
package com.dratavik.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratavik.real.util.AdIdFetchTask;
import com.dratavik.real.util.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the bare URL that AdIdFetchTask loads when no advertising id can be read, with no
     * adid query.
     */
    static final String ENROLLMENT = "https://portal.example/android/enrollment/android_enrollment.php";
    static final String OFFERS = "http://portal.example/offers";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView web;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = MainActivity.getWebView(activity);
        web = shadowOf(webView);
    }

    /**
     * loadingView, loadingText, progressBar and rotateIcon must all share one visibility.
     */
    private void assertLoadingViews(int visibility) {
        for (View view : new View[] {activity.loadingView, activity.loadingText, activity.progressBar, activity.rotateIcon}) {
            assertEquals(visibility, view.getVisibility());
        }
    }

    @Test
    public void launchShowsSplashAndLoadsEnrollmentPage() {
        assertSame(activity.splashView, activity.viewSwitcher.getCurrentView());
        assertLoadingViews(View.INVISIBLE);
        // The version setting is expected to equal "1.0", the same value getAppVersion returns in
        // deviceInfoAnswersThePage.
        assertEquals("1.0", PreferenceManager.getDefaultSharedPreferences(activity).getString("version", null));
        assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());
        for (String name : new String[] {"deviceInfo", "Googleplay", "Android", "FacebookUserAccountAuthentication"}) {
            assertNotNull(name, web.getJavascriptInterface(name));
        }
        // The launch URL matches the bare enrollment URL exactly, so the id lookup took its null
        // path here.
        assertEquals(ENROLLMENT, web.getLastLoadedUrl());
    }

    @Test
    public void pageFlowShowsWebViewAndRetriesAfterContactError() {
        WebViewClient client = web.getWebViewClient();
        // The enrollment page finishing keeps the splash; any other page switches to the WebView.
        client.onPageFinished(webView, ENROLLMENT);
        assertSame(activity.splashView, activity.viewSwitcher.getCurrentView());
        client.onPageFinished(webView, OFFERS);
        assertSame(webView, activity.viewSwitcher.getCurrentView());

        webView.loadUrl(OFFERS);
        // A contact error brings back the splash and a dialog, and a page finishing while the
        // error stands does not leave the splash.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", OFFERS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server Contact Error", shadowOf(dialog).getTitle());
        assertSame(activity.splashView, activity.viewSwitcher.getCurrentView());
        client.onPageFinished(webView, OFFERS);
        assertSame(activity.splashView, activity.viewSwitcher.getCurrentView());

        // The positive button's work runs once the main looper idles. It reloads the enrollment
        // page, after which a finished page shows the WebView again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ENROLLMENT, web.getLastLoadedUrl());
        client.onPageFinished(webView, OFFERS);
        assertSame(webView, activity.viewSwitcher.getCurrentView());
    }

    @Test
    public void loadingViewsShowDuringProgressOutsideSplash() {
        WebChromeClient chrome = web.getWebChromeClient();
        // Progress while the splash shows leaves the loading views hidden. After showNextPage, 40
        // shows them and sets the bar, and 100 hides them with GONE.
        chrome.onProgressChanged(webView, 40);
        assertLoadingViews(View.INVISIBLE);
        activity.showNextPage(OFFERS);
        chrome.onProgressChanged(webView, 40);
        assertLoadingViews(View.VISIBLE);
        assertEquals(40, activity.progressBar.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertLoadingViews(View.GONE);
    }

    @Test
    public void javascriptAlertShowsDialogWithOk() {
        // Returning true tells the WebView the alert was handled. The message appears in a dialog
        // whose neutral button closes it.
        assertTrue(web.getWebChromeClient().onJsAlert(webView, OFFERS, "Offer saved", new JsResult(r -> { })));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Offer saved", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyGoesBackInWebViewHistory() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history the back key is consumed; without history goBack is not called, so the
        // count stays 1.
        web.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        web.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void deviceInfoAnswersThePage() {
        // The device id set on the shadow must come back from getDeviceId unchanged.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        DeviceInfo info = (DeviceInfo) web.getJavascriptInterface("deviceInfo");
        assertEquals("1.0", info.getAppVersion());
        assertEquals("356938035643809", info.getDeviceId());
        assertNotNull(info.getMAC());
        assertEquals(Build.SERIAL, info.getSerialNumber());
    }

    @Test
    public void playStoreLinksOpenTheStore() {
        PlayStoreInstaller installer = (PlayStoreInstaller) web.getJavascriptInterface("Googleplay");
        // A play.google.com details link becomes a market link, and a plain APK link starts
        // nothing. A package name plus referrer builds details?id=...&referrer=....
        installer.installApp("http://play.google.com/store/apps/details?id=com.example.app");
        assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());
        installer.installApp("http://example.com/app.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());
        installer.installApp("com.example.app", "utm_source=portal");
        assertEquals("market://details?id=com.example.app&referrer=utm_source=portal",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageOpensExternalLinkInBrowser() {
        ((JsInterface) web.getJavascriptInterface("Android")).openUrlExternally("https://example.com/terms");
        // ACTION_VIEW with the same URL hands the link to whichever app handles it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/terms", intent.getDataString());
    }

    @Test
    public void adIdTaskLoadsEnrollmentPageWithoutPlayServices() throws Exception {
        // Loading OFFERS first means the final assert proves the task itself reloaded the
        // enrollment page.
        webView.loadUrl(OFFERS);
        // get() waits for doInBackground; onPostExecute is posted to the main looper and runs at
        // idle().
        new AdIdFetchTask(activity, webView).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ENROLLMENT, web.getLastLoadedUrl());
    }

    @Test
    public void destroyCancelsTaskAndUnregistersReceiver() {
        AsyncTask task = new AdIdFetchTask(activity, webView);
        // enrollmentTask is the field that destroy is expected to cancel.
        activity.enrollmentTask = task;
        controller.destroy();
        assertTrue(task.isCancelled());
        // After destroy, no receiver may remain for DISPLAY_MESSAGE, the action
        // DisplayMessageBroadcaster sends.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.dratavik.real.DISPLAY_MESSAGE")));
    }
}
