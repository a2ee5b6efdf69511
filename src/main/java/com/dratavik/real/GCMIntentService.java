/*
 * Handles push-messaging callbacks. An incoming message is broadcast to the running app and also
 * posted as a system notification that opens MainActivity. The callback that receives regId posts
 * it, with device identifiers, to the backend and logs the JSON reply. The remaining callbacks
 * only log, and d defers its answer to the base class.
 */
package com.dratavik.real;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.dratavik.real.util.DeviceInfo;
import com.dratavik.real.util.DisplayMessageBroadcaster;
import com.dratavik.real.util.JsonParser;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService()
    {
        // Passes the sender id string to the base service.
        super("YOUR_GCM_SENDER_ID");
    }
    private static void showNotification(Context context,  String message)
    {
        long when = System.currentTimeMillis();

        // A fixed id of 0 means each new message replaces the previous notification instead of
        // stacking.
        int NOTIFICATION_ID = 0;

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.ic_launcher,
                message, when);

        String title = context.getString(R.string.app_name);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings back an existing MainActivity rather than
        // starting a second one on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);

        notification.setLatestEventInfo(context, title, message, intent);

        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    protected void onDeletedMessages(Context context, int total)
    {
        Log.i("GCMIntentService", "Received deleted messages notification");
    }

    @Override
    protected void onMessage(Context context, Intent intent)
    {
        Log.i("GCMIntentService", "Received message");
        // The text comes from the "message" extra. The same string feeds both the in-app broadcast
        // and the notification.
        final String message = intent.getExtras().getString("message");
        Log.i("GCMIntentService", intent.getExtras().toString());
        DisplayMessageBroadcaster.sendDisplayMessage(context,
                message);
        showNotification(context,message);
    }

    @Override
    @SuppressLint("NewApi")
    protected void a(Context context,String regId)
    {
        Log.i("GCMIntentService", "Device registered: regId = " + regId);
        // Lifts every StrictMode restriction on the current thread so the blocking HTTP request
        // below is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        DeviceInfo deviceInfo = new DeviceInfo(context);

        // The form fields are the registration id plus the IMEI, MAC and serial read through
        // DeviceInfo.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gcm_id", regId));
        params.add(new BasicNameValuePair("imei", deviceInfo.getDeviceId()));
        params.add(new BasicNameValuePair("mac", deviceInfo.getMAC()));
        params.add(new BasicNameValuePair("serial", deviceInfo.getSerialNumber()));
        JsonParser jsonParser = new JsonParser();
        JSONObject reply = jsonParser.makeHttpRequest(
                "https://portal.example/android/gcm/", params);
        // The parsed reply is only logged; nothing else uses it.
        Log.i("GCMIntentService", "Post: regId = " + reply);
    }

    @Override
    protected void b(Context context,String regId)
    {
        Log.i("GCMIntentService", "Device unregistered");
    }

    @Override
    public void c(Context context,String errorId)
    {
        Log.i("GCMIntentService", "Received error: " + errorId);
    }

    @Override
    protected boolean d(Context context,String errorId)
    {
        Log.i("GCMIntentService", "Received recoverable error: " + errorId);
        // Logs the error, then returns whatever the base implementation decides for it.
        return super.d(context, errorId);
    }

}
