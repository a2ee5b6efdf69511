/*
 * Passes the WebView's page events to MainActivity: the URL of each finished page goes to
 * showNextPage, and every load error, whatever its code, goes to showContactError.
 */
package com.dratavik.real;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AppWebViewClient extends WebViewClient {

    final MainActivity mainActivity;

    AppWebViewClient(MainActivity act)
    {
        super();
        this.mainActivity = act;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mainActivity.showNextPage(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mainActivity.showContactError();
    }
}
