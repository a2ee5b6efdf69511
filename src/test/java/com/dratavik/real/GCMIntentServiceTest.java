/*
 * Runs GCMIntentService under Robolectric against a local HTTPS server reached through a local
 * CONNECT proxy. It checks the registration post and the notification and wake lock that a push
 * message produces.
 */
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

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    /** The portal over HTTPS (a key made by keytool for portal.example), behind a CONNECT proxy. */
    @Test
    public void registrationPostsDeviceToPortalOnceOverHttps() throws Exception {
        File keystore = new File("target/portal-test.p12");
        // Deleted first because keytool refuses to generate a key pair under an alias that already
        // exists in the keystore.
        keystore.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-dname", "CN=portal.example", "-ext", "SAN=dns:portal.example", "-keystore", keystore.getPath(),
                "-storepass", "changeit").inheritIO().start().waitFor();
        // The same keystore serves as key and trust material, so the client trusts the self-signed
        // certificate, whose SAN matches portal.example for the hostname check.
        KeyStore keys = KeyStore.getInstance(keystore, "changeit".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        List<String> posts = new ArrayList<>();
        // Port 0 picks a free port. The handler records each request as method plus body and
        // answers {"posts":n}, with n the number of requests so far.
        HttpsServer portal = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.setHttpsConfigurator(new HttpsConfigurator(tls));
        portal.createContext("/android/gcm/", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()));
            byte[] reply = ("{\"posts\":" + posts.size() + "}").getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        portal.start();
        // The proxy accepts a single connection, which is all the registration post needs.
        ServerSocket proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Whatever host the CONNECT request names, the tunnel always goes to the portal's
            // port, so portal.example never has to resolve.
            try (Socket client = proxy.accept(); Socket server = new Socket(InetAddress.getLoopbackAddress(), portal.getAddress().getPort())) {
                InputStream in = client.getInputStream();
                // Skips the CONNECT request headers: ends counts consecutive CR and LF bytes and
                // resets on any other byte, so four in a row mark the blank line after the
                // headers.
                for (int c, ends = 0; ends < 4 && (c = in.read()) >= 0; ends = c == '\r' || c == '\n' ? ends + 1 : 0) { }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                // One thread copies server to client while the outer thread copies client to
                // server; each copy ends when its stream closes.
                new Thread(() -> {
                    try {
                        server.getInputStream().transferTo(client.getOutputStream());
                    } catch (IOException e) { }
                }).start();
                in.transferTo(server.getOutputStream());
            } catch (IOException e) { }
        }).start();
        // HttpsURLConnection reads these properties, so the request to portal.example goes through
        // the tunnel.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The default factory is swapped for one that trusts the test key, and restored in finally
        // so later tests get the JDK default.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(MainActivity.class).setup();
            // Launching MainActivity starts a service intent carrying registration_id, which is
            // then handled directly.
            Intent registration = shadowOf(app).getNextStartedService();
            String id = registration.getStringExtra("registration_id");
            Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();

            // The body is form-encoded, so ':' in the id appears as %3A; imei is empty because no
            // device id is set here.
            assertTrue(posts.get(0), posts.get(0).matches("POST gcm_id=" + id.replace(":", "%3A") + "&imei=&mac=.+&serial=.+"));
            // The logged reply {"posts":1} shows the portal saw exactly one post.
            assertTrue(ShadowLog.getLogsForTag("GCMIntentService").stream()
                    .anyMatch(log -> log.msg.equals("Post: regId = {\"posts\":1}")));
            // A second launch starts no service, so registration runs once.
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            System.clearProperty("https.proxyHost");
            proxy.close();
            portal.stop(0);
        }
    }

    @Test
    public void messageNotifiesAndWakesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A RECEIVE intent with a message extra, the shape the service handles as a push message.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New offer");
        Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();

        // Notification id 0 is checked for its icon, title, text and a content intent aimed at
        // MainActivity.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(R.drawable.ic_launcher, notification.icon);
        assertEquals("Portal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New offer", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Idling the main looper runs the work posted there. After that, the wake lock tagged
        // real:message must no longer be held.
        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("real:message", shadowOf(wakeLock).getTag());
        assertFalse(wakeLock.isHeld());
    }
}
