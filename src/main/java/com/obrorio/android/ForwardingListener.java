package com.obrorio.android;

class ForwardingListener implements CallbackListener {
    private final ScreenController target;

    ForwardingListener(ScreenController screenController) {
        target = screenController;
    }

    // forwards to the static callback target, not to the instance passed in
    @Override
    public void onShow() {
        // ScreenController.callbackTarget must be set before either callback fires, or this throws
        // NullPointerException.
        ScreenController.callbackTarget.handleShow();
    }

    @Override
    public void onDismiss() {
        ScreenController.callbackTarget.handleDismiss();
    }
}
