/*
 * Positive-button handler for the Facebook login error dialog. Its click adds nothing to the
 * dialog's own closing, and it keeps the callback that built it.
 */
package com.dratavik.real;

import android.content.DialogInterface;

class FacebookErrorClickListener implements DialogInterface.OnClickListener {
    public void onClick(final DialogInterface dialog, final int id) {
    }

    FacebookErrorClickListener(FacebookLoginCallback callback)
    {
        super();
        this.callback = callback;
    }

    final FacebookLoginCallback callback;
}
