/*
 * Dialog button handler that only dismisses its dialog. It keeps a reference to the chrome client
 * that created it.
 */
package com.dratavik.real;

import android.content.DialogInterface;

class AlertOkClickListener implements DialogInterface.OnClickListener {
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

	AlertOkClickListener(AppChromeClient chromeClient) {
		super();
		this.chromeClient = chromeClient;
	}

	final AppChromeClient chromeClient;
}
