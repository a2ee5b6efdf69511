/*
 * Forwards WebView loading errors to a PageErrorHandler and passes itself along, while subclasses
 * define onLoadFailed.
 */
package com.obrorio.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @brief this WebViewClient notifies client of loading error.
 *
 */

abstract class ErrorReportingWebViewClient extends WebViewClient {
    /**
     * Not checked for null, so a null handler fails on the first error.
     */
    private PageErrorHandler errorHandler;

    public ErrorReportingWebViewClient(PageErrorHandler handler) {
        errorHandler = handler;
    }

    protected abstract void onLoadFailed();

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description,
                                String failingUrl) {
        // The client itself is the last argument, so the handler can act on it.
        errorHandler.handleError(webView, errorCode, description, failingUrl, this);
    }
}
