/*
 * Player activity that fills APlayerImpl's hooks with this package's resources and activity
 * subclasses. These cover map ids, menu items, layouts, permission rationale texts and the screens
 * for photos, panoramas, videos and more. The overrides are plain lookups that keep no state. Only
 * getLocalFilesRoot reads shared state: the app data path from the static APlayer.settings.
 */
package com.briravio.auzonDLFR;

import com.briravio.android.APlayer;
import com.briravio.application.auzon.APlayerImpl;

public class Player extends APlayerImpl {

    public Player() {
        super();
    }

    @Override
    public int getMainLayoutId() {

        return com.briravio.auzonDLFR.R.layout.fond;
    }

    @Override
    public String getLocaleLanguage() {
        return getString(com.briravio.auzonDLFR.R.string.lang);
    }

    @Override
    public String[] getMapIds() {
        // A one-element array holding the single map id.
        return new String[]{"gui_map_fr"};
    }

    @Override
    public Class<?> getVirtualVisitCubeClass() {
        return VirtualVisitCubeOFActivity.class;
    }

    @Override
    public Class<?> getViewerClass() {
        return AugmentedPhoto.class;
    }

    @Override
    public Class<?> getBigImagesClass() {
        return BigImages.class;
    }

    @Override
    public int getDecreaseFontMenuId() {
        return com.briravio.auzonDLFR.R.id.item_a_minus;
    }

    @Override
    public int getIncreaseFontMenuId() {
        return com.briravio.auzonDLFR.R.id.item_a_plus;
    }

    @Override
    public int getExitMenuId() {
        return com.briravio.auzonDLFR.R.id.item_exit;
    }

    @Override
    public Class<?> getActivityClass() {
        return TimeMachine.class;
    }

    @Override
    public Class<?> getPlayerActivity() {
        return PanoImmersif.class;
    }

    @Override
    public Class<?> getOrientationActivity() {
        return OrientationTable.class;
    }

    /**
     * keepScreenOn is ignored; the same class comes back for both values.
     */
    @Override
    public Class<?> getSilhouetteActivity(boolean keepScreenOn) {
        return SilhouettePicture.class;
    }

    @Override
    public Class<?> getVideoActivityClass() {
        // This LectureVideo resolves to the class in this package, not
        // com.briravio.android.video.LectureVideo, because the latter is not imported.
        return LectureVideo.class;
    }

    @Override
    public Class<?> getAlternateVideoClass() {
        // The alternate player shows its video from a layout that has a close button.
        return LectureVideo2.class;
    }

    @Override
    public String getAppVersion() {
        // The version reported is the app_name string, the same value Main returns from lookupUrl.
        return getString(com.briravio.auzonDLFR.R.string.app_name);
    }


    @Override
    public String getBaseDownloadUrl() {
        return getString(com.briravio.auzonDLFR.R.string.targetApp);
    }

    /**
     * Static, so callers need no Player instance; the result comes from the static
     * APlayer.settings.
     */
    public static String getLocalFilesRoot() {

        return  APlayer.settings.getAppData();
    }

    @Override
    public int getProgressBarId() {
        return com.briravio.auzonDLFR.R.id.progressbar_default;
    }

    @Override
    public int getSplashLayoutId() {
        return com.briravio.auzonDLFR.R.layout.progress;
    }

    @Override
    public int getLocationMessageId() {
        return com.briravio.auzonDLFR.R.string.noGpsDialogMessage;
    }

    @Override
    public int getCameraRationaleResId() {
        return com.briravio.auzonDLFR.R.string.rationale_camera;
    }

    @Override
    public int getAppIconId() {
        return com.briravio.auzonDLFR.R.drawable.icon_app;
    }

    @Override
    public int getLocationRationaleResId() {
        return com.briravio.auzonDLFR.R.string.rationale_location;
    }

    @Override
    public int getStorageRationaleResId() {
        return com.briravio.auzonDLFR.R.string.rationale_storage;
    }

    @Override
    public int getOptionsMenuId() {
        return com.briravio.auzonDLFR.R.menu.mainmenu;
    }

    @Override
    public int getVersionTextViewId() {
        return com.briravio.auzonDLFR.R.id.version;
    }
}
