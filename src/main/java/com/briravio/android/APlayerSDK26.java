/*
 * Adds runtime permission handling to the player through EasyPermissions, with request code 1 for
 * camera, 3 for fine location and 4 for storage. Activities started with
 * startDelayedActivityForResult are tracked by request code so that their results can drive
 * navigation and finishPendingActivity can close them. PermissionAwareClient, created for each
 * session handler, sits in front of the portal command handler: it prompts for location on READY
 * and UMAP commands, throttled to once a minute, and it blocks routes until the camera permission
 * is held. Location grants, or a return from request code 16061, attach the system LocationManager
 * to the session's GPS tracker.
 */
package com.briravio.android;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import app.camera.AppConfig;
import app.camera.SocketBridge;
import portal.init.PortalCommandHandler;
import app.location.gps.GpsLocationTracker;
import app.location.gps.LocationProvider;
import app.resource.file.RootPair;

import java.util.HashSet;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class APlayerSDK26 extends APlayerSDK17 implements EasyPermissions.PermissionCallbacks {

    /**
     * Request codes launched through startDelayedActivityForResult; onActivityResult matches
     * results against this set and finishPendingActivity closes each of them.
     */
    public HashSet<Integer> pendingRequestCodes = new HashSet<>();

    /**
     * From KitKat the parent's per-version branches are skipped; the 96 MB heap limit threshold
     * stays the same.
     */
    @Override
    public boolean isLowMemoryDevice() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                activityManager.isLowRamDevice() || activityManager.getMemoryClass() < 96 :
                super.isLowMemoryDevice();
    }

    /**
     * Delay in milliseconds, used by postDelayed before the pending activity is started.
     */
    public long getStartDelay() {
        return 10;
    }

    @Override
    public String getAppVersionName() {
        // When the app holds its own USE_LOCAL_DATA permission, a version name of "2.1" is
        // reported as "2.1 TEST".
        return super.getAppVersionName() + (hasLocalDataPermission() ? " TEST" : "");
    }

    /**
     * Minimal black page with a fixed viewport scale, so that the user cannot zoom.
     */
    public String getBlankPageHtml() {
        return "<!doctype html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n" +
                "</head>\n" +
                "<body bgcolor=\"#000000\">\n" +
                "</body>\n" +
                "</html>\n";
    }

    /**
     * Each session handler gets a PermissionAwareClient wrapping mapLoader; the method is final,
     * so subclasses cannot swap out the permission checks.
     */
    public abstract class ClientProvider extends BaseSessionHandler {

        public ClientProvider(RootPair rootPair) {
            super(rootPair);
        }

        @Override
        public final PortalCommandHandler newCommandHandler() {
            return new PermissionAwareClient(mapLoader);
        }

    }

    public abstract int getCameraRationaleResId();

    public abstract int getStorageRationaleResId();

    /**
     * Returning -1 makes PermissionAwareClient skip the location request while still advancing its
     * throttle timestamp.
     */
    public abstract int getLocationRationaleResId();

    public final String getLocalDataPermission() {
        // Permission name derived from the package, so package "a.b" yields
        // "a.b.permission.USE_LOCAL_DATA".
        return getPackageName() + ".permission.USE_LOCAL_DATA";
    }

    public boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    public boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public final boolean hasLocalDataPermission() {
        return EasyPermissions.hasPermissions(this, getLocalDataPermission());
    }

    /**
     * Finishes every tracked request code first, then lets the parent run its own cleanup.
     */
    @Override
    public void finishPendingActivity() {
        for (Integer requestCode : pendingRequestCodes) {
            finishActivity(requestCode);
        }
        super.finishPendingActivity();
    }

    public boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Request code 1 is the same code ensureCameraPermission uses; onPermissionsGranted has no
     * branch for it.
     */
    public void requestCameraPermission(boolean finish) {
        EasyPermissions.requestPermissions(this, getString(getCameraRationaleResId()),
                1, Manifest.permission.CAMERA);
        // The request is asynchronous, so with finish set the history entry is popped before the
        // user answers.
        if (finish) {
            history.popUrl();
        }
    }

    public void requestStoragePermission(boolean finish) {
        // Request code 4; onPermissionsGranted has no branch for it.
        EasyPermissions.requestPermissions(this, getString(getStorageRationaleResId()),
                4, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (finish) {
            history.popUrl();
        }
    }

    public void startDelayedActivityForResult(final Intent intent, final int requestCode) {
        // The code is recorded before the launch, so a result or finishPendingActivity can already
        // match it during the delay.
        pendingRequestCodes.add(requestCode);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(intent, requestCode);
            }
        }, getStartDelay());

        // Called immediately, not when the delayed launch actually runs.
        setPendingActivityRequest(requestCode);
    }

    public APlayerSDK26 getPlayer() {
        return this;
    }

    public AppConfig getStorage() {
        return settings;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings screen; an ordinary denial does nothing
        // here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .build()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After request code 16061 the location permission is checked again, and the tracker gets
        // the LocationManager or has it cleared.
        if (requestCode == 16061) {
            LocationProvider locationTracker = mapSession.getLocationFeed();
            if (hasLocationPermission()) {
                LocationManager locationMan = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (locationTracker instanceof GpsLocationTracker && locationMan != null) {
                    ((GpsLocationTracker) locationTracker).setLocationManager(locationMan);
                }
            } else if (locationTracker instanceof GpsLocationTracker) {
                ((GpsLocationTracker) locationTracker).setLocationManager(null);
            }
            
            pageChanger.go(history.popUrl().substring(settings.baseUrl.length()));
        } else if (pendingRequestCodes.contains(requestCode)) {
            // On success the target comes from the "targetIFOI" extra, which needs data and its
            // extras to be present; any other result drops the history entry and asks for a
            // resume.
            if (resultCode == Activity.RESULT_OK) {
                String extra = data.getExtras().getString("targetIFOI");
                pageChanger.go(resolveTargetUrl(extra));
            } else {
                history.popUrl();
                resumeRequested = true;
            }
        }
        // The parent always sees the result, including for codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the outcome back to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("TAG", "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // Only the location request (code 3) needs follow-up: a grant attaches the LocationManager
        // to the GPS tracker.
        switch (requestCode) {
            case 3:
                LocationProvider locationTracker = mapSession.getLocationFeed();
                LocationManager locationMan = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (locationTracker instanceof GpsLocationTracker && locationMan != null) {
                    ((GpsLocationTracker) locationTracker).setLocationManager(locationMan);
                }
                break;
        }
    }

    public class PermissionAwareClient extends PortalCommandHandler {

        /**
         * Zero means no prompt has been shown yet; the timestamps are per handler instance.
         */
        public long lastLocationPromptTime = 0;
        public long lastCameraPromptTime = 0;

        public PermissionAwareClient(SocketBridge sb) {
            super(sb);
        }

        @Override
        public boolean handleCommand(final String command) {
            if (command.startsWith("READY") || command.startsWith("UMAP")) {
                if (!hasLocationPermission()) {
                    // READY always prompts; UMAP prompts the first time and then only when more
                    // than 60 000 ms have passed since the last prompt.
                    boolean promptForPermission = command.startsWith("READY") || lastLocationPromptTime == 0 ||
                            System.currentTimeMillis() - lastLocationPromptTime > 60 * 1000;
                    if (promptForPermission) {
                        if(getLocationRationaleResId() != -1) {
                            EasyPermissions.requestPermissions(APlayerSDK26.this, getString(getLocationRationaleResId()),
                                    3, Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                        // Set even when the rationale id is -1, so the throttle applies whether or
                        // not a request was made.
                        lastLocationPromptTime = System.currentTimeMillis();
                    }
                } else if (mapSession != null && mapSession.getLocationFeed() != null) {
                    final LocationProvider locationTracker = mapSession.getLocationFeed();
                    // A LocationManager is attached only when the tracker has none, so repeated
                    // commands do not replace it.
                    if (locationTracker instanceof GpsLocationTracker &&
                            ((GpsLocationTracker) locationTracker).getLocationManager() == null) {
                        // The attach is posted to the UI thread rather than done on the calling
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LocationManager locationMan = (LocationManager) getSystemService(LOCATION_SERVICE);
                                if (locationMan != null) {
                                    ((GpsLocationTracker) locationTracker).setLocationManager(locationMan);
                                }
                            }
                        });
                    }
                }
            }
            // The command always reaches the parent handler, whatever the permission outcome.
            return super.handleCommand(command);
        }

        @Override
        public boolean handleRoute(String androidRoute) {
            // Returning false means the route is not handled; after the camera permission is
            // granted, the route has to be requested again.
            if (!ensureCameraPermission()) {
                return false;
            }
            return super.handleRoute(androidRoute);
        }

        /**
         * Returns true only when the camera permission is held. Without it, this prompts at most
         * once per 60 000 ms (note >= here, while the location check uses >) and returns false
         * even when a prompt was shown.
         */
        public final boolean ensureCameraPermission() {
            if (!hasCameraPermission()) {
                boolean promptForPermission = lastCameraPromptTime == 0 ||
                        System.currentTimeMillis() - lastCameraPromptTime >= 60 * 1000;
                if (promptForPermission) {
                    EasyPermissions.requestPermissions(APlayerSDK26.this, getString(getCameraRationaleResId()),
                            1, Manifest.permission.CAMERA);
                    lastCameraPromptTime = System.currentTimeMillis();
                }
                return false;
            }
            return true;
        }
    }
}
