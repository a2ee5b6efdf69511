package com.obrorio.android;

import org.json.JSONObject;

/**
 * Posted to the UI thread; hands the sub id to the page's storeEndcapSID function.
 */
class StoreSidRunnable implements Runnable {
    private final String subId;
    private final SubIdHandler handler;
    StoreSidRunnable(SubIdHandler subIdHandler, String subId) { this.subId = subId; handler = subIdHandler;}
    @Override
    public void run() {
        // the sub id is quoted as a JavaScript string literal so it cannot break out of the call
        handler.activity.webView.loadUrl("javascript:storeEndcapSID(" + JSONObject.quote(subId) + ")");
    }
}
