package com.dratavik.real;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Routes WebView page events into MainActivity. JavaScript alerts become native dialogs, and load
 * progress drives the loading overlay, progress bar and spinner that the activity holds as package
 * fields.
 */
class AppChromeClient extends WebChromeClient {

    final MainActivity mainActivity;

    AppChromeClient(MainActivity act)
    {
        super();
        this.mainActivity = act;
    }

    @Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		new AlertDialog.Builder(mainActivity).setMessage(message)
				.setNeutralButton("OK", new AlertOkClickListener(this)).show();
		// Cancels the JsResult at once so the page script resumes without waiting for the OK tap.
		// Returning true keeps WebView from showing its own dialog.
		result.cancel();
		return true;
	}

	@Override
    public void onProgressChanged(WebView view, int progress) {
        // Does nothing while the splash view is showing. Otherwise every update shows the overlay
        // and restarts the spinner, and progress 100 hides the overlay pieces again.
        if (mainActivity.viewSwitcher.getCurrentView() != mainActivity.splashView) {
            mainActivity.loadingView.setVisibility(View.VISIBLE);
            mainActivity.loadingText.setVisibility(View.VISIBLE);
            mainActivity.progressBar.setVisibility(View.VISIBLE);
            mainActivity.rotateIcon.setVisibility(View.VISIBLE);
            mainActivity.startSpinner();
            mainActivity.progressBar.setProgress(progress);
        	if(progress == 100) {
        		mainActivity.startSpinner();
                mainActivity.progressBar.setVisibility(View.GONE);
                mainActivity.loadingText.setVisibility(View.GONE);
                mainActivity.loadingView.setVisibility(View.GONE);
                mainActivity.rotateIcon.setVisibility(View.GONE);
            }
        }
        
        
    }
}
