/*
 * Supplies the objects that the player's WebView pages call into, as subclasses whose overriding
 * methods only call the parent implementation while adding @JavascriptInterface, since from API 17
 * a WebView exposes only methods carrying that annotation to page scripts. The factory methods
 * each return one of these wrappers, built as anonymous classes or as the nested bridge classes
 * below. Several wrappers are inner classes of the activity, so they keep a reference to it.
 * isLowMemoryDevice picks a memory test by platform level and then adds a per-app heap limit
 * check.
 */
package com.briravio.android;

import android.app.ActivityManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.webkit.JavascriptInterface;

import app.font.FontSizeController;
import com.briravio.android.noConnexion.NoConnexionDialog;
import com.briravio.font.FontManager;

public abstract class APlayerSDK17 extends com.briravio.android.APlayer {

    @Override
    public JSLogger createJsLogger(){
        // Anonymous subclass, so only the annotated log method becomes reachable from page
        // scripts.
        return new JSLogger() {

            @Override
            @JavascriptInterface
            public void log(String msg) {
                super.log(msg);
            }
        };
    }

    @Override
    public JSPageChanger createPageChanger() {
        return new PageChangerBridge();
    }

    @Override
    public MapManagerJS createMapManager() {
        // The activity is passed twice: as the enclosing instance of the inner MapManagerJS class
        // and as the MapCameraControl that the bridge drives.
        return new MapManagerJsBridge(this, this);
    }

    @Override
    public FontManager createFontManager() {
        // Every font-size operation, query and body-class lookup is re-declared only to carry the
        // annotation; size logic stays in FontManager.
        return new FontManager() {

            @Override
            @JavascriptInterface
            public void descreaseFontSize() {
                super.descreaseFontSize();
            }

            @Override
            @JavascriptInterface
            public void increaseFontSize() {
                super.increaseFontSize();
            }

            @Override
            @JavascriptInterface
            public void setFontSizeM() {
                super.setFontSizeM();
            }

            @Override
            @JavascriptInterface
            public void setFontSizeL() {
                super.setFontSizeL();
            }

            @Override
            @JavascriptInterface
            public void setFontSizeXL() {
                super.setFontSizeXL();
            }

            @Override
            @JavascriptInterface
            public FontSizeController.FontSize getFontSize() {
                return super.getFontSize();
            }

            @Override
            @JavascriptInterface
            public String getBodyClass() {
                return super.getBodyClass();
            }

            @Override
            @JavascriptInterface
            public boolean canIncrease() {
                return super.canIncrease();
            }

            @Override
            @JavascriptInterface
            public boolean canDescrease() {
                return super.canDescrease();
            }
        };
    }

    @Override
    public GLMapViewSync createGlSync() {
        // The activity becomes the enclosing instance of the inner GLMapViewSync class.
        return new GlMapViewSyncBridge(this);
    }

    @Override
    public NoConnexionDialog createNoConnexionDialog() {
        // Wraps the dialog so that scripts can call showAlertDialog; the dialog receives the
        // activity as its constructor argument.
        return new NoConnexionDialog(this){
            @Override
            @JavascriptInterface
            public void showAlertDialog() {
                super.showAlertDialog();
            }
        };
    }

    @Override
    public JsVideoPlayer createVideoPlayer() {
        return new VideoPlayerBridge();
    }

    /**
     * Navigation bridge; the same class is also what the pageChanger field is used with in the
     * subclass for native-side navigation after activity results.
     */
    public class PageChangerBridge extends JSPageChanger {
        @Override
        @JavascriptInterface
        public void go(String path) {
            super.go(path);
        }

        @Override
        @JavascriptInterface
        public void goDelayed(String path, int delay) {
            super.goDelayed(path, delay);
        }

        @Override
        @JavascriptInterface
        public void goBack(String path) {
            super.goBack(path);
        }

        @Override
        @JavascriptInterface
        public void goBack() {
            super.goBack();
        }

        @Override
        @JavascriptInterface
        public void unload() {
            super.unload();
        }

        @JavascriptInterface
        @Override
        public String getSVG(String url) {
            return super.getSVG(url);
        }
    }

