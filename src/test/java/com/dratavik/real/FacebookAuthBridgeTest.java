/*
 * Checks the bridge the page reaches as FacebookUserAccountAuthentication. authorize starts an
 * activity for result, the test answers it through onActivityResult, and then the token, the
 * dialog and the WebView reload count are checked.
 */
package com.dratavik.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookAuthBridgeTest {
    private MainActivity activity;
    private WebView webView;
    private FacebookAuthBridge bridge;

    @Before
    public void launch() {
        // Session.i() is static and outlives a test, so launch calls h() on it, when it is
        // non-null, before each test.
        if (Session.i() != null) {
            Session.i().h();
        }
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = MainActivity.getWebView(activity);
        bridge = (FacebookAuthBridge) shadowOf(webView).getJavascriptInterface("FacebookUserAccountAuthentication");
    }

    /**
     * Feeds the result back with the request code the activity used, then returns the number of
     * WebView reloads. If authorize starts no activity, login is null and this throws.
     */
    private int authorizeAndReturn(int resultCode, Intent data) {
        bridge.authorize();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(login.requestCode, resultCode, data);
        return shadowOf(webView).getReloadInvocations();
    }

    @Test
    public void signInKeepsTokenClosesSessionAndReloads() {
        // A successful result carrying ACCESS_TOKEN gives one reload and a stored token; after
        // clearAccessToken the bridge reports "-1".
        assertEquals(1, authorizeAndReturn(Activity.RESULT_OK, new Intent().putExtra(Session.ACCESS_TOKEN, "token-1")));
        assertEquals("token-1", bridge.getAccessToken());
        assertTrue(!Session.i().a());
        bridge.clearAccessToken();
        assertEquals("-1", bridge.getAccessToken());
    }

    @Test
    public void cancelledSignInShowsErrorAndReloads() {
        // A cancel with no data also reloads once, shows the enrollment error dialog and leaves no
        // token.
        assertEquals(1, authorizeAndReturn(Activity.RESULT_CANCELED, null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Facebook User Account Enrollment Error", shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());
        assertNull(bridge.getAccessToken());
    }

    @Test
    public void authorizeWhileSessionOpenStartsNoLogin() {
        // Opening a session and completing it with a token makes authorize start nothing. Once h()
        // is called on Session.i(), authorize starts a login again.
        Session.openActiveSession(activity, false, (session, state, exception) -> { })
                .onActivityResult(activity, 0, Activity.RESULT_OK, new Intent().putExtra(Session.ACCESS_TOKEN, "open"));
        bridge.authorize();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Session.i().h();
        bridge.authorize();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
