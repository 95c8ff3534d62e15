/*
 * Launcher base that pins the progress dialog to the bottom-left corner. It also builds an Updater
 * whose manifest gets two extra CRC files that depend on the app key. createManifest takes the
 * parent's file group and adds two patches, each mapping a file name to a local path under
 * conf/routesDLed and a remote path under conf/routes2beDL.
 */
package com.briravio.application.auzon;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.media.control.PlaybackControl;
import app.update.manifest.FileManifest;
import app.update.Updater;

import com.briravio.android.APlayerLauncherSDK26;

import java.io.File;

abstract public class AMain extends APlayerLauncherSDK26 {

    @Override
    public void showProgress() {
        Window w = progressDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Bottom-left gravity with zero x and y offsets places the dialog flush in that corner.
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.x = 0;
        lp.y= 0;
        w.setAttributes(lp);
        progressDialog.show();
    }

    @Override
    public Updater createDownloader(PlaybackControl pctrl, String baseUrl) {

        // Each name is a fixed prefix plus the upper-cased app key, so a key of "fr" gives a name
        // ending in "-FR.CRC".
        final String crc1 = "101010-1655667953473-"+getAppKey().toUpperCase()+".CRC";
        final String crc2 = "101010-1655670751447-"+getAppKey().toUpperCase()+".CRC";

        return new Updater(getRemoteVersionUrl()+launchInfo.appName,
        launchInfo.dataDir, launchInfo.appName, baseUrl, pctrl) {
            @Override
            public FileGroup createManifest() {
                FileGroup group = super.createManifest();
                // The local destination sits under the Updater's targetPath.
                String prefix = targetPath+File.separator
                        +"conf"+File.separator+"routesDLed"+File.separator;

                // The remote source is joined with File.separator, which is "/" on Android, so the
                // URL path uses slashes.
                String prefixBaseUrl = this.baseUrl+File.separator
                        +"conf"+File.separator+"routes2beDL"+File.separator;

                // here we add the crc

                group.addPatch(new FileManifest(crc1, prefix+crc1, prefixBaseUrl+crc1));

                group.addPatch(new FileManifest(crc2, prefix+crc2, prefixBaseUrl+crc2));

                return group;
            }
        };
    }
}