    /**
     * Returns true when the platform flags a low-RAM device or the per-app heap limit is small;
     * the platform flag is read differently depending on API level.
     */
    public boolean isLowMemoryDevice() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        boolean lowRamDevice;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat and later report the low-RAM flag directly.
            lowRamDevice = activityManager.isLowRamDevice();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            lowRamDevice = memoryInfo.totalMem < Integer.MIN_VALUE;
        } else {
            // Before Jelly Bean no memory figure is read here, and a single-core device counts as
            // low RAM.
            lowRamDevice = Runtime.getRuntime().availableProcessors() == 1;
        }
        // getMemoryClass is the app heap limit in megabytes, so a device with a 64 MB class
        // returns true even when the low-RAM flag is false.
        return lowRamDevice || activityManager.getMemoryClass() < 96;
    }

    /**
     * Video wrapper; createVideoPlayer hands out a new instance on each call.
     */
    public class VideoPlayerBridge extends JsVideoPlayer {
        @Override
        @JavascriptInterface
        public void playVideo(final String path) {
            super.playVideo(path);
        }

        @Override @JavascriptInterface
        public void playVideoNoResume(String path) {
            super.playVideoNoResume(path);
        }
    }

    /**
     * Sound wrapper; unlike the others it needs the withController flag passed through to
     * JsSoundPlayer, and no factory in this class creates it.
     */
    public class SoundPlayerBridge extends JsSoundPlayer {

        /**
         * withController is forwarded unchanged to the parent constructor.
         */
        public SoundPlayerBridge(boolean withController) {
            super(withController);
        }

        @Override @JavascriptInterface
        public boolean canPause() {
            return super.canPause();
        }

        @Override @JavascriptInterface
        public boolean canSeekBackward() {
            return super.canSeekBackward();
        }

        @Override @JavascriptInterface
        public boolean canSeekForward() {
            return super.canSeekForward();
        }

        @Override @JavascriptInterface
        public int getAudioSessionId() {
            return super.getAudioSessionId();
        }

        @Override @JavascriptInterface
        public int getBufferPercentage() {
            return super.getBufferPercentage();
        }

        @Override @JavascriptInterface
        public int getCurrentPosition() {
            return super.getCurrentPosition();
        }

        @Override @JavascriptInterface
        public int getDuration() {
            return super.getDuration();
        }

        @Override @JavascriptInterface
        public boolean isPlaying() {
            return super.isPlaying();
        }

        /**
         * onPrepared takes a MediaPlayer, which page scripts cannot supply, so the annotation has
         * no practical effect for scripts here.
         */
        @Override @JavascriptInterface
        public void onPrepared(MediaPlayer mp) {
            super.onPrepared(mp);
        }

        @Override @JavascriptInterface
        public void pause() {
            super.pause();
        }

        @Override
        @JavascriptInterface
        public void pauseNcSoundWithoutMC(String soundUrl) {
            super.pauseNcSoundWithoutMC(soundUrl);
        }

        @Override @JavascriptInterface
        public void play() {
            super.play();
        }

        /**
         * The three-argument and two-argument overloads are distinct script entry points; the
         * WebView bridge chooses between them by argument count.
         */
        @Override @JavascriptInterface
        public void playLfSound(String url, boolean loop, boolean fullPath) {
            super.playLfSound(url, loop, fullPath);
        }

        @Override @JavascriptInterface
        public void playLfSound(String soundUrl, boolean loop) {
            super.playLfSound(soundUrl, loop);
        }

        @Override
        @JavascriptInterface
        public void playLfSoundWithoutMC(final String url, boolean loop, boolean fullPath) {
            super.playLfSoundWithoutMC(url, loop, fullPath);
        }

        @Override
        @JavascriptInterface
        public void playLfSoundWithoutMC(final String soundUrl, boolean loop) {
            super.playLfSoundWithoutMC(soundUrl, loop);
        }

        @Override
        @JavascriptInterface
        public void playNcSound(String url, boolean loop, boolean fullPath) {
            super.playNcSound(url, loop, fullPath);
        }

        @Override
        @JavascriptInterface
        public void playNcSound(String soundUrl, boolean loop) {
            super.playNcSound(soundUrl, loop);
        }

        @Override
        @JavascriptInterface
        public void playNcSoundWithoutMC(final String url, boolean loop, boolean fullPath) {
            super.playNcSoundWithoutMC(url, loop, fullPath);
        }

        @Override
        @JavascriptInterface
        public void playNcSoundWithoutMC(final String soundUrl, boolean loop) {
            super.playNcSoundWithoutMC(soundUrl, loop);
        }

        @Override @JavascriptInterface
        public void release() {
            super.release();
        }

        @Override
        @JavascriptInterface
        public void seekTo(int position) {
            super.seekTo(position);
        }

        @Override @JavascriptInterface
        public void start() {
            super.start();
        }

        @Override @JavascriptInterface
        public void stop() {
            super.stop();
        }
    }

    /**
     * Re-declared on the activity itself so that the exit dialog can be invoked from scripts when
     * the activity is registered as a JavaScript interface.
     */
    @Override @JavascriptInterface
    public void displayExitDialog() {
        super.displayExitDialog();
    }
}
