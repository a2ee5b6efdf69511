package com.obrorio.android;

/**
 * ForwardingListener routes both calls to ScreenController.callbackTarget.
 */
public interface CallbackListener {
    /**
     * OnShow callback
     */
    void onShow();

    /**
     * OnDismiss callback
     */
    void onDismiss();
}
