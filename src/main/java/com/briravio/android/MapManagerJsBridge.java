/*
 * Makes the map camera operations (orientation, zoom, refocusing and forcing the view onto one or
 * two points) callable from page scripts, with each method only delegating to the parent
 * MapManagerJS. The activity is bound as the enclosing instance of that inner class, and the
 * camera control passed in goes to the parent constructor.
 */
package com.briravio.android;

import android.webkit.JavascriptInterface;

import app.map.camera.MapCameraControl;

public class MapManagerJsBridge extends com.briravio.android.APlayer.MapManagerJS {

    public final APlayerSDK17 sdk;

    public MapManagerJsBridge(APlayerSDK17 sdk, MapCameraControl control) {
        // Qualified superclass constructor call: sdk becomes the enclosing APlayer instance, and
        // control is handed to MapManagerJS.
        sdk.super(control);
        this.sdk = sdk;
    }

    @Override
    @JavascriptInterface
    public void changeOrientation() {
        super.changeOrientation();
    }

    @Override
    @JavascriptInterface
    public void refocus() {
        super.refocus();
    }

    @Override
    @JavascriptInterface
    public void setOrientationMode(int mode) {
        // The mode integer is passed through unchecked; any range rules are enforced by the
        // parent.
        super.setOrientationMode(mode);
    }

    @Override
    @JavascriptInterface
    public void zoomIn() {
        super.zoomIn();
    }

    @Override
    @JavascriptInterface
    public void zoomOut() {
        super.zoomOut();
    }

    @Override
    @JavascriptInterface
    public void setViewOnUserPosAndCoord(float x, float y) {
        super.setViewOnUserPosAndCoord(x, y);
    }

    @Override
    @JavascriptInterface
    public void forceViewOnPoint(float x, float y, float scale) {
        super.forceViewOnPoint(x, y, scale);
    }

    @Override
    @JavascriptInterface
    public void forceViewOnTwoPointsWithBestDetails(float x1, float y1, float x2, float y2) {
        super.forceViewOnTwoPointsWithBestDetails(x1, y1, x2, y2);
    }
}
