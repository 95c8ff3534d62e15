/*
 * Exposes the activity's GL map view sync operations to page scripts by re-declaring the parent
 * methods with @JavascriptInterface; the activity passed in becomes the enclosing instance of the
 * inner parent class and is also kept in a field.
 */
package com.briravio.android;

import android.webkit.JavascriptInterface;

public class GlMapViewSyncBridge extends APlayer.GLMapViewSync {

    public final APlayerSDK17 sdk;

    public GlMapViewSyncBridge(APlayerSDK17 sdk) {
        // GLMapViewSync is an inner class of APlayer, so a qualified superclass constructor call
        // binds sdk as its enclosing instance.
        sdk.super();
        this.sdk = sdk;
    }

    @Override
    @JavascriptInterface
    public void print(String msg) {
        super.print(msg);
    }

    @JavascriptInterface
    @Override
    public boolean hide() {
        return super.hide();
    }

    @JavascriptInterface
    @Override
    public boolean setValues(boolean ncOnly, String idsStr, int keepUntilUnloading, int headerBottom, int footerTop, int footerHeight) {
        return super.setValues(ncOnly, idsStr, keepUntilUnloading, headerBottom, footerTop, footerHeight);
    }

    /**
     * Seven-argument overload; scripts reach this one or the six-argument version by argument
     * count.
     */
    @JavascriptInterface
    @Override
    public boolean setValues(boolean hideVOI, String idsStr, int idsHeight, int keepUntilChange, int headerBottom, int footerTop, int footerHeight) {
        return super.setValues(hideVOI, idsStr, idsHeight, keepUntilChange, headerBottom, footerTop, footerHeight);
    }
}
