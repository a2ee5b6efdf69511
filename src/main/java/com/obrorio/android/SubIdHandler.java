/*
 * Reads JSON from a message and, when it has a "subid" key, passes that value to the UI thread for
 * the activity's WebView.
 */
package com.obrorio.android;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SubIdHandler implements Handler.Callback {
    final VideoActivity activity;

    SubIdHandler(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            // A null message.obj throws outside the catch.
            JSONObject parameters = new JSONObject(message.obj.toString());
            // Without "subid" the message is consumed and nothing happens.
            if (parameters.has("subid")) {
                // it's WebView, must be run at UI thread.
                activity.runOnUiThread(new StoreSidRunnable(this, parameters.getString("subid")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returning true tells the Handler not to run its own handleMessage, even after a JSON
        // error.
        return true;
    }
}
