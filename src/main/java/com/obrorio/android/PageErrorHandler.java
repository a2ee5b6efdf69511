/*
 * Called with the failing page's details and the reporting client, so the handler can call back
 * into that client.
 */
package com.obrorio.android;

import android.webkit.WebView;

/**
 * Receives the page errors that an ErrorReportingWebViewClient reports.
 */
interface PageErrorHandler {
    void handleError(WebView webView, int errorCode, String description, String failingUrl,
                     ErrorReportingWebViewClient client);
}
