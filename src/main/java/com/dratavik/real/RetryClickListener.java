/*
 * Retry button for the server contact error. It clears MainActivity's contact-failed flag first,
 * so showNextPage can advance again, then reloads the enrollment page in the activity's WebView.
 */
package com.dratavik.real;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    public void onClick(final DialogInterface dialog, final int id) {
        MainActivity.clearContactFailed(this.mainActivity);
        MainActivity.getWebView(this.mainActivity).loadUrl("https://portal.example/android/enrollment/android_enrollment.php");
    }

    RetryClickListener(MainActivity activity) {
        super();
        this.mainActivity = activity;
    }

    final MainActivity mainActivity;
}
