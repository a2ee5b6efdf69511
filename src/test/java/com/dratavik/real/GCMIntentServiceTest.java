package com.dratavik.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    @Test
    public void registrationPostsDeviceToPortalOnce() throws Exception {
        List<String> posts = new ArrayList<>();
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/android/gcm/", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()));
            byte[] reply = ("{\"posts\":" + posts.size() + "}").getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        portal.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(MainActivity.class).setup();
            Intent registration = shadowOf(app).getNextStartedService();
            String id = registration.getStringExtra("registration_id");
            Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();

            assertTrue(posts.get(0), posts.get(0).matches("POST gcm_id=" + id.replace(":", "%3A") + "&imei=&mac=.+&serial=.+"));
            assertTrue(ShadowLog.getLogsForTag("GCMIntentService").stream()
                    .anyMatch(log -> log.msg.equals("Post: regId = {\"posts\":2}")));
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            System.clearProperty("http.proxyHost");
            portal.stop(0);
        }
    }

    @Test
    public void messageNotifiesAndWakesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New offer");
        Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(R.drawable.ic_launcher, notification.icon);
        assertEquals("Portal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New offer", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("real:message", shadowOf(wakeLock).getTag());
        assertFalse(wakeLock.isHeld());
    }
}
