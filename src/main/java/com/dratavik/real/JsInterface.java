/*
 * Lets page JavaScript hand a URL to MainActivity.openUrlExternally; the annotation is what
 * exposes the method to the page.
 */
package com.dratavik.real;

import android.webkit.JavascriptInterface;

class JsInterface {

    final MainActivity mainActivity;

    JsInterface(MainActivity act)
    {
        super();
        this.mainActivity = act;
    }

    @JavascriptInterface
    public void openUrlExternally(String url) {
        mainActivity.openUrlExternally(url);
    }
}
